/*
 * Tinker entry Application; the delegate string must stay equal to AppLike's full class name, or
 * startup breaks.
 */
package com.talmedor.anetu.base;

import android.annotation.SuppressLint;

import com.tencent.tinker.loader.app.TinkerApplication;

@SuppressLint("Registered")
public class TinkerApp extends TinkerApplication {

    public TinkerApp() {
        super(15, "com.talmedor.anetu.base.AppLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
