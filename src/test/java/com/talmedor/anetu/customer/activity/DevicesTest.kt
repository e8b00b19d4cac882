/*
 * Drives the customer app's device screens with Robolectric against the servers from
 * startLocalServers. The flows covered are reordering the device list, opening a device's detail,
 * deleting and rebinding it, binding a device with a VIN and a plate typed on the screen's
 * keyboard, and choosing a car type through the brand pages. Each test builds its activities
 * itself and builds the next screen from the intent the previous one started. It waits with until
 * for network answers, then checks the server's store or a freshly built list. list() and
 * prodNums() force a measure and layout so that each adapter row has a view holder to read.
 */
package com.talmedor.anetu.customer.activity

import android.app.Activity
import android.content.Intent
import android.inputmethodservice.KeyboardView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.CarTypeInfo
import com.talmedor.anetu.share.KEY_SCAN_QR_CODE
import com.talmedor.anetu.startLocalServers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.long
import server.str

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    /**
     * Each test instance starts its own servers; logInConsumer and the store checks all use this
     * one object.
     */
    private val server = startLocalServers()

    /**
     * Reads every row's product number in adapter order. Without the measure and layout nothing is
     * laid out under Robolectric, and findViewHolderForAdapterPosition returns null. The
     * 2000-pixel height must hold all rows, or the !! fails on a row off screen. The prefix is
     * stripped, so "IMEI：860000000000011" becomes 860000000000011.
     */
    private fun RecyclerView.prodNums(): List<String> {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return (0 until adapter!!.itemCount).map { (findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvProdNumber).text.toString().removePrefix("IMEI：")) }
    }

    /**
     * Builds a new DeviceListActivity on each call, so a second call shows what the server returns
     * now, as after a restart.
     */
    private fun list(): RecyclerView {
        val rv = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        // Before the first answer the adapter may be unset; ?: 0 keeps waiting then. An empty list
        // never passes, and until fails.
        until { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.prodNums()
        return rv
    }

    /** Taps the key that reads [label] on the plate keyboard, as a finger would. */
    private fun KeyboardView.tap(label: String) {
        // first throws when no key has this label, so each character typed must be a label of the
        // keyboard shown.
        val key = keyboard.keys.first { it.label == label }
        // Touches the key's centre in view coordinates: key positions exclude the view's padding,
        // so it is added. A key at x 100, width 60, with left padding 8, is touched at 138.
        val x = paddingLeft + key.x + key.width / 2f
        val y = paddingTop + key.y + key.height / 2f
        // Down and up share one down time and the same point, 50 ms apart, so the view sees one
        // short press.
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun reorderSurvivesRestart() {
        logInConsumer(server)
        val rv = list()
        val before = rv.prodNums()
        // the drag, through the screen's own touch callback
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // The callback sits in a private field of ItemTouchHelper, read by reflection. Calling
        // onMove and then clearView plays the same callbacks a finished drag makes.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        callback.clearView(rv, rv.findViewHolderForAdapterPosition(1)!!)
        // The second list() reloads from the server, so only a saved order shows. For rows A, B, C
        // the first two must now read B, A.
        assertEquals(before.reversed().take(2), list().prodNums().take(2))
    }

    @Test
    fun detailShowsDeviceDeleteRemovesItAndTheDeletedListBindsItAgain() {
        logInConsumer(server)
        val rv = list()
        // The RecyclerView's context is the activity itself; its shadow records the intents the
        // list starts.
        val host = rv.context as DeviceListActivity
        rv.findViewHolderForAdapterPosition(rv.prodNums().indexOf("860000000000011"))!!.itemView.performClick()
        until { shadowOf(host).peekNextStartedActivity() != null }
        // The detail screen is built from the very intent the list started, so it gets the same
        // extras.
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("860000000000011", detail.findViewById<TextView>(R.id.tvProdNumber).text.toString().removePrefix("IMEI："))
        detail.findViewById<View>(R.id.btDelete).performClick()
        // The confirmation dialog's commit button belongs to the garrolia library, hence that
        // library's R.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(com.garrolia.R.id.buttonCommit).performClick()
        // Deleting keeps the device in the store with isdelete 1. The ?. chain keeps the wait
        // going while the device or the field is missing.
        until { server.store.device("860000000000011")?.get("isdelete")?.asInt == 1 }
        val active = list()
        // Filtering for the deleted number must leave nothing on the active list.
        assertEquals(emptyList<String>(), active.prodNums().filter { it == "860000000000011" })
        // the title's menu switches to the deleted devices; a row's scan icon binds its device again
        val list = active.context as DeviceListActivity
        list.findViewById<View>(R.id.textViewTITLE).performClick()
        // The title's menu is a PopupWindow, reached as the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.rbDeleted).performClick()
        until { active.prodNums() == listOf("860000000000011") }
        assertEquals("已删除设备", list.findViewById<TextView>(R.id.textViewTITLE).text.toString())
        // On the deleted list the row's ivDrag view starts the scan screen for a result.
        active.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDrag).performClick()
        val scan = shadowOf(list).nextStartedActivityForResult.intent
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the scan's intent, so that the add screen's is the next
        // Hands the scan back as a successful result carrying the number under KEY_SCAN_QR_CODE;
        // the list then starts the add screen.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(KEY_SCAN_QR_CODE, "860000000000011"))
        until { shadowOf(list).peekNextStartedActivity() != null }
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<View>(R.id.buttonCommit).performClick()
        // Rebinding shows in the store as isdelete 0 on the same device number.
        until { server.store.device("860000000000011")?.get("isdelete")?.asInt == 0 }
        assertEquals(listOf("860000000000011"), list().prodNums().filter { it == "860000000000011" })
    }

    @Test
    fun wrongVinIsRefusedAndValidOneBindsWithTheTypedPlate() {
        logInConsumer(server)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        add.onGetScanResult("860000000000099")
        until { !add.findViewById<TextView>(R.id.etIMEI).isSelected }
        // This VIN is refused: after the commit the device's vehicleid is still absent or JSON
        // null, both of which the takeIf turns into null.
        add.findViewById<EditText>(R.id.etVIN).setText("LSGJA52U8NS000005")
        add.findViewById<View>(R.id.buttonCommit).performClick()
        assertNull(server.store.device("860000000000099")!!.get("vehicleid")?.takeIf { !it.isJsonNull })
        add.findViewById<EditText>(R.id.etVIN).setText("LSVAU2188N2000099")
        // the plate, typed on the screen's plate keyboard into its boxes
        add.findViewById<ViewGroup>(R.id.plateNumLayout).getChildAt(0).performClick()
        val keyboard = add.findViewById<KeyboardView>(R.id.keyboard_view)
        "沪A12345".forEach { keyboard.tap(it.toString()) }
        add.findViewById<View>(R.id.buttonCommit).performClick()
        // isJsonNull == false fails both for JSON null and for a missing field, where the ?. call
        // yields null, so the wait ends only on a real vehicle id.
        until { server.store.device("860000000000099")!!.get("vehicleid")?.isJsonNull == false }
        // The plate is read back from the vehicle record the device now points to.
        assertEquals("沪A12345", server.store.vehicle(server.store.device("860000000000099")!!.long("vehicleid"))!!.str("carno"))
    }

    @Test
    fun brandChooserReturnsTheChosenType() {
        var chosen: CarTypeInfo? = null
        // The chosen type arrives as an EventBus event of type CarTypeInfo, so an anonymous
        // subscriber on the default bus catches it.
        val receiver = object { @Subscribe fun on(t: CarTypeInfo) { chosen = t } }
        EventBus.getDefault().register(receiver)
        val host = Robolectric.buildActivity(ChooseDeviceTypeToAddActivity::class.java).setup().get()
        CarBrandInfoActivity.start(host)
        // Robolectric keeps one queue of started activities for the whole test, read here through
        // host, so it also holds the starts made by each brand page. next() builds the latest page
        // and lays out its list so its rows have holders.
        fun next() = Robolectric.buildActivity(CarBrandInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view).also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
        until { shadowOf(host).peekNextStartedActivity() != null }
        next().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // brand under header A
        until { shadowOf(host).peekNextStartedActivity() != null }
        // The next two pages each take their first row; the last tap delivers the type through the
        // bus.
        next().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { shadowOf(host).peekNextStartedActivity() != null }
        next().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Alpha S 1.5T", chosen?.name)
    }

    @Test
    fun brandListStaysOnRotation() {
        val host = Robolectric.buildActivity(ChooseDeviceTypeToAddActivity::class.java).setup().get()
        CarBrandInfoActivity.start(host)
        until { shadowOf(host).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(CarBrandInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val rows = page.get().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
        // recreate runs the page through a configuration change; it must not finish itself and
        // must show the same row count as before.
        page.recreate()
        assertFalse(page.get().isFinishing)
        assertEquals(rows, page.get().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }
}
