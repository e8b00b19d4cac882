/*
 * Acts as the Tinker application delegate: the constructor publishes the Application through
 * static fields, gives SafeStatic its container and builds the App and TinkerUtil helpers, then
 * the lifecycle callbacks forward to them. Tinker is installed when the base context is attached,
 * and App.onCreate runs later in onCreate.
 */
package com.talmedor.anetu.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garrolia.staticcontainer.SafeStatic;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.talmedor.anetu.share.AppBase;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class AppLike extends DefaultApplicationLike {
    public static final String TAG = "AppLike";

    /**
     * Static map handed to SafeStatic in the constructor; being static, it outlives this delegate
     * instance.
     */
    private final static Map<String, Object> staticContainer = new HashMap<>();

    /**
     * Assigned only in the constructor, so these statics stay null until Tinker builds this
     * delegate.
     */
    public static Application context;
    public static AppLike it;
    public final App app;
    private final TinkerUtil tinkerUtil;

    public AppLike(Application application, int tinkerFlags,
                   boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                   long applicationStartMillisTime,
                   Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        SafeStatic.setStaticContainer(staticContainer);
        AppBase.context = application;
        context = application;
        it = this;
        app = new App(application);
        tinkerUtil = new TinkerUtil(application);
        // Cleared during construction, so the flag is already false before any later lifecycle
        // step runs.
        Beta.canShowApkInfo = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.onCreate();
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        tinkerUtil.installTinker(base, this);
    }

    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        app.onTerminate();
    }
}
