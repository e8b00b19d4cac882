package com.garrolia.xintent.data

import android.text.InputType

/** What the default input dialog asks for: its hint, the input type, and whether empty text is taken. */
class DefaultInputSetting private constructor(val hint: CharSequence?, val inputType: Int, val canEmpty: Boolean) {
    class Builder {
        private var hint: CharSequence? = null
        private var inputType = InputType.TYPE_CLASS_TEXT
        private var canEmpty = true

        fun hint(hint: CharSequence?) = apply { this.hint = hint }
        fun inputType(inputType: Int) = apply { this.inputType = inputType }
        fun canEmpty(canEmpty: Boolean) = apply { this.canEmpty = canEmpty }
        fun build() = DefaultInputSetting(hint, inputType, canEmpty)
    }
}
