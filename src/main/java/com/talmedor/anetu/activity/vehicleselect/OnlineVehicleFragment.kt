/*
 * Paged vehicle list limited to online vehicles through its fixed status.
 */
package com.talmedor.anetu.activity.vehicleselect

class OnlineVehicleFragment : AllVehicleFragment(){

    override val pagingCarStatus: PagingCarStatus
        get() = PagingCarStatus.ONLINE

}
