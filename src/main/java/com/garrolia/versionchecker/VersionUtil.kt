package com.garrolia.versionchecker

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Asks the version server for the newest version and offers the update when it is newer than the
 * installed one.
 */
object VersionUtil {

    /**
     * @param showNoUpdate also tell the user when there is no newer version or the check fails
     * @param listener gets the version found, or null when the check failed
     */
    @JvmStatic
    fun checkVersion(activity: Activity, request: Rx3Wrapper, showNoUpdate: Boolean, listener: ((IVersion?) -> Unit)?) {
        request.request().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                listener?.invoke(it)
                if (it.isNew) showVersion(activity, it)
                else if (showNoUpdate) Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
            }, {
                listener?.invoke(null)
                if (showNoUpdate) Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show()
            })
    }

    /** Shows the update dialog when [version] is newer than the installed one; a forced update can't be dismissed. */
    @JvmStatic
    fun showVersion(activity: Activity, version: IVersion?) {
        if (version == null || !version.isNew || activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setTitle(String.format("发现新版本：v%s（%.2fMB）", version.versionName, version.size / 1024f / 1024f))
            .setMessage(version.log)
            .setCancelable(!version.isForceUpdate)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url)))
            }
        if (!version.isForceUpdate) builder.setNegativeButton("以后再说", null)
        builder.show()
    }
}
