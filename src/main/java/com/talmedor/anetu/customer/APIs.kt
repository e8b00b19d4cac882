/*
 * Lazily exposes this module's combined ApiHolder instance from a shared ApiUtil.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.share.net.ApiUtil

val apiUtil = ApiUtil<ApiHolder>("com.talmedor.anetu.customer", ApiHolder::class)
val moduleApi : ApiHolder by lazy {
    apiUtil.api
}
