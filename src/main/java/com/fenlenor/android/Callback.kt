/*
 * Receives one value per call; as a fun interface, a lambda can implement it.
 */
package com.fenlenor.android

fun interface Callback<T> {
    operator fun invoke(value: T)
}
