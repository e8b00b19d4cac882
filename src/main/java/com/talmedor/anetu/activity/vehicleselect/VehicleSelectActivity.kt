/*
 * Shows a tabbed screen of vehicle lists: one fragment per CarTab from app settings, paged by a
 * ViewPager that is bound to a TabLayout. onCreate loads the data buffer, builds the tabs, wires
 * the search box and the add and settings buttons, and then fetches a maximum watch count from the
 * API. When a different tab is selected, its fragment receives the shared search field and filter
 * view. Fragments can also ask for them through onShow. Follow-vehicle updates and successful
 * payments are passed on to the fragments.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.readExtra
import com.google.android.material.tabs.TabLayout
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.add.AddVehicleActivity
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.share.util.AllCapsTransformation
import com.talmedor.anetu.share.util.PayResult
import com.talmedor.anetu.share.util.PayUtil
import com.talmedor.anetu.share.util.ReportAgent
import kotlinx.android.synthetic.main.activity_vehicle_select.*
import java.util.concurrent.CopyOnWriteArrayList

class VehicleSelectActivity : BaseActivity() {
    /**
     * Read from settings on first access. Its order fixes page positions, so an index into tabs
     * also indexes the fragment list and the tab layout.
     */
    private val tabs: List<CarTab> by lazy {
        AppSettings.get(context).carTabList
    }
    /**
     * Lets repeated selection callbacks for the same tab skip the report event and the re-show.
     */
    private var preSelectedTab: CarTab? = null
    /**
     * Starts at 60 and is replaced once the API answer arrives.
     */
    var fetchMaxWatchCount = 60
    /**
     * Copy-on-write, so iterating this list while another thread adds marks cannot throw
     * ConcurrentModificationException.
     */
    val vehicleTagDueMarks: MutableList<VehicleTagDueMark> = CopyOnWriteArrayList()

    companion object {
        // showTabAll is sent as the intent extra that initTab reads to jump to the ALL tab.
        fun start(context: Context, showTabAll: Boolean) {
            XIntent.startActivity(context, VehicleSelectActivity::class, showTabAll)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_select)
        DataBuffer.load(this, true)

        initTab()
        editTextSearch.transformationMethod = AllCapsTransformation()
        ReportAgent.onEvent(context, "selectCar")
        btAddCar.setOnClickListener {
            AddVehicleActivity.start(context)
            ReportAgent.onEvent(context, "addCar")
        }
        btSetting.setOnClickListener {
            startActivity(Intent(this, CarATabSettingActivity::class.java))
        }

        fetchMaxWatchCount()
    }

    private fun fetchMaxWatchCount() {
        api.fetchMaxWatchCount()
            .subscribeX(this) {
                // Takes only the first entry's value. For example, "80" gives 80, while an empty
                // list or a null value keeps 60.
                fetchMaxWatchCount = it.data.firstOrNull()?.dictdatavalue?.toInt() ?: 60
            }
    }

    /**
     * Maps the selected position back to its CarTab, so it must only be read while a tab is
     * selected.
     */
    private val currentTab: CarTab
        get() = tabs[tabLayout.selectedTabPosition]

    private fun initTab() {
        // Each fragment is created with its no-arg constructor. The adapter, the selection
        // listener, the follow-vehicle callback and the payment handler all share this list.
        val fragments = tabs.map { tab -> tab.fragment.java.newInstance() }

        viewPager.adapter = CarFragmentPagerAdapter(tabs, fragments)
        updateTabTitles()
        tabLayout.tabMode = TabLayout.MODE_AUTO
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tab2 = currentTab
                if (tab2 != preSelectedTab) {
                    preSelectedTab = tab2
                    ReportAgent.onEvent(context, "car${tab2.name}")
                    val fragment = fragments[tabs.indexOf(tab2)]
                    fragment.onShowWhenReady(editTextSearch, filter)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // The extra defaults to false when absent. The selection is posted to run 500 ms later,
        // and nothing happens if ALL is not among the configured tabs.
        if (XIntent.with(this).readExtra(false)) {
            tabLayout.postDelayed({
                val allTabPosition = tabs.indexOf(CarTab.ALL)
                if (-1 != allTabPosition)
                    tabLayout.apply {
                        selectTab(getTabAt(allTabPosition))
                    }
            }, 500)
        }

        // Only fragments reporting isReady are refreshed; the rest are skipped.
        DataBuffer.updateFollowVehicles(context) {
            fragments.forEach {
                if (it.isReady()) it.notifyDataSetChanged()
            }
        }

        initPayUtil(fragments)
    }

    fun onShow(fragment: BaseVehicleFragment, show: (EditText, View) -> Unit) {
        // Compares classes, not instances, so whichever fragment has the current tab's fragment
        // class gets the views.
        val fragmentIndexOfCurrentTab = currentTab.fragment.java
        // The exact class: the online and offline tabs' fragments are also AllVehicleFragments.
        if (fragmentIndexOfCurrentTab == fragment.javaClass) {
            show(editTextSearch, filter)
        }
    }

    private inner class CarFragmentPagerAdapter(
        private val tabs: List<CarTab>,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount() = tabs.size
        override fun getPageTitle(position: Int): CharSequence {
            val tab = tabs[position]
            // For example, label "Online" with count 3 shows "Online(3)", while a count of zero or
            // less shows the bare label.
            return if (tab.count > 0) "${tab.label}(${tab.count})" else tab.label
        }

        override fun getItem(position: Int) = fragments[position]

    }

    fun updateTabTitles() {
        // This rebuilds the tabs from the adapter's page titles, so the margins are applied again
        // after every call.
        tabLayout.setupWithViewPager(viewPager)
        initTabLayoutMargin()
    }

    private fun initTabLayoutMargin() {
        val dp = resources.getDimensionPixelOffset(R.dimen.dp)


        for (i in tabs.indices) {
            // The non-null assertion relies on the layout having exactly one tab per entry in
            // tabs.
            val tab = tabLayout.getTabAt(i)!!
            val params = (tab.view.layoutParams as ViewGroup.MarginLayoutParams).also {
                // Only the first tab gets a left margin, so neighbouring tabs sit 5 dp apart, not
                // 10. If dp were 3 px, each margin would be 15 px.
                it.leftMargin = (if (i == 0) dp * 5 else 0)
                it.rightMargin = (dp * 5)
                it.topMargin = (dp * 5)
                it.bottomMargin = (dp * 5)
            }

            tab.view.layoutParams = params
        }
    }

    private fun initPayUtil(fragments: List<BaseVehicleFragment>) {
        // On OK, the ids in PayUtil.vids update each fragment's due service dates, and an empty
        // list skips this. ERROR shows a dialog, and CANCELED is only logged.
        PayUtil(this) {
            when (it) {
                PayResult.OK -> {
                    val vids = PayUtil.vids
                    if (vids.isNotEmpty()) {
                        fragments.forEach { vehicle ->
                            vehicle.updateDueServiceDate(vids)
                        }
                    }
                }
                PayResult.ERROR -> {
                    helper.showDialog(this, "支付失败！");
                }
                PayResult.CANCELED -> {
                    Log.i("TAG", "PayResult.CANCELED");
                }
            }
        }
    }
}
