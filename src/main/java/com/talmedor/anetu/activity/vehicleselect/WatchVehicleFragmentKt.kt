@file:JvmName("WatchVehicleFragmentKt")

package com.talmedor.anetu.activity.vehicleselect

/** True if any non-null entry of [content] contains this string. */
fun String.isKeyword(vararg content: String?): Boolean
{
    // Matching is case-sensitive, so a lowercase key misses uppercase plates.
    return content.any { it?.contains(this) == true }
}
