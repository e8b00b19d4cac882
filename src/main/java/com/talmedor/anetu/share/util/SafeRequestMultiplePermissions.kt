/*
 * Wraps the standard multiple-permissions request so the result comes back as the original
 * SafePermissionRequest. createIntent keeps the input in request, and parseResult marks allOK and
 * returns that same object.
 */
package com.talmedor.anetu.share.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

class SafeRequestMultiplePermissions : ActivityResultContract<SafePermissionRequest, SafePermissionRequest>() {
    private var request: SafePermissionRequest? = null
    override fun createIntent(context: Context, input: SafePermissionRequest): Intent {
        request = input
        return Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
            .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input.ps)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): SafePermissionRequest? {
        val res = intent?.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS)
        // allOK is only updated when grant results were delivered
        if (res != null) request?.allOK = res.all { it == PackageManager.PERMISSION_GRANTED }
        // Null if createIntent never ran on this instance. An empty grant array makes all() true,
        // so allOK becomes true.
        return request
    }
}
