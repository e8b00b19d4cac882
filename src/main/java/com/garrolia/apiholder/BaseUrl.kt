package com.garrolia.apiholder

/**
 * Fixed base URL of an API interface: [value] joined with the optional path [append].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BaseUrl(val value: String, val append: String = "")
