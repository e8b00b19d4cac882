/*
 * Field annotation holding column settings; SOURCE retention means reflection cannot read it at
 * runtime.
 */
package com.fenlenor.orm

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class Column(
    val defaultValue: String = "",
    val insertable: Boolean = true,
    val name: String = "",
    val nullable: Boolean = true,
    val unique: Boolean = false,
    val updatable: Boolean = true
)
