/*
 * Loads the URL of a WebPage extra into the web view and, when the log label is tapped, opens an
 * event log page for a vehicle.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.garrolia.xintent.XIntent.Companion.with
import com.garrolia.xintent.readExtra
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity

class VehicleStatisticActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_statistic)
        val webpage = with(this)?.readExtra<WebPage>()!!
        findViewById<WebView>(R.id.webView).let { WebPageActivity.Companion.loadUrl(it,webpage.url) }
        findViewById<TextView>(R.id.textViewLog).setOnClickListener {
            // The vehicle id comes from a Long extra that is read only on tap; it and the current
            // user's id go into the log page's query.
            val id = with(this)?.readExtra<Long>()!!
            WebPageActivity.start(context, WebPage("http://old.portal.example/#/log?vehicleId=$id&USERID=${user.userId}","事件日志"))
        }
    }
}
