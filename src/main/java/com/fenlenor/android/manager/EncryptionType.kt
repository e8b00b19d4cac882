/*
 * Names the Wi-Fi encryption schemes a hotspot can report, plus NONE and UNKNOWN.
 */
package com.fenlenor.android.manager

enum class EncryptionType {
    WEP,//早期加密方式,已被证实有安全漏洞
    WPA,//WPA是因应WEP的加密问题而推出的，由IEEE所推动的国际安全标准，加密演算法使用(TKIP),初期使用动态密钥架构(WPA-PSK)
    WPA2,//WPA2是WPA的进阶版本，加密演算法使用AES
    NONE,//无加密
    UNKNOWN,
}
