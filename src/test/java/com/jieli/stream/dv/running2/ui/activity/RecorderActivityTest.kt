/*
 * Drives RecorderActivity end to end against DashCamStandIn, with the phone's Wi-Fi, connectivity
 * and permissions faked so the app sees a camera network whose gateway is 127.0.0.1. connect
 * builds the screen and takes the service start intent the screen records. It starts
 * CommunicationService with that intent by hand and waits for the live view to play, then returns
 * the VideoFragment that each test clicks through. The tests cover photos, recording, the camera
 * file list, playback, the settings screen and the dialog after a lost connection. waitUntil pumps
 * the main looper in short slices while the client's threads post their results back.
 */
package com.jieli.stream.dv.running2.ui.activity

import android.Manifest
import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.util.ContextHolder
import com.jieli.stream.dv.R
import com.jieli.stream.dv.running2.Recorder
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo
import com.jieli.stream.dv.running2.ui.activity.me.DeviceSettingActivity
import com.jieli.stream.dv.running2.ui.dialog.NotifyDialog
import com.jieli.stream.dv.running2.ui.fragment.VideoFragment
import com.jieli.stream.dv.running2.ui.service.CommunicationService
import com.jieli.stream.dv.running2.ui.widget.media.IjkVideoView
import com.jieli.stream.dv.running2.util.ClientManager
import com.jieli.stream.dv.running2.util.PreferencesHelper
import com.jieli.stream.dv.running2.util.WifiHelper
import device.DashCamStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

// The phone is on the camera's Wi-Fi, whose gateway (the device address) is this machine; the
// stand-in camera listens on ports the system picked (pointApp), so nothing goes to 192.168.1.1.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// LEGACY: in NATIVE graphics the dash-cam client's worker threads abort the JVM at times
// (libnativehelper's JniConstants: "Class not found: java/nio/FloatBuffer"); nothing here checks a picture
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class RecorderActivityTest {
    /**
     * This is a getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var camera: DashCamStandIn
    private lateinit var activity: ActivityController<RecorderActivity>
    private var service: ServiceController<CommunicationService>? = null

    @Before
    fun setUp() {
        // The client keeps the first application it sees; each test has a new one.
        listOf(Recorder::class.java to "appContext", WifiHelper::class.java to "instance").forEach { (c, f) ->
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        // This is set after the reset, so code that reads ContextHolder sees this test's
        // application.
        ContextHolder.set(app)
        camera = DashCamStandIn(videos = 2).start().pointApp()
        // Port 6789 is redirected to a free port: ServerSocket(0) takes one from the system and
        // closes it at once, so the app can bind it.
        System.setProperty("jieli.dv.port.6789", ServerSocket(0).use { it.localPort }.toString())
        // These permissions are granted up front, so the screens do not stop at permission
        // requests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f }) // 127.0.0.1
        // The SSID carries quotes, as Android reports it, while the lost-connection test saves the
        // bare name wifi_camera_test.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("\"wifi_camera_test\"") })
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Both the NetworkInfo view and the NetworkCapabilities view report Wi-Fi, so the network
        // looks the same whichever API reads it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0)
    }

    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        // service stays null when a test ended before connect started it.
        service?.destroy()
        camera.stop()
    }

    /**
     * The wait fails with "timed out" after 15 seconds. Each round advances the main looper by 100
     * ms to run posted and delayed work, then sleeps so that other threads can progress.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Opens the screen and plays the system: runs the service start that the screen asks for, as the manifest declares it. */
    private fun connect(): VideoFragment {
        activity = Robolectric.buildActivity(RecorderActivity::class.java).setup()
        var intent: Intent? = null
        waitUntil {
            // This drains the recorded service starts until one carries connect_ip, and the other
            // starts are consumed and dropped on the way.
            intent = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("connect_ip") }
            intent != null
        }
        assertEquals("127.0.0.1", intent!!.getStringExtra("connect_ip"))
        // the system starts the service that the manifest declares for the screen's intent
        assertEquals(CommunicationService::class.java.name, app.packageManager.resolveService(intent!!, 0)?.serviceInfo?.name)
        // Robolectric does not run started services itself, so the service is created and given
        // the intent here, with flags 0 and start id 1.
        service = Robolectric.buildService(CommunicationService::class.java, intent).create().startCommand(0, 1)
        // The live view sits in R.id.container, and every test reads its controls from this
        // fragment.
        val fragment = activity.get().supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
        // A playing video view marks the end of the connection path, so every test starts from a
        // live stream.
        waitUntil { fragment.requireView().findViewById<IjkVideoView>(R.id.video_view).isPlaying }
        return fragment
    }

    private fun VideoFragment.view(id: Int): View = requireView().findViewById(id)

    @Test
    fun connectsToTheCameraAndOpensTheLiveView() {
        val fragment = connect()

        assertTrue(ClientManager.getClient().isConnected)
        assertEquals(View.GONE, fragment.view(R.id.rts_play).visibility)
        assertEquals(View.VISIBLE, fragment.view(R.id.rts_loading).visibility)
    }

    @Test
    fun photoAndRecordingShowTheCameraAnswers() {
        val fragment = connect()
        (fragment.view(R.id.llTabBar) as LinearLayout).getChildAt(1).performClick() // local photos
        // Photos and camera files share the video_device_media grid, and the selected tab decides
        // what it lists.
        val grid = fragment.view(R.id.video_device_media) as RecyclerView

        fragment.view(R.id.take_photo_control).performClick()
        // A grid of one item together with the camera's photoCount of 1 shows the photo was taken
        // on the camera and then listed locally.
        waitUntil { grid.adapter!!.itemCount == 1 }
        assertEquals(1, camera.photoCount)
        assertEquals("拍照成功", ShadowToast.getTextOfLatestToast())

        fragment.view(R.id.record_control).performClick()
        waitUntil { fragment.view(R.id.record_flag).visibility == View.VISIBLE }
        assertTrue(camera.recording)
        fragment.view(R.id.record_control).performClick()
        waitUntil { fragment.view(R.id.record_flag).visibility == View.GONE }
        assertTrue(!camera.recording)
    }

    @Test
    fun cameraTabListsTheCameraFiles() {
        val fragment = connect()

        (fragment.view(R.id.llTabBar) as LinearLayout).getChildAt(2).performClick()
        val grid = fragment.view(R.id.video_device_media) as RecyclerView
        waitUntil { grid.adapter!!.itemCount == 2 }
    }

    @Test
    fun lostConnectionShowsTheNotifyDialog() {
        val fragment = connect()
        // The saved SSID matches the faked connection, which the test expects to make the screen
        // try to rejoin the camera after the drop.
        PreferencesHelper.getSharedPreferences(app).edit().putString("current_wifi_ssid", "wifi_camera_test").apply()

        camera.stop()
        waitUntil { !ClientManager.getClient().isConnected }
        waitUntil { activity.get().supportFragmentManager.findFragmentByTag("waiting_dialog") != null } // re-joining the camera's Wi-Fi
        // Clicking record while disconnected is expected to open the wifi_setting NotifyDialog in
        // the fragment's child manager.
        fragment.view(R.id.record_control).performClick()
        ShadowLooper.idleMainLooper()

        val dialog = fragment.childFragmentManager.findFragmentByTag("wifi_setting") as NotifyDialog
        assertTrue(dialog.isShowing)

        // a turned screen is made anew: the dialogs, which lost their texts and answers, close
        activity.recreate()
        ShadowLooper.idleMainLooper()
        val fragments = activity.get().supportFragmentManager.fragments
        // No dialog may survive the recreation, whether it was attached to the activity or to a
        // fragment's child manager.
        assertTrue(fragments.none { it is DialogFragment || it.childFragmentManager.fragments.any { child -> child is DialogFragment } })
        val again = activity.get().supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
        // The new fragment must still open the dialog, so the screen works again after the old
        // dialogs were closed.
        again.view(R.id.record_control).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue((again.childFragmentManager.findFragmentByTag("wifi_setting") as NotifyDialog).isShowing)
    }

    @Test
    fun aCameraRecordingOpensItsPlayback() {
        val fragment = connect()
        (fragment.view(R.id.llTabBar) as LinearLayout).getChildAt(2).performClick()
        val grid = fragment.view(R.id.video_device_media) as RecyclerView
        // The wait is for a bound view holder and not just an item count, because the click goes
        // to the holder's itemView.
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // The intent carries the camera-side path, and the playback screen is expected to show
        // only the file name as its title.
        assertEquals("FMedia/VID_0002.MOV", intent.getStringExtra("video_path"))
        val playback = Robolectric.buildActivity(PlaybackDialogActivity::class.java, intent).setup().get()
        assertEquals("VID_0002.MOV", playback.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(playback.findViewById<IjkVideoView>(R.id.video_view).isPlaying)
    }

    @Test
    fun settingsShowWhatTheCameraReported() {
        // This resets static state that a previous test may have left, so the wait below sees only
        // values from this connection.
        DeviceSettingInfo.UUID = null
        DeviceSettingInfo.sdcardExist = false
        val fragment = connect()
        // The device description and DeviceSettingInfo are filled in from camera replies after
        // connecting, hence this wait before the settings screen opens.
        waitUntil { Recorder.getDeviceDesc().firmware_version != null && DeviceSettingInfo.UUID != null }

        fragment.view(R.id.imgSettings).performClick()
        val settings = Robolectric.buildActivity(DeviceSettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Each row is a LinearLayout with a label TextView first and its value second, so the map
        // keys every value by its label.
        val rows = settings.findViewById<LinearLayout>(R.id.llSettings).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }
                .associate { (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString() }
        }
        assertEquals("dashcam-0001", rows["设备编号"])
        assertEquals("1.0.0", rows["固件版本"])
        assertEquals("已插入", rows["存储卡"])
        assertEquals("32767 / 32768 MB", rows["存储空间"]) // two files on 32 GB
        assertEquals("未录像", rows["录像状态"])
    }
}
