/*
 * Tests AddVehicleActivity for a fleet user against local servers. One test types the plate on the
 * custom plate keyboard and expects the vehicle in both the server store and App.db. Another
 * checks that an empty VIN is refused and that no device row is added while the last IMEI is
 * empty. A third fills an IMEI from a scanned QR code. Each test opens the screen through open,
 * which logs the fleet user in with corporate id 11 and starts the activity from a bare host.
 * Server records are read inside synchronized(server.store), because server threads write to the
 * same store.
 */
package com.talmedor.anetu.activity.add

import android.Manifest
import android.hardware.Camera
import android.inputmethodservice.KeyboardView
import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.garrolia.qrcode.ScanLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.CameraManager
import com.google.zxing.qrcode.QRCodeWriter
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.QrscanActivity
import com.talmedor.anetu.activity.logInFleet
import com.talmedor.anetu.activity.next
import com.talmedor.anetu.activity.tap
import com.talmedor.anetu.base.App
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.share.user.UserAllInfo
import com.talmedor.anetu.startLocalServers
import kotlinx.android.synthetic.main.activity_add_vehicle.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.str

@RunWith(RobolectricTestRunner::class)
class AddVehicleActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own servers.
     */
    private val server = startLocalServers()
    private val vin = "1G1BL52P7TR115520"

    /** The fleet user (corporate 11) opens the add screen; its first device row is the template. */
    private fun open(): AddVehicleActivity {
        // The customer info is replaced before the screen opens, so the screen sees corporate id
        // 11.
        logInFleet().customerinfoVO = UserAllInfo.CustomerInfo().apply { corpid = 11 }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AddVehicleActivity.start(host)
        return Robolectric.buildActivity(AddVehicleActivity::class.java, host.next()).setup().get()
    }

    /**
     * Row 0 is present from the start; the rows after it are added with buttonAddDevice.
     */
    private fun AddVehicleActivity.imei(row: Int) = devicesLayout.getChildAt(row).findViewById<EditText>(R.id.editTextDeviceIMEI)

    /**
     * A missing or JSON-null vin maps to null, so stored vehicles without a vin do not throw.
     */
    private fun serverVins() = synchronized(server.store) { server.store.objects("vehicles").map { it.get("vin")?.takeIf { v -> !v.isJsonNull }?.asString } }

    /** Taps the key of [c] where the plate keyboard shows it, as a finger does (down, up) on the screen. */
    private fun KeyboardView.tapKey(c: Char) {
        ShadowLooper.idleMainLooper() // laid out with the keys it shows now
        // Throws if the shown layout has no key whose first code is c.
        val key = keyboard.keys.first { it.codes[0] == c.code }
        val at = IntArray(2).also { getLocationInWindow(it) }
        // Key positions are relative to the view's content, so the key centre in window
        // coordinates is window location + padding + key offset + half the key size; for example,
        // a view at x 0 with padding 4 and a key at x 40 of width 80 is hit at x 84.
        val x = at[0] + paddingLeft + key.x + key.width / 2f
        val y = at[1] + paddingTop + key.y + key.height / 2f
        // Fails with the character named, instead of sending a touch that would reach nothing.
        assertTrue("$c is not on the shown keyboard", isShown && x < at[0] + width && y < at[1] + height)
        val t = SystemClock.uptimeMillis()
        // Both events share one timestamp and go through rootView, so ordinary touch dispatch has
        // to find the keyboard.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, y, 0)) }
    }

    @Test
    fun aVehicleWithVinImeiAndThePlateTypedOnItsKeyboardIsStoredOnTheServerAndInTheLocalDatabase() {
        val a = open()
        assertEquals(1, a.devicesLayout.childCount)
        assertEquals(View.GONE, a.keyboard_view.visibility)
        a.imei(0).setText("860000000000099")
        a.editTextVIN.setText(vin)
        a.editTextModel.setText("Sprinter")
        a.et.tap() // the plate's first box opens the plate keyboard
        "沪A12345".forEach { a.keyboard_view.tapKey(it) }
        assertEquals(View.GONE, a.keyboard_view.visibility) // closed by the last box
        ShadowLooper.idleMainLooper()
        a.buttonCommit.tap()
        // The save is asynchronous, so the local database is polled before the server records are
        // checked.
        until { App.db.queryVehicle(vin).isNotEmpty() }
        assertTrue(vin in serverVins())
        val (device, plate) = synchronized(server.store) {
            // The device's vehicleid has to equal the local id of the new vehicle, which ties the
            // device to it.
            server.store.device("860000000000099")!!.get("vehicleid").asLong to server.store.objects("vehicles").single { it.str("vin") == vin }.str("carno")
        }
        assertEquals(App.db.queryVehicle(vin).single().id, device)
        assertEquals("沪A12345", plate)
    }

    @Test
    fun anEmptyVinIsRefusedAndANewDeviceRowWaitsForTheLastImei() {
        val a = open()
        // With the only IMEI empty, the tap is refused with a toast and no row is added; after the
        // IMEI is filled, a second row appears.
        a.buttonAddDevice.tap()
        assertEquals("请先填写最后一项", ShadowToast.getTextOfLatestToast())
        assertEquals(1, a.devicesLayout.childCount)
        a.imei(0).setText("860000000000099")
        a.buttonAddDevice.tap()
        assertEquals(2, a.devicesLayout.childCount)
        a.editTextModel.setText("Sprinter")
        // Taken as a snapshot so the refused commit can be shown to leave the server's vins
        // unchanged.
        val before = serverVins()
        a.buttonCommit.tap()
        ShadowLooper.idleMainLooper()
        assertEquals("请输入车架号", ShadowToast.getTextOfLatestToast())
        assertEquals(before, serverVins())
    }

    @Test
    fun aScannedCodeComesBackAsTheImei() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val a = open()
        a.devicesLayout.getChildAt(0).findViewById<View>(R.id.imageViewScan).tap()
        val scanner = Robolectric.buildActivity(QrscanActivity::class.java, a.next()).setup().get()
        val scan = scanner.findViewById<ScanLayout>(R.id.scan)
        // Calling surfaceCreated opens the camera that CameraManager then holds for the preview.
        scan.surfaceCreated((scan.getChildAt(0) as SurfaceView).holder)
        val camera: Camera = CameraManager.get().camera!!
        val size = camera.parameters.previewSize
        // the code as the camera's luminance plane (the first width * height bytes of a YUV frame)
        val code = QRCodeWriter().encode("860000000000099", BarcodeFormat.QR_CODE, size.width, size.height)
        // The buffer has the size of a 4:2:0 YUV frame, width * height * 3 / 2 bytes; 640×480
        // gives 460800. Dark modules are 0 and every other byte is -1, which is 0xFF.
        val frame = ByteArray(size.width * size.height * 3 / 2) { i ->
            if (i < size.width * size.height && code[i % size.width, i / size.width]) 0 else -1
        }
        shadowOf(camera).invokePreviewCallback(frame)
        // The scanner finishes once it decodes the code, and the text lands in the row that
        // launched it.
        until { scanner.isFinishing }
        assertEquals("860000000000099", a.imei(0).text.toString())
    }
}
