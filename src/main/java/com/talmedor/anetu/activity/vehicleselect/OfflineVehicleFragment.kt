/*
 * Paged vehicle list limited to offline vehicles through its fixed status.
 */
package com.talmedor.anetu.activity.vehicleselect

class OfflineVehicleFragment : AllVehicleFragment() {

    override val pagingCarStatus: PagingCarStatus
        get() = PagingCarStatus.OFFLINE
}
