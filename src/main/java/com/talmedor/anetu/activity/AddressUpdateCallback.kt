/*
 * Builds a string callback that stores a resolved address on one trajectory point and then has the
 * activity's point holder rebind that point.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.common.data.ITrajectoryPoint

internal class AddressUpdateCallback(private val point: ITrajectoryPoint, private val activity: TrajectoryActivity): (String) -> Unit {
    override fun invoke(address: String) {
        point.formatedAddress = address
        activity.pointHolder.update(point,-1)
    }
}

internal fun TrajectoryActivity.actionAddressCallback(point: ITrajectoryPoint): (String) -> Unit = AddressUpdateCallback(point, this)
