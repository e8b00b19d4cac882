/*
 * Shows the YDSF view at this RealData's latLngC, whatever status arrives.
 */
package com.talmedor.anetu.customer.activity

import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.share.net.data.ResponseStatus

class YdsfLocationHandler(
    private val mainActivity: MainActivity,
    private val data: RealData,
) : (ResponseStatus) -> Unit {
    override fun invoke(status: ResponseStatus) {
        mainActivity.showYDSF(data.latLngC)
    }
}
