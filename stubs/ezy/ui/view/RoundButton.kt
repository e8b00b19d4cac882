// Stand-in for RoundButton (ezy.ui.view), which no registry serves: a clickable text view whose
// plain colour background is drawn with fully rounded ends.
package ezy.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

class RoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    init {
        isClickable = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        when (val bg = background) {
            is ColorDrawable -> background = GradientDrawable().apply { setColor(bg.color); cornerRadius = h / 2f }
            is GradientDrawable -> bg.cornerRadius = h / 2f
        }
    }
}
