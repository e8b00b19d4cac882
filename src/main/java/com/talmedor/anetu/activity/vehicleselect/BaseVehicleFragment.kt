/*
 * Base screen for choosing vehicles to watch. Subclasses fill a RecyclerView with vehicles, and
 * the user ticks them into a local set (selectedVids), expands rows to see their position, and
 * commits the set into DataBuffer.selectedVehicleIds with the watch button. Rows built by AdapterX
 * call back into the fragment through dataHolder, which hands them the live selection and
 * expansion sets and the click listeners. Before a vehicle can be selected or expanded, its
 * tag/due mark must be known; it is looked up in the activity-wide vehicleTagDueMarks cache or
 * fetched, and a long-expired mark blocks the action. Selecting also needs a position with
 * realData, which is fetched through DataBuffer when it is not cached.
 */
package com.talmedor.anetu.activity.vehicleselect

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.R.id.KEY_TAG_X
import com.garrolia.adapterx.AdapterX
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.dismissProgress
import com.garrolia.retrofitrxutil.showProgress
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.actionSearch
import com.garrolia.xintent.findParent
import com.garrolia.xintent.formatText
import com.garrolia.xintent.gone
import com.garrolia.xintent.setMarginRight
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.IBaseFragment
import com.talmedor.anetu.adapter.VehicleHolder
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.common.showExpiredLongTimeTip
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.FollowCarRequest
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.util.FollowVehicleHandler
import com.talmedor.anetu.util.GeocodeSearchUtil
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseVehicleFragment : IBaseFragment(), IEventBus {
    /**
     * Held by the host activity, so marks fetched by one fragment are reused by its sibling
     * fragments. The lookup is lazy because requireActivity only works once the fragment is
     * attached.
     */
    internal val vehicleTagDueMarks: MutableList<VehicleTagDueMark> by lazy {
        (requireActivity() as VehicleSelectActivity).vehicleTagDueMarks
    }

    /**
     * Assigned in initVehicleRecyclerView, so it cannot be read before onActivityCreated has run
     * initView.
     */
    protected lateinit var recyclerView: RecyclerView
    /**
     * Horizontal margin in pixels. It is applied to the right of the search box only when the
     * filter view is hidden.
     */
    private var margin: Int = 0
    /**
     * First taken from the activity layout in initView, then replaced by the box passed to onShow.
     */
    private lateinit var editTextSearch: EditText
    /**
     * Text of the last search. onShow compares it with searchKey so that returning to this
     * fragment with unchanged text does not search again.
     */
    private var keyword = ""

    lateinit var activityContext: Activity
    lateinit var followVehicleHandler: FollowVehicleHandler

    /**
     * Null until showVehicles runs; notifyDataSetChanged and onSelectAll both handle the null
     * case.
     */
    protected var vehicleAdapter: RecyclerView.Adapter<VehicleHolder>? = null
    private lateinit var buttonClearSelected: TextView
    private lateinit var buttonWatch: TextView
    private lateinit var btSelectAll: TextView
    /**
     * Set and cleared by styledProgress; while it is true, searchDataWithVids starts no new
     * request.
     */
    var fetching = false
    /**
     * Upper bound on selectedVids.size, read from the host activity. Both select-all and single
     * selection enforce it.
     */
    internal val maxWatchCount: Int by lazy {
        (requireActivity() as VehicleSelectActivity).fetchMaxWatchCount
    }
    /**
     * Progress used only for tag fetches. It toggles this fragment's own tagProgress view and
     * leaves fetching untouched, so a tag fetch never blocks searchDataWithVids.
     */
    private val tagStyledProgress: StyledProgress by lazy {
        object : StyledProgress {
            /**
             * Looked up once, on first use of the lazy value. If the view does not exist yet at
             * that moment, this stays null and both calls do nothing.
             */
            private val tagProgress: View? = view?.findViewById(R.id.tagProgress)
            private val activity = requireActivity()

            override fun dismissProgress(delay: Boolean) {
                // Posted to the UI thread, so the progress can be shown or dismissed from any
                // thread.
                activity.runOnUiThread {
                    tagProgress?.gone()
                }
            }

            override fun showProgress() {
                activity.runOnUiThread {
                    tagProgress?.show()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Most methods use activityContext, so it has to be set before any view or data work
        // starts.
        activityContext = requireActivity()
        margin = activityContext.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These buttons must be bound here, because initView, which runs later in
        // onActivityCreated, attaches listeners to them.
        buttonClearSelected = view.findViewById(R.id.buttonClearSelected)
        buttonWatch = view.findViewById(com.wwgps.puche.R.id.buttonWatch)
        btSelectAll = view.findViewById(R.id.buttonSelectAll)
    }

    /**
     * Order matters. initView needs the buttons bound in onViewCreated, initData triggers
     * searchData, which may build the adapter, and only then are the counters drawn. Last, the
     * fragment registers with the activity so onShow runs with the shared search box and filter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        updateSelectedCount()
        (activity as VehicleSelectActivity).onShow(this) { editTextSearch, filter ->
            onShow(editTextSearch, filter)
        }
    }

    /**
     * Normalises the typed text by removing every space and upper-casing it with the ROOT locale,
     * so "ab 12" becomes "AB12". Each read also stores the result in VehicleHolder.keyword.
     */
    protected val searchKey: String
        get() {
            return editTextSearch.text.toString().replace(" ", "").uppercase(Locale.ROOT).also {
                VehicleHolder.keyword = it
            }
        }

    fun onShowWhenReady(editTextSearch: EditText, filter: View) {
        // isReady comes from the base fragment; onShow touches views and data, so it waits until
        // that check passes.
        if (isReady()) {
            onShow(editTextSearch, filter)
        }
    }

    /**
     * Subclasses return false to hide the filter, which also gives the search box the right
     * margin.
     */
    open fun isShowFilter() = true

    /**
     * Runs each time the activity shows this fragment. It takes over the shared search box,
     * searches again only if the text changed, and installs a fresh search action that always
     * searches and reports the event.
     */
    open fun onShow(editTextSearch: EditText, filter: View) {
        filter.show(isShowFilter())
        editTextSearch.setMarginRight(if (isShowFilter()) 0 else margin)
        editTextSearch.hint = "支持车牌号/车架号/车主名搜索"
        this.editTextSearch = editTextSearch
        if (searchKey != keyword) {
            keyword = searchKey
            searchData()
        }
        editTextSearch.actionSearch {
            keyword = searchKey
            searchData()
            ReportAgent.onEvent(activityContext, "search")
        }
        ReportAgent.onEvent(activityContext, "filter")
    }

    /**
     * CancelWatchVehicle is posted when a fragment clears its selection. Fragments that receive it
     * drop those ids from their own selection so the rows match DataBuffer.
     */
    @Subscribe
    open fun cancelWatchVehicle(data: CancelWatchVehicle) {
        // When isSelf reports true for this fragment's own set, nothing is removed here; the
        // posting fragment empties its set itself in clearSelected.
        if (data.isSelf(selectedVids)) return
        selectedVids.removeAll(data.removed.toSet())
        notifyDataSetChanged()
    }

    open fun initView() {
        editTextSearch = requireActivity().findViewById(com.wwgps.puche.R.id.editTextSearch)
        initVehicleRecyclerView()

        buttonClearSelected.setOnClickListener {
            // The confirmation dialog only opens when something is selected.
            if (selectedVids.isNotEmpty()) {
                App.helper.showDefaultConfirmDialog(
                    activityContext,
                    "确定清空已选车辆并从监控列表移除吗？",
                    "确定"
                ) { confirm ->
                    if (confirm) {
                        // Order on confirm: remove the ids from the global watch list, tell the
                        // other fragments, then clear the local set and unsubscribe.
                        DataBuffer.selectedVehicleIds.removeAll(selectedVids)
                        EventBus.getDefault().post(CancelWatchVehicle(selectedVids))
                        clearSelected()
                    }
                }
            }
        }
        buttonWatch.setOnClickListener {
            // Merges the local selection into the global watch list. The activity closes from
            // DataBuffer's callback, after checkSelectedVehiclePosition has run.
            DataBuffer.selectedVehicleIds.addAll(selectedVids)
            DataBuffer.checkSelectedVehiclePosition(activityContext) {
                requireActivity().finish()
                ReportAgent.onEvent(activityContext, "watchCar")
            }
        }
        // The select-all button is only visible when withSelectAll allows it; subclasses can
        // switch it off.
        btSelectAll.show(withSelectAll())
        btSelectAll.setOnClickListener {
            onSelectAll()
        }
    }

    /**
     * Makes sure every selected id that appears in vehicleList is stored in the local database.
     * Example: the selection is {1,2,3} and the database has only 1, so ids is [2,3]; if
     * vehicleList contains 2 but not 3, only vehicle 2 is added and 3 stays missing.
     */
    internal fun addIfNotFoundInLocal(vehicleList: List<Vehicle>, selectedVids: MutableSet<Long>) {
        val local = App.db.queryVehicleByIds(selectedVids).map { it.vehicleId }
        val ids = selectedVids.toMutableList().apply { removeAll(local.toSet()) }
        val member = vehicleList.filter { it.id in ids }
        if (member.isNotEmpty()) {
            App.db.addNewVehicles(member)
            Log.i("TAG", "addIfNotFoundInLocal ids:" + member.joinToString { "${it.id}" })
        }
    }

    open fun onSelectAll() {
        // Works only when the adapter is an AdapterX; otherwise it returns and nothing is
        // selected.
        onSelectAll(((vehicleAdapter as? AdapterX<*, *>)?.datas as? List<Vehicle>) ?: return)
    }

    open fun onSelectAll(vehicleList: List<Vehicle>) {
        // Stops at once when the cap is already reached, so the room left below the cap is
        // positive from here on.
        if (selectedVids.size >= maxWatchCount) {
            requireActivity().toast("已选中${selectedVids.size}辆，最多监控${maxWatchCount}辆")
            return
        }
        // Candidates are unselected vehicles whose mark is not long-expired and which have no
        // detail yet or a detail with realData.
        val member = vehicleList
            .filter { it.id !in selectedVids && notExpiredLongTime(it) && validRealData(it) }

        // Takes only as many as fit. Example: the cap is 50, 45 are selected and there are 12
        // candidates, so the first 5 are taken.
        val vehicles = member.subList(0, minOf(member.size, maxWatchCount - selectedVids.size))
        fetchTagOrEmpty(vehicles) {
            // Marks were just fetched, so some vehicles may now prove long-expired. They are
            // dropped, which can make vids smaller than vehicles.
            val vids = vehicles.filter { it.tagDueMark?.isExpiredLongTime() != true }.map { it.id }
            selectedVids.addAll(vids)
            addIfNotFoundInLocal(vehicleList, selectedVids)
            notifyDataSetChanged()
            // The second message appears once this round filled the selection up to the cap.
            val s = if (selectedVids.size < maxWatchCount) {
                "已选中${selectedVids.size}辆，本次添加${vids.size}辆"
            } else {
                "已选中${selectedVids.size}辆，最多监控${maxWatchCount}辆"
            }
            App.helper.showDialog(
                activityContext, s
            )
        }
    }


    /**
     * A vehicle without a loaded detail counts as valid; only a loaded detail that lacks realData
     * rejects it.
     */
    private fun validRealData(it: Vehicle) = if (it.detail == null) {
        true
    } else {
        it.detail!!.realData != null
    }

    /**
     * True when there is no mark yet, too; the mark is checked again after it has been fetched.
     */
    private fun notExpiredLongTime(it: Vehicle) = !(it.tagDueMark?.isExpiredLongTime() == true)

    /**
     * Returns true, after telling the user, when the selection is already at the cap.
     */
    private fun cancelForMaxWatchCount(): Boolean {
        if (selectedVids.size >= maxWatchCount) {
            App.helper.showDialog(
                activityContext,
                "已选中${selectedVids.size}辆，最多监控${maxWatchCount}辆"
            )
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row and updates both counters each time the fragment resumes.
        notifyDataSetChanged()
    }

    protected abstract fun searchData()

    /**
     * Creates the follow handler, loads the global selection and its positions, then asks the
     * subclass for the first list.
     */
    protected open fun initData() {
        followVehicleHandler = FollowVehicleHandler(activityContext, DataBuffer.followInfos)
        initSelectedVehicles()
        searchData()
    }

    private fun initSelectedVehicles() {
        DataBuffer.load(activityContext)
        // Every globally watched vehicle is subscribed to over MQTT as soon as the buffer loads.
        App.mqttUtil.subscribeVehicle(DataBuffer.selectedVehicleIds)
        val havePos = DataBuffer.vehiclePosDatas.count {
            it.vehicleId in DataBuffer.selectedVehicleIds
        }
        // Positions are fetched only when fewer position entries match than vehicles are watched.
        // Example: 5 watched and 3 matching entries trigger the fetch.
        if (DataBuffer.selectedVehicleIds.size > havePos) {
            fetchSelectedVehicleDetail()
        }
    }

    /**
     * Hook for subclasses; the base class does nothing here.
     */
    open fun updateDueServiceDate(vids: List<Long>) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes the vehicles that have position data but are not in the global watch list,
        // so MQTT stays subscribed only to watched vehicles after this screen closes.
        DataBuffer.vehiclePosDatas.filter {
            it.vehicleId !in DataBuffer.selectedVehicleIds
        }.map { it.vehicleId }.let {
            App.mqttUtil.unsubscribeVehicle(it)
        }
    }

    /**
     * Follow changes only need the rows to be rebound.
     */
    @Subscribe
    fun updateFollows(req: FollowCarRequest) {
        notifyDataSetChanged()
    }


    private fun updateFollows(data: List<FollowInfo>) {
        DataBuffer.updateFollows(data)
        notifyDataSetChanged()
    }

    protected open fun showVehicles(list: List<Vehicle>) {
        // Builds a fresh adapter for every list instead of updating the old one.
        vehicleAdapter = createVehicleAdapter(list)
        recyclerView.adapter = vehicleAdapter
    }

    fun searchDataWithVids(vids: List<Long>) {
        // Skipped when the id list is empty or while another progress is active. styledProgress
        // sets fetching for the whole request.
        if (!fetching && vids.isNotEmpty()) {
            API.api.getBatchVehicleDetail(vids.joinToString(","))
                .subscribeXBuilder(requireContext())
                .progress { styledProgress }
                .response {
                    showVehicles(it.data.map { it.toVehicle() })
                }
        }
    }

    /**
     * Linear search by id; by default it searches the shared cache.
     */
    internal fun findDueMark(
        it: Vehicle,
        data: List<VehicleTagDueMark> = vehicleTagDueMarks
    ): VehicleTagDueMark? {
        return data.firstOrNull { tagDueMark ->
            tagDueMark.id == it.id
        }
    }

    /**
     * Fills tagDueMark on each vehicle from the cache and fetches the missing ones in a single
     * request.
     */
    fun fetchTags(list: List<Vehicle>, force: Boolean = false, notifyDataSetChanged: () -> Unit) {
        if (list.isEmpty()) return
        // With force, the cached marks for these ids are dropped first, so all of them are fetched
        // again.
        if (force) {
            val news = list.map { it.id }
            vehicleTagDueMarks.removeAll { it.id in news }
        }
        val unHave = mutableListOf<Vehicle>()
        list.forEach {
            it.tagDueMark = findDueMark(it)
            if (it.tagDueMark == null) {
                unHave.add(it)
            }
        }
        if (unHave.isNotEmpty()) {
            val ids = unHave
                .map { it.id }
                .joinToString(",") { it.toString() }
            API.api.fetchVehicleTagsAndDueServiceMark(ids)
                .subscribeXBuilder(requireActivity())
                .progress { tagStyledProgress }
                .response { response ->
                    val data = response.data
                    // New marks go into the shared cache before they are assigned. Vehicles
                    // missing from the response keep a null mark and are requested again on the
                    // next call.
                    vehicleTagDueMarks.addAll(data)
                    list.forEach {
                        if (it.tagDueMark == null) {
                            it.tagDueMark = findDueMark(it, data)
                        }
                    }
                    notifyDataSetChanged()
                }
        }
    }

    open fun createVehicleAdapter(list: List<Vehicle>): RecyclerView.Adapter<VehicleHolder> {
        // Default rows: VehicleHolder bound to list, reaching the fragment through dataHolder.
        return AdapterX(
            activityContext,
            VehicleHolder::class,
            list,
            dataHolder,
            true
        )
    }

    /**
     * Hook called after a user action changes the selection.
     */
    open fun onSelectChanged() {}

    private fun fetchVehicleDetail(
        vehicle: Vehicle
    ) {
        // The position is stored on the vehicle and the row is expanded right away, without a
        // second click.
        DataBuffer.fetchVehiclePosition(activityContext, vehicle.vehicleId!!) {
            // 直接展开
            vehicle.detail = it
            expandVids.add(vehicle.vehicleId!!)
            showVehicle(vehicle, true, it)
        }
    }

    internal fun showVehicle(
        vehicle: Vehicle,
        expand: Boolean,
        data: VehicleLastPosData?
    ) {
        // With realData, the address is resolved in the background; without it, the user only gets
        // a toast. The row is updated in both cases if it is on screen.
        data?.realData?.also { realData ->
            updateRealDataAddress(vehicle, realData)
        } ?: Toast.makeText(
            activityContext,
            R.string.no_position_yet,
            Toast.LENGTH_SHORT
        ).show()
        findVehicleItemView(vehicle)?.update(
            data, expand
        )
    }


    private fun fetchSelectedVehicleDetail() {
        // Once positions for the watched set arrive, all rows are rebound.
        DataBuffer.fetchSelectedVehiclePosition(activityContext) {
            notifyDataSetChanged()
        }
    }


    private fun updateRealDataAddress(vehicle: Vehicle, realData: RealData) {
        // The address is written into realData, so it persists after the row is rebound. If the
        // row has scrolled off, only the data changes.
        GeocodeSearchUtil.geocode(activityContext, realData) { address ->
            realData.formatAddress = address
            findVehicleItemView(vehicle)?.update(vehicle, 0)
        }
    }

    /**
     * Finds the descendant whose tag equals the vehicle, climbs to the view carrying the KEY_TAG_X
     * map, and returns the VehicleHolder stored there under its class name. Returns null when the
     * row is not on screen.
     */
    fun findVehicleItemView(viewGroup: View, vehicle: Vehicle): VehicleHolder? {
        viewGroup.findViewWithTag<View>(vehicle)?.let { holderView ->
            val v = if (holderView is ViewGroup && holderView.getTag(KEY_TAG_X) != null) {
                holderView
            } else {
                holderView.findParent { it.getTag(KEY_TAG_X) != null }
            } ?: return null

            v.getTag(KEY_TAG_X).let { it as? MutableMap<String, Any> }
                ?.get(VehicleHolder::class.java.name)
                .let { it as? VehicleHolder }?.also {
                    return it
                }
        }
        return null
    }

    /**
     * Open so subclasses can search a container other than recyclerView.
     */
    open fun findVehicleItemView(vehicle: Vehicle): VehicleHolder? {
        return findVehicleItemView(recyclerView, vehicle)
    }

    open fun notifyDataSetChanged() {
        // Rebinding alone does not refresh the counters, so both are always done together.
        vehicleAdapter?.notifyDataSetChanged()
        updateSelectedCount()
    }

    open fun withSelectAll(): Boolean {
        return true
    }

    /**
     * Local selection; it only reaches DataBuffer.selectedVehicleIds when the watch button is
     * pressed.
     */
    val selectedVids: MutableSet<Long> = mutableSetOf()

    /**
     * Every member reads the fragment field when called. The listeners and expandVids are declared
     * further down and are still uninitialised while this object is built, so reading them on
     * demand keeps the rows from seeing nulls.
     */
    val dataHolder = object : IVehicleDataHolder {
        override val selectedVids: MutableSet<Long> get() {
            return this@BaseVehicleFragment.selectedVids
        }

        override val expandVehicleIds: MutableSet<Long> get() {
            return this@BaseVehicleFragment.expandVids
        }

        override fun initFollowStatus(followStatus: CheckBox) {
            followStatus.setOnTouchListener(followStatusOnTouchListener)
        }

        override val vehicleSelectListener: CompoundButton.OnCheckedChangeListener get() {
            return this@BaseVehicleFragment.vehicleSelectListener
        }

        override val toggleVehicleExpandabilityClickListener: View.OnClickListener get() {
            return this@BaseVehicleFragment.toggleVehicleExpandabilityClickListener
        }

    }
    /**
     * Always returns true, so the checkbox never toggles itself; its state only comes from
     * binding. On ACTION_UP the follow dialog opens.
     */
    private val followStatusOnTouchListener = View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            handleFollowVehicle(v)
        }
        true
    }

    /**
     * Finds the row that owns the checkbox and reads the Vehicle from its KEY_TAG_X map.
     */
    val vehicleSelectListener =
        CompoundButton.OnCheckedChangeListener { v, isChecked ->
            val view: View = v
            val vehicleHolderView = if (view is ViewGroup && view.getTag(KEY_TAG_X) != null) {
                view
            } else {
                view.findParent { it.getTag(KEY_TAG_X) != null }
            }
            val vehicle =
                vehicleHolderView?.getTag(KEY_TAG_X).let { it as? MutableMap<String, Any> }
                    ?.get(Vehicle::class.java.name)
                    .let { it as Vehicle }
            val vid = vehicle.id

            // Acts only when the box disagrees with the set. Rebinding, or unchecking the box from
            // code after a removal, therefore calls nothing.
            if ((vid in selectedVids) != isChecked) {
                ReportAgent.onEvent(activityContext, if (isChecked) "selectCar" else "unselectCar")
                if (isChecked) {
                    // The vehicle is stored locally before the cap and expiry checks, so it is
                    // saved even if selection is then refused.
                    App.db.addNewVehicle(vehicle)
                    // Unchecking here calls this listener again with isChecked false; vid is not
                    // in the set, so that call does nothing.
                    if (cancelForMaxWatchCount() || checkExpiredLongtimeTip(vehicle, view)) {
                        v.isChecked = false
                        return@OnCheckedChangeListener
                    }
                    // Without a cached realData the id is not added yet. fetchVehiclePosition adds
                    // it only if the fetched position has realData, and the box stays checked in
                    // the meantime.
                    if (DataBuffer.getVehiclePosition(vid)?.realData == null) {
                        val vehicleHolderView1 =
                            if (view is ViewGroup && view.getTag(KEY_TAG_X) != null) {
                                view
                            } else {
                                view.findParent { it.getTag(KEY_TAG_X) != null }
                            }
                        val vehicle1 = vehicleHolderView1?.getTag(KEY_TAG_X)
                            .let { it as? MutableMap<String, Any> }
                            ?.get(Vehicle::class.java.name)
                            .let { it as Vehicle }
                        fetchVehiclePosition(vehicle1, vid)
                    } else {
                        selectedVids.add(vid)
                    }
                } else {
                    // Deselecting needs no fetch or checks.
                    selectedVids.remove(vid)
                }
                updateSelectedCount()
                onSelectChanged()
            }
        }

    /**
     * Holds vehicleId values, whereas selectedVids holds id values.
     */
    val expandVids: MutableSet<Long> = mutableSetOf()
    val toggleVehicleExpandabilityClickListener = View.OnClickListener {
        val vehicleHolderView = if (it is ViewGroup && it.getTag(KEY_TAG_X) != null) {
            it
        } else {
            it.findParent { it.getTag(KEY_TAG_X) != null }
        }
        val vehicle = vehicleHolderView?.getTag(KEY_TAG_X).let { it as? MutableMap<String, Any> }
            ?.get(Vehicle::class.java.name)
            .let { it as Vehicle }
        val holder = vehicleHolderView?.getTag(KEY_TAG_X).let { it as? MutableMap<String, Any> }
            ?.get(VehicleHolder::class.java.name)
            .let { it as VehicleHolder }
        val vehicleId = vehicle.vehicleId
        // remove returns true if the row was expanded, so the same click collapses it.
        if (expandVids.remove(vehicleId)) {
            holder.showPositionInfo(false)
        } else {
            ReportAgent.onEvent(activityContext, "carInfo")
            // The check can return true while marks are still being fetched. fetchTagOrEmpty then
            // clicks the view again, which runs this listener a second time with the mark known.
            if (checkExpiredLongtimeTip(vehicle, it)) return@OnClickListener

            // A cached position expands the row at once; the address is resolved only if it is
            // still empty.
            if (vehicle.detail?.realData != null) {
                expandVids.add(vehicleId)
                holder.showPositionInfo(true)
                if (vehicle.detail!!.realData!!.formatAddress.isEmpty()) {
                    updateRealDataAddress(vehicle, vehicle.detail!!.realData!!)
                }
            } else {
                fetchVehicleDetail(vehicle)
            }
        }
    }

    /**
     * Activity-wide progress that also drives the fetching flag used by searchDataWithVids.
     */
    val styledProgress = object : StyledProgress {
        override fun dismissProgress(delay: Boolean) {
            fetching = false
            requireActivity().dismissProgress(delay)
        }

        override fun showProgress() {
            fetching = true
            requireActivity().showProgress()
        }
    }

    internal fun clearSelected() {
        // Unsubscribes before clearing, while the set still holds the ids.
        App.mqttUtil.unsubscribeVehicle(selectedVids)
        selectedVids.clear()
        notifyDataSetChanged()
        ReportAgent.onEvent(activityContext, "clearSelected")
    }

    private fun initVehicleRecyclerView() {
        // Looked up in the fragment layout; the rows get a vertical divider.
        recyclerView = findViewById(com.wwgps.puche.R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activityContext)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                activityContext,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    open fun handleFollowVehicle(v: View) {
        // Reads the vehicle id that the row stored as the checkbox tag.
        val vid = v.tag as Long
        this.followVehicleHandler.showDialog(vid)
    }

    private fun fetchVehiclePosition(v: Vehicle, vid: Long) {
        // Completes a selection started in vehicleSelectListener.
        DataBuffer.fetchVehiclePositionStable(activityContext, vid) {
            showVehicle(v, false, it)
            if (it?.realData != null) {
                selectedVids.add(vid)
                updateSelectedCount()
                onSelectChanged()
            } else {
                // With no realData, a visible row is simply unchecked, and the listener ignores
                // that because vid was never added. A row off screen is removed from the set and
                // everything is rebound instead.
                val findVehicleItemView = findVehicleItemView(v)
                if (findVehicleItemView != null) {
                    findVehicleItemView.setChecked(false)
                } else {
                    selectedVids.remove(vid)
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun updateSelectedCount() {
        // Both buttons show the selected count through formatText.
        buttonClearSelected.formatText(selectedVids.size)
        buttonWatch.formatText(selectedVids.size)
    }

    /**
     * @return true canceled
     */
    protected fun checkExpiredLongtimeTip(
        v: Vehicle,
        clickedView: View? = null
    ): Boolean {
        // With a known mark, a long-expired one shows the tip, and the result is whether it is
        // long-expired.
        v.tagDueMark?.also {
            if (it.isExpiredLongTime()) {
                it.showExpiredLongTimeTip(activityContext)
            }
            return v.tagDueMark!!.isExpiredLongTime()
        }
        // Looks in the shared cache before going to the network.
        v.tagDueMark = findDueMark(v)
        return if (v.tagDueMark == null) {
            // With no mark at all, it fetches in the background and returns true so the current
            // action stops. The fetch then replays the click.
            fetchTagOrEmpty(v, clickedView)
            true
        } else {
            // The mark is now set, so this call takes the first branch.
            checkExpiredLongtimeTip(v)
        }
    }

    /**
     * Gives every vehicle in data a mark: from the response, else from the cache, else a new empty
     * mark added to the cache so it is not requested again. onEnd runs inside the response
     * callback.
     */
    fun fetchTagOrEmpty(data: List<Vehicle>, onEnd: () -> Unit) {
        requireActivity().showProgress()
        val ids = data
            .map { it.id }
            .joinToString(",") { it.toString() }
        API.api.fetchVehicleTagsAndDueServiceMark(ids)
            .subscribeX(activityContext) { response ->
                data.forEach {
                    it.tagDueMark = findDueMark(it, response.data)
                    if (it.tagDueMark == null) {
                        it.tagDueMark =
                            vehicleTagDueMarks.firstOrNull { dueMark -> dueMark.id == it.id }
                        if (it.tagDueMark == null) {
                            VehicleTagDueMark().apply {
                                id = it.id!!
                                it.tagDueMark = this
                                vehicleTagDueMarks.add(this)
                            }
                        }
                    }
                }
                onEnd()
            }
    }

    private fun fetchTagOrEmpty(v: Vehicle, clickedView: View?) {
        // Same fallback as the list version, for one vehicle.
        API.api.fetchVehicleTagsAndDueServiceMark(v.id.toString())
            .subscribeX(activityContext) {
                v.tagDueMark = findDueMark(v, it.data)
                if (v.tagDueMark == null) {
                    VehicleTagDueMark().apply {
                        id = v.id!!
                        v.tagDueMark = this
                        vehicleTagDueMarks.add(this)
                    }
                }
                // Replays the interrupted action. Re-checking a CompoundButton runs
                // vehicleSelectListener again, and clicking any other view runs its listener
                // again; both now find the mark.
                if (clickedView is CompoundButton) clickedView.isChecked = true
                else clickedView?.performClick()
                notifyDataSetChanged()
            }
    }
}
