/*
 * Marks functions with an optional name; it is kept only in source, not in bytecode.
 */
package com.fenlenor.json

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class FromJSON(
    val name: String = ""
)
