/*
 * Gson deserializer that accepts JSON booleans, numbers and strings as Boolean, for primitive and
 * boxed fields.
 */
package com.garrolia.xintent.json

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads a Boolean also from a number (non-zero is true) or a string ("true" or "1"). */
class StringBooleanDeserializer : JsonDeserializer<Boolean> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        val p = json.asJsonPrimitive
        return when {
            p.isBoolean -> p.asBoolean
            // Non-zero integers are true (2 gives true). For strings, only "true" in any case or
            // exactly "1" is true, so "yes" gives false.
            p.isNumber -> p.asInt != 0
            else -> p.asString.equals("true", true) || p.asString == "1"
        }
    }

    companion object {
        @JvmStatic
        fun registerTypeAdapter(builder: GsonBuilder): GsonBuilder = StringBooleanDeserializer().let {
            // In Kotlin, Boolean::class.java is the primitive boolean and javaObjectType is
            // java.lang.Boolean, so both field kinds use it.
            builder.registerTypeAdapter(Boolean::class.java, it).registerTypeAdapter(Boolean::class.javaObjectType, it)
        }
    }
}
