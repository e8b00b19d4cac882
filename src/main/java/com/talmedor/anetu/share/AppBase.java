/*
 * Keeps process-wide static state and configures shared libraries at startup. init must run before
 * context, helper or defaultErrorHandler are read. It stores the application context and sets up
 * the preference library's Gson converter and file-name generator. It then sets the observer
 * library's default progress style and error handler, each using AppBuildConfig's debug flag. The
 * gson instance is built at class load and does not depend on init.
 */
package com.talmedor.anetu.share;

import android.app.Activity;
import android.content.Context;

import com.garrolia.retrofitrxutil.ObserverX;
import com.garrolia.retrofitrxutil.sample.SampleStyledProgressGenerator;
import com.garrolia.xintent.IHelper;
import com.garrolia.xintent.json.StringBooleanDeserializer;
import com.garrolia.xpreference.XPreferencesSetting;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talmedor.anetu.share.net.MyNetErrorHandler;
import com.talmedor.anetu.share.net.data.BaseResponseStatus;
import com.talmedor.anetu.common.util.DateDeserializer;

import java.util.LinkedHashSet;

public class AppBase {

    /**
     * Insertion-ordered and duplicate-free, so each activity is held at most once.
     */
    public static final LinkedHashSet<Activity> activityStack = new LinkedHashSet<>();
    public static Context context;
    public final static Gson gson = createGson();
    public static IHelper helper;
    public static MyNetErrorHandler defaultErrorHandler;

    public static void init(Context context, IHelper helper) {
        // Stores the application context rather than the one passed in, which may be an Activity.
        AppBase.context = context.getApplicationContext();
        AppBase.helper = helper;
        initXPreferences(context);
        initObserverX(helper);
    }

    private static void initObserverX(IHelper helper) {
        BaseResponseStatus.debug = AppBuildConfig.isDebug();

        ObserverX.setDefaultStyledProgressGenerator(new SampleStyledProgressGenerator());
        // Assigns defaultErrorHandler inside the call, so it stays null until init runs.
        ObserverX.setDefaultErrorHandler(defaultErrorHandler = new MyNetErrorHandler(helper));

    }

    private static void initXPreferences(Context context) {
        XPreferencesSetting.debug = AppBuildConfig.isDebug();
        XPreferencesSetting.setConverter(context, MyGsonConverter.class);
        XPreferencesSetting.setGenerator(context, PrefFileNameGenerator.class);
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        StringBooleanDeserializer.registerTypeAdapter(builder);
        DateDeserializer.registerTypeAdapter(builder);
        return  builder.create();
    }

}
