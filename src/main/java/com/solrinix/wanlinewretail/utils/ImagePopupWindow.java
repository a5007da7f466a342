/*
 * Popup showing one image that Glide loads from a URL, placed under an anchor view. The
 * constructor inflates popup_image once and keeps its ImageView, so setImageUrl may be called
 * before or between show calls; getPopupWindow exposes the window for dismissing or adding
 * listeners.
 */
package com.solrinix.wanlinewretail.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.solrinix.wanlinewretail.R;

/**
 * 示例图片弹窗: one image shown by the anchor; a tap outside closes it.
 */
public class ImagePopupWindow {

    private final Context mContext;
    private final PopupWindow popupWindow;
    private final ImageView iv_image;

    public ImagePopupWindow(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_image, null);
        iv_image = view.findViewById(R.id.iv_image);
        // Full width, with the height following the image.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside or the back key close it; the
        // transparent background drawable is what makes outside taps dismiss on older platform
        // versions.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setImageUrl(String url) {
        Glide.with(mContext).load(url).into(iv_image);
    }

    /**
     * Shows below the anchor, or above it when there is no room below.
     */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
