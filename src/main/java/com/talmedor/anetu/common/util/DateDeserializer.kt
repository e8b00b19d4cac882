/*
 * Converts java.util.Date to and from JSON for Gson. On output it writes epoch milliseconds. On
 * input it accepts either a string of digits, read as milliseconds, or a date-time text in one of
 * two patterns.
 */
package com.talmedor.anetu.common.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlin.jvm.Throws

class DateDeserializer private constructor() : JsonDeserializer<Date>, JsonSerializer<Date> {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val formatT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
    private val numbers = Pattern.compile("\\d+")

    override fun serialize(src: Date?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // A null Date serializes a null Long.
        return context.serialize(src?.time)
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        json.asString?.let { s ->
            if (numbers.matcher(s).matches()) {
                return Date(s.toLong())
            }
            val format = if (s.contains('T')) formatT else format
            // One instance serves every parse, so the chosen SimpleDateFormat, which keeps mutable
            // state while parsing, is locked for each call.
            return synchronized(format) { format.parse(s) }
        }
        return null
    }

    companion object {
        @JvmStatic
        fun registerTypeAdapter(builder: GsonBuilder) {
            // A single object serves as both the serializer and the deserializer for Date.
            val deserializer = DateDeserializer()
            builder.registerTypeAdapter(Date::class.java, deserializer)
        }
    }
}
