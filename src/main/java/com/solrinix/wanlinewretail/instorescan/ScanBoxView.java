package com.solrinix.wanlinewretail.instorescan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrinix.wanlinewretail.R;

/**
 * 扫描框: drawn over the camera view. The frame is centred in the view and dims what lies
 * outside it; a barcode frame is rectWidth x rectHeight with a line across its middle, a QR frame
 * a square of the smaller side. A detected code's border is outlined on top.
 */
public class ScanBoxView extends View {

    private boolean mIsBarcode;
    private int rectWidth;
    private int rectHeight;
    private int frameWidth;
    private int frameHeight;
    private Rect borderRect;
    private final Rect frame = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setmIsBarcode(boolean mIsBarcode) {
        this.mIsBarcode = mIsBarcode;
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
    }

    /**
     * Applies the mode and sizes set before.
     */
    public void init() {
        frameWidth = mIsBarcode ? rectWidth : Math.min(rectWidth, rectHeight);
        frameHeight = mIsBarcode ? rectHeight : frameWidth;
        invalidate();
    }

    /**
     * Outlines a detected code's border (view coordinates); null clears it.
     */
    public void setBorderRect(Rect rect) {
        borderRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int w = Math.min(frameWidth, width);
        int h = Math.min(frameHeight, height);
        frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(getResources().getColor(R.color.theme_red));
        canvas.drawRect(frame, paint);
        if (mIsBarcode) {
            canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);
        }
        if (borderRect != null) {
            paint.setColor(Color.GREEN);
            canvas.drawRect(borderRect, paint);
        }
    }
}
