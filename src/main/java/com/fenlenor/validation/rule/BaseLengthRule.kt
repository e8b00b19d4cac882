/*
 * Gives length-based rules one way to measure strings, collections and arrays, with optional
 * trimming for text.
 */
package com.fenlenor.validation.rule

abstract class BaseLengthRule<T> : Rule<T> {

    /**
     * Returns -1 for any other type, Map included, so lengthCheck fails without calling the
     * predicate.
     */
    private fun getLength(value: T, trim: Boolean): Int {
        return when (value) {
            is CharSequence -> (value as CharSequence).run { if (trim) trim() else this }.length
            is Collection<*> -> (value as Collection<*>).size
            is Array<*> -> (value as Array<*>).size
            is BooleanArray -> (value as BooleanArray).size
            is CharArray -> (value as CharArray).size
            is ByteArray -> (value as ByteArray).size
            is ShortArray -> (value as ShortArray).size
            is IntArray -> (value as IntArray).size
            is LongArray -> (value as LongArray).size
            is FloatArray -> (value as FloatArray).size
            is DoubleArray -> (value as DoubleArray).size
            else -> -1
        }
    }

    /**
     * trim affects only CharSequence values: "  ab " measures 2 when trimmed and 5 otherwise.
     */
    protected fun lengthCheck(value: T, trim: Boolean, predicate: (Int) -> Boolean): Boolean {
        val length = getLength(value, trim)
        return length >= 0 && predicate.invoke(length)
    }
}
