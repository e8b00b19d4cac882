/*
 * Turns a route template such as "user/detail?id=I&tags=-[LS" into a normalized path and typed
 * argument specs. It then tests incoming routes against the template and copies their query values
 * into a Bundle. Each Arg's type code chooses both its validator and its Bundle putter, and a "["
 * prefix makes the value a comma-separated array. Call isMatch before putParameterToBundle,
 * because putValue parses with toInt and similar calls, which throw on malformed values.
 */
package com.fenlenor.router

import android.net.Uri
import android.os.Bundle

class Rule(route: String) {
    /**
     * Strips one leading "/", the query and one trailing "/", so "/a/b/?x=1" becomes "a/b".
     */
    private fun getPath(route: String) = route.removePrefix("/").substringBefore("?").removeSuffix("/")

    /**
     * With no "?" the query is empty and the map is empty. A key without "=" maps to null, limit 2
     * keeps later "=" inside the value, and toMap keeps the last of duplicate keys.
     */
    private fun getArgInfos(route: String) = route.substringAfter("?", "").split("&").filterNot { it.isBlank() }
        .map { it.split("=", limit = 2) }.map { if (it.size == 1) it.first() to null else it.first() to it[1] }.toMap()

    class Arg(val name: String, val type: String, val optional: Boolean) {
        companion object {
            private val allTypes = arrayOf("B", "S", "I", "J", "F", "D", "C", "LS", "Z")
        }

        private val isArray = type.startsWith("[")

        // Type codes are case-insensitive, and any unrecognized code becomes "LS", a plain string.
        private val realType = type.removePrefix("[").toUpperCase().let { if (allTypes.contains(it)) it else "LS" }

        // Every item must match, so "[I" with "1,2,x" fails on "x".
        fun isMatch(value: String): Boolean = if (isArray) {
            value.split(",").all { isItemMatch(it) }
        } else {
            isItemMatch(value)
        }

        // Checks a single (non-array) value against the element type
        private fun isItemMatch(value: String): Boolean = when (realType) {
            "B" -> value.toByteOrNull() != null
            "S" -> value.toShortOrNull() != null
            "I" -> value.toIntOrNull() != null
            "J" -> value.toLongOrNull() != null
            "F" -> value.toFloatOrNull() != null
            "D" -> value.toDoubleOrNull() != null
            "C" -> value.length == 1
            "Z" -> value == "T" || value == "F"
            "LS" -> true
            else -> false
        }

        // Assumes the value already passed isMatch. For "Z", anything other than "T" is stored as
        // false.
        fun putValue(value: String, bundle: Bundle) {
            if (isArray) {
                when (realType) {
                    "B" -> bundle.putByteArray(name, value.split(",").map { it.toByte() }.toByteArray())
                    "S" -> bundle.putShortArray(name, value.split(",").map { it.toShort() }.toShortArray())
                    "I" -> bundle.putIntArray(name, value.split(",").map { it.toInt() }.toIntArray())
                    "J" -> bundle.putLongArray(name, value.split(",").map { it.toLong() }.toLongArray())
                    "F" -> bundle.putFloatArray(name, value.split(",").map { it.toFloat() }.toFloatArray())
                    "D" -> bundle.putDoubleArray(name, value.split(",").map { it.toDouble() }.toDoubleArray())
                    "C" -> bundle.putCharArray(name, value.split(",").map { it.toCharArray().first() }.toCharArray())
                    "LS" -> bundle.putStringArray(name, value.split(",").toTypedArray())
                    "Z" -> bundle.putBooleanArray(name, value.split(",").map { it == "T" }.toBooleanArray())
                }
            } else {
                when (realType) {
                    "B" -> bundle.putByte(name, value.toByte())
                    "S" -> bundle.putShort(name, value.toShort())
                    "I" -> bundle.putInt(name, value.toInt())
                    "J" -> bundle.putLong(name, value.toLong())
                    "F" -> bundle.putFloat(name, value.toFloat())
                    "D" -> bundle.putDouble(name, value.toDouble())
                    "C" -> bundle.putChar(name, value.toCharArray().first())
                    "LS" -> bundle.putString(name, value)
                    "Z" -> bundle.putBoolean(name, value == "T")
                }
            }
        }
    }

    val path = getPath(route)

    /**
     * A null or blank template value gives a required string, "-" gives an optional string, and
     * "-[I" gives an optional int array.
     */
    val args = run {
        val argInfos = getArgInfos(route)
        argInfos.map { (key, value) ->
            if (value.isNullOrBlank()) {
                Arg(key, "LS", false)
            } else {
                // A leading "-" marks the argument as optional
                val type = value.removePrefix("-").let { if (it.isBlank()) null else it } ?: "LS"
                val optional = value.startsWith("-")
                Arg(key, type, optional)
            }
        }
    }

    /**
     * Extra query keys are ignored. A route with no query matches whenever the path matches, even
     * if the template has required arguments.
     */
    fun isMatch(route: String): Boolean {
        if (path != getPath(route)) {
            return false
        } else {
            val argInfos = getArgInfos(route)
            return if (argInfos.isEmpty()) true else args.all { arg ->
                argInfos[arg.name]?.let { param ->
                    arg.isMatch(Uri.decode(param))
                } ?: arg.optional
            }
        }
    }

    /**
     * Only declared arguments present in the route are written, so absent optional ones leave the
     * bundle untouched.
     */
    fun putParameterToBundle(route: String, bundle: Bundle) {
        val argInfos = getArgInfos(route)
        args.forEach { arg ->
            argInfos[arg.name]?.let { param ->
                arg.putValue(Uri.decode(param), bundle)
            }
        }
    }
}
