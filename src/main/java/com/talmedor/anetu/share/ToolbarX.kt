/*
 * Toolbar that centres its title. On construction, the title's TextView is stretched to full width
 * with centred text. After each layout it is shifted by half the difference between its left and
 * right gaps, until it holds a non-zero shift.
 */
package com.talmedor.anetu.share

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * 将标题居中
 */
class ToolbarX : Toolbar {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    //标题
    // Read only once titleIndex() has found the title's TextView.
    private val titleTextView: TextView by lazy { getChildAt(titleIndex()!!) as TextView }

    // The child TextView whose text equals the current title, or null while there is no title.
    private fun titleIndex(): Int? {
        val title = getTitle()
        return (0 until childCount).firstOrNull {
            val child = getChildAt(it)
            child is TextView && child.text == title
        }
    }

    private fun init() {
        // Without a title child, titleIndex() is null and reading titleTextView would throw, so
        // nothing is changed.
        if (titleIndex() == null) return
        titleTextView.layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT
        titleTextView.gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * 保持标题在中间
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The zero check makes the shift apply once; a non-zero translation is kept on later
        // layouts.
        if (titleIndex() != null && titleTextView.translationX == 0f) {
            // Example: width 1000 and a title spanning 200..900 leave gaps of 200 and 100, so the
            // shift is -(200-100)/2 = -50 and both gaps become 150.
            titleTextView.translationX = -(titleTextView.left - (measuredWidth - titleTextView.right)) / 2f
        }
    }

}
