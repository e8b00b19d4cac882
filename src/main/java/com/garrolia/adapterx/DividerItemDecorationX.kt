/*
 * getItemOffsets reserves a gap below each row except the last, as tall as the drawable's
 * intrinsic height, and onDraw paints the drawable into that gap across the list's width inside
 * its padding. Both read drawable on each pass; with null, no gap is left and nothing is drawn.
 */
package com.garrolia.adapterx

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws drawable (the theme's list divider unless set) between the rows of a vertical list, none
 * after the last row.
 */
class DividerItemDecorationX(context: Context) : RecyclerView.ItemDecoration() {
    var drawable: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        getDrawable(0).also { recycle() }
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State) =
        parent.getChildAdapterPosition(view) == state.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable
        outRect.set(0, 0, 0, if (d == null || isLast(view, parent, state)) 0 else d.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = drawable ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            // The top follows the row's bottom margin and translation, so the line moves with
            // animated rows; bottom 100, margin 8, translationY 0 gives 108.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            d.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + d.intrinsicHeight)
            d.draw(c)
        }
    }
}
