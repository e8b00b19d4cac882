/*
 * Marks a class, takes no arguments, and is kept only in source.
 */
package com.fenlenor.json

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class JSONObject
