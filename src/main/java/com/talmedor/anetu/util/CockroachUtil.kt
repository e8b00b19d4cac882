/*
 * Installs a Cockroach crash handler so uncaught exceptions are reported to the user instead of
 * ending the app at once. Each caught throwable is logged and saved through both CrashReporter and
 * AGConnect crash reporting. The user is then shown a short tip, unless the message names one of
 * the listed native libraries; in that case an update dialog is shown on the topmost activity, and
 * it fetches version info and hands it to VersionUtil. The default handler in place before
 * installation is kept so a suspected black screen can still be passed to it.
 */
package com.talmedor.anetu.util

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.versionchecker.VersionUtil
import com.huawei.agconnect.crash.AGConnectCrash
import com.wanjian.cockroach.Cockroach
import com.wanjian.cockroach.ExceptionHandler
import com.talmedor.anetu.net.API
import com.talmedor.anetu.net.checkVersionUpdate
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig

object CockroachUtil {

    @JvmStatic
    fun install(application: Application) {

        // Read before Cockroach.install runs, so this is the handler that was in place earlier;
        // onMayBeBlackScreen forwards to it.
        val sysUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Cockroach.install(application, object : ExceptionHandler() {
            val tips = "很抱歉出错了"
            // One lazily made toast is reused, so repeated errors replace its text rather than
            // stacking new toasts.
            val toast: Toast by lazy { Toast.makeText(application, "", Toast.LENGTH_SHORT) }

            override fun onUncaughtExceptionHappened(thread: Thread, throwable: Throwable) {
                Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:$thread<---", throwable)
                // The UI work is posted to the main looper because this callback reports an
                // arbitrary thread. The crash log below is saved right away on the calling thread,
                // without waiting for the post.
                Handler(Looper.getMainLooper()).post {
                    if (isMissingSo(throwable)) showNeedUpdate()
                    else {
                        // Debug builds append the exception message on a second line.
                        toast.setText(if (AppBuildConfig.isDebug()) "$tips\nDEBUG: ${throwable.message}" else tips)
                        toast.show()
                    }
                }
                saveCrashLog(application, throwable)
            }

            override fun onEnterSafeMode() {

            }

            override fun onMayBeBlackScreen(e: Throwable) {
                // The main thread is reported as the failing thread, and the default handler gets
                // a new "black screen" exception rather than e.
                val thread: Thread = Looper.getMainLooper().thread
                Log.e(
                    "AndroidRuntime",
                    "--->onUncaughtExceptionHappened:$thread<---",
                    e
                )

                // The crash is saved first: the default handler below ends the process.
                saveCrashLog(application, e)
                //黑屏时建议直接杀死app
                sysUncaughtExceptionHandler?.uncaughtException(thread, RuntimeException("black screen"))
            }

            override fun onBandageExceptionHappened(throwable: Throwable) {
                // Unlike the uncaught case, nothing is posted to the main looper, no debug text is
                // added, and a missing-library error is not saved.
                if(isMissingSo(throwable)) showNeedUpdate()
                else {
                    throwable.printStackTrace() //打印警告级别log，该throwable可能是最开始的bug导致的，无需关心
                    toast.setText(tips)
                    toast.show()
                    saveCrashLog(application, throwable)
                }
            }
        })
    }

    /**
     * A throwable whose message contains any of these three library names is treated as a missing
     * native library.
     */
    private val missingSo = "libBcEngine.so,libIDCardengine.so,libimageengine.so".split(",")

    private fun showNeedUpdate() {
        // With no activity on the stack, no dialog is shown.
        val act = AppBase.activityStack.lastOrNull()
        act ?: return
        AppBase.helper.showDefaultConfirmDialog(act,
            "请更新应用，以使用当前功能！", "更新", "取消",false,listener = { ok->
                if(ok){
                    // Runs only when the user confirms; a response without a URL is ignored,
                    // otherwise it is marked as forced before being shown.
                    API.api.checkVersionUpdate(6).subscribeX(act) {
                        it.data?.url ?: return@subscribeX
                        it.data.forceNew()
                        VersionUtil.showVersion(act, it.data)
                    }
                }
            })
    }

    private fun isMissingSo(throwable: Throwable): Boolean {
        val msg = throwable.message
        // A throwable with a null message never counts as a missing library.
        msg?: return false
        return missingSo.any {msg.contains(it)}
    }

    private fun saveCrashLog(context: Context,throwable: Throwable) {
        CrashReporter.save(context, throwable)
        AGConnectCrash.getInstance().recordException(throwable)
    }
}
