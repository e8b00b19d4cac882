/*
 * Marks a field as a primary key. SOURCE retention drops the annotation from compiled classes, so
 * only source-level tools can read it.
 */
package com.fenlenor.orm

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey(val autoIncrement: Boolean)
