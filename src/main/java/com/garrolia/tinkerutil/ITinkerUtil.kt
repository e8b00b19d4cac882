/*
 * Applies a downloaded hot patch by ending or restarting the app process at a quiet moment.
 * installTinker sets up MultiDex and installs Tinker through Beta. A successful patch result calls
 * initApplyPatch, which registers pause callbacks once and tries right away. Each later activity
 * pause tries again. With no top activity from this package, the process is killed. At importance
 * 400 it is killed only on a page the subclass calls idle. At importance 325 the app is
 * relaunched.
 */
package com.garrolia.tinkerutil

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import com.garrolia.versionchecker.ActivityLifecycleCallbacks2
import com.garrolia.xintent.ActivityKiller
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.tinker.TinkerManager
import kotlin.system.exitProcess

abstract class ITinkerUtil(private val context: Application) {
    private var activityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    private val activityStack = ActivityKiller.activityStack
    /**
     * Stays false until a patch succeeds, so pauses before that do nothing.
     */
    private var hasPatch = false

    private val activityLifecycleCallbacks = object :ActivityLifecycleCallbacks2 {
        override fun onActivityPaused(activity: Activity) {
            tryApplyPatch()
        }
    }

    init {
        Beta.setPatchRestartOnScreenOff = false
        ActivityKiller.init(context)
    }

    fun initApplyPatch() {
        // Registers the callbacks only on the first success, so repeated results do not add them
        // twice.
        if (!hasPatch) {
            watchBackground()
        }
        hasPatch = true
        tryApplyPatch()
    }

    fun installTinker(base: Context, applicationLike: Any) {
        MultiDex.install(base)

        Beta.installTinker(applicationLike, null, null, null,
            TinkerManager.TinkerPatchResultListener { result -> if (result.isSuccess) initApplyPatch() }, null)
    }

    private fun watchBackground() {
        context.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    private fun tryApplyPatch() {
        if (!hasPatch) return

        // Null when no task among those checked has this package's activity on top.
        val activityName = getRunningActivityName(context)
        if (activityName == null) {
            // Unregisters first, so no further pause can re-enter this path.
            unregisterResource()
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            // process importance of this app
            val state = appState(context)
            // A null importance, when the process is not listed, and any other value do nothing
            // until the next pause.
            when (state) {
                400 -> {
                    if (isIdlePage(activityName)) {
                        unregisterResource()
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                }
                325 -> {
                    unregisterResource()
                    restartApp()
                }
                else -> {
                }
            }

        }
    }

    private fun unregisterResource() {
        context.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    private fun getRunningActivityName(context: Context): String? {
        // Checks at most 10 tasks and takes the first whose top activity belongs to this package.
        val runningTasks = activityManager.getRunningTasks(10)
        val second = runningTasks.firstOrNull { it.topActivity?.packageName == context.packageName }
        return second?.topActivity?.className
    }

    abstract fun isIdlePage(activityName: String): Boolean

    private fun restartApp() {
        // If the activity stack is empty, no restart happens.
        activityStack.firstOrNull()?.let { restartApp(it) }
    }

    private fun restartApp(activity: Activity) {
        // Throws if the package has no launch intent.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)!!
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
        val myPid = android.os.Process.myPid()
        // Kills every other listed process before this one, then exits in case killProcess
        // returns.
        for (appProcess in activityManager.runningAppProcesses)
            if (appProcess.pid != myPid)
                android.os.Process.killProcess(appProcess.pid)

        android.os.Process.killProcess(myPid)
        exitProcess(0)
    }

    private fun appState(context: Context): Int? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = manager.runningAppProcesses
        // Null when the process list is null or no entry has the package's name.
        return runningAppProcesses?.firstOrNull { it.processName == context.packageName }?.importance
    }
}
