/*
 * Checks whether startup code runs on more than one thread by keeping a log of "millis:threadId"
 * lines in the app cache directory. checkError first appends a record for the current call with
 * writeLog and then reads the whole file back. It parses every line and keeps entries from the
 * last three seconds. If those entries come from more than one thread id, it logs an error.
 */
package com.garrolia.mqtt

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import org.apache.commons.io.FileUtils

class ErrorUtil(context: Context) {

    /**
     * The file name is MqttUtil's fully qualified class name plus ".log".
     */
    private val logFile: File = File(context.cacheDir, MqttUtil::class.java.name + ".log")
    private val limitFileSize = FileSize.MB.size()

    data class StartLog(val date: Long, val threadId: Long)

    @Throws(IOException::class)
    private fun writeLog() {
        // The last argument is append: the file grows while it is under one megabyte, and once it
        // reaches that size the next write replaces it with a single line.
        FileUtils.writeLines(
            logFile,
            Charset.defaultCharset().name(),
            listOf(
                "${System.currentTimeMillis()}:${Thread.currentThread().id}"
            ),
            logFile.length() < limitFileSize
        )
    }

    fun checkError() {
        writeLog()

        val lines = FileUtils.readFileToString(logFile, Charset.defaultCharset()).split('\n')
        if (lines.isEmpty()) {
            return
        }

        val logs = lines.map {
            // writeLines ends each line with a separator, so the text ends with an empty piece
            // after the split; that piece becomes null here.
            if (it.isEmpty()) {
                null
            } else {
                val ss = it.split(":")
                // Expects the "millis:threadId" format that writeLog produces.
                StartLog(ss[0].toLong(), ss[1].toLong())
            }
        }

        val current = System.currentTimeMillis()
        // Null entries count as date 0, so they always fall outside the window, and the later it!!
        // only sees real entries; for example, records 1000 ms and 2500 ms old are kept, while one
        // 3000 ms old is dropped.
        logs.filter { current - (it?.date ?: 0) < 3000 }
            .groupBy { it!!.threadId }
            .apply {
                // More than one group means more than one distinct thread id wrote within the
                // window.
                if (size > 1) {
                    Log.e(MqttUtil.TAG, "发现启动错误，在多个线程启动了MQTT服务，如果clientId重复，则会经常断线。")
                }
            }
    }
}
