/*
 * Applies a ColorStateList as a TextView's text color, which can change with view state.
 */
package com.fenlenor.dataBinding

import android.content.res.ColorStateList
import android.widget.TextView

object TextColorStateListSetter : (TextView, ColorStateList) -> Unit {

    override fun invoke(view: TextView, attr: ColorStateList) {

        view.setTextColor(attr)

    }

}
