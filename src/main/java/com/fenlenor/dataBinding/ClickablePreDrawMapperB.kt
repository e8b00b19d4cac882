/*
 * Maps each pre-draw event to the view's isClickable value at that moment.
 */
package com.fenlenor.dataBinding

import android.view.View
import io.reactivex.functions.Function

class ClickablePreDrawMapperB(val view: View) : Function<Unit, Boolean> {
    override fun apply(unit: Unit): Boolean = view.isClickable
}
