@file:JvmName("NetworkManagerKt")

package com.fenlenor.android.manager

import java.net.Inet4Address
import java.net.InetAddress

fun Inet4Address.toInt(): Int {
    return address.mapIndexed { index, byte ->
        (0xFF and byte.toInt()).let { if (index == 0) it else it shl index * 8 }
    }.reduce { acc, i -> acc or i }
}

/**
 * Inverse of toInt: byte i is taken from bits i*8 to i*8+7.
 */
fun Int.toInetAddress(): InetAddress {
    return InetAddress.getByAddress(ByteArray(4) {
        (0xFF and (if (it == 0) this else this shr it * 8)).toByte()
    })
}
