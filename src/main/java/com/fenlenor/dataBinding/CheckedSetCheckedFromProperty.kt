/*
 * Pushes a Boolean onto a CompoundButton's checked state, writing only when it differs.
 */
package com.fenlenor.dataBinding

import android.widget.CompoundButton

object CheckedSetCheckedFromProperty : (CompoundButton, Boolean) -> Unit {
    override fun invoke(view: CompoundButton, checked: Boolean) {
        if (view.isChecked != checked) {
            view.isChecked = checked
        }
    }
}
