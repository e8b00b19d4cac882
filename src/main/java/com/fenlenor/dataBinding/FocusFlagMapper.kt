/*
 * Ignores the incoming focus flag and reads the bound view's current isFocused value instead.
 */
package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

internal class FocusFlagMapper(
    private val view: View
) : Function<Boolean, Boolean> {

    override fun apply(it: Boolean): Boolean = view.isFocused
}
