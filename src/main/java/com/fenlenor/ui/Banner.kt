/*
 * Shows a collection as a looping, page-snapping carousel that advances itself on a timer. The
 * caller supplies a view factory and a bind function; once both are set, a BannerAdapter is
 * installed and a PagerSnapHelper attached. setData fills the adapter, jumps deep into a virtually
 * endless item range and arms a main-looper Handler, which smooth-scrolls one item forward after
 * displayTime if the list is idle. A scroll listener cancels the pending message whenever
 * scrolling starts, and on reaching idle re-arms it and tells listeners the data index and item
 * now shown. Anko extensions let the banner be declared inside DSL layouts.
 */
package com.fenlenor.ui

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.ui.adapterView.recyclerview.RecyclerViewAdapter.ItemViewHolder
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.internals.AnkoInternals

class Banner<T : Any> constructor(ctx: Context, horizontal: Boolean) : RecyclerView(ctx) {

    /**
     * Not reversed; its speed field controls how fast every smooth scroll runs.
     */
    private val linearLayoutManager = ScrollSpeedLinearLayoutManger(ctx, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL)

    fun setCreateViewFactory(createView: (Context) -> View) {
        bannerViewCreate = createView
        initAdapter()
    }

    fun setBannerViewBind(body: (View, T) -> Unit) {
        bannerViewBind = body
        initAdapter()
    }

    private var bannerViewCreate: ((Context) -> View)? = null
    private var bannerViewBind: ((View, T) -> Unit)? = null

    private val snapHelper = PagerSnapHelper()

    /**
     * Runs only when both callbacks are present, so the setters may be called in either order;
     * clearing them afterwards means a later single setter call builds nothing until its partner
     * is set again.
     */
    private fun initAdapter() {
        val createView = bannerViewCreate
        val bindView = bannerViewBind
        if (createView != null && bindView != null) {
            adapter = BannerAdapter(createView, bindView)
            snapHelper.attachToRecyclerView(this)
            bannerViewCreate = null
            bannerViewBind = null
        }
    }

    /**
     * Does nothing to the data if the adapter is not built yet, so both callbacks must be set
     * first.
     */
    fun setData(data: Collection<T>) {
        (adapter as? BannerAdapter<T>)?.setData(data)
        // Start far into the looping item range so the user can also scroll backwards
        scrollToPosition(if (data.size > 1) data.size * 50 else 0)
        sendDelayedScrollMessage()
    }

    /**
     * Entries are lambdas and duplicates are kept; removal only matches the same lambda instance.
     */
    private val onBannerChangedListeners = ArrayList<(position: Int, T) -> Unit>()

    fun addOnBannerChangedListener(listener: (Int, T) -> Unit) {
        onBannerChangedListeners.add(listener)
    }

    fun removeOnBannerChangedListener(listener: (Int, T) -> Unit) {
        onBannerChangedListeners.remove(listener)
    }

    private var displayTime = TimeUnit.SECONDS.toMillis(3)

    fun setDisplayTime(time: Long, timeUnit: TimeUnit) {
        setDisplayTime(timeUnit.toMillis(time))
    }

    /**
     * Re-arms the timer so the new interval applies to the next step at once.
     */
    fun setDisplayTime(time: Long) {
        displayTime = time
        sendDelayedScrollMessage()
    }

    /**
     * A speed of 5 means 0.2 ms per pixel; zero or negative restores the scroller's default pace.
     */
    fun setSpeed(speed: Float) {
        linearLayoutManager.speed = speed
    }

    private var isAutoScroll = true

    fun startAutoScroll() {
        if (!isAutoScroll) {
            isAutoScroll = true
            sendDelayedScrollMessage()
        }
    }

    fun stopAutoScroll() {
        if (isAutoScroll) {
            isAutoScroll = false
            mHandler.removeMessages(0)
        }
    }

    /**
     * Any message advances exactly one item; it does not re-arm itself, since the idle callback
     * after the scroll does that.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            if (isAutoScroll && scrollState == SCROLL_STATE_IDLE) {
                smoothScrollToPosition(linearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1)
            }
        }
    }

    init {
        layoutManager = linearLayoutManager
        // Idle re-arms the timer and reports the item; any other state cancels the pending advance
        // so a user drag is not interrupted.
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    SCROLL_STATE_IDLE -> {
                        sendDelayedScrollMessage()
                        val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        ((adapter as? BannerAdapter<T>)?.getDataItem(firstCompletelyVisibleItemPosition))?.let {
                            onBannerChangedListeners.forEach { listener ->
                                listener(adapter?.getItemViewType(firstCompletelyVisibleItemPosition) ?: firstCompletelyVisibleItemPosition, it)
                            }
                        }
                    }
                    else -> {
                        mHandler.removeMessages(0)
                    }
                }
            }
        })
    }

    private fun sendDelayedScrollMessage() {
        // Clearing first keeps at most one message queued; no timer runs unless more than one item
        // exists.
        mHandler.removeMessages(0)
        if (isAutoScroll && scrollState == SCROLL_STATE_IDLE && (adapter?.itemCount ?: 0) > 1) {
            mHandler.sendEmptyMessageDelayed(0, displayTime)
        }
    }

    internal class ScrollSpeedLinearLayoutManger(ctx: Context, orientation: Int) : LinearLayoutManager(ctx, orientation, false) {

        var speed = 5f

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            object : LinearSmoothScroller(recyclerView.context) {
                /**
                 * The returned value is milliseconds per pixel, so a larger speed scrolls faster.
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = if (speed <= 0) super.calculateSpeedPerPixel(displayMetrics) else 1 / speed
            }.let {
                it.targetPosition = position
                startSmoothScroll(it)
            }
        }
    }

    private class BannerAdapter<T>(private val createBannerView: (Context) -> View, private val bindBanner: (View, T) -> Unit) : RecyclerView.Adapter<ItemViewHolder>() {
        private val data = ArrayList<T>()

        fun setData(data: Collection<T>) {
            synchronized(data) {
                this.data.clear()
                this.data.addAll(data)
                notifyDataSetChanged()
            }
        }

        /**
         * Maps a virtual position back into the list by modulo; negative positions or empty data
         * give null.
         */
        fun getDataItem(position: Int): T? {
            if (position < 0 || data.isEmpty())
                return null
            return data[position % data.size]
        }

        // More than one item: report a huge count so the banner loops endlessly
        override fun getItemCount(): Int =
                if (data.size > 1) {
                    Int.MAX_VALUE
                } else {
                    // With zero or one item the real count is used, so there is no looping and no
                    // timer.
                    data.size
                }

        override fun getItemViewType(position: Int): Int =
                if (data.isEmpty()) {
                    -1
                } else {
                    // The data index doubles as view type, so RecyclerView only reuses a holder
                    // for the same index; -1 marks empty data.
                    position % data.size
                }

        /**
         * The view type is ignored; every holder comes from the same factory.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(createBannerView(parent.context))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val dataItem = getDataItem(position)
            dataItem?.let {
                bindBanner(holder.itemView, it)
            }
        }
    }

}

/**
 * Each new holder builds a fresh AnkoContext on the parent's context and runs the DSL block to
 * make its view.
 */
fun <T : Any> Banner<T>.itemView(init: AnkoContext<Context>.() -> View) {
    setCreateViewFactory {
        with(AnkoContext.create(it), init)
    }
}

inline fun <T : Any> Banner<T>.bindView(noinline bind: (View, T) -> Unit) = setBannerViewBind(bind)

/**
 * Write-only: the getter is hidden, and setting it re-arms the timer like setDisplayTime.
 */
var <T : Any> Banner<T>.displayTime: Long
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Property does not have a getter") get() = AnkoInternals.noGetter()
    set(value) = setDisplayTime(value)

/**
 * Creates the banner with theme 0, adds it to this parent and runs init on it.
 */
inline fun <T : Any> ViewManager.banner(horizontal: Boolean = true, init: Banner<T>.() -> Unit): Banner<T> = ankoView({ Banner<T>(it, horizontal) }, 0, init = init)

/**
 * Context and Activity variants do the same for a top-level banner.
 */
fun <T : Any> Context.banner(horizontal: Boolean = true, init: (Banner<T>).() -> Unit): Banner<T> = ankoView({ Banner<T>(it, horizontal) }, 0, init)
fun <T : Any> Activity.banner(horizontal: Boolean = true, init: (Banner<T>).() -> Unit): Banner<T> = ankoView({ Banner<T>(it, horizontal) }, 0, init)
