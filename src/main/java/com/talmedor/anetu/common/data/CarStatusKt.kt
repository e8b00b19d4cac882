package com.talmedor.anetu.common.data

/**
 * Can be called on a null RealData, which maps to offline.
 */
val RealData?.status get() = CarStatus.parse(this)
