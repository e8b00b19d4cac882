/*
 * Covers the fleet trajectory screens and holds helpers that other tests in this package call:
 * openFor, next, tap and texts. openFor logs in and fetches the vehicle's last position through
 * BaseActivity.api. It calls the screen's start function from a bare host activity and builds the
 * activity from the intent that was sent, failing if the intent names another class. The tests
 * pick a day on the date wheels, wait for the track line, play it, then open the point list and
 * recreate it. They also check the message for an empty day, and that a changed setting is kept
 * after its screen closes and reopens.
 */
package com.talmedor.anetu.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.Polyline
import com.contrarywind.view.WheelView
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts a vehicle's screen the way the fleet map does (start(context, vehicle, last position)) and opens the intent it sends. */
fun <A : Activity> openFor(vid: Long, cls: Class<A>, start: (Activity, Vehicle, com.talmedor.anetu.common.data.VehicleLastPosData) -> Unit): A {
    logInFleet()
    val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // blockingFirst waits on the test thread for the server's reply; data!! fails the test when
    // the reply carries no data.
    start(host, Vehicle().apply { id = vid }, BaseActivity.api.fetchVehicleDetail(vid).blockingFirst().data!!)
    var intent: Intent? = null
    until { shadowOf(host).nextStartedActivity?.also { intent = it } != null }
    assertEquals(cls.name, intent!!.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/**
 * Waits for, and consumes, the next intent this activity started, polling with until.
 */
fun Activity.next(): Intent { var i: Intent? = null; until { shadowOf(this).nextStartedActivity?.also { i = it } != null }; return i!! }

/** Taps the view as a user does, once it is drawn: it must show, with a size, to be tapped at all. */
fun View.tap() {
    // idleFor runs the main-looper work posted for the next 100 ms, such as layout, before the
    // size check.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the frames that lay it out, too
    assertTrue("$this is not shown with a size ($width x $height)", isShown && width > 0 && height > 0)
    performClick()
}

/**
 * Texts are collected depth-first in child order; a view that is neither a ViewGroup nor a
 * TextView gives an empty list.
 */
fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
    else listOfNotNull((this as? TextView)?.text?.toString())

@RunWith(RobolectricTestRunner::class)
class TrajectoryActivityTest {
    private val server = startLocalServers()

    private fun TrajectoryActivity.map() = findViewById<MapView>(R.id.mapView).map

    /** Turns a date wheel to the item that starts with value, as a finger drag does. */
    private fun WheelView.turnTo(value: Int) {
        // Wheel items carry a unit suffix, which is removed before parsing; first throws if no
        // item matches value.
        val target = (0 until adapter.itemsCount).first { adapter.getItem(it).toString().removeSuffix("年").removeSuffix("月").removeSuffix("日").toInt() == value }
        // Worked example: with current item 5 and target 2, dy is 3 × 36 × density pixels, taking
        // 36 dp per item. A down event at 0 and an up event at dy then drag the wheel by those
        // items.
        val dy = (currentItem - target) * 36 * resources.displayMetrics.density
        onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, dy, 0))
    }

    @Test
    fun dayTrackDrawsTheServersPointsInOrderPlaysAlongThemAndListsThemWithAddresses() {
        val a = openFor(1001, TrajectoryActivity::class.java) { h, v, p -> TrajectoryActivity.start(h, v, p) }
        // from 2026-12-16 (vehicle 1001's day in the server's data) on
        a.findViewById<View>(R.id.selectTime).tap()
        val picker = ShadowDialog.getLatestDialog()
        val wheels = picker.findViewById<ViewGroup>(R.id.dateView)
        listOf(2026, 12, 16).forEachIndexed { i, v -> (wheels.getChildAt(i) as WheelView).turnTo(v) }
        picker.findViewById<View>(R.id.buttonCommit).tap()
        until { a.map().overlays.any { it is Polyline } }
        // single also fails if more than one line is drawn.
        val line = a.map().overlays.filterIsInstance<Polyline>().single().points
        // The track must have exactly four points, in the server's time order.
        assertEquals(4, line.size)
        assertTrue(line.zipWithNext().all { (p, q) -> q.longitude > p.longitude }) // 121.4 .. 121.4737, in time order

        // playing moves along the track: the progress grows
        val progress = a.findViewById<ProgressBar>(R.id.progress)
        a.findViewById<View>(R.id.trajectoryPlay).tap()
        // Each poll advances the main looper by 100 ms, so playback's timed steps run.
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); progress.progress > 0 }
        assertTrue(progress.isShown && progress.width > 0)

        a.findViewById<View>(R.id.pointInfoBar).tap()
        val list = Robolectric.buildActivity(TrajectoryPointActivity::class.java, a.next()).setup()
        until { list.get().findViewById<RecyclerView>(R.id.recyclerView).texts().contains("上海市黄浦区人民大道") }
        // recreate destroys and rebuilds the activity the way a configuration change does, so the
        // addresses must appear again in the new instance.
        list.recreate() // turning the phone keeps the list
        until { list.get().findViewById<RecyclerView>(R.id.recyclerView).texts().contains("上海市黄浦区人民大道") }
    }

    @Test
    fun emptyRangeSaysSo() {
        val a = openFor(1003, TrajectoryActivity::class.java) { h, v, p -> TrajectoryActivity.start(h, v, p) }
        // Vehicle 1003 has no track in the default range, so a dialog with this text is expected.
        until { ShadowDialog.getShownDialogs().any { it.window!!.decorView.texts().contains("未请求到历史轨迹") } }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.noDataTip).visibility)
    }

    @Test
    fun changedSettingIsKept() {
        val a = openFor(1002, TrajectoryActivity::class.java) { h, v, p -> TrajectoryActivity.start(h, v, p) }
        a.findViewById<View>(R.id.trajectorySetting).tap()
        val settings = Robolectric.buildActivity(TrajectorySettingActivity::class.java, a.next()).setup()
        val rv = settings.get().findViewById<RecyclerView>(R.id.settingsRV)
        until { rv.texts().contains("电子围栏") }
        // The index into rv.texts() is used as a child index. This holds only while each row is
        // one CheckBox, a TextView, giving exactly one text.
        val fence = rv.texts().indexOf("电子围栏")
        (rv.getChildAt(fence) as CheckBox).performClick()
        // The settings screen is taken through pause, stop and destroy, so the trajectory screen
        // is shown again before the fence circle is awaited.
        settings.pause().stop().destroy()
        until { a.map().overlays.any { it is Circle } } // fence 301 of vehicle 1002

        a.findViewById<View>(R.id.trajectorySetting).tap()
        val again = Robolectric.buildActivity(TrajectorySettingActivity::class.java, a.next()).setup().get().findViewById<RecyclerView>(R.id.settingsRV)
        // Waits until the reopened list has laid out a row at the fence index.
        until { again.childCount > fence }
        assertTrue((again.getChildAt(fence) as CheckBox).isChecked)
    }
}
