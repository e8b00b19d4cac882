/*
 * Pushes a collection into the RecyclerViewAdapter of an Anko _RecyclerView, throwing
 * IllegalArgumentException when the view has no adapter or another kind.
 */
package com.fenlenor.ui.adapterView.recyclerview

import org.jetbrains.anko.recyclerview.v7._RecyclerView

internal object RecyclerViewDataSetter : (_RecyclerView, Collection<*>) -> Unit {
    override fun invoke(view: _RecyclerView, values: Collection<*>) {
        // Data can only be pushed into a RecyclerViewAdapter
        val adapter = view.adapter as? RecyclerViewAdapter<Any> ?: throw IllegalArgumentException()
        // The element cast is unchecked, so elements reach setData without any type check.
        adapter.setData(values as Collection<Any>)
    }
}
