/*
 * Shows one of three car lists in this same activity: brands, the series of a brand, or the types
 * of a series. The list comes as a sticky event posted just before the activity is started, or
 * from the saved state after recreation. The class of the first element decides which list is
 * shown. Picking a brand fetches its series and picking a series fetches its types; each result is
 * posted and a new instance of this activity is opened. Picking a type posts it and closes every
 * instance on the activity stack.
 */
package com.talmedor.anetu.customer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.solart.turbo.OnItemClickListener

import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.show
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.moduleApi
import com.talmedor.anetu.customer.alphabet.CarBrandInfoAdapter
import com.talmedor.anetu.customer.alphabet.PinnedHeaderDecoration
import com.talmedor.anetu.customer.data.CarBrandInfo
import com.talmedor.anetu.customer.data.CarSeriesInfo
import com.talmedor.anetu.customer.data.CarTypeInfo
import com.talmedor.anetu.customer.data.ICarInfo
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.finish
import com.talmedor.anetu.share.net.data.che300.Response300

import kotlinx.android.synthetic.main.activity_car_brand_info.*

import org.greenrobot.eventbus.EventBus

class CarBrandInfoActivity : BaseActivity() {

    private class CarTypeInfoHolder(v: View) : IViewHolder<CarTypeInfo>(v, R.layout.item_car_type_info) {
        private val tv = v as TextView
        override fun update(data: CarTypeInfo, position: Int) {
            tv.text = data.name
        }
    }

    private class CarSeriesInfoHolder(v: View) : IViewHolder<CarSeriesInfo>(v, R.layout.item_car_series_info) {
        private val tv = v as TextView
        override fun update(data: CarSeriesInfo, position: Int) {
            tv.text = data.seriesName
        }
    }

    /**
     * Holds the list on screen. It is set in onCreate before any use and saved only once set,
     * because onCreate can finish early without setting it.
     */
    private lateinit var dataR: Response300<List<ICarInfo>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_brand_info)

        // Removing the sticky event stops the next instance from getting this list, so a
        // recreated page takes the list it saved. Without either the page closes.
        val data = savedInstanceState?.getSerializable(KEY_DATA)
            ?: EventBus.getDefault().removeStickyEvent(Response300::class.java)
        if (data == null) {
            finish()
            return
        }
        dataR = data as Response300<List<ICarInfo>>
        recycler_view.layoutManager = LinearLayoutManager(this)

        // The list must hold at least one element here. start and startCarSeriesInfo post only
        // non-empty lists, and startCarTypeInfo always posts a one-element list.
        val info = dataR.data.first()

        // Any element that is neither a brand nor a series is taken to mean a list of types.
        when (info) {
            is CarBrandInfo -> initCarBrand()
            is CarSeriesInfo -> {
                addItemDecoration()
                val list = dataR.data as List<CarSeriesInfo>
                recycler_view.adapter = AdapterX(context, CarSeriesInfoHolder::class, list).apply {
                    setOnItemClickListener {
                        startCarTypeInfo(context, it.data)
                    }
                }
            }
            else -> {
                addItemDecoration()
                val list = dataR.data as List<CarTypeInfo>
                recycler_view.adapter = AdapterX(context, CarTypeInfoHolder::class, list).apply {
                    setOnItemClickListener {
                        // hand the chosen type back and close every brand/series/type page
                        EventBus.getDefault().post(it.data)
                        AppBase.activityStack.filterIsInstance<CarBrandInfoActivity>().finish()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard covers an instance that called finish() in onCreate before dataR was assigned.
        if (::dataR.isInitialized) outState.putSerializable(KEY_DATA, dataR)
    }

    private fun addItemDecoration() {
        recycler_view.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(getDrawable(R.drawable.xintent_divider_line_h)!!)
        })
    }

    private fun initCarBrand() {
        val pinnedHeaderDecoration = PinnedHeaderDecoration(this, R.drawable.xintent_divider_line_h)
        // View type 1 matches the dataType = 1 that createData gives its header entries, so only
        // those rows are pinned.
        pinnedHeaderDecoration.registerTypePinnedHeader(1)
        recycler_view.addItemDecoration(pinnedHeaderDecoration)

        val list = dataR.data as List<CarBrandInfo>
        val adapter = CarBrandInfoAdapter(this, createData(list))
        recycler_view.adapter = adapter

        // The position is looked up through the adapter's own list, which also holds the header
        // entries that createData adds.
        adapter.addOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(vh: RecyclerView.ViewHolder, position: Int) {
                startCarSeriesInfo(context, adapter.getItem(position))
            }
        })

        side_view.show()
        side_view.setOnTouchLetterChangeListener { letter ->
            val position = adapter.getLetterPosition(letter)
            // A result of -1 means no entry has that letter, so the list does not move.
            if (position != -1) {
                recycler_view.scrollToPosition(position)
                val mLayoutManager = recycler_view.layoutManager as LinearLayoutManager
                // An offset of 0 puts the row at the top of the list, while scrollToPosition only
                // brings it into view.
                mLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    private fun createData(data: List<CarBrandInfo>): List<CarBrandInfo> {
        val contactInfoList = data.toMutableList()
        // Only the keys are used, to get each distinct alphabet code once.
        val contactsMap = contactInfoList.groupBy { it.alphabetCode }
        // one header entry per alphabet code
        val contactsHeader = contactsMap.keys.map {
            val info = CarBrandInfo()
            info.apply { alphabetCode = it }
            info.apply { dataType = 1 }
        }
        contactInfoList.addAll(contactsHeader)
        // Headers share their group's alphabet code, so sorting keeps each group together, and id
        // sets the order within it. For example, brands coded B, A, B plus headers A and B come
        // out as the A entries and then the three B entries.
        contactInfoList.sortWith(compareBy<CarBrandInfo>({ it.alphabetCode }, { it.id }))
        return contactInfoList
    }

    private fun startCarSeriesInfo(context: Context, info: CarBrandInfo) {
        subscribeX(moduleApi.carSeriesInfo(info.id), context) {
            // This is true for a null list as well as an empty one, and either case shows the
            // no-data dialog.
            if (it.data?.isEmpty() != false) {
                helper.showDialog(context, "暂无数据")
            } else {
                EventBus.getDefault().postSticky(it)
                context.startActivity(Intent(context, CarBrandInfoActivity::class.java))
            }
        }
    }

    private fun startCarTypeInfo(context: Context, info: CarSeriesInfo) {
        subscribeX(moduleApi.carTypeInfo(info.id), context) {
            // Only null is checked here, because the response holds a single type and not a list.
            if (it.data == null) {
                helper.showDialog(context, "暂无数据")
            } else {
                // Wrapping the single result in a list gives the new instance a non-empty list
                // whose first element is a CarTypeInfo, so it takes the type branch.
                val rp = Response300<List<CarTypeInfo>>().apply { data = listOf(it.data) }
                EventBus.getDefault().postSticky(rp)
                context.startActivity(Intent(context, CarBrandInfoActivity::class.java))
            }
        }
    }

    companion object {
        private const val KEY_DATA = "data"

        fun start(context: Context) {
            // The brand list is posted only when it is present and not empty.
            subscribeX(moduleApi.carBrandInfo(), context) {
                // This is false for a null list, so nothing happens when the brand list is missing
                // or empty.
                if (it.data?.isEmpty() == false) {
                    EventBus.getDefault().postSticky(it)
                    context.startActivity(Intent(context, CarBrandInfoActivity::class.java))
                }
            }
        }
    }

}
