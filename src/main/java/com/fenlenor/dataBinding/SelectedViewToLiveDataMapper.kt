/*
 * Maps each pre-draw event to the view's selected flag at that moment.
 */
package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

class SelectedViewToLiveDataMapper(private val view: View) : Function<Unit, Boolean> {

    override fun apply(t: Unit) = view.isSelected
}
