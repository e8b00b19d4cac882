/*
 * Event payload for trajectory setting changes; newProd is null when the product selection did not
 * change.
 */
package com.talmedor.anetu.activity

import com.talmedor.anetu.common.data.prod.IProdWithDate

data class TrajectorySettingChanged(val newProd: IProdWithDate?, val fortifyChanaged: Boolean, val efenceChanaged: Boolean, val lbsChanged: Boolean)
