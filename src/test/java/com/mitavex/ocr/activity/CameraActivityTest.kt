/*
 * Drives each OCR camera screen under Robolectric through one scanned frame and checks the toast
 * and finish that follow. One test sends a screen to the background and back before it scans.
 * Another checks that a handler started without the camera permission asks for that permission.
 */
package com.mitavex.ocr.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.mitavex.ocr.R
import com.mitavex.ocr.handler.PlateOcrHandler
import com.mitavex.ocr.scanOneFrame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

// The engine holds no licence here: each scanner opens the camera, shows its viewfinder and then
// reports the engine's refusal (204, authorisation failed) and closes.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraActivityTest {

    /**
     * Shared steps for one scanner: grant the camera, build and resume the activity, check that
     * its viewfinder view is shown, hand it one frame through scanOneFrame, then expect the given
     * toast text and a finishing activity. The toast text differs between screens, so each test
     * passes its own.
     */
    private fun <A : Activity> scan(cls: Class<A>, surfaceId: Int, finderId: Int, toast: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(cls).setup().get()
        assertTrue(activity.findViewById<View>(finderId).isShown)
        activity.scanOneFrame(surfaceId)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun plateScannerReportsRefusedLicence() =
        scan(PlateCameraActivity::class.java, R.id.camera_sv, R.id.camera_finderView, "授权失败")

    @Test
    fun vinScannerReportsRefusedLicence() =
        scan(VinCameraActivity::class.java, R.id.camera_sv, R.id.iv_rectangle, "授权失败")

    @Test
    fun bankCardScannerReportsRefusedLicence() =
        scan(BankCardCameraActivity::class.java, R.id.camera_sv, R.id.camera_finderView, "授权失败204")

    @Test
    fun vehicleLicenseScannerReportsRefusedLicence() =
        scan(VehicleLicenseOcrActivity::class.java, R.id.sv_preview, R.id.finderView, "授权失败！204")

    @Test
    fun idCardScannerReportsRefusedLicence() =
        scan(IdCameraActivity::class.java, R.id.camera_sv, R.id.iv_rectangle, "授权失败204")

    @Test
    fun drivingLicenseScannerReportsRefusedLicence() =
        scan(DrivingLicenseOcrActivity::class.java, R.id.sv_preview, R.id.finderView, "授权失败！204")

    @Test
    fun aScannerBackFromTheBackgroundScansAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(PlateCameraActivity::class.java).setup().get()
        val holder = activity.findViewById<SurfaceView>(R.id.camera_sv).holder
        val surface = Surface(SurfaceTexture(0))
        val shown = object : SurfaceHolder by holder {
            override fun getSurface() = surface
        }
        // Only 300 ms pass here, against the 1100 ms that scanOneFrame allows, so the surface goes
        // away partway into the screen's start of scanning.
        activity.surfaceChanged(shown, 0, 720, 1280)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // the screen goes to the background, and comes back later
        activity.surfaceDestroyed(shown)
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS)
        // The same holder comes back after 3 s. scanOneFrame then calls surfaceChanged again and
        // must still reach the toast, so the screen has to work again after surfaceDestroyed.
        activity.surfaceCreated(shown)
        activity.scanOneFrame(R.id.camera_sv)
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scanWithoutCameraPermissionAsksForIt() {
        val host = Robolectric.buildActivity(IdCameraActivity::class.java).setup().get()
        // IdCameraActivity only hosts the handler here. No camera permission was granted in this
        // test, so start must request it rather than open the camera.
        PlateOcrHandler(host) {}.start()
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).nextStartedActivity.action)
        // The permission request is the only activity started, so the queue is empty after it.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
