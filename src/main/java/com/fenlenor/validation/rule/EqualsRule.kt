/*
 * Passes a value that equals the stored content. The same reference passes at once, primitive and
 * object arrays are compared element by element, and anything else falls back to ==.
 */
package com.fenlenor.validation.rule

/**
 * 是否相等
 */
open class EqualsRule<T>(private val content: T, override val errorMsg: String) : Rule<T> {

    override fun validate(value: T): Boolean {
        if (value === content) {
            return true
        }

        // Each array branch casts content to the array type of value, so content must be of that
        // type. The Array<*> comparison is shallow, so nested arrays are compared with equals.
        return when {
            value is BooleanArray -> value.contentEquals(content as BooleanArray)
            value is CharArray -> value.contentEquals(content as CharArray)
            value is ByteArray -> value.contentEquals(content as ByteArray)
            value is ShortArray -> value.contentEquals(content as ShortArray)
            value is IntArray -> value.contentEquals(content as IntArray)
            value is LongArray -> value.contentEquals(content as LongArray)
            value is FloatArray -> value.contentEquals(content as FloatArray)
            value is DoubleArray -> value.contentEquals(content as DoubleArray)
            value is Array<*> -> value.contentEquals(content as Array<*>)
            else -> value == content
        }
    }
}
