/*
 * Marker annotation for functions, kept in compiled class files but not visible to runtime
 * reflection.
 */
package com.fenlenor.orm

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class TypeConverter
