/*
 * Reads the DEBUG constant of the generated BuildConfig by reflection on first use and caches it.
 * Any lookup failure counts as not debug.
 */
package com.talmedor.anetu.share;

import java.lang.reflect.Field;

public class AppBuildConfig {
    private static Boolean debug;

    public static boolean isDebug() {
        if (debug != null) {
            return debug;
        }
        try {
            final Class<?> aClass = Class.forName("com.talmedor.anetu.BuildConfig");
            final Field debug = aClass.getDeclaredField("DEBUG");
            AppBuildConfig.debug = debug.getBoolean(null);
        } catch (Exception e) {
            debug = false;
        }
        return debug;
    }

}
