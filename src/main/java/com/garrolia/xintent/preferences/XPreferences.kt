package com.garrolia.xintent.preferences

import android.content.Context
import com.google.gson.Gson

/**
 * Values kept under the constants of an enum: one SharedPreferences file per enum class, each
 * value stored as JSON under the constant's name.
 */
object XPreferences {
    private val gson = Gson()

    private fun prefs(context: Context, cls: Class<*>) =
        context.getSharedPreferences(cls.name, Context.MODE_PRIVATE)

    @JvmStatic
    fun <T> get(context: Context, key: Enum<*>, cls: Class<T>): T? =
        prefs(context, key.declaringJavaClass).getString(key.name, null)?.let { gson.fromJson(it, cls) }

    @JvmStatic
    fun <T : Any> get(context: Context, key: Enum<*>, cls: Class<T>, default: T): T = get(context, key, cls) ?: default

    @JvmStatic
    fun set(context: Context, key: Enum<*>, value: Any?) {
        prefs(context, key.declaringJavaClass).edit().putString(key.name, value?.let { gson.toJson(it) }).apply()
    }

    @JvmStatic
    fun clear(context: Context, cls: Class<out Enum<*>>) {
        prefs(context, cls).edit().clear().apply()
    }
}
