/*
 * Posts tasks to a Handler bound to the main looper, so callers on any thread can have work run on
 * the UI thread, either now or after a delay.
 */
package com.jieli.stream.dv.running2.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class HandlerUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
