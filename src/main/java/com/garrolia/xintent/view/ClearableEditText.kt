/*
 * EditText that toggles its right drawable by whether it holds text, and clears the text when that
 * area is tapped.
 */
package com.garrolia.xintent.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import com.garrolia.xintent.showDrawableRight
import com.garrolia.xintent.simple.SimpleTextWatcher

/** An EditText whose right drawable shows while it holds text, and clears the text when tapped. */
class ClearableEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    init {
        // Sets the starting state for text given at construction, since the watcher sees only
        // later changes.
        showDrawableRight(length() > 0)
        addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) = showDrawableRight(editable.isNotEmpty())
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clear = compoundDrawables[2]
        // Only the finger lift counts. An x at or past width minus totalPaddingRight is the
        // drawable area: for example, 340 or more when the width is 400 and the padding is 60.
        if (clear != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - totalPaddingRight
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
