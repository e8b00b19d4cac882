package com.talmedor.anetu.common

import android.content.Context
import com.talmedor.anetu.common.data.DueServiceDate
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.startCallCustomerService

fun DueServiceDate.showExpiredLongTimeTip(context: Context) {
    // expiredTime is negative minutes once expired, so -4320 is shown as 3 days; a null value throws here.
    val msg = String.format("车辆已过期%d天，无法查看最新位置信息，请联系人工客服", -expiredTime!! / (24 * 60))
    AppBase.helper.showDefaultConfirmDialog(context, msg, "拨打电话") { ok -> if (ok) context.startCallCustomerService() }
}

/**
 * Reads better in infix form, e.g. `ids notContains id`.
 */
infix fun <E> Collection<E>.notContains(e: E) = !contains(e)
