/*
 * Drives a vehicle's fortify screen end to end against the local servers. logInFleet first puts a
 * business session into the shared BaseUser singleton. FortifyActivity is then started through its
 * start helper from a bare host activity, and the intent it sent is opened. The test picks the
 * first radius in the dialog and waits until the server's "ydsf" list holds a row for vehicle 1001
 * with radius 100, and the label shows it. Tapping the title's right icon must then leave no row
 * for that vehicle.
 */
package com.talmedor.anetu.activity

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.share.user.UserAllInfo
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The stand-in's business user 13800000001 (id 101, corporate 11: vehicles 1001 and 1002 at Shanghai, 1003). */
fun logInFleet() = SingleInstance.get(RuntimeEnvironment.getApplication(), BaseUser::class.java).apply {
    // The token is the one that MessageSettingJobsTest maps to user 101 in the server's token
    // table. usertypeB true with usertypeC false is the business-user combination that
    // SplashActivityTest routes to the fleet MainActivity.
    token = "fleet"
    vpsSysUserinfo = UserAllInfo.SysUserInfo().apply { id = 101; mobile = "13800000001"; usertypeB = true; usertypeC = false }
}

@RunWith(RobolectricTestRunner::class)
class FortifyActivityTest {
    private val server = startLocalServers()

    @Test
    fun aFenceSetAtTheVehicleIsStoredAndRemoved() {
        logInFleet()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FortifyActivity.start(host, 1001)
        until { shadowOf(host).peekNextStartedActivity() != null }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FortifyActivity::class.java.name, intent.component!!.className)

        val f = Robolectric.buildActivity(FortifyActivity::class.java, intent).setup().get()
        // ydsf is read again inside each until check, under the store's lock, so the checks see
        // rows that the server adds or removes while the activity works.
        val ydsf = server.store.list("ydsf")
        f.findViewById<View>(R.id.textViewRadius).tap()
        // Item 0 of the radius dialog is the choice that the next checks expect to arrive as
        // radius "100" and as the label's 100m.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        until { synchronized(server.store) { ydsf.any { it.asJsonObject["VehicleId"].asLong == 1001L && it.asJsonObject["Radius"].asString == "100" } } }
        until { f.findViewById<TextView>(R.id.textViewRadius).text.toString() == "设防半径：100m" }

        f.findViewById<View>(R.id.titleIconRight).tap()
        until { synchronized(server.store) { ydsf.none { it.asJsonObject["VehicleId"].asLong == 1001L } } }
    }
}
