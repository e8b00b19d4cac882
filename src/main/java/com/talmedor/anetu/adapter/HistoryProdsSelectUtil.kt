/*
 * Lets the user pick one removed device of vehicle vid from a paged dialog and reports the pick
 * through a callback. showHistoryProds stores the callback and runs two Waterfall steps: the first
 * fetches the list only if none is cached and then calls next, and the second shows the list. show
 * pages the list in a ViewPager, keeps the title and page number in step with the current page,
 * and on commit stores the item in selected before calling back.
 */
package com.talmedor.anetu.adapter

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.Flow
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.formatText
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.HistoryProd
import com.talmedor.anetu.net.API
import java.text.SimpleDateFormat

/**  选择已拆除的设备
 */
class HistoryProdsSelectUtil(internal val context: Context, internal var vid: Long) {
    /**
     * Null until the first fetch. After that it stays cached for this instance, so later calls
     * skip the network whatever vid then holds.
     */
    internal var historyProdList: List<HistoryProd>? = null
    /**
     * Set by showHistoryProds before the dialog exists, so the commit button never finds it
     * uninitialised.
     */
    private lateinit var onHistoryProdSelected: () -> Unit
    /**
     * Holds the last committed item. It is public so the callback's owner can read it, and it
     * preselects the page the next time the dialog opens.
     */
    var selected: HistoryProd? = null

    /**显示选择框
     */
    fun showHistoryProds(onHistoryProdSelected: () -> Unit) {
        this.onHistoryProdSelected = onHistoryProdSelected
        Waterfall
                .flow { _, f: Flow ->
                    if (historyProdList == null) {
                        API.api.fetchHistoryProds(vid).subscribeX(context) {
                            // A null payload becomes an empty list, which show reports with a
                            // message instead of a dialog.
                            historyProdList = it.data ?: listOf()
                            f.next()
                        }
                    } else {
                        f.next()
                    }
                }
                .flow { _, _: Flow ->
                    show(historyProdList!!)
                }

    }

    private fun show(historyProdList: List<HistoryProd>) {
        if (historyProdList.isEmpty()) {
            App.helper.showDialog(context, "该车暂无已拆除设备")
            return
        }
        val dialog = App.helper.showDialog(context, R.layout.select_history_prod_dialog)
        val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
        val buttonCommit = dialog.findViewById<TextView>(R.id.buttonCommit)
        val vp = dialog.findViewById<ViewPager>(R.id.viewPager)
        val navPre = dialog.findViewById<TextView>(R.id.navPre)
        val navNext = dialog.findViewById<TextView>(R.id.navNext)
        val textViewTotal = dialog.findViewById<TextView>(R.id.textViewTotal)
        val textViewIndicator = dialog.findViewById<TextView>(R.id.textViewIndicator)

        navPre.setOnClickListener {
            nav(vp, false)
        }
        navNext.setOnClickListener {
            nav(vp, true)
        }

        buttonCommit.setOnClickListener {
            dialog.dismiss()
            // The index comes from the pager's current page, which matches the list because the
            // adapter pages this same list in order.
            selected = historyProdList[vp.currentItem]
            onHistoryProdSelected()
        }

        // onPageSelected only runs on page changes, so page 0's title and the 1-based indicator
        // are set here by hand.
        textViewTitle.formatText(historyProdList[0].prodNum)
        textViewIndicator.text = 1.toString()
        textViewTotal.formatText(historyProdList.size)

        vp.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return historyProdList.size
            }

            // One formatter is shared by all pages of this adapter and gives dates as
            // year-month-day.
            val f = SimpleDateFormat("yyyy-MM-dd")
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(context).inflate(R.layout.history_prod_item, container, false)
                val prod = historyProdList[position]
                val textViewIsWired = page.findViewById<TextView>(R.id.textViewIsWired)
                textViewIsWired.text = prod.prodSpec
                val textViewStartTime = page.findViewById<TextView>(R.id.textViewStartTime)
                textViewStartTime.text = f.format(prod.startDate)
                val textViewEndTime = page.findViewById<TextView>(R.id.textViewEndTime)
                textViewEndTime.text = f.format(prod.endDate)
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                if (obj is View) {
                    container.removeView(obj)
                }
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                textViewIndicator.text = (position + 1).toString()
                val prod = historyProdList[position]
                textViewTitle.formatText(prod.prodNum)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // Finds the earlier choice by list equality and moves to it after the listener is
        // attached, so the title and indicator follow the move.
        selected?.apply {
            vp.currentItem = historyProdList.indexOf(this)
        }
    }

    /**
     * Steps one page back or forward and ignores steps past either end. With 3 pages on index 2,
     * next gives 3, which is not below the count, so nothing moves.
     */
    private fun nav(vp: ViewPager, next: Boolean) {
        var currentItem = vp.currentItem
        if (next) {
            currentItem++
        } else {
            currentItem--
        }

        if (currentItem < 0) return
        if (currentItem >= vp.adapter!!.count) return
        vp.currentItem = currentItem
    }
}
