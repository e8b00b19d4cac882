package com.talmedor.anetu.share.net

/**
 * 轨迹历史查询服务地址
 */
const val GIS_PLAY_BACK_HOST: String = "http://vps.alpha.example/gisserver/"

/**
 * 设备服务接口服务地址
 */
const val GIS_HOST: String = "http://vps.alpha.example/gisserver/"
