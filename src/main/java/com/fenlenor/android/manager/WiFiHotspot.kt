package com.fenlenor.android.manager

/**
 * Two hotspots are equal only if every field, sigLevel included, matches.
 */
data class WiFiHotspot(
    val SSID: String,//SSID
    val BSSID: String,//MAC地址
    val capabilities: String,//网络能力
    val sigLevel: Int,//信号等级
    val encryptionType: EncryptionType,//加密方式
    val connected: Boolean,
)
