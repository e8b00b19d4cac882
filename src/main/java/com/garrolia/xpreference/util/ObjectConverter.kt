package com.garrolia.xpreference.util

import android.content.Context

/**
 * Turns a preference object into the text that is stored, and back.
 */
interface ObjectConverter {
    fun init(context: Context): ObjectConverter

    fun objectToString(obj: Any): String

    fun <V : Any> string2object(string: String, dataClass: Class<V>): V
}
