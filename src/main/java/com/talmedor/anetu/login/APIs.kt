package com.talmedor.anetu.login

import com.talmedor.anetu.share.BaseApi
import com.talmedor.anetu.share.net.ApiUtil

/** The login screens' API: the user centre's account calls and the shared SMS call. */
interface ApiHolder : UserCenterApi, BaseApi

val apiUtil = ApiUtil<ApiHolder>("com.talmedor.anetu.login", ApiHolder::class)

val moduleApi: ApiHolder by lazy { apiUtil.api }

inline fun <reified T> getModuleApi(): T = moduleApi as T
