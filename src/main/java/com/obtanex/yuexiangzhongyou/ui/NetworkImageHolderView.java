/*
 * Banner page holder: createView makes one ImageView stretched to fill, and UpdateUI must follow
 * it because it loads the image into that view and binds the click. Each UpdateUI replaces the
 * click listener, so a reused view opens the link of the data bound last. An empty clickUrl makes
 * the click do nothing.
 */
package com.obtanex.yuexiangzhongyou.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.obtanex.yuexiangzhongyou.model.AdBarModel;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

/**
 * 广告轮播的一页：显示广告图片，点击打开广告链接
 */
public class NetworkImageHolderView implements Holder<AdBarModel> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final AdBarModel data) {
        XGlide.init(context).display(imageView, data.getImgUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(data.getClickUrl())) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getClickUrl())));
                }
            }
        });
    }
}
