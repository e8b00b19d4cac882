/*
 * A property delegate that stores one value in the app's private SharedPreferences file "prefs"
 * under the key `name`. The first read loads the stored value, falling back to `defaultValue`, and
 * caches it, so later reads never touch storage. Writes update the cache and then persist through
 * `apply()`, which commits asynchronously. Reads pick the typed getter from the runtime type of
 * `defaultValue`, while writes pick it from the value being written.
 */
package com.fenlenor.extensions

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Preference<T>(val context: Context, val name: String,
                 val defaultValue: T
) : ReadWriteProperty<Any?, T> {
    /**
     * Marks whether the cache is valid; setValue also sets it, so a read after a write returns the
     * written value without loading.
     */
    private var isInit = false
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("prefs", Context.MODE_PRIVATE) }
    private var value = defaultValue

    override fun getValue(thisRef: Any?,
                          property: KProperty<*>): T {
        if (!isInit) {
            isInit = true
            // A null `defaultValue` matches no branch and throws, so the delegate needs a non-null
            // default of Long, String, Int, Boolean or Float.
            value = when (defaultValue) {
                is Long   -> prefs.getLong(name, defaultValue)
                is String -> prefs.getString(name, defaultValue)
                is Int   -> prefs.getInt(name, defaultValue)
                is Boolean   -> prefs.getBoolean(name, defaultValue)
                is Float   -> prefs.getFloat(name, defaultValue)
                else -> throw IllegalArgumentException("This type can not be find from SharedPreferences")
            } as T
        }
        return value
    }

    override fun setValue(thisRef: Any?,
                          property: KProperty<*>, value: T) {
        // Once loaded, an equal value skips the write entirely.
        if (isInit && this.value == value) return
        this.value = value
        isInit = true
        // A null value falls into the else branch and throws after the cache has already been
        // updated.
        prefs.edit().run {
            when(value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("This type can not be saved into SharedPreferences")
            }
        }.apply()
    }
}
