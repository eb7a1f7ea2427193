/*
 * Page transformer that scales and raises each page's card view by its offset, using the adapter's
 * base elevation.
 */
package com.obtanex.yuexiangzhongyou.adapter.card;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

import com.obtanex.yuexiangzhongyou.R;

/**
 * 卡片切换效果：居中的卡片放大并抬高阴影，两边的卡片缩小、阴影回到基础高度
 */
public class ShadowTransformer implements ViewPager.PageTransformer {

    private CardAdapter mAdapter;

    public ShadowTransformer(CardAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {
        CardView cardView = (CardView) page.findViewById(R.id.cardView);
        if (cardView == null) {
            return;
        }
        // 0 在两边，1 在正中
        float center = 1 - Math.min(1, Math.abs(position));
        float baseElevation = mAdapter.getBaseElevation();
        // Scale goes from 0.9 at one page away or more up to 1.0 when centred; at position 0.5 it
        // is 0.95.
        cardView.setScaleX(0.9f + 0.1f * center);
        cardView.setScaleY(0.9f + 0.1f * center);
        // Elevation rises from the base value up to base × MAX_ELEVATION_FACTOR at the centre.
        cardView.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * center);
    }
}
