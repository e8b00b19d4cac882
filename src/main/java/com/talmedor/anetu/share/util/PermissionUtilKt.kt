/*
 * Requests runtime permissions behind an explanation. The first request for a permission set shows
 * a confirm dialog and later ones a snackbar, and both launch the activity's requestSafePermission
 * launcher. That launcher comes from registerForSafePermissionResult, whose callback opens a
 * settings dialog when permissions come back denied within 200 ms of the request.
 */
@file:JvmName("PermissionUtilKt")

package com.talmedor.anetu.share.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.garrolia.qigsawbundle.apkmd5.md5
import com.google.android.material.snackbar.Snackbar
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.showAppDetailsSettings

const val requestPermissionHistoryPref = "requestPermissionHistory"

fun BaseActivity.requestPermissionsCompat(tip: String, vararg permissions: String) {
    // Sorting makes argument order irrelevant: (CAMERA, RECORD_AUDIO) and (RECORD_AUDIO, CAMERA)
    // join to the same string before hashing.
    val permsKey = permissions.sortedArray().joinToString().md5()
    val pref = getSharedPreferences(requestPermissionHistoryPref, Context.MODE_PRIVATE)
    val history = pref.getBoolean(permsKey, false)
    if (history) {
        requestPermissionWithSnackBar(this, tip, permissions)
        return
    }
    // Saved before the dialog shows, so even a declined dialog sends later calls to the snackbar.
    pref.edit().putBoolean(permsKey, true).apply()

    AppBase.helper.showDefaultConfirmDialog(this, tip, "去授权", null, false) { ok ->
        if (ok)
            safeRequestPermissions(this, tip, permissions)
    }
}

private fun requestPermissionWithSnackBar(activity: BaseActivity, tip: String, permissions: Array<out String>) = Snackbar.make(activity.window.decorView.findViewById(android.R.id.content), tip, Snackbar.LENGTH_LONG)
        .apply { setAction("去授权") { safeRequestPermissions(activity, tip, permissions) } }
        .show()

private fun safeRequestPermissions(activity: BaseActivity, tip: String, permissions: Array<out String>) {
    // The new request's start time is what the 200 ms check measures.
    activity.requestSafePermission.launch(SafePermissionRequest(tip, permissions))
}

private fun requirePermissionInSetting(activity: Activity, tip: String) {
    AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage(tip)
            .setNegativeButton("返回", null)
            .setCancelable(false)
            .setPositiveButton("去开启") { dialog, which ->
                dialog.dismiss()
                activity.showAppDetailsSettings()
            }
            .show()
}

fun AppCompatActivity.registerForSafePermissionResult(): ActivityResultLauncher<SafePermissionRequest> {
    return registerForActivityResult(SafeRequestMultiplePermissions()) {
        it?.let {
            // Example: a request built at 1000 ms and denied at 1150 ms gives 150, so the settings
            // dialog appears. If it is denied at 3000 ms, nothing happens.
            val timeElapsed = System.currentTimeMillis() - it.start
            if (!it.allOK && timeElapsed < 200L)
                requirePermissionInSetting(this, it.tip)
        }
    }
}
