/*
 * Ignores the status and calls showYDSF with null, where YdsfLocationHandler passes a position.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.share.net.data.ResponseStatus

class YdsfStatusHandler(private val mainActivity: MainActivity) : (ResponseStatus) -> Unit {
    override fun invoke(it: ResponseStatus) {
        mainActivity.showYDSF(null)
    }
}
