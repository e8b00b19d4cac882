/*
 * Exercises VehicleSelectActivity for the fleet user against local servers. It covers paging and
 * keyword search on the ALL tab, the tab settings screen, the watch limit, following a vehicle
 * into a new group, the expired-vehicle tip and the address shown when a row expands. open starts
 * the activity from a bare host and runs 600 ms of main-looper time before it checks the selected
 * tab. The row helpers look at the ALL tab's laid-out children only, which is why the tall screen
 * qualifier is used. Most steps end in until because the screen loads from the server
 * asynchronously, and store changes are made under synchronized(server.store) before open.
 */
package com.talmedor.anetu.activity.vehicleselect

import org.robolectric.shadows.ShadowToast
import android.widget.EditText
import android.view.ViewGroup
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.logInFleet
import com.talmedor.anetu.activity.next
import com.talmedor.anetu.activity.tap
import com.talmedor.anetu.activity.texts
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.startLocalServers
import kotlinx.android.synthetic.main.activity_vehicle_select.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import server.Store

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // room for every row
class VehicleSelectActivityTest {
    private val server = startLocalServers()

    /** The fleet user opens the chooser on the ALL tab, as the fleet map does, or else on the first tab. */
    private fun open(showTabAll: Boolean = true): VehicleSelectActivity {
        logInFleet()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        VehicleSelectActivity.start(host, showTabAll)
        val a = Robolectric.buildActivity(VehicleSelectActivity::class.java, host.next()).setup().get()
        // Advances the main looper by 600 ms so work posted with a delay inside that window runs
        // before the tab is checked.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(if (showTabAll) 1 else 0, a.tabLayout.selectedTabPosition) // ALL, after WATCH
        return a
    }

    @Test
    fun theFirstTabOffersItsFilterMenuWithoutATabChange() {
        val a = open(showTabAll = false)
        // On the first tab, a tap on filter shows its popup without switching tabs.
        a.filter.tap()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    /**
     * single throws if the ALL fragment is missing or present twice, and view!! requires its view
     * to exist.
     */
    private fun VehicleSelectActivity.all() = supportFragmentManager.fragments.single { it.javaClass == AllVehicleFragment::class.java }.view!!
        .findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Reads attached children only, so rows scrolled off screen are not included.
     */
    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textViewTitle).text.toString() }

    /**
     * Throws if no attached row's title contains the plate.
     */
    private fun RecyclerView.row(plate: String) = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.textViewTitle).text.contains(plate) }

    @Test
    fun theAllTabPagesThroughTheServersVehiclesAndTheKeywordNarrowsThem() {
        synchronized(server.store) { // 60 more vehicles of corporate 11: two pages of 60
            repeat(60) { i -> server.store.list("vehicles").add(JsonObject().apply {
                // Ids run from 5000 to 5059, and the plates are zero-padded to five digits; for
                // example, i = 7 gives C00007.
                addProperty("id", 5000 + i); addProperty("corpid", 11); addProperty("carno", "沪C%05d".format(i)); addProperty("vehicletype", 1)
            }) }
        }
        val a = open()
        val list = a.all()
        // The first page holds 60 rows; scrolling to the last one loads the next page, for 63 in
        // all, the 60 added plus the server's three.
        until { list.adapter!!.itemCount == 60 }
        list.scrollToPosition(59)
        until { list.adapter!!.itemCount == 63 }

        a.editTextSearch.setText("沪B")
        // The search runs on the IME search action, and the one match replaces the list.
        a.editTextSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // childCount is waited for as well, so titles reads the new row rather than the old ones.
        until { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertTrue(list.titles().single().contains("沪B67890"))
    }

    @Test
    fun tabsTurnedOffInTheirSettingAreSavedButOneAlwaysStays() {
        val a = open()
        a.btSetting.tap()
        val s = Robolectric.buildActivity(CarATabSettingActivity::class.java, a.next()).setup().get()
        val list = s.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) as Switch }.filter { it.isChecked }.forEach { it.performClick() }
        assertEquals("请至少保留一项", ShadowToast.getTextOfLatestToast())
        s.onBackPressed()
        // Going back saves the remaining tab list, here FOLLOWED alone, and starts the chooser
        // again.
        assertEquals(listOf(CarTab.FOLLOWED), AppSettings.get(s).carTabList)
        assertEquals(VehicleSelectActivity::class.java.name, s.next().component!!.className)
    }

    @Test
    fun choosingPastTheLimitIsRefusedAndConfirmingWatchesTheChosen() {
        // Sets the first AET_CONF entry to 1, the limit the chooser has to report before the taps.
        synchronized(server.store) { server.store.obj("dictionaries").getAsJsonArray("AET_CONF")[0].asJsonObject.addProperty("dictdatavalue", "1") }
        // selectedVehicleIds is shared state, so it is cleared to stop choices from earlier tests
        // counting toward the limit.
        DataBuffer.selectedVehicleIds.clear()
        val a = open()
        val list = a.all()
        // as a user taps: once the list, its service marks and the limit have come
        until { list.childCount == 3 && (list.adapter as PagedAdapter).datas.all { it.tagDueMark != null } && a.fetchMaxWatchCount == 1 }
        list.row("沪A12345").findViewById<CheckBox>(R.id.checkBox).performClick()
        val fragment = a.supportFragmentManager.fragments.single { it.javaClass == AllVehicleFragment::class.java } as AllVehicleFragment
        // Waiting for the first id makes the second tap go past a count of one instead of racing
        // it.
        until { 1001L in fragment.selectedVids } // once its position has come
        list.row("沪B67890").findViewById<CheckBox>(R.id.checkBox).performClick()
        // A lambda, so each until pass looks at the dialogs shown at that moment.
        val refusal = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "已选中1辆，最多监控1辆" in it.window!!.decorView.texts() } }
        until { refusal() != null }
        assertTrue(!list.row("沪B67890").findViewById<CheckBox>(R.id.checkBox).isChecked)

        refusal()!!.dismiss()
        // buttonWatch sits in the list's parent layout. Watching finishes the activity with just
        // 1001 in DataBuffer.
        list.parent.let { it as View }.findViewById<View>(R.id.buttonWatch).tap()
        until { a.isFinishing }
        assertEquals(setOf(1001L), DataBuffer.selectedVehicleIds.toSet())
    }

    /**
     * Returns the last showing dialog whose view with this id is shown, or null.
     */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id)?.isShown == true }

    /**
     * Depth-first search: this view if it is a TextView with exactly this text, otherwise the
     * first match among its children in order, otherwise null.
     */
    private fun View.textView(text: String): View? = if ((this as? TextView)?.text?.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).textView(text) } }

    @Test
    fun followingAVehicleIntoANewGroupShowsItUnderFollowed() {
        logInFleet() // the fleet's vehicles in the local database, as the loading screen stores them
        // blockingFirst waits for the request, so the local database holds the vehicles before the
        // screen opens.
        App.db.saveVehicles(BaseActivity.api.getVehicles(101, 1, 1000).blockingFirst().data)
        val a = open()
        val list = a.all()
        until { list.childCount == 3 }
        // Only an up event is sent to followStatus, which is enough for it to open the group
        // dialog.
        list.row("沪B67890").findViewById<View>(R.id.followStatus).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        until { dialogWith(R.id.groups) != null }
        val follow = dialogWith(R.id.groups)!!
        // The + entry opens the input dialog for a new group name, which is confirmed next.
        follow.window!!.decorView.textView("+")!!.performClick()
        until { dialogWith(com.garrolia.R.id.xintent_input) != null }
        dialogWith(com.garrolia.R.id.xintent_input)!!.apply {
            findViewById<EditText>(com.garrolia.R.id.xintent_input).setText("夜班")
            window!!.decorView.textView("确定")!!.performClick()
        }
        // The new group appears in the follow dialog only after it is created, so until waits
        // before it is picked and committed.
        until { follow.window!!.decorView.textView("夜班") != null }
        follow.window!!.decorView.textView("夜班")!!.performClick()
        follow.findViewById<View>(com.garrolia.R.id.buttonCommit).performClick()
        until { ShadowToast.getTextOfLatestToast() == "关注成功" }

        // The tab index counts only shown tabs in CarTab order, because hidden tabs have no
        // position.
        a.tabLayout.getTabAt(CarTab.values().filter { it.show }.indexOf(CarTab.FOLLOWED))!!.select()
        val followed = a.supportFragmentManager.fragments.single { it is FollowedVehicleFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        until { followed.childCount == 2 } // 1001 was followed before
        assertTrue(followed.titles().any { it.contains("沪B67890") })
    }

    @Test
    fun aLongExpiredVehicleIsNotChosenAndOffersTheCallToSupport() {
        // A service due date far in the past makes the vehicle expired, so it cannot be chosen.
        synchronized(server.store) { server.store.vehicle(1002)!!.addProperty("servicedue", "2026-01-01") }
        val a = open()
        val list = a.all()
        until { list.childCount == 3 }
        list.row("沪B67890").findViewById<CheckBox>(R.id.checkBox).performClick()
        val tip = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.window!!.decorView.texts().any { t -> t.startsWith("车辆已过期") } } }
        until { tip() != null }
        // the server's minutes since the due date, shown in days
        val days = (System.currentTimeMillis() - Store.parseTime("2026-01-01")!!.time) / 86_400_000
        assertTrue(tip()!!.window!!.decorView.texts().any { it.startsWith("车辆已过期${days}天") })
        assertTrue(!list.row("沪B67890").findViewById<CheckBox>(R.id.checkBox).isChecked)
        tip()!!.window!!.decorView.textView("拨打电话")!!.performClick()
        // The call button starts an ACTION_DIAL Intent rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, a.next().action)
    }

    @Test
    fun expandingAVehicleShowsTheAddressOfItsPosition() {
        val a = open()
        val list = a.all()
        until { list.childCount == 3 }
        // Tapping the title expands the row; the position line fills in once the address for the
        // vehicle's coordinates arrives.
        list.row("沪A12345").findViewById<View>(R.id.titleLayout).performClick()
        // 31.2304, 121.4737 is the server's People's Square
        until { list.row("沪A12345").texts().any { "位置：上海市黄浦区人民大道" in it } }
    }
}
