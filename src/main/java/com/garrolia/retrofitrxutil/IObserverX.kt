package com.garrolia.retrofitrxutil

import android.content.Context

/**
 * A request's observer as its progress style and error handler see it.
 */
interface IObserverX {
    val context: Context

    /** Drops the request: no callback of it runs afterwards. */
    fun cancel()
}
