/*
 * Ignores the Unit it receives and returns the bound view's current isSelected value.
 */
package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

internal class SelectedViewMapper(
    private val view: View
) : Function<Unit, Boolean> {

    override fun apply(it: Unit): Boolean = view.isSelected
}
