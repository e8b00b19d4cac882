// Stand-in for VerificationCodeView (com.jyn.vcview), which no registry serves: a row of six
// one-digit boxes. Typing a digit moves on to the next box, deleting in an empty box moves back,
// and once every box holds a digit the listener gets the whole code.
package com.jyn.vcview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    fun interface OnCodeFinishListener {
        fun onComplete(content: String)
    }

    private var listener: OnCodeFinishListener? = null
    private val boxes: List<EditText> = List(6) { index ->
        EditText(context).apply {
            gravity = Gravity.CENTER
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(1))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable) {
                    if (s.isNotEmpty()) onDigit(index)
                }
            })
            setOnKeyListener { _, keyCode, event ->
                val back = keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
                    text.isEmpty() && index > 0
                if (back) (getChildAt(index - 1) as EditText).apply { text.clear(); requestFocus() }
                back
            }
        }
    }

    init {
        boxes.forEach { addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener) {
        this.listener = listener
    }

    private fun onDigit(index: Int) {
        if (index < boxes.lastIndex) boxes[index + 1].requestFocus()
        if (boxes.all { it.text.isNotEmpty() }) listener?.onComplete(boxes.joinToString("") { it.text })
    }
}
