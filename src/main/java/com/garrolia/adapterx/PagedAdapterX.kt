package com.garrolia.adapterx

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import kotlin.reflect.KClass

/**
 * Shows a PagedList through IViewHolders; two items are the same row when [IDiff.isSame] says so.
 */
class PagedAdapterX<DATA : IDiff<DATA>, HOLDER : IViewHolder<DATA>>(
    context: Context,
    holder: KClass<HOLDER>,
    vararg args: Any?
) : PagedListAdapter<DATA, HOLDER>(object : DiffUtil.ItemCallback<DATA>() {
    override fun areItemsTheSame(oldItem: DATA, newItem: DATA) = oldItem.isSame(newItem)

    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: DATA, newItem: DATA) = oldItem == newItem
}) {
    private val params = getAdapterParams(context, holder, *args)
    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HOLDER =
        params.holderCreator(inflater.inflate(params.layoutId, parent, false))

    /** A placeholder (not yet loaded) row is left as it is. */
    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        getItem(position)?.let { holder.update(it, position) }
    }
}

interface IDiff<T> {
    /** Whether another is the same item as this one, though its content may have changed. */
    fun isSame(another: T): Boolean
}
