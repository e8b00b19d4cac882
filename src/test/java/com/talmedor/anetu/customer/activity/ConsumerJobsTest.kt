/*
 * Covers consumer screens against local servers: the trip list and route, an alarm raised by the
 * server appearing in messages, the fixed-time location mode, remote recording and the home-screen
 * data choice. sent checks for a stored command with device number 860000000000011 and a given
 * order code. row lays the RecyclerView out in a 1000 by 2000 box so view holders exist without a
 * window.
 */
package com.talmedor.anetu.customer.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.model.Polyline
import com.garrolia.xintent.putSerializableExtra
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.ProdCMD
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.str

/** The consumer's trips, alarm messages, location mode, home data choice and remote recording. */
@RunWith(RobolectricTestRunner::class)
class ConsumerJobsTest {
    private val server = startLocalServers()

    private fun RecyclerView.row(position: Int): View {
        // A zero measure spec is UNSPECIFIED. The layout then binds holders for the positions that
        // fit, and the !! throws for a position outside them.
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun Activity.started(): Intent {
        // Waits for the start, then consumes it, so the next call sees the following start.
        until { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    private fun sent(order: String) = server.store.objects("commands").any { it.str("prodnum") == "860000000000011" && it.str("ordercode") == order }

    /** Picks the row of the select dialog (showSelectDialog) that reads [text]. */
    private fun pick(text: String) {
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // Rows of the select dialog are TextViews themselves; first throws if no row reads the
        // text.
        val position = (0 until rv.adapter!!.itemCount).first { (rv.row(it) as TextView).text == text }
        rv.row(position).performClick()
    }

    @Test
    fun recentTripsShowRoadNamesAndATripOpensItsRoute() {
        logInConsumer(server)
        val trips = Robolectric.buildActivity(TripActivity::class.java, Intent().putSerializableExtra(2001L, "860000000000011")).setup().get()
        val rv = trips.findViewById<RecyclerView>(R.id.recyclerView)
        // Two trips come from the server, and row 0 is the newest.
        until { rv.adapter?.itemCount == 2 }
        val newest = rv.row(0)
        assertEquals("People's Square", newest.findViewById<TextView>(R.id.tvStartStreet).text.toString())
        assertEquals("Lujiazui", newest.findViewById<TextView>(R.id.tvEndStreet).text.toString())
        newest.performClick()
        val info = Robolectric.buildActivity(TripInfoActivity::class.java, trips.started()).setup().get()
        // The route is drawn as one polyline with two points.
        assertEquals(2, info.amap.overlays.filterIsInstance<Polyline>().single().points.size)
    }

    @Test
    fun alarmOverMqttAppearsInTheMessageList() {
        logInConsumer(server)
        val rv = Robolectric.buildActivity(MessageActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        // The server raises the alarm, and it has to reach the open list without a refresh.
        server.raiseAlarm(2001L, 5, "位移报警")
        until { rv.adapter?.itemCount == 1 }
        assertEquals("位移报警", rv.row(0).findViewById<TextView>(R.id.tvInfo).text.toString())
        // the alarm's own time, not the device's last fix
        val time = synchronized(server.store) { server.store.objects("alarms").last().str("time")!! }
        // The list shows the stored time cut to its first 16 characters.
        assertEquals(time.substring(0, 16), rv.row(0).findViewById<TextView>(R.id.tvDate).text.toString())
    }

    @Test
    fun fixedThirtyMinutesIsSentAndReadBack() {
        logInConsumer(server)
        val host = Robolectric.buildActivity(ChooseDeviceTypeToAddActivity::class.java).setup().get()
        LocationModeActivity.start(host, "860000000000011", null)
        val mode = Robolectric.buildActivity(LocationModeActivity::class.java, host.started()).setup().get()
        mode.findViewById<View>(R.id.fixTimeModeLayout).performClick()
        pick("30分钟")
        mode.findViewById<View>(R.id.buttonCommit).performClick()
        // 30 minutes is sent as 1800.
        until { sent(ProdCMD.setMode(1800)) }
        LocationModeActivity.start(host, "860000000000011", null)
        // Reopening the screen reads the mode back from the server as 30 minutes.
        assertEquals(30, Robolectric.buildActivity(LocationModeActivity::class.java, host.started()).setup().get().fixedTime)
    }

    @Test
    fun recordingRequestSendsTheChosenLengthAndTheListShowsTheRecordings() {
        logInConsumer(server)
        val a = Robolectric.buildActivity(RemoteRecordingActivity::class.java, Intent().putSerializableExtra("860000000000011")).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        until { rv.adapter?.itemCount == 1 }
        assertEquals("30秒", rv.row(0).findViewById<TextView>(R.id.tvMsg).text.toString())
        a.findViewById<View>(R.id.btRecordLength).performClick()
        pick("60秒")
        a.findViewById<View>(R.id.btRecord).performClick()
        // The chosen 60 seconds becomes the recording length in the command.
        until { sent(ProdCMD.requestVoiceRecording(60)) }
    }

    @Test
    fun aStatisticLeavesTheHomeScreenChoice() {
        // Needs no login; the choice is made entirely on this screen.
        val a = Robolectric.buildActivity(DeviceDataActivity::class.java).setup().get()
        val shown = a.findViewById<RecyclerView>(R.id.rvDataShown)
        // Tapping edit on the first shown item moves it to the more list, which then holds one
        // item while three stay shown.
        shown.row(0).findViewById<View>(R.id.imageEdit).performClick()
        assertEquals(3, shown.adapter!!.itemCount)
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rvDataMore).adapter!!.itemCount)
    }
}
