/*
 * Wraps SharedPreferences. The boolean and remove helpers use the dv_running2 file through the
 * given context, while putIntValue writes to the named file through Recorder's application
 * context. Every write uses apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.jieli.stream.dv.running2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jieli.stream.dv.running2.Recorder;

/**
 * The app's preferences: one default file, and named groups (e.g. "front_view_info").
 */
public class PreferencesHelper {
    private static final String NAME = "dv_running2";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putIntValue(String name, String key, int value) {
        Recorder.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
