package com.fenlenor.functional

/**
 * An identity function.
 *
 * @param T input and return type
 */
fun <T> identity(): (T) -> T = { it }

fun <P1, T> constant(t: T): (P1) -> T {
    return {   _ -> t}
}

/**
 * A null receiver returns i unchanged and never calls f.
 */
fun <T> T?.hashCodeForNullable(i: Int, f: (Int, Int) -> Int): Int = when {
    this != null -> f(i, hashCode())
    else -> i
}
