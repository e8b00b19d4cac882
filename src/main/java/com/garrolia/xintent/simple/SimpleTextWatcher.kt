package com.garrolia.xintent.simple

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that does nothing, for subclasses that need only one of its methods. */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {}
}
