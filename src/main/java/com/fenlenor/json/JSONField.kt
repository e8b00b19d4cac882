/*
 * Per-field options kept only in source: a name, serialize and deserialize switches that default
 * to true, and valueWhenNull.
 */
package com.fenlenor.json

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class JSONField(
    val deserialize: Boolean = true,
    val name: String = "",
    val serialize: Boolean = true,
    val valueWhenNull: String = ""
)
