package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Stand-in for Huawei Scan Kit's camera scanning view: an empty FrameLayout taking the lifecycle
 * calls. There is no camera; the camera's part (a test, a run) hands decoded codes in with
 * deliverScan. The bounding box and formats are taken and not used.
 */
public class RemoteView extends FrameLayout {

    private OnResultCallback onResultCallback;
    private boolean resumed;
    private boolean scanPaused;

    private RemoteView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
    }

    /** The camera's side: delivers the codes while resumed and not paused; returns whether it did. */
    public boolean deliverScan(HmsScan... result) {
        if (!resumed || scanPaused || onResultCallback == null) {
            return false;
        }
        onResultCallback.onResult(result);
        return true;
    }

    public static class Builder {

        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
