package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

/**
 * Ignores the incoming Unit and reads the view's current enabled flag instead.
 */
class EnabledMapper(private val view: View) : Function<Unit, Boolean> {
    override fun apply(it: Unit) = view.isEnabled
}
