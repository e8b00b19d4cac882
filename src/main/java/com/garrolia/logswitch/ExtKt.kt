/*
 * Lets any object call LogSwitch.isLogOpen with itself as the argument.
 */
package com.garrolia.logswitch

val Any.isLogOpen: Boolean
    get() = LogSwitch.isLogOpen(this)
