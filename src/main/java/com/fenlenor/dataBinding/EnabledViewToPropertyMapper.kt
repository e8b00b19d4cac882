/*
 * Turns each Unit pre-draw event into the view's enabled flag, read at that moment.
 */
package com.fenlenor.dataBinding

import android.view.View
import io.reactivex.functions.Function

class EnabledViewToPropertyMapper(private val view: View) : Function<Unit, Boolean> {
    override fun apply(it: Unit): Boolean {
        return view.isEnabled
    }
}
