/*
 * Marker for classes and functions, kept only in source and absent at runtime.
 */
package com.fenlenor

import kotlin.annotation.AnnotationRetention.SOURCE
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.FUNCTION

@Target(CLASS, FUNCTION)
@Retention(SOURCE)
annotation class NotThreadSafe
