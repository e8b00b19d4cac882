/*
 * RecyclerView adapter that keeps data, holder creation and click wiring in an AdapterXHelper and
 * forwards calls to it. Binding takes the item from the helper's list, hooks up the click
 * listener, then calls the holder's update with the item and position. The item count follows the
 * same list, so setDatas changes what is shown.
 */
package com.garrolia.adapterx

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

open class AdapterX<HOLDER, DATA>
/**
 * @param extend 为可变参数，会被传递给 [AdapterXHelper]
 */
constructor(
    context: Context,
    holder: KClass<HOLDER>,
    list: List<DATA>? = null,
    vararg extend: Any?
) : RecyclerView.Adapter<HOLDER>(), IAdapterX<DATA, HOLDER>
    where  HOLDER : IViewHolder<DATA> {

    private  val delegate : AdapterXHelper<HOLDER, DATA>

    init {
        // The vararg is spread, so the helper receives the individual extras rather than one
        // array.
        delegate = AdapterXHelper(context, holder, list, *extend)
    }

    open fun getItem(position: Int): DATA {
        return getDatas().get(position)
    }

    override fun getDatas(): MutableList<DATA> = delegate.getDatas()


    //==============方法转发
    override fun onBindViewHolder(holder: HOLDER, position: Int) {
        val d = getItem(position)
        onBindItemClickListener(holder, d, position)
        holder.update(d, position)
    }

    override fun getItemCount(): Int = getDatas().size

    override fun onBindItemClickListener(holder: HOLDER, data: DATA, position: Int) {
        delegate.onBindItemClickListener(holder, data, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HOLDER =
        delegate.onCreateViewHolder(parent, viewType)

    override fun setDatas(list: MutableList<DATA>) {
        delegate.setDatas(list)
    }

    override fun setOnItemClickListener(onItemClickListener: ((ClickedItem<DATA>) -> Unit)?) {
        delegate.setOnItemClickListener(onItemClickListener)
    }
}
