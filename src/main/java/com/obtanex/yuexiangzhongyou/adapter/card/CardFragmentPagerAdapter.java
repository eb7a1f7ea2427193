/*
 * State-saving pager adapter that builds one card fragment per site model in its constructor and
 * serves them by position. It also fulfils the card adapter contract used by the shadow
 * transformer: one shared base elevation and each page's card view.
 */
package com.obtanex.yuexiangzhongyou.adapter.card;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;

import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页站点卡片的 ViewPager 适配器，每个站点一张 CardFragment
 */
public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {

    private List<CardFragment> mFragments = new ArrayList<>();
    private float mBaseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation, List<HomeSiteInfoModel> list, Context context) {
        super(fm);
        mBaseElevation = baseElevation;
        // Fragments follow the list order, so page i shows list item i.
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(new CardFragment(list.get(i), context));
        }
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mFragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
