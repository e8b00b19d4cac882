/*
 * Single-method interface for a component that consumes an Event.
 */
package com.fenlenor.android.mvi

interface EventHandler {
    fun handleEvent(event: Event)
}
