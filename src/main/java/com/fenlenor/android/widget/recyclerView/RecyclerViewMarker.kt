/*
 * DSL marker that stops nested builder blocks from implicitly reaching an outer marked receiver.
 */
package com.fenlenor.android.widget.recyclerView

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.TYPE

@Target(TYPE, CLASS)
@Retention(RUNTIME)
@DslMarker
annotation class RecyclerViewMarker
