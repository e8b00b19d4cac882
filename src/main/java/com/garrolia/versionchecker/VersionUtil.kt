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
        val front = FrontActivity(activity)
        request.request().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                listener?.invoke(it)
                if (it.isNew) front.show(it)
                else {
                    front.stop()
                    if (showNoUpdate) Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
                }
            }, {
                front.stop()
                listener?.invoke(null)
                if (showNoUpdate) Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Follows the screen in front from [activity] on, so that an answer that comes after [activity]
     * finished (the splash) is shown on the screen that the user sees, or on the next one to show.
     */
    private class FrontActivity(private var front: Activity) : ActivityLifecycleCallbacks2 {
        private var version: IVersion? = null

        init {
            front.application.registerActivityLifecycleCallbacks(this)
        }

        override fun onActivityResumed(activity: Activity) {
            front = activity
            version?.let { show(it) }
        }

        fun show(version: IVersion) {
            this.version = version
            if (!front.isFinishing) {
                stop()
                showVersion(front, version)
            }
        }

        fun stop() = front.application.unregisterActivityLifecycleCallbacks(this)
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
        val dialog = builder.show()
        if (version.isForceUpdate) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url)))
        }
    }
}
