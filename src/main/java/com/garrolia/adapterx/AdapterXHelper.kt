package com.garrolia.adapterx

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass

/**
 * The list, the rows and the item clicks of an AdapterX. A mutable list passed in is used as it
 * is, so changes to it show after a notify.
 *
 * @param args the arguments of the holder's constructor after its view
 */
class AdapterXHelper<HOLDER : IViewHolder<DATA>, DATA>(
    private val context: Context,
    holder: KClass<HOLDER>,
    list: List<DATA>?,
    vararg args: Any?
) : IAdapterX<DATA, HOLDER> {
    private val params = getAdapterParams(context, holder, *args)
    @Suppress("UNCHECKED_CAST")
    private var items: MutableList<DATA> = list as? MutableList<DATA> ?: list.orEmpty().toMutableList()
    private var onItemClickListener: ((ClickedItem<DATA>) -> Unit)? = null

    override fun getDatas() = items

    override fun setDatas(list: MutableList<DATA>) {
        items = list
    }

    /** Without a listener, the holder's own click listener stays. */
    override fun onBindItemClickListener(holder: HOLDER, data: DATA, position: Int) {
        val listener = onItemClickListener ?: return
        holder.itemView.setOnClickListener { listener(ClickedItem(it, position, data)) }
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HOLDER =
        params.holderCreator(LayoutInflater.from(context).inflate(params.layoutId, parent, false))

    override fun setOnItemClickListener(onItemClickListener: ((ClickedItem<DATA>) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }
}

/**
 * The constructor of holder that takes a view and args, and the layout its rows inflate: the one
 * its [LayoutId] names, else the one it passes to IViewHolder.
 */
fun <DATA, HOLDER : IViewHolder<DATA>> getAdapterParams(
    context: Context,
    holder: KClass<HOLDER>,
    vararg args: Any?
): AdapterParams<HOLDER> {
    val constructor = holder.java.declaredConstructors.first { c ->
        val types = c.parameterTypes
        types.size == args.size + 1 && View::class.java.isAssignableFrom(types[0]) &&
            args.indices.all { args[it] == null || types[it + 1].kotlin.javaObjectType.isInstance(args[it]) }
    }.apply { isAccessible = true }
    val create = { view: View -> holder.java.cast(constructor.newInstance(view, *args))!! }
    val layoutId = holder.java.getAnnotation(LayoutId::class.java)?.value ?: try {
        create(LayoutProbe(context))
        0
    } catch (e: InvocationTargetException) {
        (e.cause as? ProbedLayout ?: throw e).layoutId
    }
    return AdapterParams(create, layoutId)
}
