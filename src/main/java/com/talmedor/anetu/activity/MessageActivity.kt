/*
 * Shows three message tabs: vehicle alarms, vehicle exceptions and service expiry. start() chains
 * three steps: fetch all alarm types, fetch the user's subscribed type ids, then launch this
 * activity with both lists as extras. The first two tabs use in-memory MyAdapter lists fed by
 * AlarmMessageMQ events from EventBus. These keep only subscribed types, grouped per vehicle and
 * type, with the newest group moved to the top. The third tab is a paged list backed by
 * DueServiceSourceFactory, which pulls pages from the server and reloads on pull-to-refresh and
 * after payments.
 */
package com.talmedor.anetu.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrolia.adapterx.PagedAdapterX
import com.garrolia.retrofitrxutil.IResponseStatus
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.format
import com.garrolia.xintent.readExtraList
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.talmedor.anetu.R
import com.talmedor.anetu.adapter.DueServiceHolder
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.common.data.AlarmMessageMQ
import com.talmedor.anetu.common.data.AlarmType
import com.talmedor.anetu.data.DueServiceOrder
import com.talmedor.anetu.data.TabEntity
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import com.talmedor.anetu.share.util.PayResult
import com.talmedor.anetu.share.util.PayUtil
import kotlinx.android.synthetic.main.activity_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

/**
 * True only while the layout is in the Refreshing state, that is, while a pull-to-refresh is in
 * progress.
 */
fun SmartRefreshLayout.isRefreshing(): Boolean = state == RefreshState.Refreshing

class MessageActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            //拉取告警类型
            Waterfall.flow { f ->
                api.alarmTypes().subscribeX(context) { f.next(it.data) }
            }.flow { f ->
                //拉取用户的告警类型设置
                api.getUserAlarmTypeSetting(context.getUser().userId).subscribeX(context) { data ->
                    val ids = data.data.ids
                    // An empty setting string means no subscribed types. Otherwise "1,5,9" becomes
                    // [1, 5, 9], and any non-numeric part throws NumberFormatException.
                    if (TextUtils.isEmpty(ids))
                        f.next(arrayListOf<Int>())
                    else {
                        f.next(ids.split(",").map { Integer.parseInt(it) })
                    }
                }
            }.flow {
                // getResult(0) is the alarm type list from the first step, and preResult is the id
                // list from the step just before. Their order as extras must match the order
                // onCreate reads them in.
                val result = it.getResult(0) as List<AlarmType>
                val preResult = it.preResult as List<Int>
                XIntent.startActivity(context, MessageActivity::class.java, result as Serializable, preResult as Serializable)
            }
        }
    }

    /**
     * Fallback returned by getAlarmType when no known type has the message's code.
     */
    private val UNKNOWN_ALARM_TYPE = object : AlarmType() {
        init {
            name = "未知报警类型"
        }
    }

    private lateinit var alarmTypes: List<AlarmType>
    private lateinit var ids: List<Int>

    /**
     * Creates a fresh DbDataSource for each paged list. refresh invalidates the current source,
     * which makes LivePagedListBuilder call create again and reload from page 1.
     */
    inner class DueServiceSourceFactory(val activity: AppCompatActivity)
        : DataSource.Factory<Int, DueServiceOrder>() {
        private var db = DbDataSource()
        // Shows the blocking progress only for the very first load, and later loads show nothing.
        // A pull-to-refresh is instead ended by finishing the refresh animation.
        val pullRefreshProgress = object : StyledProgress {
            // Cleared after the first dismiss that isn't a pull-to-refresh, so later page loads
            // stay silent.
            private var isLoadInitial = true
            override fun dismissProgress(delay: Boolean) {
                // Posted to the UI thread because it touches refreshLayout and the progress views.
                runOnUiThread {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.finishRefresh()
                    else if (isLoadInitial) {
                        com.garrolia.retrofitrxutil.dismissProgress(activity, delay)
                        isLoadInitial = false
                    }
                }
            }

            override fun showProgress() {
                runOnUiThread {
                    if (!refreshLayout.isRefreshing() && isLoadInitial)
                        com.garrolia.retrofitrxutil.showProgress(activity)

                }
            }

        }

        override fun create(): DataSource<Int, DueServiceOrder> {
            // Keeps the newest source, so refresh invalidates the one currently feeding the list.
            db = DbDataSource()
            return db
        }

        fun refresh() {
            db.invalidate()
        }

        /**
         * 获取分页数据
         * @param onObserved 数据观察者
         */
        fun observe(onObserved: (PagedList<DueServiceOrder>) -> Unit) {
            // Pages hold 10 items, and the first load is also 10. The next page is requested when
            // 5 items remain before the end.
            val config = PagedList.Config.Builder()
                    .setPageSize(10)
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(10)
                    .setPrefetchDistance(5)
                    .build()
            val data: LiveData<PagedList<DueServiceOrder>> = LivePagedListBuilder<Int, DueServiceOrder>(this, config).build()
            // Observation is bound to the activity lifecycle, so updates stop once it is
            // destroyed.
            data.observe(activity, Observer {
                onObserved(it)
            })
        }

        inner class DbDataSource : PageKeyedDataSource<Int, DueServiceOrder>() {
            /**
             * 具体拉数据
             * @param page Int
             * @param pageSize Int
             * @param onSuccess receives the page data and the next page number (null when there is no more data)
             */
            private fun fetchDatas(page: Int, pageSize: Int, onSuccess: (List<DueServiceOrder>, Int?) -> Unit) {
                // Every page request uses pullRefreshProgress, so all loads share its first-load
                // and refresh handling.
                api.fetchDueServiceList(page, pageSize)
                        .subscribe(object : ObserverX<PagedResponse3<DueServiceOrder>>(activity) {
                            override fun getStyledProgress(): StyledProgress {
                                return pullRefreshProgress
                            }

                            override fun onFailed(status: IResponseStatus) {
                                // A failure still completes the paging callback, with an empty
                                // list and the same page as the next key. The failed page number
                                // is therefore what the next request asks for.
                                onSuccess(listOf(), page)
                                runOnUiThread {
                                    super.onFailed(status)
                                }
                            }

                            override fun onResponse(response: PagedResponse3<DueServiceOrder>) {
                                val datas = response.data.datas
                                // The next key is page+1 while the page had items, and null once a
                                // page comes back empty, which ends loading. For example, page 3
                                // with 10 items gives 4, and page 4 with none gives null.
                                onSuccess(datas, page.next(datas))
                            }

                        })
            }

            override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, DueServiceOrder>) {
                // Always starts at page 1, with no previous key.
                fetchDatas(1, params.requestedLoadSize) { list, next ->
                    callback.onResult(list, null, next)
                }
            }

            /**
             * Only forward paging is done; nothing is loaded before the first page.
             */
            override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, DueServiceOrder>) {
            }

            override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, DueServiceOrder>) {
                // params.key is the page number passed on as the next key by the previous load.
                fetchDatas(params.key, params.requestedLoadSize) { list, next ->
                    callback.onResult(list, next)
                }

            }

            private fun Int.next(datas: List<*>): Int? {
                return if (datas.isNotEmpty()) this + 1 else null
            }
        }
    }

    private val dueServiceSourceFactory by lazy { DueServiceSourceFactory(this) }
    /**
     * Created lazily when the expiry tab is first selected. Observing starts then, so the first
     * expiry fetch waits until that tab is opened.
     */
    private val dueServiceAdapter: PagedAdapterX<DueServiceOrder, DueServiceHolder> by lazy {
        PagedAdapterX(this, DueServiceHolder::class).also {
            dueServiceSourceFactory.observe { pagedList -> it.submitList(pagedList) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // Registered here and unregistered in onDestroy, so onGetAlarm receives events only while
        // the activity exists.
        EventBus.getDefault().register(this)
        // Extras are read in the order start() put them: alarm types first, then subscribed ids.
        alarmTypes = readExtraList(AlarmType::class.java)
        ids = readExtraList(java.lang.Integer::class.java)
        initView()

        PayUtil(this) {
            when (it) {
                PayResult.OK -> {
                    // A successful payment reloads the expiry list only when that tab is showing.
                    if (isDueServiceListShown())
                        dueServiceSourceFactory.refresh()
                }
                PayResult.ERROR -> {
                    helper.showDialog(this, "支付失败！")
                }
                PayResult.CANCELED -> {
                    //ignore cancel action
                    Log.i("TAG", "PayResult.CANCELED")
                }
            }
            // Any result reporting failure also reloads the list, whichever tab is shown.
            if (it.isFailed)
                dueServiceSourceFactory.refresh()
        }
    }


    private lateinit var errorAdapter: MyAdapter
    private lateinit var alarmAdapter: MyAdapter
    private fun initView() {
        alarmAdapter = MyAdapter()
        errorAdapter = MyAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = alarmAdapter
        initTabView()
        initPullRefresh()
    }

    private fun initTabView() {
        tabLayout.setTabData(arrayListOf<CustomTabEntity>(TabEntity("车辆报警"), TabEntity("车辆异常"), TabEntity("服务到期")))
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 2 is the expiry tab, the only one with pull-to-refresh. Load-more stays
                // off on every tab, because paging loads as the list scrolls.
                if (position == 2) {
                    recyclerView.adapter = dueServiceAdapter
                    refreshLayout.setEnableRefresh(true)
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    recyclerView.adapter = if (position == 0) alarmAdapter else errorAdapter
                    refreshLayout.setEnableRefresh(false)
                    refreshLayout.setEnableLoadMore(false)
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    private fun isDueServiceListShown(): Boolean {
        // Tested by exclusion: any adapter other than the two message adapters counts as the
        // expiry list.
        return recyclerView.adapter !in listOf(alarmAdapter, errorAdapter)
    }

    /**
     * 初始化下拉刷新
     */
    private fun initPullRefresh() {
        // Only the expiry list reloads here, and refresh is enabled only while that tab is shown.
        refreshLayout.setOnRefreshListener {
            dueServiceSourceFactory.refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onGetAlarm(msg: AlarmMessageMQ) {
        val alarmType = getAlarmType(msg)
        // Messages of types the user did not subscribe to are dropped here.
        if (alarmType.id !in ids) {
            return
        }
        val vid = msg.data.basicdata.vehicleId
        // The list changes only after the tag lookup responds, and only when the vehicle has no
        // tag or its tag is not long expired.
        checkDueMark(vid) {
            val adapter = if (alarmType.isAlarm()) alarmAdapter else errorAdapter
            val list = adapter.list
            // Items are grouped by vehicle id and alarm type. A match gets the message prepended;
            // otherwise a new item goes to the top.
            val item = list.find {
                it.vid == vid && it.alarmType == alarmType
            }
            if (item == null) {
                list.add(0, AlarmItem(alarmType, vid, mutableListOf(msg)))
            } else {
                item.datas.add(0, msg)
                val index = list.indexOf(item)
                // Swaps rather than shifts. For example, [A,B,C] with C updated becomes [C,B,A],
                // so the old head takes C's former position.
                if (index != 0) {//移动到0号位置
                    val tmp = list[0]
                    list[0] = item
                    list[index] = tmp
                }
            }
            // A full refresh is used because items may be both inserted and swapped.
            adapter.notifyDataSetChanged()
        }
    }

    private fun checkDueMark(vid: Long, callback: () -> Unit) {
        api.fetchVehicleTagsAndDueServiceMark(vid.toString())
                .subscribeXBuilder(context)
                .progress { null }
                .response {
                    // Only the first tag is considered; an empty tag list counts as not expired.
                    val tag = it.data.firstOrNull()
                    if (tag == null || !tag.isExpiredLongTime) {
                        callback()
                    }
                }
    }

    private fun getAlarmType(msg: AlarmMessageMQ): AlarmType {
        val typeCode = msg.data.alarminfo.typeCode
        return alarmTypes.find {
            it.code == typeCode
        } ?: UNKNOWN_ALARM_TYPE
    }

    val onClickListener = View.OnClickListener {
    }

    /**
     * Reads the holder and the item from the tags set on the checkbox in Holder. It acts only when
     * the checked state differs from the item's, so the programmatic isChecked set during binding
     * causes no extra work.
     */
    val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { group, checked ->
        val holder = group.tag as Holder
        val item = group.getTag(TAG_KEY_ALARM_ITEM) as AlarmItem
        if (item.collapse != checked) {
            item.collapse = checked
            holder.collapse(checked)
        }
    }
    /**
     * A layout resource id serves as the tag key, which satisfies View.setTag's rule that keys be
     * app resource ids.
     */
    val TAG_KEY_ALARM_ITEM = R.layout.message_item

    private inner class MyAdapter(var list: MutableList<AlarmItem> =
                                  mutableListOf()) : RecyclerView.Adapter<Holder>() {
        private val layoutInflater = LayoutInflater.from(context)!!

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(layoutInflater.inflate(R.layout.message_item, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.update(list[position])
        }
    }

    /**
     * One row per vehicle and alarm type; datas holds that row's messages, newest first.
     */
    class AlarmItem(val alarmType: AlarmType, val vid: Long, list: MutableList<AlarmMessageMQ> = mutableListOf()) {
        lateinit var datas: MutableList<AlarmMessageMQ>
        var showDot: Boolean = true
        /**
         * The date label prefix depends on whether the type is an alarm or an exception.
         */
        var dateHeader: String = if (alarmType.isAlarm()) "报警时间：" else "异常时间："
        var collapse = true


        /**
         * Runs after the property initialisers, so datas is set before count can be read.
         */
        init {
            update(list)
        }

        val count: Int
            get() = datas.size

        fun update(datas: MutableList<AlarmMessageMQ>) {
            this.datas = datas
            showDot = true
        }


        /**
         * Identity is the vid and type code joined by a colon, for example "42:7". equals compares
         * these hashes, so list.indexOf finds the row by vehicle and type.
         */
        override fun hashCode(): Int {
            return (vid.toString() + ":" + alarmType.code).hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return other is AlarmItem && other.hashCode() == hashCode()
        }
    }

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.textViewTitle)
        private val dot: View = view.findViewById(R.id.imageViewDot)
        private val content: TextView = view.findViewById(R.id.textViewContent)
        private val date: TextView = view.findViewById(R.id.textViewDate)
        private val cout: TextView = view.findViewById(R.id.textViewCount)
        private val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        private val productNum: TextView = view.findViewById(R.id.textViewProductNum)
        private val detail: TextView = view.findViewById(R.id.buttonDetail)
        private val history: TextView = view.findViewById(R.id.buttonHistory)
        private val actionLayout: View = view.findViewById(R.id.actionLayout)

        init {
            detail.setOnClickListener(onClickListener)
            history.setOnClickListener(onClickListener)
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
            // The holder is stored on the checkbox so the shared change listener can find it.
            checkBox.tag = this
        }

        fun update(item: AlarmItem) {
            dot.visibility = if (item.showDot) View.VISIBLE else View.GONE
            cout.text = item.count.toString()

            // The newest message fills the row. In this file items are created only with one
            // message, so datas is not empty here.
            val data = item.datas.first()
            val basicdata = data.data.basicdata
            this.title.text = "" + basicdata.ownerName + " - " + basicdata.plateNumber + "/" + basicdata.vin
            content.text = data.data.alarminfo.content
            this.date.text = item.dateHeader + data.data.realdata.gpsTime.format()
            XCommon.setTextWithFormat(this.productNum, data.data.realdata.prodNum)
            // The item tag is reset on every bind, because holders are recycled across rows.
            checkBox.setTag(TAG_KEY_ALARM_ITEM, item)
            // If setting isChecked fires the listener, the listener finds collapse already equal
            // and does nothing, so the state is applied directly on the next line.
            checkBox.isChecked = item.collapse
            collapse(item.collapse)
        }

        fun collapse(collapse: Boolean) {
            // Collapsed hides the detail and history buttons; expanded shows them.
            actionLayout.visibility = if (collapse) View.GONE else View.VISIBLE
        }
    }
}
