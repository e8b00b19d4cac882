/*
 * Builds a string callback that only stores the given address on one trajectory point and triggers
 * no redraw.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.common.data.ITrajectoryPoint

internal class FormattedAddressSetter(private val point: ITrajectoryPoint): (String) -> Unit {
    override fun invoke(address: String) {
        point.formatedAddress = address
    }
}

internal fun onePointAddressCallback(point: ITrajectoryPoint): (String) -> Unit = FormattedAddressSetter(point)
