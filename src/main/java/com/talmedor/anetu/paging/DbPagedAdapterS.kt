/*
 * Shows a PagedList of IDiff items in view holders built by getAdapterParams from the holder class
 * and the extra args. That helper supplies one layout id for every row and a function that wraps
 * an inflated view in a holder. Rows are diffed with MyItemCallback.
 */
package com.talmedor.anetu.paging

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.getAdapterParams
import com.talmedor.anetu.common.interfaces.IDiff
import kotlin.reflect.KClass

/**
 * ViewHolder 适配 PagedAdapter 的适配器, 内部在[onBindViewHolder]方法调用holder.update(data, position)更新holder
 */
class DbPagedAdapterS<HOLDER : IViewHolder<DATA>, DATA : IDiff<DATA>>(context: Context, holder: KClass<HOLDER>, vararg args: Any) : PagedListAdapter<DATA, HOLDER>(MyItemCallback()) {
    private val adapterParams = getAdapterParams<DATA, HOLDER>(context, holder, *args)
    private val layoutId: Int = adapterParams.layoutId
    private val holderCreator: (View) -> HOLDER = adapterParams.holderCreator
    private var layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HOLDER {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val item = layoutInflater.inflate(layoutId, parent, false)
        return holderCreator.invoke(item)
    }

    override fun getItem(position: Int): DATA {
        // Throws NullPointerException if the slot at this position holds a null placeholder
        // instead of a loaded item.
        return super.getItem(position)!!
    }

    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        holder.update(getItem(position), position)
    }

}
