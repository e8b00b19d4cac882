/*
 * Finds the four points radius metres from a LatLng along its parallel and meridian, treating the
 * earth as a sphere. They are returned as lower longitude, higher longitude, higher latitude,
 * lower latitude.
 */
package com.talmedor.anetu.customer.util

import com.amap.api.maps.model.LatLng

import kotlin.math.PI
import kotlin.math.cos

/**
 * 以某个LatLng为地图中心点，闭合一个圆形，求跨越的东南西北四个LatLngBounds
 * @param radius 单位：米
 * @return 有序
 */
fun LatLng.circleCrossBounds(radius: Double): List<LatLng> {
    val list = ArrayList<LatLng>()
    //地球周长
    val L = 2 * PI * 6371004
    // Converts metres to degrees: 1000 m gives llY ≈ 1000 / 111195 ≈ 0.00899°, and at latitude 60°
    // cos halves the parallel, so llX ≈ 0.01799°.
    val llX = radius.div(L.times(cos(latitude.times(PI).div(180))).div(360))
    val llY = radius.div(L.div(360))
    val eastLng = longitude - llX
    val westLng = longitude + llX
    val northLat = latitude + llY
    val southLat = latitude - llY
    //按照 正西正东正北正南 添加到集合中
    val l1 = LatLng(latitude, eastLng)
    val l2 = LatLng(latitude, westLng)
    val l3 = LatLng(northLat, longitude)
    val l4 = LatLng(southLat, longitude)
    //要按顺序添加进去
    list.add(l1)
    list.add(l2)
    list.add(l3)
    list.add(l4)
    return list
}
