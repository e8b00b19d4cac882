/*
 * Reads one value from an Android JSON stream, or writes one to it.
 */
package com.fenlenor.json

import android.util.JsonReader
import android.util.JsonWriter

interface JSONConvert {
    fun readJson(reader: JsonReader): Any
    fun writeJson(obj: Any?, writer: JsonWriter)
}
