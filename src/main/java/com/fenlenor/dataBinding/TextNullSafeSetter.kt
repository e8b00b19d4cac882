package com.fenlenor.dataBinding

import android.text.Spanned
import android.widget.EditText
import android.widget.TextView

object TextNullSafeSetter : (TextView, CharSequence) -> Unit {

    override fun invoke(view: TextView, attr: CharSequence) {

        // Null view text is treated as empty. Plain text is compared by its characters via
        // toString, since an Editable never equals a String; styled text is compared as it is.
        val oldText = view.text ?: ""
        val changed = if (attr is Spanned) oldText != attr else oldText.toString() != attr.toString()
        if(changed){

            view.text = attr
            if(view is EditText){
                view.setSelection(attr.length)
            }

        }

    }

}
