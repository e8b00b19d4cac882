/*
 * Keeps the local vehicle list in step with the server while any activity of the app is resumed.
 * Construction registers lifecycle callbacks: a resume may start a java.util.Timer and a pause
 * that leaves no resumed activity cancels it, each after 5 seconds. Each timer tick runs
 * fetchPatch, which may first load the period setting, and then requests changes since the stored
 * last-update time. The patch response saves, deletes, refreshes corporates and may raise a
 * dialog. The fields count, timer, period, periodUpdated and shownTip are shared by the
 * main-thread handler, the timer thread and the response callbacks.
 */
package com.talmedor.anetu.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.versionchecker.ActivityLifecycleCallbacks2
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.customer.activity.MainActivity
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.API
import com.talmedor.anetu.share.AppBase
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * 车辆信息补丁更新器
 */
class AutoUpdateVehiclePatchUtil(context: Context) {
    private val TAG = "AutoUpdateVehiclePatch"
    private val handler = Handler(Looper.getMainLooper())
    private val application = context.applicationContext as Application

    private var activityRef: WeakReference<Activity>? = null
    private var count = 0

    /**
     * count goes up on each resume and down on each pause, so it is the number of resumed
     * activities. Example: A pauses (1 to 0) and B resumes (0 to 1) within 5 seconds, so the
     * delayed check sees 1 and the timer survives.
     */
    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks2 {
        override fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)

            count++
            handler.postDelayed({
                if (timer == null) {
                    startTimer()
                    Log.i(TAG, "startTimer")
                }
            }, 5000)
        }

        override fun onActivityPaused(activity: Activity) {
            count--
            handler.postDelayed({
                if (count <= 0) {
                    timer?.cancel()
                    timer = null
                    Log.i(TAG, "timer?.cancel")
                }
            }, 5000)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.i(TAG, "onActivityDestroyed ${activity.javaClass.name}")
            // Unregisters only if no activity has been resumed in the 5 seconds since the destroy,
            // and clears every pending handler task first.
            handler.postDelayed({
                if (count <= 0) {
                    handler.removeCallbacksAndMessages(null)
                    application.unregisterActivityLifecycleCallbacks(this)
                    Log.i(TAG, "unregisterActivityLifecycleCallbacks")
                }
            }, 5000)
        }
    }


    private var timer: Timer? = null
    /**
     * This is read once when the timer is scheduled, so a later change only takes effect through
     * startTimer.
     */
    private var period = TimeUnit.MINUTES.toMillis(AppSettings[application].vehicleUpdatePeriodInMinutes)

    private fun startTimer() {
        // Cancelling the old timer first keeps at most one timer running. The first run comes 5
        // seconds after the call, then one every period.
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    fetchPatch()
                }
            }, 5000, period)
        }
    }

    private var periodUpdated = false


    private fun fetchPatch() {
        val user = getUser(application)

        if (!user.isLogin)
            return

        // Runs before the time check so the period is fetched once even on ticks that send no
        // patch request.
        if (!periodUpdated) {
            fetchPeriodSetting()
        }

        val lastUpdateVehicleTime = AppSettings[application].lastUpdateVehicleDate

        // No patch is requested until a last-update time has been stored.
        if (lastUpdateVehicleTime <= 0)
            return

        val now = System.currentTimeMillis()

        // Example: with a 30-minute period (1,800,000 ms) and a last update 20 minutes ago, the
        // tick returns without a request.
        if (now - lastUpdateVehicleTime < period)
            return

        Log.i(TAG, "fetchPatch")

        val lastUpdateDateStr = dateFormat.format(lastUpdateVehicleTime)

        API.api.fetchVehiclePatch(user.id, lastUpdateDateStr)
                .subscribeXBuilder(application)
                .failed { true }
                .response {
                    var updated = false

                    if (it.data.hasUpdate()) {
                        App.db.saveVehicles(it.data.addOrUpdate!!)

                        updated = true
                    }

                    if (it.data.hasDelete()) {
                        // A deletion counts as a change only if at least one of the ids is stored
                        // locally. Only then is the dialog shown.
                        val changed = App.db.existVehicleInIds(it.data.delete!!)

                        if (changed) {
                            App.db.deleteVehicles(it.data.delete!!)

                            showDataChangedTip()
                        }

                        updated = updated or changed
                    }


                    if (updated) {
                        fetchCorporates(user.userId)

                        // The stored time is now, taken before the request, not the time the
                        // response arrived.
                        AppSettings.updateLastUserId(application, user.id, now)
                    }
                }
    }

    private fun fetchCorporates(userId: Int) =
            API.api.fetchCorporates(userId)
                    .subscribeXBuilder(application)
                    .failed { true }
                    .response { it.data?.let { App.db.saveCorporates(it) } }


    private fun fetchPeriodSetting() {
        Log.i(TAG, "fetchPeriodSetting")

        API.api.getVehicleDetectionParam()
                .subscribeXBuilder(application)
                .failed { true }
                .response {
                    // Only the first entry flagged as the vehicle update period is used.
                    // periodUpdated stays true even when the value matches, so there is no
                    // refetch.
                    val date = it.data.firstOrNull { it.isVehicleUpdatePeriod }

                    date?.let {
                        periodUpdated = true

                        val minutes = date.value.toLong()

                        val newPeriod = TimeUnit.MINUTES.toMillis(minutes)

                        // The timer is restarted with the new period, and the minutes are saved so
                        // the next construction starts with them.
                        if (period != newPeriod) {
                            period = newPeriod
                            startTimer()
                            AppSettings[application].apply {
                                vehicleUpdatePeriodInMinutes = minutes
                            }.save(application)
                        }
                    }
                }
    }


    private var shownTip = false

    private fun showDataChangedTip() {
        val activity = activityRef?.get()

        // shownTip stops a second dialog while one is open. It is reset on dismiss.
        if (shownTip || activity == null)
            return

        val name = activity.javaClass.name

        if (!name.startsWith("com.talmedor.anetu.activity"))
            return

        shownTip = true

        AlertDialog.Builder(activity)
                .setMessage("您的账号权限发生变更，请您确认后再次进入")
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .create()
                .apply { setCanceledOnTouchOutside(false) }
                .apply {
                    // Dismissing starts MainActivity with CLEAR_TOP, then finishes each activity
                    // in AppBase.activityStack.
                    setOnDismissListener {
                        shownTip = false
                        val intent = Intent(activity, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }

                        activity.startActivity(intent)
                        AppBase.activityStack.forEach { it.finish() }
                    }
                }
                .show()
    }

    /**
     * Formats to a 14-digit string in the default time zone, used as the since-date of the patch
     * request.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")

    /**
     * Placed last so that every property, including dateFormat and timer, is set before any
     * callback can fire.
     */
    init {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }
}
