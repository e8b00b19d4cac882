package com.fenlenor.dataBinding

import android.widget.EditText
import android.widget.TextView

object TextNullSafeSetter : (TextView, CharSequence) -> Unit {

    override fun invoke(view: TextView, attr: CharSequence) {

        // Null view text is treated as empty and compared as a CharSequence without toString.
        val oldText = view.text ?: ""
        if(oldText != attr){

            view.text = attr
            if(view is EditText){
                view.setSelection(attr.length)
            }

        }

    }

}
