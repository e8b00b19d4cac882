/*
 * Declares a class annotation kept only in source, not at runtime.
 */
package com.fenlenor.redux

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class CombineState
