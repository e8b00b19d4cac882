/*
 * Serializable holder of watched-vehicle state: last positions, follow info, selected vehicle ids
 * and Ydsf entries. Each list starts empty.
 */
package com.talmedor.anetu.data

import com.garrolia.xpreference.MultUserData
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.share.interfaces.XPref
import java.io.Serializable

class WatchVehicleData : Serializable, MultUserData, XPref {
	var vehicleLastPosList: List<VehicleLastPosData> = emptyList()
	var followInfoList: List<FollowInfo> = emptyList()
	var selectedVehicleIds: List<Long> = emptyList()
	var ydsfs: List<Ydsf> = emptyList()
}
