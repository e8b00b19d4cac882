/*
 * Checks whether a value contains the given item. Text can be searched for a Char, a CharSequence
 * or a Regex match, and collections and arrays are searched by element equality. Any type
 * combination not handled here yields false rather than an error.
 */
package com.fenlenor.validation.rule

class ContainsRule<T, I>(private val subContent: I, override val errorMsg: String) : Rule<T> {

    override fun validate(value: T): Boolean {
        // Text paired with any other kind of subContent, such as an Int, fails.
        if (value is CharSequence) {
            return when (subContent) {
                is Char -> {
                    value.contains(subContent)
                }
                is Regex -> {
                    subContent.containsMatchIn(value)
                }
                is CharSequence -> {
                    value.contains(subContent)
                }
                else -> false
            }
        } else {
            if (value is Iterable<*>) {
                // contains compares elements with equals, so a List<Long> does not contain the Int
                // 1.
                return (value as Iterable<I>).contains(subContent)
            } else if (value is Collection<*>) {
                return (value as Collection<I>).contains(subContent)
            } else if (value is Array<*>) {
                return (value as Array<I>).contains(subContent)
            } else if (value is BooleanArray && subContent is Boolean) {
                return value.contains(subContent as Boolean)
            } else if (value is ByteArray && subContent is Byte) {
                return value.contains(subContent as Byte)
            } else if (value is ShortArray && subContent is Short) {
                return value.contains(subContent as Short)
            } else if (value is IntArray && subContent is Int) {
                return value.contains(subContent as Int)
            } else if (value is LongArray && subContent is Long) {
                return value.contains(subContent as Long)
            } else if (value is FloatArray && subContent is Float) {
                return value.any { it == subContent }
            } else if (value is DoubleArray && subContent is Double) {
                return value.any { it == subContent }
            } else if (value is CharArray && subContent is Char) {
                return value.contains(subContent as Char)
            }
        }
        return false
    }
}
