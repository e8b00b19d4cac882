package com.garrolia.xpreference

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.io.File

/**
 * Keeps one object per class, as text made by XPreferencesSetting's converter, in the
 * SharedPreferences file that its generator names for the class.
 */
object XPreferences {
    private const val KEY = "data"

    /**
     * The object stored for cls, or a new one made with its no-argument constructor when none is.
     *
     * @param isStatic true for a class of the app itself: its file is opened with the application
     * context
     */
    @JvmStatic
    @JvmOverloads
    operator fun <T : Any> get(context: Context, cls: Class<T>, isStatic: Boolean = false): T {
        val text = preferences(context, cls, isStatic).getString(KEY, null)
        if (XPreferencesSetting.debug) Log.d("XPreferences", "get ${cls.name}: $text")
        return if (text == null) cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        else XPreferencesSetting.converter.string2object(text, cls)
    }

    @JvmStatic
    @JvmOverloads
    fun put(context: Context, obj: Any, isStatic: Boolean = false) {
        val text = XPreferencesSetting.converter.objectToString(obj)
        if (XPreferencesSetting.debug) Log.d("XPreferences", "put ${obj.javaClass.name}: $text")
        preferences(context, obj.javaClass, isStatic).edit().putString(KEY, text).apply()
    }

    private fun preferences(context: Context, cls: Class<*>, isStatic: Boolean): SharedPreferences {
        val c = if (isStatic) context.applicationContext ?: context else context
        val name = XPreferencesSetting.generator.generate(c, cls)
        val file = File(name)
        if (!file.isAbsolute) return c.getSharedPreferences(name, Context.MODE_PRIVATE)
        file.parentFile?.mkdirs()
        return c.getSharedPreferences(file, Context.MODE_PRIVATE)
    }
}
