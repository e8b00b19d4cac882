/*
 * Feeds a RecyclerView from one AsyncListDiffer list that mixes data items with Placeholder
 * markers for head and foot views, with heads first and feet last, each group sorted by index.
 * Head and foot views are kept in placeholderCache under random negative viewTypes, so
 * onCreateViewHolder returns the stored view, while non-negative viewTypes go through createView
 * and bindView. Every diff result passes through AdapterListUpdateCallback, which notifies the
 * adapter and then restores the first visible position and offset 100 ms later. Attaching to a
 * RecyclerView sets full-row spans for placeholders and adds a scroll listener that reports
 * visible placeholders once scrolling stops.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenlenor.ui.ViewHolder
import com.fenlenor.util.RandomUtil
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 实现自定义缓存池，和更新机制
 */
@Deprecated(
    message = "请使用 ComponentAdapter",
)
/**
 * Both comparison lambdas default to equals, and the differ only calls them when neither item is a
 * Placeholder.
 */
@Suppress("DEPRECATION")
abstract class RecyclerViewAdapter<T: Any>(
    var areItemsTheSame: (oldItem: T, newItem: T) -> Boolean = { oldItem, newItem -> oldItem == newItem },
    var areContentsTheSame: (oldItem: T, newItem: T) -> Boolean = { oldItem, newItem -> oldItem == newItem },
    /**
     * 空数据是否显示占位，默认不显示
     */
    var showPlaceholderWhenDataIsEmpty: Boolean = false,
): RecyclerView.Adapter<RecyclerViewAdapter.ItemViewHolder>() {

    //region data value
    /**
     * 数据加载监听
     */
    private var dataLoadListener: (Int,Int)->Unit = { _, _ -> }

    /**
     * 占位加载监听
     */
    private var placeholderLoadListener: (Boolean,Int)->Unit = { _, _ -> }


    //endregion


    //region init
    fun setOnDataLoadListener(body: (Int,Int)->Unit) = apply {
        // Replaces any earlier listener. onBindViewHolder calls it with the data position and
        // dataCount, so binding adapter position 3 with one head and 10 data items gives (2, 10).
        dataLoadListener = body
    }

    // Called with (head, index) each time a placeholder is bound and again for visible
    // placeholders when scrolling stops, so the same placeholder can be reported more than once.
    fun setOnPlaceholderLoadListener(body: (Boolean,Int)->Unit) = apply {
        placeholderLoadListener = body
    }


    // afterRemoved runs after notifyItemRangeRemoved. When placeholders are hidden for empty data
    // and no data is left, it submits lists without heads and feet, and the differ's list listener
    // then drops their cache entries.
    private val adapterListUpdateCallback: AdapterListUpdateCallback<ItemViewHolder> by lazy { AdapterListUpdateCallback(adapter = this, afterRemoved = {
        /**
         * [asyncListDiffer]发送了新数据后，要考虑可不可以继续显示之前的占位布局
         */
        if (!showPlaceholderWhenDataIsEmpty && dataCount == 0){
            removeAllHeadView()
            removeAllFootView()
        }
    })  }

    // Placeholders are data classes, so two lists holding Placeholder(true, 0) treat it as the
    // same, unchanged item. The list listener removes a cache entry once its placeholder is in the
    // previous list but not the new one, so the view and viewType are forgotten and must be added
    // again.
    internal val asyncListDiffer by lazy { AsyncListDiffer<Any>(adapterListUpdateCallback, AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<Any>(){
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = if (oldItem is Placeholder || newItem is Placeholder){
            oldItem == newItem
        }else{
            this@RecyclerViewAdapter.areItemsTheSame(oldItem as T,newItem as T)
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = if (oldItem is Placeholder || newItem is Placeholder){
            oldItem == newItem
        }else{
            this@RecyclerViewAdapter.areContentsTheSame(oldItem as T,newItem as T)
        }
    }).build()).apply { addListListener({previousList, currentList ->
        placeholderCache.filter { previousList.contains(it.placeholder) }.forEach { headOrFootView ->
            if (!currentList.contains(headOrFootView.placeholder)){
                placeholderCache.remove(headOrFootView)
            }
        }
    }) }
    }


    /**
     * 页眉页脚
     */
    private val placeholderCache = CopyOnWriteArrayList<PlaceholderInfo>()

    /**
     * 页眉页脚信息
     */
    private data class PlaceholderInfo(
        val placeholder: Placeholder,
        val view: View,
        val viewType: Int
    )



    // A GridLayoutManager also matches the LinearLayoutManager branch. Only the first and last
    // visible positions are checked, one of each per span for staggered grids, so a placeholder
    // lying strictly between them is not reported.
    private fun callOnPlaceholderLoadListenerIfNeed(){
        val recyclerView = adapterListUpdateCallback.recyclerViewRef?.get()
        val layoutManager = recyclerView?.layoutManager

        val visibleIndices = when(layoutManager){
            is LinearLayoutManager ->{
                intArrayOf(layoutManager.findFirstVisibleItemPosition(),layoutManager.findLastVisibleItemPosition())
            }
            is StaggeredGridLayoutManager ->{
                layoutManager.findFirstVisibleItemPositions(null) + layoutManager.findLastVisibleItemPositions(null)
            }
            else ->{
                intArrayOf()
            }
        }
        // This is a range of indices, not a size, so the check below also skips
        // RecyclerView.NO_POSITION (-1) and positions past the end.
        val itemCount = asyncListDiffer.currentList.indices
        visibleIndices.forEach {
            if (it in itemCount){
                val item = asyncListDiffer.currentList[it]
                if (item is Placeholder) {
                    this@RecyclerViewAdapter.placeholderLoadListener.invoke(item.head, item.index)
                }
            }
        }
    }

    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept as a weak reference so the update callback can read and restore the scroll position
        // without holding the view.
        adapterListUpdateCallback.recyclerViewRef = WeakReference(recyclerView)

        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager that is already set at attach time gets this lookup. With
        // spanCount 3, a placeholder takes 3 spans and data items take 1, as do positions outside
        // the list.
        if (layoutManager is GridLayoutManager){
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    val currentList = asyncListDiffer.currentList
                    val itemCount = currentList.size
                    return if (position >= 0 && itemCount > position && currentList[position] is Placeholder){
                        layoutManager.spanCount
                    }else{
                        1
                    }
                }
            }

        }

        // Stored so that onDetachedFromRecyclerView can remove this exact listener.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    callOnPlaceholderLoadListenerIfNeed()
                }
            }
        }.also { scrollListener = it })

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        scrollListener = null
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The StaggeredGridLayoutManager counterpart of the full-row rule, which relies on
        // placeholders having a negative viewType.
        holder.itemView.layoutParams.takeIf { it is StaggeredGridLayoutManager.LayoutParams && holder.itemViewType < 0 }?.let {
            (it as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        }
    }
    //endregion


    //region viewType and create holder

    override fun getItemViewType(position: Int): Int {
        // Placeholders return the negative viewType stored in the cache. A placeholder without a
        // cache entry throws, which can happen if the list holds a placeholder whose entry was
        // already pruned.
        val item = asyncListDiffer.currentList[position]
        if (item is Placeholder){
            return placeholderCache.firstOrNull { it.placeholder == item }?.viewType ?: throw IllegalArgumentException("未找到${if (item.head) "页眉" else "页脚"} ${item.index} 对应的 viewType")
        }

        // Subclasses see the data position, not the adapter position. Negative values are rejected
        // because that range belongs to head and foot viewTypes.
        val viewType = getItemViewType(getDataPosition(position),item as T)
        if (viewType < 0){
            throw IllegalArgumentException("viewType 必须大于等于 0")
        }
        return viewType
    }

    /**
     * 这个position是getDataPosition(position)的值
     */
    open fun getItemViewType(position: Int,item: T) = 0


    // Only called for viewType >= 0; head and foot views are never created here.
    abstract fun createView(parent: ViewGroup, viewType: Int):View


    // A negative viewType reuses the single view stored for that placeholder, so each head or foot
    // view backs at most one holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType < 0){
            val headOrFootInfo = placeholderCache.firstOrNull { it.viewType == viewType }
            headOrFootInfo ?: throw IllegalArgumentException("未找到对应的页眉或页脚")

            return ItemViewHolder(headOrFootInfo.view)
        }
        return ItemViewHolder(createView(parent,viewType))
    }


    override fun getItemCount(): Int {
        val currentList = asyncListDiffer.currentList
        // With placeholders hidden on empty data, report zero items when the list holds nothing
        // but placeholders. For example, 2 heads, 1 foot and no data give a list size of 3, but
        // the count is 0.
        return if (!this.showPlaceholderWhenDataIsEmpty && currentList.none { it !is Placeholder }){
            0
        }else{
            currentList.size
        }
    }
    //endregion


    //region bind view

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int)  {
        // Placeholders only trigger the placeholder listener and never reach bindView.
        val item = asyncListDiffer.currentList[position]
        if (item is Placeholder){
            this@RecyclerViewAdapter.placeholderLoadListener(item.head, item.index)
            return
        }
        val effectivePosition = getDataPosition(position)


        /**
         * 这里只使用真实数据
         */
        val viewHolder = holder.realHolder
        // bindView receives the data position, e.g. adapter position 4 with 2 cached heads gives
        // 2.
        bindView(viewHolder,item as T,effectivePosition)


        this@RecyclerViewAdapter.dataLoadListener.invoke(effectivePosition,dataCount)

    }

    abstract fun bindView(viewHolder: ViewHolder, item: T, position: Int)

    //endregion





    //region placeholder
    private data class Placeholder(val head: Boolean,val index: Int)

    /**
     * 新页眉页脚viewType，使用负数，不应该与现有的相同
     */
    private fun newPlaceholderViewType(): Int {
        // The positive random value is negated, so placeholder viewTypes stay below zero and
        // cannot match data viewTypes. The loop retries until the value is unused among cached
        // entries.
        val viewTypes = placeholderCache.map { it.viewType }
        while (true){
            val viewType = RandomUtil.getRandomInt(1,Int.MAX_VALUE) * -1
            if (viewType !in viewTypes){
                return viewType
            }
        }
    }

    // Only the list changes here. Cache entries are removed later by the differ's list listener,
    // once the new list is applied.
    private fun removePlaceholder(predicate: (Placeholder) -> Boolean){
        val mutableList = ArrayList(asyncListDiffer.currentList)
        mutableList.removeAll { it is Placeholder && predicate(it) }
        asyncListDiffer.submitList(mutableList )
    }

    fun addHeadView(vararg headViewList: Pair<Int,View>){
        // Pairs whose view is already cached, or whose head index is already taken, are skipped.
        // Re-adding index 0 with a new view therefore has no effect while the old entry remains in
        // the cache.
        headViewList.filter { placeholderCache.none { info -> info.view == it.second || (info.placeholder.head && info.placeholder.index ==  it.first)} }.forEach {
            val index = it.first
            val headView = it.second
            (headView.parent as? ViewGroup)?.removeView(headView)

            val placeholderInfo = PlaceholderInfo(
                Placeholder(true,index),
                headView,
                newPlaceholderViewType()
            )
            placeholderCache.add(placeholderInfo)
        }

        val mutableList = ArrayList(asyncListDiffer.currentList)
        mutableList.removeAll { it is Placeholder && it.head }

        // Every cached head is reinserted at the front in index order, so heads added with indices
        // 2 and 0 show as 0 and then 2 ahead of all data.
        mutableList.addAll(0,placeholderCache.filter { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })
        asyncListDiffer.submitList(mutableList)
    }

    fun addHeadView(index: Int,headView: View){
        addHeadView(index to headView)
    }


    fun removeHeadView(vararg indexArr: Int){
        removePlaceholder { it.head && it.index in indexArr }
    }

    fun removeAllHeadView(){
        removePlaceholder { it.head }
    }


    /**
     * 脚布局用打底
     */
    fun addFootView(vararg footViewList: Pair<Int,View>){
        // Same rules as addHeadView, applied to foot entries (head == false).
        footViewList.filter { placeholderCache.none { info -> info.view == it.second || (!info.placeholder.head && info.placeholder.index == it.first)} }.forEach {
            val index = it.first
            val footView = it.second
            (footView.parent as? ViewGroup)?.removeView(footView)

            val placeholderInfo = PlaceholderInfo(
                Placeholder(false,index),
                footView,
                newPlaceholderViewType()
            )
            placeholderCache.add(placeholderInfo)
        }


        val mutableList = ArrayList(asyncListDiffer.currentList)
        mutableList.removeAll { it is Placeholder && !it.head }
        // Cached feet are appended after everything else in index order, so they follow all data
        // and heads.
        mutableList.addAll(placeholderCache.filterNot { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })

        asyncListDiffer.submitList(mutableList)
    }


    fun addFootView(index: Int,footView: View){
        addFootView(index to footView)
    }


    fun removeFootView(vararg indexArr: Int){
        removePlaceholder { !it.head && it.index in indexArr }
    }

    fun removeAllFootView(){
        removePlaceholder { !it.head }
    }


    fun removePlaceholderView(view: View){

        val mutableList = ArrayList(asyncListDiffer.currentList)
        // A view removed here leaves the list at once; its cache entry goes once that list lands,
        // or right away if it is not in the list.
        placeholderCache.filter { it.view == view }.forEach {
            if (!mutableList.remove(it.placeholder)) {
                placeholderCache.remove(it)
            }
        }
        asyncListDiffer.submitList(mutableList)
    }
    //endregion




    /**
     * 给 Adapter 设置数据
     */
    fun setData(data: Collection<T>){
        // Order is heads, then data, then feet, each group sorted by index.
        val mutableList = ArrayList<Any>(placeholderCache.size + data.size)
        mutableList.addAll(placeholderCache.filter { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })
        mutableList.addAll(data)
        mutableList.addAll(placeholderCache.filterNot { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })
        // submitList diffs in the background. Until the result is applied, currentList, and with
        // it data, dataCount and addData, still reflect the previous list.
        asyncListDiffer.submitList(mutableList)


    }

    /**
     * 给 Adapter 添加数据
     */
    fun addData(data: Collection<T>){
        // Existing data items are kept in their order and the new items follow them. Heads and
        // feet are rebuilt from the cache rather than copied from the current list.
        val currentList = asyncListDiffer.currentList
        val mutableList = ArrayList<Any>(currentList.size + data.size)
        mutableList.addAll(placeholderCache.filter { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })
        mutableList.addAll(currentList.filterNot { it is Placeholder })
        mutableList.addAll(data)
        mutableList.addAll(placeholderCache.filterNot { it.placeholder.head }.map { it.placeholder }.sortedBy { it.index })

        asyncListDiffer.submitList(mutableList)
    }


    // Returns a new filtered list in display order, cast unchecked to T.
    val data: Collection<T> get() = asyncListDiffer.currentList.filterNot { it is Placeholder }.map { it as T }





    /**
     * 获取指定位置 [position] 的数据
     */
    fun getData(position: Int) = data.elementAt(getDataPosition(position))


    // Counts only real items. getItemCount can be 0 while this is 0 but the list still holds
    // placeholders.
    val dataCount: Int get() = asyncListDiffer.currentList.count { it !is Placeholder }


    /**
     * 数据位置：position 减去已添加的页眉数量
     */
    protected open fun getDataPosition(position: Int): Int {
        // Counts heads in the cache rather than in the list, so with 2 cached heads, adapter
        // position 5 maps to data position 3.
        return position - placeholderCache.count { it.placeholder.head }
    }



    // Forwards each diff operation to the adapter's matching notify call. Around every call it
    // records the first visible position and offset and schedules a restore of that position.
    private class AdapterListUpdateCallback<VH : RecyclerView.ViewHolder>(
        var recyclerViewRef: WeakReference<RecyclerView>? = null,
        private val adapter: RecyclerView.Adapter<VH>,
        private val afterRemoved: ()->Unit
    ): ListUpdateCallback {


        /**
         * For a linear layout this returns the first visible position and the decorated top
         * (vertical) or left edge, with an offset of 0 if no view is found. For staggered grids it
         * returns the span's first position with the smallest top. Other layouts give -1, which
         * makes the restore a no-op.
         */
        private fun getFirstVisibleItemPositionAndOffset(): Pair<Int, Int> {
            val recyclerView = recyclerViewRef?.get() ?: return Pair<Int, Int>(0,0)
            val layoutManager = recyclerView.layoutManager ?: return Pair<Int, Int>(0, 0)
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val viewByPosition = layoutManager.findViewByPosition(firstVisibleItemPosition)
                val offset = if (viewByPosition != null) {
                    val rect = Rect()
                    recyclerView.getDecoratedBoundsWithMargins(viewByPosition, rect)
                    if (layoutManager.orientation == LinearLayoutManager.VERTICAL) {
                        rect.top
                    } else {
                        rect.left
                    }
                } else {
                    0
                }
                return firstVisibleItemPosition to offset
            } else if (layoutManager is StaggeredGridLayoutManager) {
                val listOf = layoutManager.findFirstVisibleItemPositions(null).map {
                    it to (layoutManager.findViewByPosition(it)?.top ?: 0)
                }
                return listOf.minByOrNull { it.second } ?: (-1 to 0)
            }
            return -1 to 0
        }

        private fun scrollToPositionWithOffset(position: Int,offset: Int){
            if (position < 0){
                return
            }
            val recyclerView = recyclerViewRef?.get() ?: return
            val layoutManager = recyclerView.layoutManager ?: return
            if (layoutManager is LinearLayoutManager) {
                layoutManager.scrollToPositionWithOffset(position, offset)
            } else if (layoutManager is StaggeredGridLayoutManager) {
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
        }

        /**
         * arg1 carries the position and arg2 the offset, and the message is handled on the main
         * looper.
         */
        private val scrollHandler = object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                scrollToPositionWithOffset(msg.arg1, msg.arg2)
            }
        }


        private fun invokeWithPositionAndOffset(body: ()->Unit){
            val (position,offset) = getFirstVisibleItemPositionAndOffset()
            body.invoke()


            // Dropping any pending restore means a burst of diff operations scrolls only once,
            // using the values captured by the last call. For example, (4, -30) calls
            // scrollToPositionWithOffset(4, -30).
            scrollHandler.removeMessages(0)
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(0,position,offset),100)
        }


        override fun onChanged(position: Int, count: Int, payload: Any?) {
            invokeWithPositionAndOffset { adapter.notifyItemRangeChanged(position, count, payload) }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            invokeWithPositionAndOffset { adapter.notifyItemMoved(fromPosition, toPosition)}
        }

        override fun onInserted(position: Int, count: Int) {
            invokeWithPositionAndOffset { adapter.notifyItemRangeInserted(position, count) }
        }


        /**
         * afterRemoved runs inside the body, so it sees the adapter after the removal has been
         * notified and before the restore is scheduled.
         */
        override fun onRemoved(position: Int, count: Int) {
            invokeWithPositionAndOffset {
                adapter.notifyItemRangeRemoved(position, count)
                afterRemoved.invoke()
            }
        }


    }




    // Each holder wraps its itemView in one ViewHolder, and bindView always receives that same
    // instance for this holder.
    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val realHolder = ViewHolder(itemView)
    }
}
