/*
 * Hands the Ydsf payload from the response, possibly null, to the next step as its result.
 */
package com.talmedor.anetu.activity

import com.garrolia.xintent.Flow
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.Ydsf

internal class StartYdsfHandler(
    private val f: Flow
) : Function1<Response<Ydsf>, Unit> {
    override fun invoke(it: Response<Ydsf>) {
        f.next(it.data)
    }
}
