/*
 * Factory functions for property delegates: initOnce hands out an InitOnce, and preference passes
 * its three arguments to Preference.
 */
package com.fenlenor.extensions

import android.content.Context
import kotlin.properties.ReadWriteProperty

object DelegateExt {
    fun <T: Any> preference(context: Context, name: String, defaultValue: T)
            = Preference(context, name, defaultValue)

    fun <T: Any> initOnce(): ReadWriteProperty<Any?, T> = InitOnce()

}
