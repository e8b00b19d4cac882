/*
 * Asks a remote endpoint for the latest app version through AllenVersionChecker, then shows a
 * custom dialog and downloads the APK. sendRequest builds the URL and parses the JSON reply into a
 * paged AppVersion response. It posts the first version to EventBus, or an empty AppVersion on
 * failure, so listeners get an event either way. UIData is returned only when that version is
 * newer than build 158, and only then does the checker show the dialog and download.
 */
package com.talmedor.anetu.util

import android.app.Dialog
import android.content.Context
import android.util.Log
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.garrolia.dynamicserver.data.RemoteConfig
import com.garrolia.xintent.XCommon
import com.google.gson.Gson
import com.talmedor.anetu.R
import com.talmedor.anetu.common.data.AppVersion
import com.talmedor.anetu.common.data.PagedResponse
import org.greenrobot.eventbus.EventBus
import java.io.File

class VersionUtil {

    private val TAG = "VersionUtil"

    private fun getReqestUrl(): String {
        // The host is replaced by its RemoteConfig.serverMap entry when one exists and is
        // otherwise used as is. The package name, version type and 158 are fixed.
        return String.format("%s/vasms-web/versionInfo?showCount=1&packagename=%s&versiontype=%s&versioncode=%d", "http://updates.example".let { RemoteConfig.serverMap[it] as String? ?: it }, "com.wwgps.puche", "6", 158)
    }

    fun sendRequest(context: Context) {
        val appName = context.getString(R.string.app_name)
        AllenVersionChecker.getInstance().requestVersion()
                .setRequestUrl(getReqestUrl())
                .request(object: RequestVersionListener {
                    override fun onRequestVersionSuccess(result: String): UIData? {
                        val r = Gson().fromJson(result, Response::class.java)
                        val v = r.getVersion()
                        EventBus.getDefault().post(v)
                        Log.i(TAG, "onRequestVersionSuccess " + v.versionName)
                        // A null UIData means the checker offers no update.
                        return if (v.haseNew(158)) {
                            UIData.create().run {
                                // For example, a size of 5242880 bytes shows as 5.00MB.
                                title = String.format("发现新版本：%sv%s（%.2fMB）", appName, v.versionName, v.size.formatSizeInMB())
                                setContent(v.updateInfo)
                                setDownloadUrl(v.url)
                            }
                        }else null
                    }

                    override fun onRequestVersionFailure(message: String?) {
                        // An empty AppVersion is posted on failure so that subscribers still get
                        // an event.
                        EventBus.getDefault().post(AppVersion())
                        Log.e(TAG, "onRequestVersionFailure $message")
                    }
                })
            .setCustomVersionDialogListener(object: CustomVersionDialogListener {
                // The dialog shows only the title and content from UIData, and the download URL
                // stays with the checker.
                override fun getCustomVersionDialog(context: Context, data: UIData): Dialog {
                    val dialog = Dialog(context, R.style.CheckVersionDialog)
                    dialog.setContentView(R.layout.new_version_app_layout)
                    XCommon.setText(dialog, R.id.tv_title, data.title)
                    XCommon.setText(dialog, R.id.tv_msg, data.content)
                    return dialog
                }
            })
                .setShowNotification(false)
            .setForceRedownload(true)
            .setDownloadAPKPath(getApkFolder(context).absolutePath+"/")
            .executeMission(context.applicationContext)
    }

    /**
     * The APK goes to an updateApk folder under the external cache directory, and sendRequest
     * appends the trailing slash.
     */
    private fun getApkFolder(context: Context): File {
        return File(context.externalCacheDir, "updateApk")
    }

    /**
     * This concrete subclass fixes PagedResponse to AppVersion, so Gson can read it through
     * Response::class.java.
     */
    private class Response: PagedResponse<AppVersion>()

    /**
     * Falls back to an empty AppVersion when data or datas is null or the list is empty, so the
     * version is never null.
     */
    private fun Response.getVersion() = data?.let { it.datas?.firstOrNull() }?:AppVersion()

    /**
     * Divides bytes by 1024 twice, so 1572864 gives 1.5.
     */
    private fun Long.formatSizeInMB() = toFloat().let { it /1024f/1024f }
}
