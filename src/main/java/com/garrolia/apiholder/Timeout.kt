package com.garrolia.apiholder

import java.util.concurrent.TimeUnit

/**
 * Read timeout for every call of the annotated API interface.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Timeout(val read: Long, val timeUnit: TimeUnit = TimeUnit.SECONDS)
