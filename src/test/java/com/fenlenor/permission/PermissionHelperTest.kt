/*
 * Checks PermissionHelper's request flow on a Robolectric FragmentActivity. requestAllPermissions
 * must make a system request for exactly the given permission, and the callback receives true once
 * the result comes back through the activity. The shadow records that request, so the test can
 * grant the permission and replay onRequestPermissionsResult with the recorded request code and
 * permissions.
 */
package com.fenlenor.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.fenlenor.android.Callback
import com.fenlenor.util.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionHelperTest {

    @Test
    fun asksForAPermissionAndReportsTheGrant() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ContextHolder.set(activity)
        var result: Boolean? = null

        PermissionHelper.requestAllPermissions(activity, arrayOf(Manifest.permission.CAMERA), Callback { result = it })
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())

        // The grant is made before the result is replayed, so hasAllPermissions afterwards sees
        // the permission as held.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertEquals(true, result)
        assertEquals(true, PermissionHelper.hasAllPermissions(Manifest.permission.CAMERA))
    }
}
