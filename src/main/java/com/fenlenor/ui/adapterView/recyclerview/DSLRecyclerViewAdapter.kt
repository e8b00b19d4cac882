/*
 * Maps each item's runtime class to a view-type number, builds views for that class through the
 * caller's factory, and binds items by running a lambda on the holder's root view. getItemViewType
 * registers a class's number, and createView later looks the class up by that number, so a type
 * must be registered before its view is created. By default, binding is passed on to
 * DataBindingRegistry.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import com.fenlenor.ui.ViewHolder
import com.fenlenor.util.RandomUtil
import com.fenlenor.dataBinding.DataBindingRegistry

import org.jetbrains.anko.AnkoContext

/**
 * RecyclerView的DSL封装模式
 */
class DSLRecyclerViewAdapter<T : Any>(
        var bindView: View.(T, position: Int) -> Unit = { item, _ ->
            DataBindingRegistry.bind(this, item)
        }
        , var viewFactory: AnkoContext<Context>.(itemClass: Class<T>) -> View
) : RecyclerViewAdapter<T>() {

    private val viewTypeMapper = SparseArray<Class<T>>()

    // Reuses the number already kept for a class, found by a linear scan of the values. Otherwise
    // it draws random numbers until one is free and stores it, so each class keeps one number for
    // the life of the adapter.
    fun getItemViewType(itemClass: Class<T>): Int {
        val index = viewTypeMapper.indexOfValue(itemClass)
        if (index >= 0) {
            return viewTypeMapper.keyAt(index)
        } else {
            // pick a random view type that is not yet in use
            do {
                val t = RandomUtil.getRandomInt(Integer.MAX_VALUE)
                if (viewTypeMapper.indexOfKey(t) < 0) {
                    viewTypeMapper.put(t, itemClass)
                    return t
                }
            } while (true)
        }
    }

    override fun getItemViewType(position: Int, item: T): Int {
        return getItemViewType(item.javaClass)
    }

    override fun createView(parent: ViewGroup, viewType: Int): View {
        // The class given to the factory is the one stored for this number by getItemViewType.
        return viewFactory(AnkoContext.create(parent.context, false), viewTypeMapper[viewType])
    }

    override fun bindView(viewHolder: ViewHolder, item: T, position: Int) {
        bindView.invoke(viewHolder.rootView, item, position)
    }
}
