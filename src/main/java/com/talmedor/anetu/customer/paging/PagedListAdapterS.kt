/*
 * Shows a paged list in a RecyclerView plus at most one extra row picked by listState: a footer
 * after the data while Loading, Failed or NotMore, or a lone empty row when there are no items and
 * the state is Empty. Data rows use the layout and holder factory from getAdapterParams, while
 * extra rows use their own layout ID as their view type. Callers change the state through
 * setLoadingState or setEmptyView.
 */
package com.talmedor.anetu.customer.paging

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garrolia.adapterx.getAdapterParams
import com.garrolia.adapterx.IViewHolder
import com.talmedor.anetu.customer.R

import kotlin.reflect.KClass

class PagedListAdapterS<HOLDER : IViewHolder<DATA>, DATA : IDiff<DATA>>(
    context: Context,
    private val retryCallback: () -> Unit,
    holder: KClass<HOLDER>,
    vararg args: Any
) : PagedListAdapter<DATA, RecyclerView.ViewHolder>(MyItemCallback<DATA>()) {

    private val adapterParams = getAdapterParams(context, holder, *args)
    private val layoutId = adapterParams.layoutId
    private val holderCreator = adapterParams.holderCreator
    /** 占位：列表实际数据 */
    private val VIEW_TYPE_ITEM = -1

    private var layoutInflater: LayoutInflater? = null
    private var listState: LoadingState = LoadingState.Normal

    /** 是否应该显示最后一行 */
    private val isShowLastRow get() = when (listState) {
        LoadingState.Loading,
        LoadingState.Failed,
        LoadingState.NotMore -> true
        else -> false
    }

    /** 是否应该显示空头 */
    private val isShowEmptyView get() = super.getItemCount() == 0 && listState == LoadingState.Empty

    /**
     * At most one row is added, since Empty is not a footer state: 20 items while Loading gives
     * 21.
     */
    override fun getItemCount(): Int {
        var count = super.getItemCount()
        if (isShowLastRow || isShowEmptyView) {
            count += 1
        }
        return count
    }

    fun setLoadingState(loadingState: LoadingState) {
        if (listState == loadingState)
            return
        // Read before listState changes, and the count difference picks the event: 20 items going
        // from Normal to Loading is 20 to 21, which inserts row 20, while Loading to Failed keeps
        // 21 and rebinds row 20.
        var oldItemCount = itemCount
        listState = loadingState
        when (itemCount) {
            oldItemCount + 1 -> notifyItemInserted(oldItemCount)
            oldItemCount - 1 -> notifyItemRemoved(--oldItemCount)
            oldItemCount -> notifyItemChanged(--oldItemCount)
        }
    }

    /**
     * Uses a full refresh instead; any existing data rows stay, as the empty row needs zero items.
     */
    fun setEmptyView() {
        if (listState == LoadingState.Empty) {
            return
        }
        listState = LoadingState.Empty
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowLastRow && position == itemCount - 1) {
            R.layout.list_item_loading
        } else if (isShowEmptyView) {
            R.layout.list_item_empty
        } else {
            VIEW_TYPE_ITEM
        }
    }

    /** 创建Item */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        val layoutId = if (viewType == VIEW_TYPE_ITEM) this.layoutId else viewType
        val view = layoutInflater!!.inflate(layoutId, parent, false)

        return if (viewType == VIEW_TYPE_ITEM) {
            holderCreator(view)
        } else if (viewType == R.layout.list_item_loading) {
            // The lambda reads listState when it is called, so the holder sees the state at bind
            // time, not at creation.
            LoadingViewHolder(view, retryCallback) { listState }
        } else {
            object : RecyclerView.ViewHolder(view) {}
        }
    }

    /** Item绑定数据 */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == VIEW_TYPE_ITEM) {
            (holder as IViewHolder<DATA>).update(getItem(position)!!, position)
        } else if (itemViewType == R.layout.list_item_loading) {
            (holder as LoadingViewHolder).updateView()
        }
    }

    /**
     * Position must be a data row; a null item throws.
     */
    fun getItemData(position: Int) = super.getItem(position)!!
}
