package com.fenlenor.image

/**
 * Allows the annotation on classes and on types, such as lambda receiver types.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class DrawableDSL
