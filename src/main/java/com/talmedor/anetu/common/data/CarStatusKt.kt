package com.talmedor.anetu.common.data

/**
 * Can be called on a null RealData, which maps to offline.
 */
val RealData?.status get() = CarStatus.parse(this)

/** The status getter in the forms its callers use: getStatus(realData) and realData.getStatus(). */
@JvmName("statusOf") fun getStatus(realData: RealData?) = realData.status
@JvmName("statusOfReceiver") fun RealData?.getStatus() = status
