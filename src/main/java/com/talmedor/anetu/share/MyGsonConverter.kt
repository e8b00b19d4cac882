/*
 * Adapts the shared AppBase Gson to ObjectConverter, turning objects into JSON and back; init must
 * run first, since gson is lateinit.
 */
package com.talmedor.anetu.share

import android.content.Context

import com.garrolia.xpreference.util.ObjectConverter
import com.google.gson.Gson

class MyGsonConverter : ObjectConverter {

    private lateinit var gson: Gson
    override fun init(context: Context): ObjectConverter = this.apply {
        gson = AppBase.gson
    }

    override fun objectToString(obj: Any): String =
        gson.toJson(obj)

    override fun <V : Any> string2object(string: String, dataClass: Class<V>): V =
    gson.fromJson(string, dataClass)
}
