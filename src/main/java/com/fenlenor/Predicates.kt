package com.fenlenor

object Predicates {
    val ALWAYS: (Any?) -> Boolean = { true }
    val NEVER: (Any?) -> Boolean = { false }

    /** True for a result equal to [value]. */
    fun <T> isValue(value: T): (T) -> Boolean = { it == value }
}
