/*
 * Shows short or long toasts on the main thread through HandlerUtil, using one context kept in a
 * static field by init; until init has run, every request is dropped.
 */
package com.jieli.stream.dv.running2.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    /**
     * Each call replaces the stored context; messages requested before the first init are lost,
     * not queued.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static void showToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    /** Shown on the main thread, whichever thread asks. */
    private static void show(String msg, int duration) {
        if (context == null) return;
        HandlerUtil.post(() -> Toast.makeText(context, msg, duration).show());
    }
}
