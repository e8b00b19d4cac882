/*
 * Shows a list of alarm messages that pass the isYDSF check, filling in missing addresses by
 * reverse geocoding. A companion list caches incoming alarms. onCreate copies the matching ones
 * into the adapter and resolves any that have no formatAddress, while the EventBus handler puts
 * each new alarm at the top, keeping one row per vehicleId. The MQTT alarm subscription is opened
 * in onResume and dropped in onPause, so live alarms arrive only while the screen is in the
 * foreground.
 */
package com.talmedor.anetu.customer.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.geocoder.GeocodeSearch
import com.garrolia.adapterx.AdapterX
import com.garrolia.xintent.IEventBus
import com.talmedor.anetu.common.data.AlarmMessageMQ
import com.talmedor.anetu.common.mqtt.fetchAddress
import com.talmedor.anetu.common.mqtt.mq
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.holder.AlarmMsgHolder
import com.talmedor.anetu.share.androidNetThread
import com.talmedor.anetu.share.appDelegate

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.android.synthetic.main.activity_messagec.*

import org.greenrobot.eventbus.Subscribe

class MessageActivity : BaseActivity(), IEventBus {

    private lateinit var adapter: AdapterX<AlarmMsgHolder, AlarmMessageMQ>
    private var disposable: Disposable? = null

    companion object {
        /**
         * Lives on the class rather than on an instance, so it outlasts any one activity until
         * onDestroy clears it.
         */
        val mqs = mutableListOf<AlarmMessageMQ>()

        // Caches YDSF alarms only, with a size cap
        fun onGetMsg(mq: AlarmMessageMQ) {
            if (mq.data.alarminfo.isYDSF.not()) return
            // Past 100 entries the oldest (first) element is dropped before appending, so the list
            // holds at most 101.
            if (mqs.size > 100) mqs.removeAt(0)
            // Removing an equal entry first moves a repeated alarm to the end instead of storing
            // it twice; equality follows AlarmMessageMQ's equals.
            mqs.remove(mq)
            mqs.add(mq)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messagec)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@MessageActivity.context)
        }
        // filter builds a new list, so later edits to the adapter's rows leave mqs unchanged.
        val newDatas = mqs.filter { it.data.alarminfo.isYDSF }
        fetchAddress(newDatas)
        adapter = AdapterX(context, AlarmMsgHolder::class, newDatas)
        recyclerView.adapter = adapter
        appDelegate.startMqtt()
        btFollowWechat.setOnClickListener {
            startActivity("com.talmedor.anetu.activity.FollowWechatActivity")
        }
    }

    private fun fetchAddress(mqs: List<AlarmMessageMQ>) {
        val list = mqs.filter { it.data.realdata.formatAddress == null }
        // Cancels any earlier lookup chain before a new one starts.
        disposable?.dispose()
        val searchManager = GeocodeSearch(context!!)

        // Each resolved message triggers a full list redraw, and completion redraws once more; an
        // error ends the chain with no action.
        disposable = Observable.fromIterable(list).androidNetThread()
                .map { mq ->
                    val realData = mq.data.realdata
                    val add = realData.latLngC.fetchAddress(searchManager)
                    realData.formatAddress = add
                    mq
                }.subscribe({ adapter.notifyDataSetChanged() }, {}, {
                    adapter.notifyDataSetChanged()
                })
    }

    override fun onResume() {
        super.onResume()
        // Needs user.id to be set, since the !! throws otherwise.
        mq.subscribeAlarm(user.id!!)
    }

    override fun onPause() {
        super.onPause()
        mq.unsubscribeAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        // The next MessageActivity therefore starts with no cached alarms.
        mqs.clear()
    }


    @Subscribe
    fun onGetMsg(mq: AlarmMessageMQ) {
        if (mq.data.alarminfo.isYDSF) {
            // The list changes only inside the address callback, so the new row is shown with its
            // address already filled in.
            mq.data.realdata.latLngC.fetchAddress(context) {
                mq.data.realdata.formatAddress = it
                // Example: if a row for vehicleId 7 exists, it is removed and the new alarm for
                // vehicle 7 goes to position 0.
                adapter.datas.removeAll {
                    it.data.basicdata.vehicleId == mq.data.basicdata.vehicleId
                }
                adapter.datas.add(0, mq)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
