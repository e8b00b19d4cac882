/*
 * Combinators for one-argument predicates: and and or short-circuit left to right, and mapNullable
 * rejects null first.
 */
package com.fenlenor

infix fun <T> ((T) -> Boolean).and(nextPredicate: (T) -> Boolean): (T) -> Boolean {
    return { this(it) && nextPredicate(it) }
}

infix fun <T> ((T) -> Boolean).or(nextPredicate: (T) -> Boolean): (T) -> Boolean {
    return { this(it) || nextPredicate(it) }
}

fun <T> ((T) -> Boolean).mapNullable(): ((T?) -> Boolean) {
    return { it != null && this(it) }
}
