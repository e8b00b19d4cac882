/*
 * Renders one vehicle row of a grouped vehicle list and provides address and text helpers.
 * VehicleHolder binds a Vehicle to its title, selection and follow check boxes, service dates,
 * tags and a collapsible info area with three tabs. Each tab's content view is found by the
 * TabEntity stored in its tag. The holder and the bound Vehicle are stored by class name in a tag
 * map on itemView, which get() and the debug long-press read back. When the snapshot's address is
 * missing or a failed lookup, a deferred fetch is kept and run whenever the info area is shown.
 */
package com.talmedor.anetu.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.garrolia.xintent.DEFAULT_DATE_FORMAT
import com.garrolia.xintent.format
import com.garrolia.xintent.isNotEmpty
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.util.fetchAddressWithErrorCode
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.AdapterX
import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.getContext
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.xintent.children
import com.garrolia.xintent.findParent
import com.garrolia.xintent.formatText
import com.garrolia.xintent.gone
import com.garrolia.xintent.show
import com.garrolia.xintent.showDrawableRight
import com.garrolia.xintent.visible
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.vehicleselect.IVehicleDataHolder
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.util.asFlowLayout
import io.reactivex.rxjava3.core.Observable

/**
 * Colors every occurrence of the shared keyword, resuming the search at the end of each match so
 * matches do not overlap. For example, keyword "aa" in "aaaa" marks 0..2 and 2..4.
 */
fun TextView.highlightKeyword() {
    val text = text.toString()
    // The empty check is required: with an empty keyword, indexOf would keep returning start and
    // the loop would never end.
    if (VehicleHolder.keyword.isEmpty() || !text.contains(VehicleHolder.keyword)) return
    // Spans are added to a copy of the current text, so any spans already on it are kept.
    val ss = SpannableStringBuilder(this.text)
    var start = 0
    while (true) {
        val startIndex = text.indexOf(VehicleHolder.keyword, start)
        if (startIndex == -1) break
        start = startIndex + VehicleHolder.keyword.length
        val fcs = ForegroundColorSpan(Color.parseColor("#ff9900"))
        ss.setSpan(fcs, startIndex, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    this.text = ss
}

/**
 * Always two entries, start and end date, with "--" for a missing date or a null mark; update
 * spreads them into formatText.
 */
fun VehicleTagDueMark?.serviceDate(): Array<String> {
    val startDate = this?.serviceStartDate?.format(DEFAULT_DATE_FORMAT) ?: "--"
    val endDate = this?.serviceEndDate?.format(DEFAULT_DATE_FORMAT) ?: "--"
    return arrayOf(startDate, endDate)
}


private const val ERROR_HEAD = "解析地址失败，错误码："
/**
 * An address is invalid when it is null or empty, or when it is a failed lookup that fetchAddress
 * stored with ERROR_HEAD in front of the error code.
 */
val RealData.invalidAddress: Boolean
    get() {
        val address = formatAddress
        if (address.isNullOrEmpty()) return true
        if (address.contains(ERROR_HEAD)) return true
        return false
    }


/**
 * 如果必要的话去获取地址
 *
 * @param onEnd 获取地址结束的回调
 */
fun RealData.fetchAddress(context: Context, onEnd: (Boolean) -> Unit) {
    // A valid address makes this a no-op and onEnd is never called. On failure the error text is
    // stored as the address, so invalidAddress stays true and a later call tries again.
    if (invalidAddress) {
        latLngC.fetchAddressWithErrorCode(context) { address, errorCode ->
            if (address.isNotEmpty()) {
                formatAddress = address
                onEnd(true)
            } else {
                formatAddress = ERROR_HEAD + errorCode
                onEnd(false)
            }
        }
    }
}

class VehicleHolder(convertView: View, private val dataHolder: IVehicleDataHolder, private val highlight: Boolean)
    : IViewHolder<Vehicle>(convertView, R.layout.groups_vehicle_item_layout) {

    enum class TabEntity : CustomTabEntity {
        INFO("车辆信息"), DEVICE("设备信息"), GROUP("关注分组");

        private val label: String

        constructor(title: String) {
            label = title
        }

        override fun getTabTitle() = label

        override fun getTabSelectedIcon() = 0

        override fun getTabUnselectedIcon() = 0
    }

    companion object {
        /**
         * Search text shared by all holders and read by highlightKeyword.
         */
        var keyword = ""

        /** The holder that init keeps in the row's tag map. */
        @Suppress("UNCHECKED_CAST")
        fun get(view: View) = (view.getTag(com.garrolia.R.id.KEY_TAG_X) as Map<String, Any?>)[VehicleHolder::class.java.name] as VehicleHolder
    }


    /**
     * Device rows of the device tab, filled by updateDeviceInfo.
     */
    private val deviceAdapter: AdapterX<ProdViewHolder, VehicleData> = AdapterX(itemView.context, ProdViewHolder::class)
    private val tagAdapter: AdapterX<VehicleTagHolder, VehicleTagDueMark.Tag> = AdapterX(getContext(this), VehicleTagHolder::class)

    /**
     * Deferred address lookup for the current snapshot. It is set by updateVehiclePositionInfo and
     * run by showPositionInfo. It is cleared when a new snapshot is shown or when a lookup
     * succeeds.
     */
    private var fetchVehicleAddress: (() -> Unit)? = null

    init {
        if (AppBuildConfig.isDebug()) //debug模式下通过长按强制选中车辆
            // The long press finds the nearest view carrying the tag map, either the pressed view
            // or a parent, and adds its Vehicle's id to the selected ids.
            containerView?.findViewById<LinearLayout>(R.id.titleLayout)!!.setOnLongClickListener {
                //查找带有标签表的视图，取出其中的车辆
                val hasTags = { g: ViewGroup -> g.getTag(com.garrolia.R.id.KEY_TAG_X) != null }
                val tagOwner = if (it is ViewGroup && hasTags(it)) it else it.findParent(hasTags)
                @Suppress("UNCHECKED_CAST")
                val tags = tagOwner?.getTag(com.garrolia.R.id.KEY_TAG_X) as MutableMap<String, Any?>?
                val v = tags?.get(Vehicle::class.java.name) as Vehicle?
                DataBuffer.selectedVehicleIds.add(v!!.id)
                Toast.makeText(getContext(this), "force select Vehicle in debug mode", Toast.LENGTH_SHORT).show()
                true
            }

        //以类名为键把自身存入itemView的标签表
        @Suppress("UNCHECKED_CAST")
        val holderTags = itemView.getTag(com.garrolia.R.id.KEY_TAG_X) as MutableMap<String, Any?>?
        if (holderTags != null) holderTags[VehicleHolder::class.java.name] = this
        else itemView.setTag(com.garrolia.R.id.KEY_TAG_X, mutableMapOf<String, Any?>(VehicleHolder::class.java.name to this))

        // Click, selection and follow handling all come from the shared IVehicleDataHolder.
        containerView?.findViewById<View>(R.id.titleLayout)!!.setOnClickListener(dataHolder.toggleVehicleExpandabilityClickListener)

        containerView?.findViewById<CheckBox>(R.id.checkBox)!!.setOnCheckedChangeListener(dataHolder.vehicleSelectListener)

        val followCheckBox = containerView?.findViewById<CheckBox>(R.id.followStatus)!!

        dataHolder.initFollowStatus(followCheckBox)

        containerView?.findViewById<RecyclerView>(R.id.devicesRecyclerView)!!.layoutManager = LinearLayoutManager(getContext(this))

        containerView?.findViewById<RecyclerView>(R.id.devicesRecyclerView)!!.adapter = deviceAdapter

        containerView?.findViewById<RecyclerView>(R.id.devicesRecyclerView)!!.isNestedScrollingEnabled = false

        // These tags mark which child of the info area belongs to each tab; showTab shows only the
        // child whose tag matches the chosen tab.
        containerView?.findViewById<View>(R.id.vehicle_info_tab)!!.tag = TabEntity.INFO

        containerView?.findViewById<RecyclerView>(R.id.devicesRecyclerView)!!.tag = TabEntity.DEVICE

        containerView?.findViewById<TextView>(R.id.tvGroup)!!.tag = TabEntity.GROUP

        val tabLayout = containerView?.findViewById<CommonTabLayout>(R.id.tabLayout)!!

        // Tabs follow enum order, which lets onTabSelect map a position back through values().
        tabLayout.setTabData(ArrayList(TabEntity.values().toSet()))

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showTab(containerView!!.findViewById(R.id.infoLayout), TabEntity.values()[position])
                ReportAgent.onEvent(getContext(this@VehicleHolder), when (TabEntity.values()[position]) {
                    TabEntity.INFO -> "CarInfo"
                    TabEntity.DEVICE -> "ProdInfo"
                    TabEntity.GROUP -> "FollowInfo"
                })
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Hidden until update binds a non-empty tag list.
        containerView?.findViewById<View>(R.id.rvTags).gone()

        containerView?.findViewById<RecyclerView>(R.id.rvTags)!!.run {
            asFlowLayout()
            adapter = tagAdapter
        }

        containerView?.findViewById<TextView>(R.id.tvBuyService)!!.setOnClickListener {  //点击购买服务
            // Reads the Vehicle that update stored in itemView.tag.
            val vehicle = itemView.tag as Vehicle
            getContext(this).showDueServiceDetail(vehicle.id)
        }
    }

    /**
     * Children without a tag are left as they are. When the device tab is chosen, updateDeviceInfo
     * runs during this pass and starts new detail requests.
     */
    private fun showTab(g: ViewGroup, tab: TabEntity) {
        g.children<View>().forEach {
            if (it.tag != null) {
                it.show(it.tag == tab)
                if (tab == TabEntity.DEVICE) {
                    updateDeviceInfo()
                }
            }
        }
    }

    override fun update(data: Vehicle, position: Int) {
        val vid = data.vehicleId!!
        //以类名为键把车辆存入itemView的标签表
        @Suppress("UNCHECKED_CAST")
        val tags = itemView.getTag(com.garrolia.R.id.KEY_TAG_X) as MutableMap<String, Any?>?
        if (tags != null) tags[Vehicle::class.java.name] = data
        else itemView.setTag(com.garrolia.R.id.KEY_TAG_X, mutableMapOf<String, Any?>(Vehicle::class.java.name to data))
        // The plain view tag also holds the Vehicle; the buy-service click reads it from there.
        itemView.tag = data
        val checkBox = containerView?.findViewById<CheckBox>(R.id.checkBox)
        // A vehicle whose service expired long ago is shown unchecked even when its id is in
        // selectedVids.
        checkBox!!.isChecked = data.tagDueMark?.isExpiredLongTime() != true && dataHolder.selectedVids.contains(vid)
        containerView?.findViewById<CheckBox>(R.id.followStatus)!!.tag = vid
        containerView?.findViewById<CheckBox>(R.id.followStatus)!!.isChecked = DataBuffer.followVehicleIds.contains(vid)
        showVehicleLastPosData(data.detail)
        showCarStatus(data.detail)

        updateFollowInfo(vid)
        containerView?.findViewById<TextView>(R.id.textViewTitle)!!.text = showCarInfo(data)

        val label = containerView?.findViewById<TextView>(R.id.textViewTitle)!!

        label.showDrawableRight(DataBuffer.userVehicleIds.contains(data.id))

        // Runs after the title text is set, because the spans are laid over whatever text the view
        // holds at that moment.
        if (highlight && keyword.isNotEmpty())
            label.highlightKeyword()

        // The expanded state comes from dataHolder, so a recycled row follows the vehicle it now
        // binds. Expanding may run the deferred fetch that showVehicleLastPosData set above.
        showPositionInfo(dataHolder.expandVehicleIds.contains(vid))
        containerView?.findViewById<View>(R.id.tvDueService).show(data.tagDueMark?.expireTaginfo != null)
        containerView?.findViewById<View>(R.id.tvBuyService).show(data.tagDueMark?.expireTaginfo != null)

        containerView?.findViewById<TextView>(R.id.tvDueService)!!.text = data.tagDueMark?.expireTaginfo?.name

        containerView?.findViewById<TextView>(R.id.tvServiceDate)?.formatText(*data.tagDueMark.serviceDate())
        val list = data.tagDueMark?.tagList
        // An empty or missing list clears the data, and the itemCount check below then hides the
        // tag list.
        if (list == null || list.isEmpty()) {
            tagAdapter.datas.clear()
        } else {
            tagAdapter.datas = list.toMutableList()
            tagAdapter.notifyDataSetChanged()
        }
        containerView?.findViewById<View>(R.id.rvTags).show(tagAdapter.itemCount > 0)

    }

    /**
     * Plates longer than 8 characters are cut to their first three characters plus "..."; without
     * a plate, the VIN's first three characters are used. For example, plate "ABCDEFGHIJ" with
     * ownerName "O" gives "ABC.../O"; with no plate and no VIN the result is "" or "/O".
     */
    private fun showCarInfo(vehicle: Vehicle): String {
        //车牌号（过长时截断）或车架号前缀，有车主时追加“/车主”
        var carinfo = vehicle.plateNumber?.let { if (it.length > 8) "${it.substring(0, 3)}..." else it }
                ?: (vehicle.vin?.let { "${it.substring(0, 3)}..." } ?: "")
        vehicle.ownerName?.let { carinfo = "$carinfo/$it" }
        return carinfo
    }

    fun setChecked(checked: Boolean) {
        containerView?.findViewById<CheckBox>(R.id.checkBox)!!.isChecked = checked
    }

    /**
     * No realData gives empty text. The text color is changed only when the state supplies a color
     * resource.
     */
    private fun showCarStatus(data: VehicleLastPosData?) {
        containerView?.findViewById<TextView>(R.id.tvCarStatus)!!.text =
                data?.realData?.statusDesc ?: ""
        data?.realData?.state?.colorRes?.let {
            containerView?.findViewById<TextView>(R.id.tvCarStatus)!!.setTextColor(ContextCompat.getColor(getContext(this), it))
        }
    }

    /**
     * Snapshot currently bound. The address callback compares against it by identity and ignores
     * results for a snapshot that has since been replaced.
     */
    private var vPosData: VehicleLastPosData? = null
    /**
     * The deferred fetch is reset first so it cannot act on an older snapshot;
     * updateVehiclePositionInfo sets it again if this snapshot's address is invalid. With neither
     * realData nor basicData, the info text keeps its previous value.
     */
    internal fun showVehicleLastPosData(data: VehicleLastPosData?) {
        vPosData = data
        fetchVehicleAddress = null
        containerView?.findViewById<View>(R.id.onlineStatus)?.visible(data?.realData != null)
        if (data?.realData != null) { //有位置
            containerView?.findViewById<CheckBox>(R.id.onlineStatus)!!.isChecked = data.realData!!.isOnline()
            containerView?.findViewById<TextView>(R.id.tvInfo)!!.text = updateVehiclePositionInfo(data)
        } else if (data?.basicData != null) { //无位置
            containerView?.findViewById<TextView>(R.id.tvInfo)!!.text =
                    "车型：${data.basicData?.model}\n状态：\n位置：无效定位\n最后在线时间："
        }
    }

    fun showPositionInfo(show: Boolean) {
        containerView?.findViewById<View>(R.id.infoLayout).show(show)
        if (show) {  //展示位置信息时尝试重新获取地址
            fetchVehicleAddress?.invoke()
        }
    }

    /**
     * Builds the five-line position text and requires basicData to be non-null. When the address
     * is invalid, the deferred fetch re-renders this snapshot once the lookup ends. It is cleared
     * only on success, so a failed lookup is retried the next time the info area is shown.
     */
    private fun updateVehiclePositionInfo(d: VehicleLastPosData) = d.realData.let { realData ->

        ("车牌号：${carInfoLong(d)}" +
                "\n车型：${d.basicData!!.model}" +
                "\n状态：${realData?.stateDes() ?: ""}" +
                "\n位置：${realData?.formatAddress ?: ""}" +
                "\n最后在线时间：${realData?.gpsTime?.format() ?: ""}").also {
            if (realData != null && realData.invalidAddress) fetchVehicleAddress = {
                realData.fetchAddress(itemView.context) { ok ->
                    if (vPosData !== d) return@fetchAddress
                    showVehicleLastPosData(d)
                    if (ok) fetchVehicleAddress = null
                }
            }
        }
    }

    /**
     * Joins plate (or VIN), owner and company with "/", skipping repeats and empty values. For
     * example, plate "A1", owner "B" and company "B" give "A1/B".
     */
    private fun carInfoLong(vehicleLastPosData: VehicleLastPosData) =
            mutableListOf<String?>().also { list ->
                vehicleLastPosData.basicData?.let {
                    list.addUnique(it.plateNumber ?: it.vin)
                    list.addUnique(it.ownerName)
                    list.addUnique(it.corporateName)
                }
            }.filter {
                !it.isNullOrEmpty()
            }.joinToString("/")

    private fun <T> MutableList<T>.addUnique(data: T) {
        if (!contains(data)) add(data)
    }

    /**
     * One line per follow record of this vehicle, group name then remark; with no records the text
     * is empty.
     */
    private fun updateFollowInfo(vid: Long) {
        containerView?.findViewById<TextView>(R.id.tvGroup)!!.text =
                DataBuffer.followInfos.filter { it.vehicleId == vid }.joinToString("\n") {
                    "${it.groupName}：${it.remark ?: ""}"
                }
    }

    /**
     * Keeps only earlier replies for the same vehicle, then requests the detail of every product.
     * Because of flatMap, replies can arrive in any order. Each reply for the current vehicle is
     * added to the set, and the adapter list is rebuilt from it. A missing address is fetched,
     * followed by another refresh.
     */
    private fun updateDeviceInfo() {
        if (vPosData?.prodData == null) return
        val context = itemView.context
        val vPosData = vPosData!!
        val vehicleId = vPosData.vehicleId
        prodDataList.removeAll {
            it.vehicleId != vehicleId
        }
        Observable.fromIterable(vPosData.prodData!!.map { prodData ->
            API.api.fetchProdDetail(getUser(context).userId, prodData.prodnum!!).androidNetThread()
        })
                .flatMap { it }
                .subscribe(object : ObserverX<Response<VehicleData>>(context, false) {
                    override fun onResponse(response: Response<VehicleData>) {
                        // Checked against the snapshot at reply time, so replies arriving after
                        // the row is rebound to another vehicle are ignored.
                        if (response.data?.basicdata?.vehicleId != this@VehicleHolder.vPosData?.vehicleId) return
                        prodDataList += response.data!!
                        deviceAdapter.datas.clear()
                        deviceAdapter.datas.addAll(prodDataList)
                        response.data!!.realdata?.let { d ->
                            d.fetchAddress(context) { deviceAdapter.notifyDataSetChanged() }
                        }
                        deviceAdapter.notifyDataSetChanged()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // The progress dialog is dismissed once all requests have completed.
                        App.helper.dismissProgressDialog(context)
                    }
                })
    }

    /**
     * Device replies gathered across calls. It is a set, so a reply equal to one already present
     * is not added twice.
     */
    private val prodDataList = mutableSetOf<VehicleData>()

    /**
     * Shows a new snapshot. When expand is true and basicData is present, the info area is opened
     * and the vehicle id is recorded as expanded in dataHolder. When expand is false, the current
     * expanded state is left unchanged.
     */
    fun update(position: VehicleLastPosData?, expand: Boolean) {
        showVehicleLastPosData(position)
        if (position != null && position.basicData != null && expand) {
            showPositionInfo(true)
            dataHolder.expandVehicleIds.add(position.basicData!!.vehicleId)
        }
    }

}
