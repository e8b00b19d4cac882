/*
 * Base for one-shot handlers that launch an activity or a permission request under their own
 * request code and react to the matching result. start() registers the handler with the hosting
 * activity, which must implement ActivityResultOwner. onActivityResult passes RESULT_OK to
 * handleResult and then unregisters. Permission results either rerun start() or show a dialog
 * leading to the app's settings, and helpers build temp files and shareable URIs for them.
 */
package com.mitavex.ocr.handler

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import kotlin.reflect.KClass

abstract class BaseResultHandler(val activity: Activity) : ActivityResultHandler {

    /**
     * Throws ClassCastException at construction if the activity does not implement
     * ActivityResultOwner.
     */
    protected val resultOwner = (activity as ActivityResultOwner)
    /**
     * Fixed per instance and used for both startActivityForResult and requestPermissions, so both
     * kinds of result are matched by it.
     */
    protected val MY_REQUEST_CODE = ActivityResultHandler.genRequestCode()
    abstract fun handleResult(isOK: Boolean, data: Intent?)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != MY_REQUEST_CODE) {
            return
        }
        handleResult(resultCode == Activity.RESULT_OK, data)
        // Unregistered after handling, so a handler takes a single result unless start() is called
        // again.
        resultOwner.unregister(this)
    }

    override fun start() {
        resultOwner.register(this)
    }


    fun lackCameraPermission(request: Boolean = false, ) = lackPermission(Manifest.permission.CAMERA, request)

    fun lackFilePermission(request: Boolean = false, ) = lackPermission(Manifest.permission.READ_EXTERNAL_STORAGE, request)

    private fun lackPermission(ps: String, request: Boolean = false): Boolean {
        // Returns true when the permission is missing, whether or not a request is sent; the
        // caller must then wait for onRequestPermissionsResult.
        return if (ContextCompat.checkSelfPermission(activity, ps) != PackageManager.PERMISSION_GRANTED) {
            if (request) {
                ActivityCompat.requestPermissions(activity, arrayOf(ps), MY_REQUEST_CODE)
            }
            true
        } else false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != MY_REQUEST_CODE) {
            return
        }
        var tip: String? = null
        when {
            // Camera is checked before file, so denying both shows only the camera tip; a denial
            // of any other permission leaves tip null, and nothing is shown.
            lackPermission(grantResults) -> {
                when {
                    lackPermissionOfCamera(permissions, grantResults) -> tip = "获取拍照权限失败，请设置后重试！"
                    lackPermissionOfFile(permissions, grantResults) -> tip = "获取文件权限失败，请设置后重试！"
                }
                if (tip != null) {
                    permissions.clearPermissionRequests()
                    showRequestPermissionsTip(tip)
                }
            }
            else -> {
                // Everything granted, which includes an empty grantResults, reruns start() so the
                // subclass flow resumes from the top.
                start()
            }
        }
    }

    private fun lackPermission(grantResults: IntArray): Boolean {
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) return true
        }
        return false
    }

    private fun lackPermissionOfFile(permissions: Array<String>, grantResults: IntArray) = lackPermission(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun lackPermissionOfCamera(permissions: Array<String>, grantResults: IntArray) = lackPermission(permissions, grantResults, Manifest.permission.CAMERA)

    // true if any of targetPermissions was denied
    private fun lackPermission(permissions: Array<String>, grantResults: IntArray, vararg targetPermissions: String): Boolean {
        // Pairs permissions with grant results by index; e.g. [CAMERA, READ_EXTERNAL_STORAGE] with
        // [GRANTED, DENIED] leaves [READ_EXTERNAL_STORAGE], which matches the file targets only.
        val lackList = permissions.withIndex().filter { grantResults[it.index] != PackageManager.PERMISSION_GRANTED }
        val lackPermissions = lackList.map { it.value }
        if (lackPermissions.isEmpty()) return false
        return targetPermissions.any { lackPermissions.contains(it) }
    }

    private fun showRequestPermissionsTip(msg: String) {
        AlertDialog.Builder(activity).apply {
            setTitle("提示")
            setMessage(msg)
            setCancelable(false)
            setNegativeButton("返回", null)
            setPositiveButton("去设置") { dialog, _ ->
                dialog.dismiss()
                appSetting(activity)
            }
        }.show()
    }

    private fun appSetting(context: Context) {
        val intent = Intent()
        when {
            // From Lollipop the app's details page opens by package URI; below Gingerbread the old
            // settings class is named directly; versions in between open nothing.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.parse("package:${context.packageName}")
                context.startActivity(intent)
            }
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
                context.startActivity(intent)
            }
        }
    }

    fun startActivityForResult(action: KClass<out Activity>) {
        activity.startActivityForResult(Intent(activity, action.java), MY_REQUEST_CODE)
    }

    fun getCompatFile(fileExt: String) = getTempFile(fileExt)

    fun getCompartUri(intent: Intent, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(activity, "${activity.packageName}.ocr_fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    private fun getTempFile(fileExt: String): File {
        // Cache dir on N and later, where the FileProvider URI applies; the external pictures dir
        // before that, for a plain file URI.
        val tempDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.cacheDir
        } else {
            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        }
        val picTempDir = File(tempDir, "temp")
        if (!picTempDir.exists()) {
            picTempDir.mkdirs()
        }
        val now = System.currentTimeMillis()
        // Named by the current time in milliseconds, e.g. <millis>.jpg; two calls in the same
        // millisecond with the same extension get the same path.
        return File(picTempDir, "$now.$fileExt")
    }

}
