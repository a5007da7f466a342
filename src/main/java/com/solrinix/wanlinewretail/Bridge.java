/*
 * Bridge plugin that adds two string-returning methods to its BridgePlugin base, the status bar
 * height and the app version name. Its constructors pass straight through to the base.
 */
package com.solrinix.wanlinewretail;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;

import ohos.ace.adapter.capability.bridge.BridgeManager;
import ohos.ace.adapter.capability.bridge.BridgePlugin;

public class Bridge extends BridgePlugin {

    public Bridge(String name, BridgeType type) {
        super(name, type);
    }

    public Bridge(Context context, String name, int type) {
        super(context, name, type);
    }

    public Bridge(Context context, String name, BridgeManager manager) {
        super(context, name, manager);
    }


    /**
     * 获取状态栏高度
     */
    public String getStatusBarHeight() {
        // Concatenating with an empty string turns the int pixel height into its decimal text, for
        // example 72 becomes "72".
        return "" + BarUtils.getStatusBarHeight();
    }


    public String getVersionInfo() {
        return AppUtils.getAppVersionName();
    }
}
