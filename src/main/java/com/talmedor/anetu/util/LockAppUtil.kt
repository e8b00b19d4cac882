/*
 * Locks the app behind a safe-login screen once it resumes after more than five minutes away.
 * Pauses stamp the time, and each resume checks that stamp before launching the lock screen. The
 * isLocked flag stops repeat launches and freezes the stamp until a ResetAppLock event clears it.
 */
package com.talmedor.anetu.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.garrolia.logswitch.isLogOpen
import com.garrolia.versionchecker.ActivityLifecycleCallbacks2
import com.garrolia.xintent.XIntent
import com.talmedor.anetu.activity.SplashActivity
import com.talmedor.anetu.login.BaseLoginActivity
import com.talmedor.anetu.login.SafeLoginActivity
import com.talmedor.anetu.share.data.ResetAppLock
import com.talmedor.anetu.share.getUser
import com.talmedor.anetu.share.user.UserSetting
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LockAppUtil(context: Context) : ActivityLifecycleCallbacks2{
    private val TAG = "LockAppUtil"
    private val KEY_LAST_DATE = "lastDate"
    private val expiredLength = TimeUnit.MINUTES.toMillis(5L)

    private val app = context.applicationContext as Application
    /**
     * Starts at 0, so the first qualifying resume counts as expired and locks.
     */
    private var lastDate = 0L
    private var isLocked = false

    init {
        EventBus.getDefault().register(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * For example, a pause at t and a resume at t+6 minutes gives 360000 ms, above the 300000 ms
     * limit.
     */
    private fun isExpired() = System.currentTimeMillis() - lastDate > expiredLength

    override fun onActivityResumed(activity: Activity) {
        if (isLogOpen) Log.i(TAG, "onActivityResumed ${activity.javaClass.simpleName}")
        if (!isLocked && isExpired() && isBzActivity(activity) && useSafeLock(activity)) {
            isLocked = true
            XIntent.startActivity(activity, SafeLoginActivity::class, true)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isLogOpen) Log.i(TAG, "onActivityPaused ${activity.javaClass.simpleName}")
        // While locked, pauses leave the stamp alone, so time spent on the lock screen is not
        // counted as activity.
        if (!isLocked)
            lastDate = System.currentTimeMillis()
    }

    private fun useSafeLock(activity: Activity) = activity.getUser().isLogin && UserSetting.getSetting(activity).loginType != null

    // splash and login screens never trigger the lock
    private fun isBzActivity(activity: Activity) = activity !is SplashActivity && activity !is BaseLoginActivity

    @Subscribe
    fun clearLock(reset: ResetAppLock) {
        isLocked = false
        // Restamping here stops the next resume from re-locking straight away.
        lastDate = System.currentTimeMillis()
    }
}
