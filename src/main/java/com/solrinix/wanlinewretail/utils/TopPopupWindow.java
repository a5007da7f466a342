/*
 * Shows a short text tip from the popup_tip layout at the top centre of an activity's window. One
 * PopupWindow is created in the constructor and reused for every show. setMessage works before or
 * during display because it changes the same TextView. Dismissal is posted to the main looper 50
 * ms later, and exceptions there are ignored.
 */
package com.solrinix.wanlinewretail.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrinix.wanlinewretail.R;

/**
 * 顶部PopupWindow提示框
 */
public class TopPopupWindow {
    private PopupWindow popupWindow;
    private TextView tv_message;
    private Context mContext;

    public TopPopupWindow(Context context) {
        mContext = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_tip, null);
        tv_message = view.findViewById(R.id.tv_message);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Together with the background drawable set next, this lets a touch outside the tip close
        // it; the drawable is transparent, so only the layout's own look shows.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void show(Activity activity) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            View decorView = activity.getWindow().getDecorView();
            // 显示在顶部居中
            popupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void dismiss() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                // 使用Handler延迟50ms执行dismiss
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }, 50);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
