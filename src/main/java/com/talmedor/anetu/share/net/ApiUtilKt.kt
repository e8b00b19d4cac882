/*
 * Creates an ApiUtil, taking the holder class from the reified type argument.
 */
@file:JvmName("ApiUtilKt")

package com.talmedor.anetu.share.net

inline fun <reified HOLDER : Any> getApiUtil(packageName: String): ApiUtil<HOLDER> {
    return ApiUtil<HOLDER>(packageName, HOLDER::class)
}
