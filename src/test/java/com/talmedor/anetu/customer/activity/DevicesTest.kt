package com.talmedor.anetu.customer.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.customer.data.CarTypeInfo
import com.talmedor.anetu.startLocalServers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    private val server = startLocalServers()

    private fun RecyclerView.prodNums() = (0 until adapter!!.itemCount).map { (findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvProdNumber).text.toString().removePrefix("IMEI：")) }

    private fun list(): RecyclerView {
        val rv = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        until { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        return rv
    }

    @Test
    fun reorderSurvivesRestart() {
        logInConsumer(server)
        val rv = list()
        val before = rv.prodNums()
        // the drag, through the screen's own touch callback
        val helper = (0 until rv.itemDecorationCount).map { rv.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        callback.clearView(rv, rv.findViewHolderForAdapterPosition(1)!!)
        assertEquals(before.reversed().take(2), list().prodNums().take(2))
    }

    @Test
    fun detailShowsDeviceAndDeleteRemovesIt() {
        logInConsumer(server)
        val rv = list()
        val host = rv.context as DeviceListActivity
        rv.findViewHolderForAdapterPosition(rv.prodNums().indexOf("860000000000011"))!!.itemView.performClick()
        until { shadowOf(host).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("860000000000011", detail.findViewById<TextView>(R.id.tvProdNumber).text.toString().removePrefix("IMEI："))
        detail.findViewById<View>(R.id.btDelete).performClick()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(com.garrolia.R.id.buttonCommit).performClick()
        until { server.store.device("860000000000011")?.get("isdelete")?.asInt == 1 }
        assertEquals(emptyList<String>(), list().prodNums().filter { it == "860000000000011" })
    }

    @Test
    fun wrongVinIsRefusedAndValidOneBinds() {
        logInConsumer(server)
        val add = Robolectric.buildActivity(AddDeviceActivity::class.java).setup().get()
        add.onGetScanResult("860000000000099")
        until { !add.findViewById<TextView>(R.id.etIMEI).isSelected }
        add.findViewById<EditText>(R.id.etVIN).setText("LSGJA52U8NS000005")
        add.findViewById<View>(R.id.buttonCommit).performClick()
        assertNull(server.store.device("860000000000099")!!.get("vehicleid")?.takeIf { !it.isJsonNull })
        add.findViewById<EditText>(R.id.etVIN).setText("LSVAU2188N2000099")
        add.findViewById<View>(R.id.buttonCommit).performClick()
        until { server.store.device("860000000000099")!!.get("vehicleid")?.isJsonNull == false }
    }

    @Test
    fun brandChooserReturnsTheChosenType() {
        var chosen: CarTypeInfo? = null
        val receiver = object { @Subscribe fun on(t: CarTypeInfo) { chosen = t } }
        EventBus.getDefault().register(receiver)
        val host = Robolectric.buildActivity(ChooseDeviceTypeToAddActivity::class.java).setup().get()
        CarBrandInfoActivity.start(host)
        fun next() = Robolectric.buildActivity(CarBrandInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view).also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
        until { shadowOf(host).peekNextStartedActivity() != null }
        next().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // brand under header A
        until { shadowOf(host).peekNextStartedActivity() != null }
        next().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until { shadowOf(host).peekNextStartedActivity() != null }
        next().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Alpha S 1.5T", chosen?.name)
    }
}
