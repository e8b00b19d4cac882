/*
 * A single-method listener that receives one value of type T.
 */
package com.garrolia.xintent.interfaces

interface Callback<T> {
    fun onCallback(data: T)
}
