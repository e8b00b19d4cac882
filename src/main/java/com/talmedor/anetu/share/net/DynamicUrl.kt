package com.talmedor.anetu.share.net

/** The server of an API interface (see ApiUtil.getUserBaseUrl), with the path appended to it. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DynamicUrl(val value: DynamicServer, val append: String = "")
