/*
 * Marks a class with route strings and flags; SOURCE retention keeps it out of runtime.
 */
package com.fenlenor.router

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class Route(
    vararg val value: String,
    val forResult: Boolean = false,
    val rx: Boolean = false,
    val coroutine: Boolean = false
)
