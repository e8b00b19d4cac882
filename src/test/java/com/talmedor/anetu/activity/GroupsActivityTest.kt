/*
 * Checks the business user's groups screens against the local servers. openGroups logs in and
 * resets DataBuffer, then runs DataLoadingActivity until it finishes so vehicles, tags and
 * corporates are loaded. It drops the screen that loading started and builds GroupsActivity from
 * the intent that GroupsActivity.start sent. The tests walk the expandable list by the text in its
 * rows and tick a vehicle into DataBuffer.selectedVehicleIds. They reach the selected and followed
 * screens through the title's popup menu, whose entry is found by exact text. draw writes each
 * screen as a PNG under target/groups, and no assertion reads those files.
 */
package com.talmedor.anetu.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

// The groups screens (GroupsActivity, GroupSelectedVehicleActivity, GroupFollowedVehicleActivity) of the stand-in's business user.
@RunWith(RobolectricTestRunner::class)
class GroupsActivityTest {
    private val server = startLocalServers()

    /** Logs the business user in, loads their vehicles, tags and corporates (DataLoadingActivity) and opens the groups screen as GroupsActivity.start does. */
    private fun openGroups(): GroupsActivity {
        logInFleet()
        DataBuffer.onUserChanged()
        val loading = Robolectric.buildActivity(DataLoadingActivity::class.java).setup().get()
        until { loading.isFinishing }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() // the loading screen's own next screen
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        GroupsActivity.start(host)
        return Robolectric.buildActivity(GroupsActivity::class.java, host.next()).setup().get()
    }

    /** A user's tap: the view shows, with a size. */
    private fun View.tap() {
        // Inside this class this member extension takes precedence over the top-level View.tap.
        // Unlike that one, it does not idle the main looper first, so the view must already be
        // laid out.
        assertTrue("$this shows", isShown && width > 0 && height > 0)
        performClick()
    }

    /**
     * Only direct children are returned; for a list view these are only the rows currently laid
     * out, so a row scrolled out of view is not found.
     */
    private fun ViewGroup.rows() = (0 until childCount).map { getChildAt(it) }

    /**
     * Matches a substring of any text in the row, so "Trucks" would also match "Trucks/Cold
     * chain"; the first matching row in child order wins, and null means none.
     */
    private fun ViewGroup.row(text: String) = rows().firstOrNull { r -> r.texts().any { text in it } }

    /**
     * Depth-first search for a TextView whose whole text equals text, unlike row, which matches
     * substrings; it returns null when no view matches.
     */
    private fun View.textView(text: String): View? = if ((this as? TextView)?.text?.toString() == text) this
        else (this as? ViewGroup)?.rows()?.firstNotNullOfOrNull { it.textView(text) }

    /** Picks an entry of the title's menu (titleIconRight). */
    private fun android.app.Activity.menu(entry: String) {
        findViewById<View>(R.id.titleIconRight).tap()
        var item: View? = null
        // The popup is looked up again on each poll, because it may not exist yet or may not be
        // laid out. item is assigned inside the lambda, so it is read with !! afterwards.
        until { item = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.textView(entry); item?.isShown == true && item!!.width > 0 }
        item!!.tap()
    }

    private fun android.app.Activity.draw(name: String) {
        val v = window.decorView
        // The decor view must already have a size: Bitmap.createBitmap throws for a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
        // PNG is lossless, so the quality value 100 has no effect.
        File("target/groups").apply { mkdirs() }.resolve("$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the corporate East Logistics and in it the tag Trucks, whose vehicle is 1001 (沪A12345). */
    private fun GroupsActivity.openTrucks(): ExpandableListView {
        val list = findViewById<ExpandableListView>(R.id.expandableListView)
        until { list.row("East Logistics") != null }
        // Tapping the corporate's group row expands it, so its tags become rows of the list.
        list.row("East Logistics")!!.tap()
        until { list.row("Trucks") != null }
        val tag = list.row("Trucks")!!
        val position = list.getPositionForView(tag)
        // The tag row is clicked through performItemClick with its flat position and id, so the
        // list's item-click handling receives the same arguments that a tap on the list would give
        // it.
        list.performItemClick(tag, position, list.getItemIdAtPosition(position))
        until { list.row("沪A12345") != null }
        return list
    }

    @Test
    fun theGroupsScreenListsTheUsersCorporatesWithTheirCountsAndACorporatesVehicles() {
        val a = openGroups()
        val list = a.findViewById<ExpandableListView>(R.id.expandableListView)
        // Two rows: the two corporates, with none expanded yet.
        until { list.childCount == 2 }
        assertEquals(listOf("East Logistics", "East Logistics North"), list.rows().map { it.findViewById<TextView>(R.id.textViewMessage).text.toString() })
        // online/total from the server's corporate statistics: East Logistics has 1001 and 1002
        assertTrue(list.row("East Logistics")!!.findViewById<TextView>(R.id.textViewIndicator).text.endsWith("/2"))
        a.openTrucks()
        assertTrue(list.row("Trucks/Cold chain") != null) // the tag below Trucks, with 1002
        a.draw("groups")
    }

    @Test
    fun theSelectedAndFollowedScreensListTheirVehiclesAndARowOpensItsInformation() {
        // With this group added, the followed screen first lists two vehicles, and narrowing it to
        // Long haul leaves one.
        synchronized(server.store) { // a second watch group of the user's, with 1002
            server.store.list("followGroups").add(JsonObject().apply { addProperty("id", 2); addProperty("name", "City"); addProperty("Createby", "101") })
            server.store.list("follows").add(JsonObject().apply { addProperty("vehicleid", 1002); addProperty("groupid", 2); addProperty("userid", 101) })
        }
        val a = openGroups()
        a.openTrucks().row("沪A12345")!!.findViewById<CheckBox>(R.id.checkBox).tap()
        // Ticking the row's checkbox must put exactly vehicle 1001 into
        // DataBuffer.selectedVehicleIds; the selected screen opened next must then list that one
        // vehicle.
        assertEquals(setOf(1001L), DataBuffer.selectedVehicleIds.toSet())

        // Menu entries are matched by their whole displayed text, through textView.
        a.menu("已选")
        val selected = Robolectric.buildActivity(GroupSelectedVehicleActivity::class.java, a.next()).setup().get()
        val selectedList = selected.findViewById<RecyclerView>(R.id.recyclerView)
        until { selectedList.childCount == 1 }
        assertTrue(selectedList.row("沪A12345") != null)
        selected.draw("selected")

        a.menu("已关注")
        val followed = Robolectric.buildActivity(GroupFollowedVehicleActivity::class.java, a.next()).setup().get()
        val followedList = followed.findViewById<RecyclerView>(R.id.recyclerView)
        until { followedList.childCount == 2 }
        // Picking a group name from the followed screen's own menu narrows its list to that group.
        followed.menu("Long haul")
        until { followedList.childCount == 1 }
        assertTrue(followedList.row("沪A12345")!!.texts().contains("分组：Long haul　备注：daily route"))
        followedList.row("沪A12345")!!.findViewById<View>(R.id.titleLayout).tap() // opens the vehicle's information
        // tvInfo is checked for being shown as well as for its text, because the details appear
        // only after the row's title is tapped.
        until { followedList.row("沪A12345")!!.findViewById<TextView>(R.id.tvInfo).let { it.isShown && "车型：Truck 9t" in it.text } }
        followed.draw("followed")
    }
}
