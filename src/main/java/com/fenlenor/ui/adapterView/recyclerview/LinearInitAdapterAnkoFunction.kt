package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.AnkoContext

// Default item view factory; always throws NotImplementedError.
object LinearInitAdapterAnkoFunction :(AnkoContext<*>, Class<*>) -> Nothing {
    /**
     * The Nothing return type lets callers treat every call as non-returning.
     */
    override fun invoke(context: AnkoContext<*>, type: Class<*>): Nothing = TODO()
}
