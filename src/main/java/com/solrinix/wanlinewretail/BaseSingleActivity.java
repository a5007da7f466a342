/*
 * Base activity that gives subclasses a progress dialog and a reusable confirm dialog. The
 * progress dialog is created in onCreate and dismissed in onDestroy. onStart sizes an optional
 * status-bar spacer view to the status bar height. showAlertDialog builds a fresh dialog each time
 * and exposes its views through public fields, so callers set the message and button listeners
 * right after calling it.
 */
package com.solrinix.wanlinewretail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.solrinix.wanlinewretail.utils.MyDialog;
import com.solrinix.wanlinewretail.utils.MyProgressDialog;

public class BaseSingleActivity extends FragmentActivity{


    /**
     * Replaced on every showAlertDialog call, and the view fields below point into the latest
     * dialog, so they stay null until the first call.
     */
    public MyDialog alertDialog;//ALERTDIALOG
    public TextView mTextViewAlertTitle;
    public ImageView imageViewAlert;

    public TextView mTextViewMsg;
    public Button mButtonOK,mButtonNO;
    public MyProgressDialog myProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myProgressDialog = MyProgressDialog.createDialog(this);
    }
    /**
     * 透明状态栏
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Layouts without view_transbar skip the resize. This runs in onStart, after the
        // subclass's onCreate has set its layout, so the spacer can be found.
        View mListTransBar=findViewById(R.id.view_transbar);
        if(mListTransBar!=null){
            ViewGroup.LayoutParams layoutParams = mListTransBar.getLayoutParams();
            //获取当前控件的布局对象
            int height = BarUtils.getStatusBarHeight();//获取状态栏高度
            layoutParams.height = height;
            mListTransBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myProgressDialog.dismiss();
    }

    public void showAlertDialog() {
        View view = View.inflate(this, R.layout.view_alertdialog, null);
        imageViewAlert = view.findViewById(R.id.imageView1);
        mTextViewAlertTitle = view.findViewById(R.id.textView1);
        mTextViewMsg = view.findViewById(R.id.tv_alert_msg);
        mButtonOK= view.findViewById(R.id.btn_alert_ok);
        mButtonNO = view.findViewById(R.id.btn_alert_no);
        alertDialog = new MyDialog(this, 0, 0, view, R.style.dialog);
        alertDialog.show();

        // Set after show, so a back press can close the dialog without either button being tapped.
        alertDialog.setCancelable(true);
    }

}
