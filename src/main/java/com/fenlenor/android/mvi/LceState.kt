/*
 * Holds a status, an optional error and the content as a value; status defaults to LOADING.
 */
package com.fenlenor.android.mvi

data class LceState<T>(val status: Lce = Lce.LOADING, val error: Any? = null, val content: T)
