/*
 * Maps each pre-draw tick to the view's visibility at that moment.
 */
package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

class VisibilityOnPreDraw(private val view: View) : Function<Unit, Int> {
    override fun apply(it: Unit): Int {
        return view.visibility
    }
}
