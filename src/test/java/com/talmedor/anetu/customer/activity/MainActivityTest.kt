/*
 * Tests the home screen, and defines two helpers the device tests share. until pumps the main
 * looper until a check holds; logInConsumer writes a session into the user singleton and into the
 * server's token table. Each test builds MainActivity against the local servers, sometimes after
 * changing the server's store or the phone's location, network and permission state. It then waits
 * for the screen to show the answers. The last test also brings up a dash cam server, the recorder
 * screen and its communication service, and checks that the camera client connects and reaches the
 * awaited record state.
 */
package com.talmedor.anetu.customer.activity

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.activity.QrscanActivity
import com.jieli.stream.dv.running2.Recorder
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo
import com.jieli.stream.dv.running2.ui.activity.RecorderActivity
import com.jieli.stream.dv.running2.ui.service.CommunicationService
import com.jieli.stream.dv.running2.util.ClientManager
import com.jieli.stream.dv.running2.util.WifiHelper
import com.talmedor.anetu.customer.R
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.share.user.UserAllInfo
import com.talmedor.anetu.startLocalServers
import device.DashCamStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import server.ServerStandIn
import server.Store
import java.util.Date
import java.util.concurrent.TimeUnit

/** Waits for the app's network answers: runs the main looper until check holds. */
fun until(check: () -> Boolean) {
    // At most 400 rounds 25 ms apart, about ten seconds plus the checks' own time. Answers arrive
    // on other threads and post to the main looper, so each round idles it before checking.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(25)
    }
    // The latest toast goes into the failure text, so an error the app showed that way is visible
    // in the report.
    fail("timed out (last toast: ${ShadowToast.getTextOfLatestToast()})")
}

/** The stand-in's consumer 13800000002 (id 102, vehicle 2001, devices 860000000000011 and ...12), with a session the stand-in knows. */
fun logInConsumer(server: ServerStandIn) = SingleInstance.get(RuntimeEnvironment.getApplication(), BaseUser::class.java).apply {
    // The token is only a key: the server's tokens map turns "consumer" into user 102. The app's
    // user info carries the same id, so both sides agree on who is logged in.
    server.store.tokens["consumer"] = 102
    token = "consumer"
    vpsSysUserinfo = UserAllInfo.SysUserInfo().apply { id = 102; mobile = "13800000002"; usertypeB = false; usertypeC = true }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Each test instance starts its own servers.
     */
    private val server = startLocalServers()

    /**
     * Builds a new MainActivity through create, start and resume; nothing is kept between calls.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.located() = findViewById<TextView>(R.id.tvTip).text.isNotEmpty()

    /** The phone's location fix, as the user allows it. */
    private fun fix(lat: Double, lng: Double) {
        // The permission is granted first. simulateLocation then makes the fix the GPS provider's
        // latest and hands it to listeners already registered; a screen built later can read it as
        // the last known location. Its timestamp is the current time.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val phone = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(phone)
    }

    @Test
    fun loggedOutTapOpensLogin() {
        val a = home()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.btLoginNow).visibility)
        a.findViewById<View>(R.id.menu).performClick()
        // LoginActivity is named by a string, since it lives in another package.
        assertEquals("com.talmedor.anetu.login.LoginActivity", shadowOf(a).nextStartedActivity.component?.className)
    }

    @Test
    fun firstPhoneFixCentresTheMap() {
        // The fix comes before the screen exists, so the camera must reach it from the last known
        // location, not from a later update.
        fix(31.2, 121.44)
        val a = home()
        until { a.amap.cameraPosition.target.latitude == 31.2 }
        assertEquals(121.44, a.amap.cameraPosition.target.longitude, 0.0)
    }

    @Test
    fun consumerSeesDeviceTabOnlineStatusAddressAndRecentTrip() {
        logInConsumer(server)
        val a = home()
        until { a.located() && a.findViewById<View>(R.id.recent_trip_layout).visibility == View.VISIBLE }
        val tab = a.findViewById<RadioGroup>(R.id.devicesLayout).getChildAt(0) as RadioButton
        // The tab's text is the first device's deviceType. The number, the date 2026.12.16 and 在线
        // are the values expected from the server's answers for this consumer.
        assertEquals(a.devices.first().deviceType, tab.text)
        assertEquals("860000000000011", a.currentProdNum)
        assertEquals("2026.12.16", a.findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals("在线", a.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())
    }

    @Test
    fun aPhoneFixAndADeviceNearTheMapsMarginSettle() {
        logInConsumer(server)
        fix(31.1704, 121.4998) // 7.7 km south of the device
        val a = synchronized(server.store) { home() } // the server answers once the screen is up
        // as until, a task at a time: the camera's refit has to end
        val main = shadowOf(Looper.getMainLooper())
        var tasks = 0
        repeat(400) {
            while (!main.isIdle) { main.runOneTask(); assertTrue("the map refits for ever", ++tasks < 5000) }
            if (a.located() && a.findViewById<View>(R.id.recent_trip_layout).visibility == View.VISIBLE) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    @Test
    fun anExpiredDeviceShowsItsExpiryInDays() {
        logInConsumer(server)
        // servicedue is set 45 days back in the store's date format, so the dialog should count 45
        // days. 45 × 24 × 3600 × 1000 is 3,888,000,000 ms, past Int's 2,147,483,647, which is why
        // the 45L makes the sum a Long.
        server.store.vehicle(2001)!!.addProperty("servicedue", Store.time.format(Date(System.currentTimeMillis() - 45L * 24 * 3600 * 1000)))
        home()
        // Matches by prefix on garrolia's message view, since the message goes on after the day
        // count.
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(com.garrolia.R.id.textViewMessage)?.text?.startsWith("车辆已过期45天") == true }
    }

    @Test
    fun positionOverMqttMovesTheDevice() {
        logInConsumer(server)
        val a = home()
        until { a.located() }
        // A new position for vehicle 2001 is pushed from the server side; the camera following to
        // within 0.01 degrees shows the screen received it.
        server.movePosition(2001, 30.5, 114.3)
        until { Math.abs(a.amap.cameraPosition.target.latitude - 30.5) < 0.01 }
    }

    @Test
    fun fortificationIsStoredAndDeleted() {
        logInConsumer(server)
        val a = home()
        until { a.located() }
        // ydsf is the store's live list, so later reads see the server's writes. Those reads take
        // the store's lock because the server writes from its own threads.
        val ydsf = server.store.list("ydsf")
        a.findViewById<View>(R.id.ivYDSF).performClick()
        until { synchronized(server.store) { ydsf.any { it.asJsonObject["VehicleId"].asLong == 2001L } } }
        // The second tap waits for the icon's tag to turn true, so it deletes the stored
        // fortification rather than storing it again.
        until { a.findViewById<View>(R.id.ivYDSF).tag == true }
        a.findViewById<View>(R.id.ivYDSF).performClick()
        until { synchronized(server.store) { ydsf.none { it.asJsonObject["VehicleId"].asLong == 2001L } } }
    }

    @Test
    fun addDeviceOpensTheQrScanThroughItsAction() {
        logInConsumer(server)
        synchronized(server.store) { server.store.objects("devices").forEach { it.addProperty("isdelete", 1) } } // no devices (left)
        val a = home()
        // With no devices there is no row to wait for, so the wait is on the device request having
        // reached the server.
        until { server.rest.received.any { it.path.endsWith("getDevicesByuser") } }
        assertTrue(a.findViewById<View>(R.id.addDevice).isShown)
        a.findViewById<View>(R.id.addDevice).performClick()
        val scan = shadowOf(a).nextStartedActivityForResult
        // The scan starts from an implicit intent with no component. Resolving it through the
        // package manager shows that the manifest maps its action to QrscanActivity.
        assertEquals(null, scan.intent.component)
        val target = a.packageManager.resolveActivity(scan.intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
        assertEquals(QrscanActivity::class.java.name, target)
        val scanner = Robolectric.buildActivity(QrscanActivity::class.java, scan.intent).setup().get()
        assertTrue(scanner.findViewById<View>(R.id.scan).isShown)
    }

    @Test
    fun bannerShowsTheServersBanners() {
        val pager = home().findViewById<ViewPager>(R.id.viewPager)
        until { pager.adapter != null }
        // No login is needed: one banner is expected, and its first page must end up with an image
        // in its Fresco hierarchy.
        assertEquals(1, pager.adapter!!.count)
        until { (pager.getChildAt(0) as? SimpleDraweeView)?.hierarchy?.hasImage() == true }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the dash-cam client's worker threads abort the native runtime, as in RecorderActivityTest
    fun connectDeviceOpensTheDashCamClientOnTheCamera() {
        val app = RuntimeEnvironment.getApplication()
        // a new process: the client has seen no application yet
        listOf(Recorder::class.java to "appContext", WifiHelper::class.java to "instance").forEach { (c, f) ->
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        // recordState is static too; resetting it to 0 means the later wait for 2 passes only on
        // this test's own run.
        DeviceSettingInfo.recordState = 0
        // the stand-in's consumer 13800000003, whose one device is a dash cam
        SingleInstance.get(app, BaseUser::class.java).apply {
            server.store.tokens["dashcam"] = 103
            token = "dashcam"
            vpsSysUserinfo = UserAllInfo.SysUserInfo().apply { id = 103; mobile = "13800000003"; usertypeB = false; usertypeC = true }
        }
        // the phone is on the camera's Wi-Fi, whose gateway is this machine
        val camera = DashCamStandIn().start().pointApp()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"wifi_camera_test\"") })
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // The old NetworkInfo API and NetworkCapabilities both report Wi-Fi, so the app sees the
        // same network whichever it asks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })

        val a = home()
        val connect = a.findViewById<TextView>(R.id.connectDevice)
        until { connect.isShown }
        connect.performClick()
        val recorder = Robolectric.buildActivity(RecorderActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        // the system starts the service that the client asks for (after its delay)
        var start: Intent? = null
        // The client starts CommunicationService after a delay, so each round advances the clock
        // by 100 ms. Started services are drained until one carries connect_ip; any other start is
        // dropped.
        until {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            start = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("connect_ip") }
            start != null
        }
        // Robolectric does not run started services on its own, so the service is built from that
        // intent and given its start command by hand.
        val service = Robolectric.buildService(CommunicationService::class.java, start).create().startCommand(0, 1)
        until { ClientManager.getClient().isConnected && DeviceSettingInfo.recordState == 2 }
        // The screen, the service and the camera server are torn down so that their threads do not
        // run on into later tests.
        recorder.pause().stop().destroy()
        service.destroy()
        camera.stop()
    }
}
