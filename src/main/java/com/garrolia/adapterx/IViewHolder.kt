package com.garrolia.adapterx

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * A row of an AdapterX: view is the inflated row. Its layout is layoutId, or else the one the
 * class's [LayoutId] names.
 */
abstract class IViewHolder<T>(view: View, layoutId: Int = 0) : RecyclerView.ViewHolder(probe(view, layoutId)), LayoutContainer {
    override val containerView: View get() = itemView

    abstract fun update(data: T, position: Int)
}

/** Names the layout of an IViewHolder that passes none. */
@Target(AnnotationTarget.CLASS)
annotation class LayoutId(val value: Int)

val IViewHolder<*>.context: Context
    @JvmName("contextOfHolder") get() = itemView.context

@JvmName("holderContext")
fun IViewHolder<*>.getContext(): Context = itemView.context

fun getContext(holder: IViewHolder<*>): Context = holder.itemView.context

/** Passed as the row while getAdapterParams reads the layout a holder class hands to IViewHolder. */
internal class LayoutProbe(context: Context) : View(context)

internal class ProbedLayout(val layoutId: Int) : RuntimeException(null, null, false, false)

private fun probe(view: View, layoutId: Int) = if (view is LayoutProbe) throw ProbedLayout(layoutId) else view
