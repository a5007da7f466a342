/*
 * Shows a short text tip from the popup_tip layout in a title-less Dialog placed near the top
 * centre of the screen. The dialog is built once in the constructor. show and dismiss act only
 * when the current state differs and swallow any exception, so repeated or late calls are ignored.
 */
package com.solrinix.wanlinewretail.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrinix.wanlinewretail.R;

/**
 * 顶部提示对话框
 */
public class TopTipDialog {
    private Dialog dialog;
    private TextView tv_message;
    
    public TopTipDialog(Context context) {
        dialog = new Dialog(context);
        // The title feature must be requested before setContentView adds content, because Android
        // rejects feature requests after that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        View view = LayoutInflater.from(context).inflate(R.layout.popup_tip, null);
        tv_message = view.findViewById(R.id.tv_message);
        
        dialog.setContentView(view);
        
        Window window = dialog.getWindow();
        // A transparent window background leaves only the layout's own drawing visible around the
        // message.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置为顶部对齐
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = 150; // 距离顶部150px
        window.setAttributes(params);
    }
    
    public void setMessage(String message) {
        tv_message.setText(message);
    }
    
    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
    
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
    
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
