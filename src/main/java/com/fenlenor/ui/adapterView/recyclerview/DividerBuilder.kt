/*
 * Collects divider settings, and on build adds a DividerItemDecoration to a RecyclerView. Setting
 * color replaces drawable with a plain color drawable, so a custom drawable must be assigned after
 * color.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.fenlenor.android.widget.recyclerView.itemDecoration.DividerItemDecoration
import com.fenlenor.image.colorDrawable

class DividerBuilder {

    var size = 0

    var color = 0
        set(value) {
            field = value
            drawable = colorDrawable(value)
        }

    var drawable: Drawable = colorDrawable(color)

    var isFull = false

    fun build(recyclerView: RecyclerView) {
        // With the default size of 0, or any negative size, no decoration is added.
        if (size > 0) {
            val decoration = DividerItemDecoration()
            decoration.setDividerSize(size)
                    .setDividerDrawable(drawable)
                    .isDividerFull(isFull)
            recyclerView.addItemDecoration(decoration)
        }
    }
}
