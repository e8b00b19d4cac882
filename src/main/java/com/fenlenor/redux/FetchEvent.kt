/*
 * Two singleton signals that FetchState pushes onto its shared stream when fetching starts and
 * when no fetch is active.
 */
package com.fenlenor.redux

sealed class FetchEvent {
    object FetchingEvent : FetchEvent()
    object FetchFinishEvent : FetchEvent()
}
