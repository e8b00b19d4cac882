/*
 * Runs a callback only when read and write external storage permissions are both granted. On
 * start, if they are granted, the handler unregisters itself from resultOwner and runs the
 * callback; if not, it requests the permissions with a rationale and the callback is not run.
 */
package com.talmedor.anetu.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.mitavex.ocr.handler.BaseResultHandler
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.util.requestPermissionsCompat

class FilePermissionHandler(private val context: BaseActivity, private val callback: () -> Unit) : BaseResultHandler(context) {
    override fun handleResult(isOK: Boolean, data: Intent?) {

    }

    override fun start() {
        super.start()
        if (hasFilePermission()) {
            resultOwner.unregister(this)
            callback()
        }
    }

    private fun hasFilePermission(): Boolean {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission and requests both together.
                context.requestPermissionsCompat("需要文件权限，以便选择并上传文件", *perms)
                return false
            }
        }

        return true
    }
}
