/*
 * Wraps Glide image loading for the context captured by init, starting a new request into the
 * given ImageView on each call. The placeholder overloads show the same resource while loading and
 * on failure. The circle variants crop the image to a circle.
 */
package com.obtanex.yuexiangzhongyou.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * <p>Description: 图片加载（Glide）。</p>
 */
public class XGlide {

    private Context context;

    private XGlide(Context context) {
        this.context = context;
    }

    public static XGlide init(Context context) {
        return new XGlide(context);
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void display(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void displayCircle(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * Loads a local drawable resource instead of a URL, circle-cropped and without a placeholder.
     */
    public void displayCircle(ImageView imageView, int resId) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
