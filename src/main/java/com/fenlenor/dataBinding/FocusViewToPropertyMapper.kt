/*
 * Ignores the focus event's value and rereads the view's focus state instead.
 */
package com.fenlenor.dataBinding

import android.view.View

import io.reactivex.functions.Function

class FocusViewToPropertyMapper(private val view: View) : Function<Boolean, Boolean> {
    override fun apply(it: Boolean) = view.isFocused
}
