/*
 * Printers share one signature taking a level, a tag and several messages. combineLogPrinter
 * passes one call on to each given printer in turn, and logcatPrinter writes each message to
 * Logcat. createFilePrinter appends the messages to a file chosen for each call, and noLogPrinter
 * drops them.
 */
package com.fenlenor.log

import android.util.Log
import com.fenlenor.extensions.toDate
import com.fenlenor.functional.partiallyFirst
import com.fenlenor.util.ContextHolder
import java.io.File
import java.io.FileOutputStream

/**
 * The file sits under the app's external cache dir in a log folder, named by level name and the
 * current time formatted by toDate.
 */
val filePrinter = createFilePrinter { level, _ ->
  File(
    ContextHolder.get().externalCacheDir,
    "/log/${levelToName(level)}_${System.currentTimeMillis().toDate()}.log"
  )
}

fun combineLogPrinter(vararg printers: (Int, String, Array<out String>) -> Unit): (Int, String, Array<out String>) -> Unit {
  return { level: Int, tag: String, msg: Array<out String> ->
    printers.forEach { it(level, tag, msg) }
  }
}

fun logcatPrinter(level: Int, tag: String, msg: Array<out String>) {
  val printer: (Int, String, String) -> Int = Log::println
  val function = printer.partiallyFirst(level).partiallyFirst(tag)
  msg.forEach { function(it) }
}

fun createFilePrinter(createLogFile: (level: Int, tag: String) -> File): (Int, String, Array<out String>) -> Unit {
  return fun(level: Int, tag: String, msg: Array<out String>) {
    try {
      val f = createLogFile(level, tag)
      // Makes any missing log directories first, because createNewFile and the stream fail if the
      // parent does not exist.
      f.parentFile.mkdirs()
      if (!f.exists()) f.createNewFile()
      // Opened in append mode, so calls that resolve to the same file add to its content rather
      // than replace it.
      FileOutputStream(f, true).use { os ->
        os.writer().buffered().use { writer ->
          msg.forEach {
            writer.write(it)
            // A newline is added only when the message does not already end with the line
            // separator, so each message ends on its own line without blank lines.
            if (!it.endsWith(System.lineSeparator()))
              writer.newLine()
          }
          writer.flush()
        }
        os.flush()
      }
    } catch (e: Exception) {
      // write failures are ignored
    }
  }
}

@Suppress("UNUSED_PARAMETER")
fun noLogPrinter(level: Int, tag: String, msg: Array<out String>) {
}
