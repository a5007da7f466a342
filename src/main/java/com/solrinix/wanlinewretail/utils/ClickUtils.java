package com.solrinix.wanlinewretail.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 防重复点击与防抖
 */
public class ClickUtils {

    private static final long EXECUTE_INTERVAL = 1000;
    private static final long DEBOUNCE_DELAY = 500;
    private static final Map<String, Long> lastExecuteTimes = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * False while the action with this key ran less than a second ago; otherwise records the run
     * and returns true.
     */
    public static boolean canExecute(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastExecuteTimes.get(key);
        if (last != null && now >= last && now - last < EXECUTE_INTERVAL) {
            return false;
        }
        lastExecuteTimes.put(key, now);
        return true;
    }

    /**
     * Runs task on the main thread once no further call for it came within 500 ms; a pending run
     * of the same task is dropped.
     */
    public static void debounce(Runnable task) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DEBOUNCE_DELAY);
    }

    public static void cancelDebounce(Runnable task) {
        handler.removeCallbacks(task);
    }
}
