package com.fenlenor

import java.io.Closeable

/**
 * Counts references, starting at one for the opener; close releases one, and the last release
 * calls onAllReferencesReleased.
 */
abstract class RefCloseable : Closeable {
    private var referenceCount = 1

    /** Throws once every reference has been released. */
    fun acquireReference() {
        synchronized(this) {
            check(referenceCount > 0) { "attempt to re-open an already-closed object: $this" }
            referenceCount++
        }
    }

    fun releaseReference() {
        val released = synchronized(this) { --referenceCount == 0 }
        if (released) onAllReferencesReleased()
    }

    protected abstract fun onAllReferencesReleased()

    override fun close() = releaseReference()
}
