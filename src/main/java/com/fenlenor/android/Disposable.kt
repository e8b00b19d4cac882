/*
 * Represents something released by invoke; disposed is a ready-made handle that already reports
 * true, and fromAction ties release to an action that runs at most once.
 */
package com.fenlenor.android

/** invoke() disposes. */
interface Disposable {
    operator fun invoke()

    fun isDisposed(): Boolean

    companion object {
        val disposed: Disposable = object : Disposable {
            override fun invoke() {}
            override fun isDisposed() = true
        }

        /** Runs action on the first invoke only. */
        fun fromAction(action: () -> Unit): Disposable = object : Disposable {
            @Volatile
            private var done = false

            override fun invoke() {
                // Reading and setting done under one lock means only the first caller sees false,
                // even under concurrent invokes.
                val run = synchronized(this) { !done.also { done = true } }
                if (run) action()
            }

            override fun isDisposed() = done
        }
    }
}
