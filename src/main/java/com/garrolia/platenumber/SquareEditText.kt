package com.garrolia.platenumber

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** One box of a plate number: as high as it is wide. */
class SquareEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
