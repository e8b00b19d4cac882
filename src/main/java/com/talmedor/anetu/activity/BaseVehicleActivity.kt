/*
 * Abstract base screen for a searchable vehicle list where the user selects vehicles, marks them
 * as followed and expands rows to see their latest position. Overriding setContentView builds the
 * views and then loads data, so a subclass triggers the whole setup by calling setContentView with
 * a layout that has the expected ids. Selection, cached positions and follow info live in
 * DataBuffer and are shared with other screens, while row expansion is kept only in this activity.
 * Row views reach back through the listeners exposed for IVehicleDataHolder, and most changes end
 * in notifyDataSetChanged, which does nothing until showVehicles has created an adapter.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast

import com.garrolia.adapterx.IViewHolder
import com.garrolia.xintent.ActivityKiller
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.findParent
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.vehicleselect.IVehicleDataHolder
import com.talmedor.anetu.adapter.IGroupVehicleAdapter
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.IVehicle4Group
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.FollowCarRequest
import com.talmedor.anetu.util.FollowVehicleHandler
import com.talmedor.anetu.util.GeocodeSearchUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseVehicleActivity<V : IVehicle4Group, VH : IViewHolder<V>> : BaseActivity(), View.OnClickListener, IVehicleDataHolder {
    protected lateinit var recyclerView: RecyclerView

    lateinit var vehicleActionBar: View
    protected var groupVehicleAdapter: IGroupVehicleAdapter<V, VH>? = null
    private lateinit var followVehicleHandler: FollowVehicleHandler
    private lateinit var editTextSearch: EditText

    /**
     * Reads the search box on every access; because the field is lateinit, using this before
     * initView has run throws.
     */
    protected val searchKey get() = editTextSearch.text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * The setup runs after super.setContentView so findViewById can find the layout's views; any
     * subclass state that initView or initData uses must be ready before the subclass calls
     * setContentView.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initView()
        initData()
    }

    open fun initView() {
        editTextSearch = findViewById(R.id.editTextSearch)
        // Every edit triggers searchData, including the setText("") done by buttonClear.
        editTextSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                searchData()
            }
        })

        intArrayOf(
                R.id.buttonClear,
                R.id.buttonCancel,
                R.id.buttonClearSelected,
                R.id.buttonWatch
        ).forEach { findViewById<View>(it).setOnClickListener(this) }

        vehicleActionBar = findViewById(R.id.vehicleActionBar)

        initVehicleRecyclerView()
    }

    /**
     * followVehicleHandler is first assigned here, so handleFollowVehicle must not run earlier.
     * The follow list is queried only when the cache is empty, and the adapter is refreshed when
     * it arrives.
     */
    protected open fun initData() {
        followVehicleHandler = FollowVehicleHandler(context, DataBuffer.followInfos)
        initSelectedVehicles()
        if (DataBuffer.followInfos.isEmpty()) {
            DataBuffer.queryFollowVehicles(context) { notifyDataSetChanged() }
        }
    }

    private fun initSelectedVehicles() {
        DataBuffer.load(context)
        App.mqttUtil.subscribeVehicle(DataBuffer.selectedVehicleIds)

        // Counts cached position records that belong to selected vehicles; with 3 selected and 2
        // matching records, 3 > 2, so positions for the selection are fetched.
        val existIds = DataBuffer.vehiclePosDatas.count { DataBuffer.selectedVehicleIds.contains(it.vehicleId) }
        if (DataBuffer.selectedVehicleIds.size > existIds) {
            fetchSelectedVehicleDetail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        // Only vehicles with a cached position that are not selected are unsubscribed, so selected
        // vehicles keep their MQTT subscription after this screen closes.
        val ids = DataBuffer.vehiclePosDatas.filterNot { DataBuffer.selectedVehicleIds.contains(it.vehicleId) }.map { it.vehicleId }

        App.mqttUtil.unsubscribeVehicle(ids)
    }

    /**
     * EventBus handler; the request's contents are not read, only the list is redrawn.
     */
    @Subscribe
    fun updateFollows(req: FollowCarRequest) {
        notifyDataSetChanged()
    }

    /**
     * Unlike the event handler above, this overload writes the given follow list into DataBuffer
     * before redrawing.
     */
    private fun updateFollows(data: List<FollowInfo>) {
        DataBuffer.updateFollows(data)
        notifyDataSetChanged()
    }

    /**
     * Each call replaces the adapter with a new one built from the list, then shows the action bar
     * only while at least one vehicle is selected.
     */
    protected open fun showVehicles(list: List<V>) {
        groupVehicleAdapter = createGroupVehicleAdapter(list)
        recyclerView.adapter = groupVehicleAdapter
        vehicleActionBar.visibility = if (DataBuffer.selectedVehicleIds.isEmpty()) View.GONE else View.VISIBLE
    }

    protected abstract fun createGroupVehicleAdapter(datas: List<V>): IGroupVehicleAdapter<V, VH>?

    private fun fetchVehicleDetail(vehicle: IVehicle4Group) {
        // The callback looks the row up again by tag; if the row is no longer on screen the result
        // is dropped, and without realData a toast is shown and the row stays collapsed.
        DataBuffer.fetchVehiclePosition(context, vehicle.vehicleId)
        {
            val vh = findVehicleItemView(vehicle)
            if (vh != null) {
                if (it.realData == null) {
                    Toast.makeText(context, R.string.no_position_yet, Toast.LENGTH_SHORT).show()
                } else {
                    expandVehicleIds.add(vehicle.vehicleId)
                    vh.update(it, true)
                }
            }
        }
    }

    private fun fetchSelectedVehicleDetail() {
        DataBuffer.fetchSelectedVehiclePosition(context) {
            notifyDataSetChanged()
        }
    }

    private fun updateRealDataAddress(realData: RealData) {
        // The geocoded address is stored on the RealData object itself, and the whole list is
        // redrawn to show it.
        GeocodeSearchUtil.geocode(context, realData) {
            realData.formatAddress = it
            notifyDataSetChanged()
        }
    }

    protected abstract fun searchData()

    open fun onSelectChanged() {

    }

    fun findVehicleItemView(viewGroup: View, vehicle: IVehicle4Group): VehicleHolder? {
        // findViewWithTag matches the tag against the vehicle object with equals, so this returns
        // null when that vehicle's row is not currently attached.
        val view = viewGroup.findViewWithTag<View>(vehicle)
        return if (view != null) VehicleHolder.get(view) else null
    }

    open fun findVehicleItemView(vehicle: IVehicle4Group): VehicleHolder? {
        return findVehicleItemView(recyclerView, vehicle)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonCancel -> {
                // Hides the keyboard for the search box without clearing its text.
                helper.showInputMethod(this, editTextSearch, false)
            }
            R.id.buttonClear -> {
                editTextSearch.setText("")
            }
            R.id.buttonClearSelected -> {
                clearSelected()
            }
            R.id.buttonWatch -> {
                // After the selected positions are checked, opens MainActivity, closes
                // GroupsActivity unless this screen is that activity, then finishes this one.
                DataBuffer.checkSelectedVehiclePosition(context) {
                    XIntent.startActivity(context, MainActivity::class.java)

                    if (this !is GroupsActivity) {
                        ActivityKiller.kill(GroupsActivity::class)
                    }

                    finish()
                }
            }
        }
    }

    open fun notifyDataSetChanged() {
        groupVehicleAdapter?.notifyDataSetChanged()
    }

    private fun clearSelected() {
        // Unsubscribing must come before clearing; the other order would pass an empty id set.
        App.mqttUtil.unsubscribeVehicle(DataBuffer.selectedVehicleIds)
        DataBuffer.selectedVehicleIds.clear()
        notifyDataSetChanged()
    }

    private fun initVehicleRecyclerView() {
        recyclerView = findViewById(com.wwgps.puche.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = LinearLayoutManager(context)

        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    val followStausClickListener = View.OnClickListener {
        handleFollowVehicle(it)
    }

    override val selectedVids get() = DataBuffer.selectedVehicleIds

    override fun initFollowStatus(followStatus: CheckBox) = followStatus.setOnClickListener(followStausClickListener)

    open fun handleFollowVehicle(v: View) {
        // The follow checkbox's tag must be the vehicle id as a Long; any other tag type throws
        // ClassCastException.
        val vehicleId = v.tag as Long
        followVehicleHandler.showDialog(vehicleId)
    }


    override val vehicleSelectListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { button, b ->
        val vehicleId = (button.findParent { it.tag is IVehicle4Group }!!.tag as IVehicle4Group).vehicleId
        // A change that already agrees with the selection set, for example being checked while the
        // id is present, returns early without calling onSelectChanged.
        if (DataBuffer.selectedVehicleIds.contains(vehicleId) == b)
            return@OnCheckedChangeListener

        if (b) {
            DataBuffer.selectedVehicleIds.add(vehicleId)
        } else DataBuffer.selectedVehicleIds.remove(vehicleId)

        vehicleActionBar.visibility = if (DataBuffer.selectedVehicleIds.isEmpty()) View.GONE else View.VISIBLE

        onSelectChanged()
    }

    /**
     * Kept in the activity, not in DataBuffer, so expanded rows are forgotten when the activity is
     * recreated.
     */
    override val expandVehicleIds = mutableSetOf<Long>()

    /**
     * provide to item view
     */
    override val toggleVehicleExpandabilityClickListener = View.OnClickListener {
        // The clicked view's direct parent must be the row view carrying the vehicle tag.
        val itemView = it.parent as View
        val vehicle = itemView.tag as IVehicle4Group
        val vehicleId = vehicle.vehicleId
        // remove returns true only if the row was expanded, so one click collapses an expanded row
        // and expands a collapsed one.
        val collapse = expandVehicleIds.remove(vehicleId)
        val vh = VehicleHolder.get(itemView)
        if (collapse) {
            vh.showPositionInfo(false)
        } else {
            val data = DataBuffer.getVehiclePosition(vehicleId)

            // Expands at once when a cached position has realdata. Otherwise a fetch starts, and
            // the row expands and its id is recorded once a position with realdata arrives.
            if (data?.realData != null) {
                expandVehicleIds.add(vehicleId)
                vh.update(data, true)
            } else fetchVehicleDetail(vehicle)
        }
    }
}
