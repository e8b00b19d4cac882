/*
 * Passes the real-time data chosen by fetchRealData on as the next step's result.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.RealData

internal class StartRealDataHandler(
    private val f: Flow
) : Function1<RealData, Unit> {
    override fun invoke(it: RealData) {
        f.next(it)
    }
}
