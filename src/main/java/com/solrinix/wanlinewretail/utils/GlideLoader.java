package com.solrinix.wanlinewretail.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide图片加载
 */
public class GlideLoader {

    private static final GlideLoader INSTANCE = new GlideLoader();

    private GlideLoader() {
    }

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Loads path (file path or URL) into imageView; placeholderRes shows while loading and on
     * failure.
     */
    public void loadImage2(ImageView imageView, String path, int placeholderRes) {
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(imageView);
    }
}
