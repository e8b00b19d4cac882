package com.fenlenor.orm

/**
 *   orm database
 * */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class Entity(
        val name: String = "",
        val version: Int = 1
)
