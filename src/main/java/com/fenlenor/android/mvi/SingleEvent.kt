package com.fenlenor.android.mvi

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Event carrying a single content value that is meant to be handled only once.
 */
class SingleEvent : Event() {

    private val mHasBeenHandledAtomic = AtomicBoolean(false)

    val hasBeenHandled
        get() = mHasBeenHandledAtomic.get()

    /**
     * Clears the handled flag so an event reused with new content can be delivered once more.
     */
    fun <T : Any> setContent(content: T): SingleEvent = apply { setArg("content", content); mHasBeenHandledAtomic.set(false) }

    /**
     * Returns the content and prevents its use again.
     */
    fun <T : Any> getContentIfNotHandled(): T? {
        // compareAndSet makes exactly one caller win, even across threads; every later call gets
        // null until setContent or recycle resets the flag.
        return if (mHasBeenHandledAtomic.compareAndSet(false, true)) {
            peekContent()
        } else null
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun <T : Any> peekContent(): T = requireArg("content")

    inline fun <T : Any> handleEventIfNotHandled(block: (T) -> Unit) {
        getContentIfNotHandled<T>()?.let(block)
    }

    inline fun <T : Any> handleAnyway(block: (T) -> Unit) {
        block(peekContent<T>())
    }

    override fun recycle() {
        // Reset before returning to the pool so a reused instance starts unhandled.
        mHasBeenHandledAtomic.set(false)
        super.recycle()
    }

    companion object {
        fun <T : Any> create(content: T): SingleEvent = obtain(SingleEvent::class.java).apply { setContent(content) }
    }
}
