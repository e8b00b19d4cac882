@file:JvmName("BundleExtensionsKt")

package com.fenlenor.extensions

import android.os.Bundle
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import java.io.Serializable

/**
 * Converts Bundle to map. Values are stored as they are. If you use custom classes, make sure
 * they implement [Serializable] or use [Map<String, Any?>.toBundle] to convert map into bundle.
 */
fun Bundle.toMap(): Map<String, Any?> {
    // keySet has no duplicates, so every key yields exactly one map entry.
    return keySet().map { it to get(it) }.toMap()
}

/**
 * Converts a map to [Bundle]. Only some types are supported. See Bundle documentation for
 * more info. If an unknown value is passed, it's simply skipped during bundle creation.
 */
fun Map<String, Any?>.toBundle(): Bundle =
    Bundle().apply {
        // Branches are tried top to bottom, and the first matching type picks the put call. A null
        // value, or one matching no branch, is left out of the bundle.
        entries.forEach { (key, value) ->
            @Suppress("IMPLICIT_CAST_TO_ANY")
            when (value) {
                is Char -> putChar(key, value)
                is CharArray -> putCharArray(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Boolean -> putBoolean(key, value)
                is BooleanArray -> putBooleanArray(key, value)
                is Short -> putShort(key, value)
                is ShortArray -> putShortArray(key, value)
                is Int -> putInt(key, value)
                is IntArray -> putIntArray(key, value)
                is Long -> putLong(key, value)
                is LongArray -> putLongArray(key, value)
                is Float -> putFloat(key, value)
                is FloatArray -> putFloatArray(key, value)
                is Double -> putDouble(key, value)
                is DoubleArray -> putDoubleArray(key, value)
                is String -> putString(key, value)
                is SparseArray<*> -> {
                    // Only the first stored entry is checked. If the SparseArray is empty or that
                    // value is not Parcelable, the whole SparseArray is skipped.
                    if (value.size() > 0 && value.valueAt(0) is Parcelable) {
                        @Suppress("UNCHECKED_CAST")
                        putSparseParcelableArray(key, value as SparseArray<Parcelable>)
                    }
                }
                is Array<*> -> {
                    // Only the first element's type picks the put call, and the cast is unchecked.
                    // Any other array, including an empty one, is stored as Serializable.
                    when (value.firstOrNull()) {
                        is CharSequence -> putCharSequenceArray(key, value as Array<CharSequence>)
                        is String -> putStringArray(key, value as Array<String>)
                        is Parcelable -> putParcelableArray(key, value as Array<Parcelable>)
                        else -> putSerializable(key, value as Serializable)
                    }
                }
                is ArrayList<*> -> {
                    // Same rule as for arrays: the first element decides, and any other list is
                    // stored as Serializable.
                    when (value.firstOrNull()) {
                        is CharSequence -> putCharSequenceArrayList(key, value as ArrayList<CharSequence>)
                        is Int -> putIntegerArrayList(key, value as ArrayList<Int>)
                        is String -> putStringArrayList(key, value as ArrayList<String>)
                        is Parcelable -> putParcelableArrayList(key, value as ArrayList<Parcelable>)
                        else -> putSerializable(key, value)
                    }
                }
                is Serializable -> putSerializable(key, value)
                is Parcelable -> putParcelable(key, value)
                is Size -> putSize(key, value)
                is SizeF -> putSizeF(key, value)
            }
        }
    }
