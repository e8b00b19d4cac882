/*
 * Collects layer items and padding through the DSL, then creates a LayerDrawable whose layers keep
 * the order the items were added.
 */
package com.fenlenor.image

import android.graphics.drawable.LayerDrawable
import android.os.Build

@DrawableDSL
class LayerDrawableBuilder {
    private val layerList = ArrayList<LayerItemBuilder>()
    private val padding = PaddingBuilder()

    fun item(init: LayerItemBuilder.() -> Unit) {
        val layer = LayerItemBuilder()
        layer.init()
        layerList.add(layer)
    }

    fun padding(init: PaddingBuilder.() -> Unit) {
        padding.init()
    }

    fun build(): LayerDrawable {
        // Items without a drawable are skipped, so layer indexes count only kept items, and inset
        // and id are applied by that index.
        val list = layerList.filter { it.drawable != null }
        val drawable = LayerDrawable(list.mapNotNull { it.drawable }.toTypedArray())
        // setPadding needs API 23; on older devices the padding is ignored.
        if (Build.VERSION.SDK_INT >= 23) {
            drawable.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }
        list.forEachIndexed { index, value ->
            drawable.setLayerInset(
                index,
                value.insert.left,
                value.insert.top,
                value.insert.right,
                value.insert.bottom
            )
            drawable.setId(index, value.id)
        }
        return drawable
    }

}
