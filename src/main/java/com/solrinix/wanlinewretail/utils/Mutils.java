package com.solrinix.wanlinewretail.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Mutils {

    private static final int FAST_CLICK_GAP = 500;
    // Starts one gap in the past, so the very first click is never a fast one.
    private static long lastClickTime = -FAST_CLICK_GAP;

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns a mutable copy of bitmap with text drawn at the top-left: its top paddingTop dp
     * below the upper edge, paddingLeft dp from the left. size is the text size in dp.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = textPaint(context, size, color);
        return drawText(bitmap, text, paint, dp2px(context, paddingLeft), dp2px(context, paddingTop) - paint.ascent());
    }

    /**
     * As drawTextToLeftTop, but the text's baseline sits paddingTop dp above the lower edge.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = textPaint(context, size, color);
        return drawText(bitmap, text, paint, dp2px(context, paddingLeft), bitmap.getHeight() - dp2px(context, paddingTop));
    }

    private static Paint textPaint(Context context, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(dp2px(context, size));
        return paint;
    }

    private static Bitmap drawText(Bitmap bitmap, String text, Paint paint, float x, float y) {
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmap.copy(config, true);
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    private static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 防止重复点击: true when the previous click was less than 500 ms ago.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= lastClickTime && now - lastClickTime < FAST_CLICK_GAP;
        lastClickTime = now;
        return fast;
    }

    /**
     * OSS object key: folder/uuid_fileName, unique while keeping the file name.
     */
    public static String generateObjectKey(String folderName, String fileName) {
        String folder = folderName == null ? "" : folderName;
        if (!folder.isEmpty() && !folder.endsWith("/")) {
            folder += "/";
        }
        return folder + UUID.randomUUID().toString().replace("-", "") + "_" + fileName;
    }

    /**
     * ossUrl and objectKey joined by exactly one slash.
     */
    public static String buildUploadUrl(String ossUrl, String objectKey) {
        return ossUrl.replaceAll("/+$", "") + "/" + objectKey.replaceAll("^/+", "");
    }

    public static String getContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }
}
