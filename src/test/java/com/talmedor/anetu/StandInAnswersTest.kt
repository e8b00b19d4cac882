package com.talmedor.anetu

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.garrolia.xintent.putSerializableExtra
import com.talmedor.anetu.activity.MessageActivity
import com.talmedor.anetu.activity.logInFleet
import com.talmedor.anetu.customer.activity.TripActivity
import com.talmedor.anetu.customer.activity.logInConsumer
import com.talmedor.anetu.customer.activity.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Store
import java.util.Date

/**
 * The server stand-in's answers as the app reads them (the wired device's 有线 is in FleetMapTest's
 * info pager, the alarm's time in ConsumerJobsTest's alarm message).
 */
@RunWith(RobolectricTestRunner::class)
class StandInAnswersTest {
    private val server = startLocalServers()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits for the next started activity and returns it, consuming it from the shadow's queue.
     */
    private fun next(): Intent {
        var intent: Intent? = null
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun RecyclerView.row(position: Int): View {
        // A RecyclerView in a test is not laid out by itself. Measuring it and laying it out at
        // 1000 by 2000 creates view holders for the visible rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun todaysTripsListTheTripOfToday() {
        // The last stored trip is moved to now, under the store's lock, so that one trip falls on
        // today.
        synchronized(server.store) { server.store.objects("trips").last().addProperty("tripstarttime", Store.time.format(Date())) }
        logInConsumer(server)
        val trips = Robolectric.buildActivity(TripActivity::class.java, Intent().putSerializableExtra(2001L, "860000000000011")).setup().get()
        val list = trips.findViewById<RecyclerView>(com.talmedor.anetu.customer.R.id.recyclerView)
        until { list.adapter?.itemCount == 2 } // the recent trips
        trips.findViewById<View>(com.talmedor.anetu.customer.R.id.ivDateFilter).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.talmedor.anetu.common.R.id.buttonCommit).performClick() // today to today
        until { list.adapter?.itemCount == 1 }
    }

    @Test
    fun aDueOrderWaitsForPaymentAndPaysOnTheServersPage() {
        server.store.tokens["fleet"] = 101
        logInFleet()
        MessageActivity.start(app)
        val a = Robolectric.buildActivity(MessageActivity::class.java, next()).setup().get()
        // Switches to the third tab, whose list is then awaited.
        a.findViewById<CommonTabLayout>(R.id.tabLayout).getChildAt(2).performClick()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        until { (list.adapter?.itemCount ?: 0) > 0 }
        val pay = list.row(0).findViewById<TextView>(R.id.btOrange)
        assertEquals("去付款", pay.text.toString())
        pay.performClick()
        val page = next()
        assertEquals(app.getString(R.string.ACTION_WEB_PAGE), page.action)
        assertTrue(page.extras!!.keySet().any { (page.extras!!.get(it) as? String)?.startsWith(server.baseUrl.trimEnd('/') + "/financial_app_html/") == true })
    }
}
