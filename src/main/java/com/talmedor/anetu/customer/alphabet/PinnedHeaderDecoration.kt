/*
 * getItemOffsets reserves the divider's height below every row, and onDraw paints the divider into
 * that gap beneath the rows. onDrawOver finds the nearest registered header at or above the first
 * visible row and binds it into one cached holder that lives outside the list. It then sizes that
 * holder to the list's width and draws it over the top. Nothing is pinned until
 * registerTypePinnedHeader has been called for a type.
 */
package com.talmedor.anetu.customer.alphabet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under every row, and keeps the header of the section at the top of the list
 * pinned there until the next header pushes it up. A header is a row whose view type is registered.
 */
class PinnedHeaderDecoration(context: Context, dividerId: Int) : RecyclerView.ItemDecoration() {
    private val divider = ContextCompat.getDrawable(context, dividerId)!!
    private val pinnedTypes = mutableSetOf<Int>()
    private var header: RecyclerView.ViewHolder? = null

    fun registerTypePinnedHeader(type: Int) {
        pinnedTypes += type
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            divider.draw(c)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val first = parent.getChildAt(0)?.let { parent.getChildAdapterPosition(it) } ?: return
        if (first == RecyclerView.NO_POSITION) return
        // Walks back from the first visible position: with headers at 0 and 5 and row 7 first, row
        // 5 is pinned; with no header at or above it, nothing is drawn.
        val position = (first downTo 0).firstOrNull { adapter.getItemViewType(it) in pinnedTypes } ?: return
        val type = adapter.getItemViewType(position)
        // The holder is reused while the type matches. It is never attached to the list, so it
        // must be measured and laid out by hand before drawing.
        val holder = header?.takeIf { it.itemViewType == type } ?: adapter.createViewHolder(parent, type).also { header = it }
        adapter.bindViewHolder(holder, position)
        val view = holder.itemView
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The next section's header, once it reaches the pinned one, pushes it up.
        var top = 0
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val p = parent.getChildAdapterPosition(child)
            if (p != RecyclerView.NO_POSITION && adapter.getItemViewType(p) in pinnedTypes) {
                // Only the first header below is checked: with a pinned height of 40 and that
                // header's top at 25, top becomes -15.
                if (child.top < view.measuredHeight) top = child.top - view.measuredHeight
                break
            }
        }
        // Saving and restoring keeps the shift from reaching later drawing on this canvas.
        c.save()
        c.translate(0f, top.toFloat())
        view.draw(c)
        c.restore()
    }
}
