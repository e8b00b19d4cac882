package com.fenlenor.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtil {
    fun getPid(): Int = Process.myPid()

    /** The name of this process, e.g. "com.example:remote"; empty when the system does not tell it. */
    fun getProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()?.let { return it }
        val am = ContextHolder.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == getPid() }?.processName ?: ""
    }
}
