/*
 * Binds an alarm message to a list row that shows its date, model, alarm text and address, and
 * opens the trip screen when the trips button is tapped. update stores the message in the button's
 * tag, and the click listener, registered once in init, reads it back. So update must run before a
 * tap, or the cast in the listener fails.
 */
package com.talmedor.anetu.customer.holder

import android.view.View
import android.widget.TextView

import com.garrolia.adapterx.IViewHolder
import com.garrolia.adapterx.getContext
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.format
import com.garrolia.xintent.formatText
import com.talmedor.anetu.common.data.AlarmMessageMQ
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.activity.TripActivity

import ezy.ui.view.RoundButton

import java.text.SimpleDateFormat

class AlarmMsgHolder(v: View) :
    IViewHolder<AlarmMessageMQ>(v, R.layout.item_message) {
    /**
     * Minute-precision formatter, created once per holder and reused for every row it binds.
     */
    private val f = SimpleDateFormat("yyyy-MM-dd HH:mm")

    init {
        (containerView.findViewById<View>(R.id.btTrips) as TextView).setOnClickListener {
            val mq = it.tag as AlarmMessageMQ
            // Passes the vehicle id and product number from the tagged message.
            XIntent.startActivity(getContext(), TripActivity::class.java, mq.data.basicdata.vehicleId, mq.data.realdata.prodNum)
        }
    }

    override fun update(data: AlarmMessageMQ, position: Int) {
        val d = data.data
        containerView.findViewById<TextView>(R.id.btTrips).tag = data
        val time = d.realdata.gpsTime
        containerView.findViewById<RoundButton>(R.id.tvDate).text = time.format(f)
        containerView.findViewById<TextView>(R.id.tvProdName).text = d.basicdata.model
        containerView.findViewById<TextView>(R.id.tvInfo).text = d.alarminfo.content
        formatText(containerView.findViewById(R.id.tvAddress), d.realdata.formatAddress)
    }
}
