/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it builds a boxed
 * report of device, memory, CPU, process and package details plus the formatted throwable. That
 * report goes to logcat and/or a timestamped file in the trace folder. The chained setters change
 * the output targets and whether the earlier handler still runs. Setters that touch output clear
 * the cached printer, so the next crash rebuilds it. Configure first, then call start(); stop()
 * puts back the handler captured when the object first loaded.
 */
package com.fenlenor

import android.os.Build
import android.util.Log
import com.fenlenor.extensions.toDate
import com.fenlenor.log.combineLogPrinter
import com.fenlenor.log.createFilePrinter
import com.fenlenor.log.logcatPrinter
import com.fenlenor.log.messageBoxFormat
import com.fenlenor.log.noLogPrinter
import com.fenlenor.log.throwableFormat
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Formatter
import com.fenlenor.util.PhoneUtil
import com.fenlenor.util.ProcessUtil
import java.io.File

object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Set once, on first access of the object.
     */
    private var traceFolder = File(ContextHolder.get().externalCacheDir, "crash").absolutePath
    private var logPrinter: ((Int, String, Array<String>) -> Unit)? = null

    //traceFolder("")会导致不写文件
    fun traceFolder(traceFolder: String): CrashHandler {
        this.traceFolder = traceFolder
        // Clearing the cached printer makes getLogPrinter rebuild it with the new folder on the
        // next crash.
        this.logPrinter = null
        return this
    }

    private var printLogcat = true

    fun printLogcat(printLogcat: Boolean): CrashHandler {
        this.printLogcat = printLogcat
        this.logPrinter = null
        return this
    }

    /**
     * Builds the printer once and caches it until a setter clears it. It joins a logcat printer
     * when printLogcat is set and a file printer when traceFolder is not blank; with neither
     * enabled it falls back to noLogPrinter.
     */
    private fun getLogPrinter(): (Int, String, Array<String>) -> Unit {
        if (null == logPrinter) {
            var list = arrayListOf<(Int, String, Array<out String>) -> Unit>()
            if (printLogcat) {
                list.add(::logcatPrinter)
            }
            if (!traceFolder.isBlank()) {
                // The file name comes from the time of printing, so each crash gets its own file.
                list.add(createFilePrinter { _, _ ->
                    File(traceFolder, "${System.currentTimeMillis().toDate()}.log")
                })
            }
            logPrinter = if (list.isNotEmpty()) combineLogPrinter(*list.toTypedArray()) else ::noLogPrinter
        }
        return logPrinter ?: ::noLogPrinter
    }

    /**
     * Captured at object initialization, before start() replaces it, so stop() and the forwarding
     * in uncaughtException reach the earlier handler.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    private var useDefaultHandler = true

    fun useDefaultCrashHandler(use: Boolean): CrashHandler {
        this.useDefaultHandler = use
        return this
    }

    interface UncaughtExceptionIntercept {
        fun onInterceptException(thread: Thread, e: Throwable): Boolean
    }

    /**
     * Returns true, swallowing the crash, only after useDefaultCrashHandler(false). A custom
     * interceptor replaces this, and the flag then has no effect.
     */
    private var interceptException: UncaughtExceptionIntercept = object : UncaughtExceptionIntercept {
        override fun onInterceptException(thread: Thread, e: Throwable): Boolean {
            return !useDefaultHandler
        }
    }

    fun uncaughtExceptionIntercept(intercept: UncaughtExceptionIntercept): CrashHandler {
        this.interceptException = intercept
        return this
    }

    fun start() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun stop() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }

    private fun dumpThrowable(t: Thread, e: Throwable): List<String> {
        val l: ArrayList<String> = arrayListOf()
        l.add("设备名称：${PhoneUtil.getPhoneUA()}")
        l.add("品牌　　：${PhoneUtil.getBrand()}")
        l.add("系统版本：${PhoneUtil.getClientOSVersion()}")
        l.add("屏幕尺寸：${PhoneUtil.screenWidth()} * ${PhoneUtil.screenHeight()}")
        val max = Runtime.getRuntime().maxMemory()
        val use = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        // For example, 64 MB used of a 256 MB maximum reads "25.0%".
        l.add("内存　　：${Formatter.formatFileSize(use)} / ${Formatter.formatFileSize(max)} = ${use.toFloat() * 100 / max}%")
        l.add("处理器　：$cpuInfo")
        l.add("进程名　：${ProcessUtil.getProcessName()}")
        l.add("程序包名：${ContextHolder.get().packageName}")
        l.add("程序版本：${ContextHolder.get().packageManager.getPackageInfo(ContextHolder.get().packageName, 0).versionName}")
        if (t.name.isNotBlank()) {
            l.add("异常线程：${t.name}")
        }
        l.add("异常信息：")
        l.addAll(throwableFormat(e))
        return l
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // Every report line goes into one message box, logged at ERROR level.
        getLogPrinter().invoke(Log.ERROR, "Logger_Crash", messageBoxFormat(listOf(dumpThrowable(t, e).toTypedArray())))

        // False means the exception is passed on to the handler captured at initialization.
        if (!interceptException.onInterceptException(t, e)) {
            defaultHandler.uncaughtException(t, e)
        }
    }

    /**
     * Computed on first use. On API 21+ it lists all supported ABIs, on older devices CPU_ABI and
     * CPU_ABI2, and then appends the core count, e.g. "arm64-v8a armeabi-v7a 8核".
     */
    private val cpuInfo by lazy {
        StringBuilder()
            .append(if (Build.VERSION.SDK_INT >= 21) {
                Build.SUPPORTED_ABIS.joinToString(" ")
            } else {
                val s = Build.CPU_ABI + " " + Build.CPU_ABI2
                s
            }).append(' ').append(Runtime.getRuntime().availableProcessors()).append('核')
            .toString()
    }
}
