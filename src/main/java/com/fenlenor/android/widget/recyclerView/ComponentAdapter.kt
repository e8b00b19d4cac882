/*
 * Shows a mixed list in a RecyclerView, keyed by the hash code of each item's runtime class. That
 * key is the view type, picks the ComponentView factory registered through
 * addComponentViewFactory, and picks an optional DiffUtil callback registered through diff.
 * setData, addData and the header/footer methods build a new list under the write lock, optionally
 * wrapped in private Header and Footer markers, and hand it to an AsyncListDiffer. Item count,
 * view types and binding all read the differ's current list, so every item class needs a
 * registered factory before its items are bound.
 */
package com.fenlenor.android.widget.recyclerView

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.util.set
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.reflect.KClass

class ComponentAdapter : RecyclerView.Adapter<ComponentAdapter.ComponentViewHolder<Any>>() {
    /**
     * The write lock guards every change to submitted and the header/footer flags; only getData
     * takes the read lock.
     */
    private val mLock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * Maps a view type, the hash code of an item's KClass, to the factory that makes its
     * ComponentView.
     */
    private val viewType2ViewFactory = SparseArray<() -> ComponentView<out Any>>()
    /**
     * Per-class DiffUtil callbacks, keyed like the factories; classes without one are compared
     * with equals.
     */
    internal val viewType2DiffCallback = SparseArray<DiffUtil.ItemCallback<Any>>()
    private val mDiffCallback by lazy {
        object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Items of different classes never match; otherwise the class's registered
                // callback decides, and with none, equals does, so Header and Footer each match
                // only themselves.
                val kClass = oldItem::class
                if (kClass != newItem::class) return false
                val itemCallback = viewType2DiffCallback[kClass.hashCode()]
                return itemCallback?.areItemsTheSame(oldItem, newItem) ?: (oldItem == newItem)
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                val kClass = oldItem::class
                if (kClass != newItem::class) return false
                val itemCallback = viewType2DiffCallback[kClass.hashCode()]
                return itemCallback?.areContentsTheSame(oldItem, newItem) ?: (oldItem == newItem)
            }
        }
    }
    /**
     * Built lazily on first use; it diffs off the main thread and then dispatches the update to
     * this adapter.
     */
    private val mDiffer by lazy {
        AsyncListDiffer<Any>(this, mDiffCallback)
    }

    /** The list last submitted: the differ's currentList lags it until the diff is done. */
    private var submitted: List<Any> = emptyList()
        set(value) { field = value; mDiffer.submitList(value) }

    /**
     * Marker items placed first and last; each object has one instance and its own class, and so
     * its own view type.
     */
    private object Header
    private object Footer

    fun <T : Any> diff(clazz: KClass<T>, diffCallback: DiffUtil.ItemCallback<T>) {
        // The cast is unchecked; mDiffCallback only calls it with two items of one class, looked
        // up by that class's hash code.
        viewType2DiffCallback[clazz.hashCode()] = diffCallback as DiffUtil.ItemCallback<Any>
    }

    /**
     * the java compatible method
     */
    fun <T : Any> diff(clazz: Class<T>, diffCallback: DiffUtil.ItemCallback<T>) =
        diff(clazz.kotlin, diffCallback)


    /**
     * reified convenience overload
     */
    inline fun <reified T : Any> diff(diffCallback: DiffUtil.ItemCallback<T>) =
        diff(T::class, diffCallback)

    /* component view begin -  */
    /**
     * setup recycler view components.
     * must do it before calling [setData]
     */
    fun <T : Any> addComponentViewFactory(clazz: KClass<T>, factory: () -> ComponentView<T>) {
        viewType2ViewFactory[clazz.hashCode()] = factory
    }

    /**
     * the java compatible method
     */
    fun <T : Any> addComponentViewFactory(clazz: Class<T>, factory: () -> ComponentView<T>) =
        addComponentViewFactory(clazz.kotlin, factory)

    /**
     * reified convenience overload
     */
    inline fun <reified T : Any> addComponentViewFactory(noinline factory: () -> ComponentView<T>) =
        addComponentViewFactory(T::class, factory)

    /**
     * must do it before calling [setData]
     */
    fun setHeaderViewFactory(factory: (ctx: Context) -> View) =
        addComponentViewFactory(Header::class, {
            object : ComponentView<Header> {
                override fun onCreateView(ctx: Context): View = factory(ctx)
                override fun render(position: Int, state: Header) {}
            }
        })

    /**
     * must do it before calling [setData]
     */
    fun setFooterViewFactory(factory: (ctx: Context) -> View) =
        addComponentViewFactory(Footer::class, {
            object : ComponentView<Footer> {
                override fun onCreateView(ctx: Context): View = factory(ctx)
                override fun render(position: Int, state: Footer) {}
            }
        })

    /**
     * Throws when no factory is registered for the view type, that is, when an item's class was
     * never passed to addComponentViewFactory.
     */
    private fun <T : Any> getComponentViewFactory(viewType: Int) =
        viewType2ViewFactory[viewType] as? () -> ComponentView<T>
            ?: throw TypeCastException("null cannot be cast to non-null type () -> com.fenlenor.android.widget.recyclerView.ComponentView<T>")
    /* component view end */

    fun setData(data: List<Any>) = mLock.writeLock().withLock {
        // The capacity leaves room for both markers, and the flags as they stand now decide which
        // markers wrap the data.
        val newData = ArrayList<Any>(data.size + 2).apply {
            if (isShowHeader) add(Header)
            addAll(data)
            if (isShowFooter) add(Footer)
        }
        // Assigning submitted also submits the list to the differ, so the adapter changes only
        // once the diff finishes.
        submitted = newData
    }

    fun addData(data: List<Any>) = mLock.writeLock().withLock {
        val oldList = submitted
        val newData = ArrayList<Any>(oldList.size + data.size).apply {
            addAll(oldList)
            if (isShowFooter)
                // With a footer, new items go before it: old [Header, a, Footer] plus [b] gives
                // [Header, a, b, Footer].
                addAll(oldList.size - 1, data)
            else
                addAll(data)
        }
        submitted = newData
    }

    fun getData() = mLock.readLock().withLock {
        // Reads the differ's list, so data just submitted may not show up yet; markers are
        // filtered out when either is shown.
        val data = mDiffer.currentList
        if (isShowHeader || isShowFooter) {
            ArrayList<Any>().apply {
                data.forEach {
                    if (it != Header && it != Footer) add(it)
                }
            }
        } else {
            data
        }
    }

    private var isShowHeader = false
    private var isShowFooter = false


    fun showHeader() = mLock.writeLock().withLock {
        if (!isShowHeader) {
            isShowHeader = true
            val oldData = submitted
            // Builds from submitted, not from the differ's list, so a change still being diffed is
            // not lost.
            val newData = listOf(Header) + oldData
            submitted = newData
        }
    }

    fun showFooter() = mLock.writeLock().withLock {
        if (!isShowFooter) {
            isShowFooter = true
            val oldData = submitted
            val newData = oldData + Footer
            submitted = newData
        }
    }

    fun removeHeader() = mLock.writeLock().withLock {
        if (isShowHeader) {
            isShowHeader = false
            val oldData = submitted
            // setData and showHeader put Header first and addData keeps it there, so dropping one
            // element removes it; removeFooter relies on Footer staying last.
            val newData = oldData.drop(1)
            submitted = newData
        }
    }

    fun removeFooter() = mLock.writeLock().withLock {
        if (isShowFooter) {
            isShowFooter = false
            val oldData = submitted
            val newData = oldData.dropLast(1)
            submitted = newData
        }
    }

    override fun getItemCount(): Int = mDiffer.currentList.size

    private fun getItem(position: Int): Any = mDiffer.currentList[position]

    /**
     * The view type is the item's runtime class hash code, the same key that
     * addComponentViewFactory and diff use.
     */
    override fun getItemViewType(position: Int): Int = getItem(position)::class.hashCode()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ComponentViewHolder<Any> {
        // Each holder gets a fresh ComponentView, and the holder's constructor calls onCreateView
        // once to build its itemView.
        val componentView = getComponentViewFactory<Any>(viewType)()
        return ComponentViewHolder(parent.context, componentView)
    }

    override fun onBindViewHolder(holder: ComponentViewHolder<Any>, position: Int) {
        // Passes the raw item, so header and footer views receive their marker object and render
        // nothing.
        holder.componentView.render(position, getItem(position))
    }

    class ComponentViewHolder<V>(ctx: Context, val componentView: ComponentView<V>) :
        RecyclerView.ViewHolder(componentView.onCreateView(ctx))

}
