package com.huawei.hms.ml.scan;

import android.graphics.Rect;

/**
 * Stand-in for Huawei Scan Kit's decoded code: its text and where it was found in the view.
 */
public class HmsScan {

    public static final int QRCODE_SCAN_TYPE = 1;

    private final String originalValue;
    private final Rect borderRect;

    public HmsScan(String originalValue, Rect borderRect) {
        this.originalValue = originalValue;
        this.borderRect = borderRect;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public Rect getBorderRect() {
        return borderRect;
    }
}
