/*
 * Collects divider settings, and on build adds a DividerItemDecoration to the RecyclerView only
 * when size is positive.
 */
package com.fenlenor.android.widget.recyclerView

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.android.widget.recyclerView.itemDecoration.DividerItemDecoration
import com.fenlenor.image.colorDrawable

@RecyclerViewMarker
class DividerBuilder {
    var color = 0
        set(value) {
            field = value
            // Setting color replaces drawable, so a drawable assigned before color is lost; assign
            // drawable after color to keep it.
            drawable = colorDrawable(value)
        }
    var isFull = false
    var size = 0
    var drawable: Drawable = colorDrawable(color)

    fun build(recyclerView: RecyclerView) {
        if (size > 0) {
            val decoration = DividerItemDecoration()
            decoration.setDividerSize(size)
                .setDividerDrawable(drawable)
                .isDividerFull(isFull)
            recyclerView.addItemDecoration(decoration)
        }
    }
}
