/*
 * Formats a corporate's label and online/total count from its current tag and statistic, and tells
 * whether that tag has a parent.
 */
@file:JvmName("VehicleGroupFragmentKt")

package com.talmedor.anetu.activity.vehicleselect

import com.garrolia.xintent.data.Node
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.Tag

fun Corporate.showText(): String =
    if (tag?.value?.isRoot == false) {
        name + tag!!.pathName()
    } else {
        name
    }

val Corporate.showStatistic: String
    get() = if (statistic != null) {
        statistic!!.vehicleOnlineTotal.toString() + "/" + statistic!!.vehicleTotal
    } else {
        ""
    }

fun Corporate.hasPreLevel(): Boolean = tag?.parent != null

/**
 * Recurses to the root first, so a child under a parent reads "parent>child".
 */
fun Node<Tag>.pathName(): String = if (parent != null) parent!!.pathName() + ">" + value.tagNamePath else
    value.tagNamePath ?: ""
