package com.fenlenor.dataBinding

// Always lets the pending draw pass proceed.
object EnabledPreDrawValue: () -> Boolean {
    inline fun isEnabledValue() = true
    /**
     * Passed to preDraws, which asks it on each pre-draw whether drawing proceeds.
     */
    override fun invoke() = isEnabledValue()
}
