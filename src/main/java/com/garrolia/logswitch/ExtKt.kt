package com.garrolia.logswitch

/**
 * Passes the receiver itself to LogSwitch, so any object can ask for its own log state.
 */
fun Any.isLogOpen(): Boolean {
    return LogSwitch.isLogOpen(this)
}
