/*
 * Builds a full-screen popup from layout_popupwindow_pic that offers take photo, pick photo and
 * cancel, plus a watermark button that is shown only when the constructor's water flag is true.
 * All four buttons share the caller's single click listener, so the caller tells them apart by the
 * view it receives. A translucent background covers the screen, and releasing a touch above the
 * pop_layout panel dismisses the popup.
 */
package com.solrinix.wanlinewretail.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solrinix.wanlinewretail.R;

public class SelectPicPopupWindow extends PopupWindow {

    public Button takePhotoBtn, pickPhotoBtn, cancelBtn, btn_water;
    public View view_water;
    private View mMenuView;

    public SelectPicPopupWindow(Context context, boolean water, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater
                .inflate(R.layout.layout_popupwindow_pic, null);
        takePhotoBtn = mMenuView.findViewById(R.id.takePhotoBtn);
        pickPhotoBtn = mMenuView.findViewById(R.id.pickPhotoBtn);
        cancelBtn = mMenuView.findViewById(R.id.cancelBtn);
        btn_water = mMenuView.findViewById(R.id.btn_water);
        view_water = mMenuView.findViewById(R.id.view_water);
        // When water is false, the watermark button and its view keep whatever visibility the
        // layout gives them; nothing here hides them.
        if (water) {
            view_water.setVisibility(View.VISIBLE);
            btn_water.setVisibility(View.VISIBLE);
        }

        // 取消按钮
        cancelBtn.setOnClickListener(itemsOnClick);
        // 相册选择图片
        pickPhotoBtn.setOnClickListener(itemsOnClick);
        // 拍照
        takePhotoBtn.setOnClickListener(itemsOnClick);
        // 去水印
        btn_water.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);

        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // The touch position is compared with the top edge of pop_layout inside mMenuView.
            // With the panel's top at 1200, a release at y 800 closes the popup, while a release
            // at 1300 leaves it open. Only ACTION_UP is checked, and returning true consumes every
            // touch delivered to mMenuView.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
