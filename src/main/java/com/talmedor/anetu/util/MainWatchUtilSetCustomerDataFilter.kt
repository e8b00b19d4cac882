package com.talmedor.anetu.util

import com.talmedor.anetu.common.data.customer.DeviceItem

private class MainWatchUtilSetCustomerDataFilter(
    private val vids: List<Long>
) : (DeviceItem) -> Boolean {

    /**
     * Keeps items whose vehicleId is absent from vids.
     */
    override fun invoke(item: DeviceItem) =
        !vids.contains(item.vehicleId)
}
