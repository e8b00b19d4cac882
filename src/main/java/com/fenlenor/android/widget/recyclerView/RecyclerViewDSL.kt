/*
 * Extension functions that configure a RecyclerView in place. linear and grid install a new layout
 * manager and return it for further setup. componentAdapter, divider and group run a builder block
 * as receiver, then build, assigning the adapter or attaching decorations.
 */
package com.fenlenor.android.widget.recyclerView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.linear(
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
) = LinearLayoutManager(context, orientation, reverseLayout).also {
    layoutManager = it
}

fun RecyclerView.grid(
    spanCount: Int,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
) = GridLayoutManager(context, spanCount, orientation, reverseLayout).also {
    layoutManager = it
}

fun RecyclerView.componentAdapter(init: ComponentAdapterBuilder.() -> Unit): ComponentAdapter {
    val componentBuilder = ComponentAdapterBuilder()
    init(componentBuilder)
    return componentBuilder.build().also { adapter = it }
}

fun RecyclerView.divider(init: DividerBuilder.() -> Unit) {
    val dividerBuilder = DividerBuilder()
    init(dividerBuilder)
    dividerBuilder.build(this)
}

/**
 * Each call creates a fresh GroupBuilder, so calling group twice adds two decorations.
 */
fun RecyclerView.group(init: GroupBuilder.() -> Unit) {
    val groupBuilder = GroupBuilder(this)
    init(groupBuilder)
    groupBuilder.build()
}
