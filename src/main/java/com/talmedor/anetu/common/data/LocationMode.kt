/*
 * Gson reads GPS, WIFI or LBS into a mode carrying its signal icon; "LBS+WIFI" also reads as WIFI.
 */
package com.talmedor.anetu.common.data

import com.google.gson.annotations.SerializedName

/** 定位方式 */
enum class LocationMode(val icon: SingalIcon) {
    @SerializedName("GPS")
    GPS(SingalIcon.GPS),

    @SerializedName(value = "WIFI", alternate = ["LBS+WIFI"])
    WIFI(SingalIcon.WIFI),

    @SerializedName("LBS")
    LBS(SingalIcon.LBS),
}
