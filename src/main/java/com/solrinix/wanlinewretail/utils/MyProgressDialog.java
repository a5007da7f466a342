/*
 * Builds a dialog that holds only a ProgressBar and that the user cannot cancel.
 */
package com.solrinix.wanlinewretail.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.solrinix.wanlinewretail.R;

/**
 * 加载中对话框: a spinner the user cannot cancel; callers show() and dismiss() it.
 */
public class MyProgressDialog extends Dialog {

    /**
     * Private, so instances come only from createDialog with the dialog style.
     */
    private MyProgressDialog(Context context, int style) {
        super(context, style);
    }

    public static MyProgressDialog createDialog(Context context) {
        MyProgressDialog dialog = new MyProgressDialog(context, R.style.dialog);
        dialog.setContentView(new ProgressBar(context));
        // Neither the back key nor an outside tap can close it, so every show needs a matching
        // dismiss.
        dialog.setCancelable(false);
        return dialog;
    }
}
