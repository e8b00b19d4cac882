/*
 * Wraps a ComponentAdapter created up front, so a DSL block can register diff callbacks, header,
 * footer and item views, and set data, then take that same adapter from build.
 */
package com.fenlenor.android.widget.recyclerView

import android.content.Context
import android.view.View
import kotlin.reflect.KClass

@RecyclerViewMarker
class ComponentAdapterBuilder {
    private val mAdapter = ComponentAdapter()

    /**
     * Runs the block on a new DiffCallbackBuilder at once and registers the callback it builds for
     * clazz.
     */
    fun <T : Any> diff(clazz: KClass<T>, init: DiffCallbackBuilder<T>.() -> Unit) =
        mAdapter.diff(clazz, DiffCallbackBuilder<T>().apply(init).build())

    fun header(factory: (ctx: Context) -> View) = mAdapter.setHeaderViewFactory(factory)

    fun footer(factory: (ctx: Context) -> View) = mAdapter.setFooterViewFactory(factory)

    fun <T : Any> itemView(clazz: KClass<T>, factory: () -> ComponentView<T>) =
        mAdapter.addComponentViewFactory(clazz, factory)

    fun setData(data: List<Any>) = mAdapter.setData(data)

    fun build() = mAdapter
}
