package com.garrolia.xpreference

import android.content.Context
import com.garrolia.xpreference.util.IPreferenceFileNameGenerator
import com.garrolia.xpreference.util.ObjectConverter

/**
 * How XPreferences stores objects; set both before the first use.
 */
object XPreferencesSetting {
    /** Logs every object read and written. */
    @JvmField
    var debug = false
    internal lateinit var converter: ObjectConverter
    internal lateinit var generator: IPreferenceFileNameGenerator

    @JvmStatic
    fun setConverter(context: Context, converter: Class<out ObjectConverter>) {
        this.converter = converter.getDeclaredConstructor().newInstance().init(context)
    }

    @JvmStatic
    fun setGenerator(context: Context, generator: Class<out IPreferenceFileNameGenerator>) {
        this.generator = generator.getDeclaredConstructor().newInstance()
    }
}
