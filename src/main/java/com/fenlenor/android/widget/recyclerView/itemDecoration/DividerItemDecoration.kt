/*
 * Adds spacing between RecyclerView items and paints a drawable into that spacing, for grid and
 * linear layouts. getItemOffsets reserves dividerSize pixels on chosen item edges. onDraw then
 * walks the attached children, reads each child's decorated bounds and paints the divider inside
 * those same edges, so the two methods must agree on which edges get space. The setters chain by
 * returning this, and a size of zero or less turns off both reserving and drawing. With
 * dividerFull, the lines stretch across the RecyclerView's bound instead of only the item's own
 * bound.
 */
package com.fenlenor.android.widget.recyclerView.itemDecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.fenlenor.extensions.transaction
import com.fenlenor.image.colorDrawable
import com.fenlenor.util.children

import kotlin.math.roundToInt

class DividerItemDecoration : BaseItemDecoration() {
    /**
     * Width of each divider in pixels; it stays 0 until setDividerSize is called, so by default
     * nothing is reserved or drawn.
     */
    private var dividerSize = 0
    private var dividerDrawable: Drawable =colorDrawable(0)
    private var dividerFull: Boolean = false

    fun setDividerSize(size: Int): DividerItemDecoration {
        this.dividerSize = size
        return this
    }

    fun setDividerColor(@ColorInt color: Int): DividerItemDecoration {
        return setDividerDrawable(colorDrawable(color))
    }

    fun setDividerDrawable(drawable: Drawable): DividerItemDecoration {
        this.dividerDrawable = drawable
        return this
    }

    /**
     * 设置item之间的分割线是否填充满RecyclerView
     */
    fun isDividerFull(full: Boolean): DividerItemDecoration {
        dividerFull = full
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (dividerSize <= 0) return

        val layoutManager = parent.layoutManager ?: return
        // GridLayoutManager extends LinearLayoutManager, so the grid branch has to stay above the
        // linear one, or grids would fall into the linear offsets.
        when (layoutManager) {
            is GridLayoutManager -> {
                // Every grid cell takes space at its bottom and right, and only the first column
                // also takes a left edge. With size 4, a first-column cell gets left 4, right 4
                // and bottom 4, while the others get right 4 and bottom 4, leaving one 4-pixel gap
                // between neighbours.
                outRect.bottom = dividerSize
                outRect.right = dividerSize
                if (isFirstColumn(view, parent)) {
                    outRect.left = dividerSize
                }
            }
            is LinearLayoutManager -> {
                if (layoutManager.orientation == RecyclerView.VERTICAL) {
                    // Vertical lists only separate rows with a bottom gap; no side space is
                    // reserved.
                    outRect.bottom = dividerSize
                } else {
                    outRect.right = dividerSize
                    if (isFirstColumn(view, parent)) {
                        outRect.left = dividerSize
                    }
                }
            }
            is StaggeredGridLayoutManager -> {
                throw NotImplementedError()
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerSize <= 0) return

        val layoutManager = parent.layoutManager ?: return

        canvas.transaction {
            val recyclerViewBound = getRecyclerViewBound(parent)
            // With clipToPadding set, clipping to this bound keeps dividers out of the padding
            // area while items scroll under it.
            if (parent.clipToPadding) canvas.clipRect(recyclerViewBound)
            val rect = Rect()
            for (view in parent.children()) {
                // Fills rect with the child's bounds including its decoration insets and margins,
                // so the edges computed below land inside the space getItemOffsets reserved.
                layoutManager.getDecoratedBoundsWithMargins(view, rect)
                when (layoutManager) {
                    is GridLayoutManager -> {
                        drawGridDivider(canvas, view, rect, parent,recyclerViewBound)
                    }
                    is LinearLayoutManager -> {
                        drawLinearDivider(canvas, view, rect, parent,recyclerViewBound)
                    }
                    is StaggeredGridLayoutManager -> {
                        throw NotImplementedError()
                    }
                }
            }
        }
    }

    private fun drawGridDivider(canvas: Canvas, view: View, decoratedBound: Rect, parent: RecyclerView,parentRect:Rect) {
        // Adding the translation makes dividers follow items that are being animated or swiped.
        val translationX = view.translationX.roundToInt()//view的translationX属性（视图偏移）
        val translationY = view.translationY.roundToInt()//view的translationY属性（视图偏移）

        // left divider, only for the first column
        if (isFirstColumn(view, parent)) {
            // Drawn at the left edge of the decorated bound, matching the left offset that
            // getItemOffsets reserves for first-column cells.
            val left = decoratedBound.left + translationX
            val right = left + dividerSize
            val top = if (dividerFull) parentRect.top else decoratedBound.top + translationY
            val bottom =
                if (dividerFull) parentRect.bottom else decoratedBound.bottom + translationY
            dividerDrawable.setBounds(left, top, right, bottom)
            dividerDrawable.draw(canvas)
        }
        // right divider
        val right = decoratedBound.right + translationX
        // The right strip is the last dividerSize pixels of the decorated bound; for example,
        // right 200 with size 4 gives 196 to 200.
        val left = right - dividerSize
        val top = if (dividerFull) parentRect.top else decoratedBound.top + translationY
        val bottom = if (dividerFull) parentRect.bottom else decoratedBound.bottom + translationY
        dividerDrawable.setBounds(left, top, right, bottom)
        dividerDrawable.draw(canvas)
        // bottom divider
        val lineBottom = decoratedBound.bottom + translationY
        val lineTop = lineBottom - dividerSize
        // The bottom line's vertical position always follows the item; dividerFull only widens it
        // horizontally to the parent bound.
        val lineLeft = if (dividerFull) parentRect.left else decoratedBound.left + translationX
        val lineRight = if (dividerFull) parentRect.right else decoratedBound.right + translationX
        dividerDrawable.setBounds(lineLeft, lineTop, lineRight, lineBottom)
        dividerDrawable.draw(canvas)
    }


    //=================== Linear ======================

    private fun drawLinearDivider(canvas: Canvas, view: View, decoratedBound: Rect, parent: RecyclerView,parentRect:Rect) {
        val translationX = view.translationX.roundToInt()//view的translationX属性（视图偏移）
        val translationY = view.translationY.roundToInt()//view的translationY属性（视图偏移）

        // The cast holds because onDraw only calls this from its LinearLayoutManager branch.
        val orientation = (parent.layoutManager as LinearLayoutManager).orientation
        if (orientation == RecyclerView.HORIZONTAL) {
            if (isFirstColumn(view, parent)) {
                val left = decoratedBound.left + translationX
                val right = left + dividerSize
                val top = if (dividerFull) parentRect.top else decoratedBound.top + translationY
                val bottom =
                    if (dividerFull) parentRect.bottom else decoratedBound.bottom + translationY
                dividerDrawable.setBounds(left, top, right, bottom)
                dividerDrawable.draw(canvas)
            }
            val right = decoratedBound.right + translationX
            val left = right - dividerSize
            val top = if (dividerFull) parentRect.top else decoratedBound.top + translationY
            val bottom = if (dividerFull) parentRect.bottom else decoratedBound.bottom + translationY
            dividerDrawable.setBounds(left, top, right, bottom)
            dividerDrawable.draw(canvas)
        } else {
            // In a vertical list, each item gets one horizontal line along its bottom, covering
            // the item's width or, with dividerFull, the parent bound.
            val left = if (dividerFull) parentRect.left else decoratedBound.left + translationX
            val right = if (dividerFull) parentRect.right else decoratedBound.right + translationX
            val bottom = decoratedBound.bottom + translationY
            val top = bottom - dividerSize
            dividerDrawable.setBounds(left, top, right, bottom)
            dividerDrawable.draw(canvas)
        }
    }
}
