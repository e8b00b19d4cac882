package com.talmedor.anetu.common.data.efence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//电子围栏类型
enum class EFenceType: Serializable {
    // 圆型,
    @SerializedName("circle")
    CIRCLE,
    // 多边形,
    @SerializedName("polygon")

    POLYGON,
    // 行政区划,
    @SerializedName("xzqh")
    DISTRICT,
}
