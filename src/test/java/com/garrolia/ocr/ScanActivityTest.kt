/*
 * Opens the plate and VIN scan activities with the camera permission granted, feeds one frame
 * through scanOneFrame, and checks the toast each one shows and that each one finishes. A third
 * case starts the VIN scanner without the permission. It expects only a permission request from
 * the caller and no scan activity.
 */
package com.garrolia.ocr

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.view.View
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
import org.robolectric.shadows.ShadowToast

// The engine holds no licence here: the scanner opens the camera, shows its scan frame and then
// reports the engine's refusal (204, authorisation failed) and closes.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanActivityTest {

    /**
     * Both scanners share this path, since their layouts use the same view ids and only the
     * expected toast text differs.
     */
    private fun <A : Activity> scan(cls: Class<A>, toast: String) {
        // The permission is granted before the activity is built, so its start goes on to the
        // camera instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(cls).setup().get()
        assertTrue(activity.findViewById<View>(R.id.scanRectView).isShown)
        activity.scanOneFrame(R.id.sv_preview)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun plateScanReportsRefusedLicence() = scan(PlateScanActivity::class.java, "授权失败-->204")

    @Test
    fun vinScanReportsRefusedLicence() = scan(VinScanActivity::class.java, "授权失败！204")

    @Test
    fun startWithoutCameraPermissionAsksForIt() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        VinScanActivity.start(caller, 7)
        assertEquals(Manifest.permission.CAMERA, shadowOf(caller).lastRequestedPermission.requestedPermissions.single())
        // Robolectric records a permission request as a started activity with this action. The
        // null check that follows shows nothing else was started, the scanner included.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(caller).nextStartedActivity.action)
        assertNull(shadowOf(caller).nextStartedActivity)
    }
}
