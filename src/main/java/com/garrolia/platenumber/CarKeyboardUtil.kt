/*
 * Replaces the soft keyboard for a row of one-character boxes. The init block wires every EditText
 * child to show the KeyboardView, and each key press goes through onKeyPressed. onKeyPressed
 * writes into the box at index and moves on through show. index is the only cursor, and show and
 * hide keep the keyboard's visibility and the listener's callbacks in step.
 */
package com.garrolia.platenumber

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.talmedor.anetu.R

/**
 * Types a plate number into the boxes (EditTexts, one character each) of [plateNumLayout] with
 * [keyboardView] instead of the soft keyboard: provinces for the first box, digits and letters for
 * the others. Each key fills the focused box and moves on; delete clears and moves back.
 */
class CarKeyboardUtil(private val activity: Activity, private val plateNumLayout: ViewGroup, private val keyboardView: KeyboardView) {

    interface OnKeyboardListener {
        fun onKeyboard(show: Boolean)
    }

    private val province = Keyboard(activity, R.xml.plate_province)
    private val letters = Keyboard(activity, R.xml.plate_letters)
    private var listener: OnKeyboardListener? = null
    private var index = 0

    /**
     * Read again on each access, so later changes to the layout are seen; children that are not
     * EditText are skipped and take no position.
     */
    private val boxes: List<EditText>
        get() = (0 until plateNumLayout.childCount).map { plateNumLayout.getChildAt(it) }.filterIsInstance<EditText>()

    init {
        keyboardView.isPreviewEnabled = false
        keyboardView.setOnKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) = onKeyPressed(primaryCode)
            override fun onPress(primaryCode: Int) {}
            override fun onRelease(primaryCode: Int) {}
            override fun onText(text: CharSequence?) {}
            override fun swipeLeft() {}
            override fun swipeRight() {}
            override fun swipeDown() {}
            override fun swipeUp() {}
        })
        // Click and focus both lead to show; show's own requestFocus can fire the focus listener,
        // which calls show again with the same index.
        boxes.forEachIndexed { i, box ->
            box.showSoftInputOnFocus = false
            box.setOnClickListener { show(i) }
            box.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) show(i) }
        }
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener) {
        this.listener = listener
    }

    private fun show(i: Int) {
        index = i
        boxes[i].requestFocus()
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(boxes[i].windowToken, 0)
        keyboardView.keyboard = if (i == 0) province else letters
        // The listener hears only real changes; moving between boxes while the keyboard is up
        // reports nothing.
        if (keyboardView.visibility != View.VISIBLE) {
            keyboardView.visibility = View.VISIBLE
            listener?.onKeyboard(true)
        }
    }

    private fun hide() {
        if (keyboardView.visibility == View.VISIBLE) {
            keyboardView.visibility = View.GONE
            listener?.onKeyboard(false)
        }
    }

    private fun onKeyPressed(code: Int) {
        val boxes = boxes
        when (code) {
            Keyboard.KEYCODE_DONE -> hide()
            Keyboard.KEYCODE_DELETE -> {
                // Delete on an empty box first steps back, then clears that box; on a filled box
                // it clears it and stays. With boxes A, B, empty and index 2, delete moves to 1
                // and clears B.
                if (boxes[index].text.isEmpty() && index > 0) show(index - 1)
                boxes[index].setText("")
            }
            else -> {
                // The key code is used as the character itself; a key in the last box closes the
                // keyboard.
                boxes[index].setText(code.toChar().toString())
                if (index < boxes.size - 1) show(index + 1) else hide()
            }
        }
    }
}
