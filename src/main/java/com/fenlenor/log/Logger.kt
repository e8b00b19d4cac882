/*
 * Formats and prints log entries on a background thread. The level methods v, d, i, w and e, plus
 * printThrowable and printStackTrace, all call printLog. Any argument a caller leaves out falls
 * back to one of the mutable default fields. printLog drops the entry unless the log switch and
 * the level check both pass. It then captures the caller's thread name, stack trace and time and
 * hands them to a LogPrintRunnable on a single worker thread. There the runnable builds a header
 * block, a caller-frames block and a message block, and passes them through messageBoxFormat to
 * the printer.
 */
package com.fenlenor.log

import android.util.Log
import com.fenlenor.extensions.toDateTime
import com.fenlenor.functional.andThen
import com.fenlenor.functional.compose
import com.fenlenor.functional.partiallyLast
import com.fenlenor.util.AppUtil
import com.fenlenor.util.ProcessUtil
import java.util.concurrent.Executors

/**
 * usage:
 * d("string") ...
 */
object Logger {

    /**
     * Default arguments read these fields at every call, so reassigning one affects later calls
     * only. Entries already queued keep the values they captured.
     */
    var defaultTag = "Logger"

    /**
     * Receives the level, the tag and the finished lines from messageBoxFormat. It runs on the
     * worker thread, not the caller's.
     */
    var defaultLogPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = ::logcatPrinter

    /**
     * When true, each entry starts with lines for time, level, tag, process and thread.
     */
    var defaultHeader = true

    /**
     * How many caller frames methodFilter is asked to keep. Zero or less drops the method block
     * entirely (see methodInfo).
     */
    var defaultMethodCount = 3

    /**
     * Count passed to callStackFilter when the message is a stack trace. The level methods always
     * use this field; only printStackTrace takes its own depth.
     */
    var defaultCallStackDepth = 10

    /**
     * Chooses which of the captured caller frames go into the method block.
     */
    var defaultMethodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = ::simpleCallStackFilter

    /**
     * Trims a stack trace given as the message, using callStackDepth as its count.
     */
    var defaultCallStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = ::simpleCallStackFilter

    /**
     * Turns frames into text lines, both for the method block and for stack-trace messages.
     */
    var defaultCallStackFormat: (Array<StackTraceElement>) -> Array<String> = ::callStackFormat

    var defaultMessageFormat: (Any) -> Array<String> = ::logMessageFormat

    var defaultThrowableFormat: (Throwable) -> Array<String> = ::throwableFormat

    /**
     * Threshold compared with each entry's level through isLevelAllow.
     */
    var logLevel = Log.VERBOSE

    /**
     * Master switch. When false, nothing is queued at any level.
     */
    var log = AppUtil.debugMode

    /**
     * A single worker thread, so entries print in the order they were submitted and formatting
     * never runs on the caller's thread.
     */
    private val threadPool = Executors.newSingleThreadExecutor()

    /**
     * An entry is printed only if both the switch and isLevelAllow(logLevel, level) pass.
     */
    private fun isPrintLog(level: Int): Boolean {
        return log && isLevelAllow(logLevel, level)
    }

    private fun printLog(level: Int,
                         tag: String,
                         header: Boolean,
                         methodCount: Int,
                         msg: Array<out Any>,
                         callStackDepth: Int,
                         methodFilter: (Array<StackTraceElement>, Int) -> Array<StackTraceElement>,
                         callStackFilter: (Array<StackTraceElement>, Int) -> Array<StackTraceElement>,
                         callStackFormat: (Array<StackTraceElement>) -> Array<String>,
                         messageFormat: (Any) -> Array<String>,
                         throwableFormat: (Throwable) -> Array<String>,
                         printer: (level: Int, tag: String, msg: Array<String>) -> Unit) {
        // Returns before the stack trace is captured, so a filtered-out call costs only this
        // check.
        if (!isPrintLog(level)) return
        // Thread name, stack trace and time are taken here on the calling thread; read inside
        // run() they would describe the worker instead. The message objects are only referenced,
        // so changes made to them before the worker formats them show up in the output.
        LogPrintRunnable(
            level,
            tag,
            Thread.currentThread().name,
            Thread.currentThread().stackTrace,
            System.currentTimeMillis(),
            header,
            methodCount,
            msg,
            callStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            printer
        )
                .let(threadPool::execute)
    }

    /**
     * All message parts come from the vararg. For example, v("a", 1, err) formats "a" and 1 with
     * messageFormat and err with throwableFormat.
     */
    fun v(vararg msg: Any,
          tag: String = defaultTag,
          header: Boolean = defaultHeader,
          methodCount: Int = defaultMethodCount,
          methodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultMethodFilter,
          callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
          callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
          messageFormat: (Any) -> Array<String> = defaultMessageFormat,
          throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
          logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            Log.VERBOSE,
            tag,
            header,
            methodCount,
            msg,
            defaultCallStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Same as v, at Log.DEBUG.
     */
    fun d(vararg msg: Any,
          tag: String = defaultTag,
          header: Boolean = defaultHeader,
          methodCount: Int = defaultMethodCount,
          methodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultMethodFilter,
          callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
          callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
          messageFormat: (Any) -> Array<String> = defaultMessageFormat,
          throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
          logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            Log.DEBUG,
            tag,
            header,
            methodCount,
            msg,
            defaultCallStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Same as v, at Log.INFO.
     */
    fun i(vararg msg: Any,
          tag: String = defaultTag,
          header: Boolean = defaultHeader,
          methodCount: Int = defaultMethodCount,
          methodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultMethodFilter,
          callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
          callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
          messageFormat: (Any) -> Array<String> = defaultMessageFormat,
          throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
          logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            Log.INFO,
            tag,
            header,
            methodCount,
            msg,
            defaultCallStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Same as v, at Log.WARN.
     */
    fun w(vararg msg: Any,
          tag: String = defaultTag,
          header: Boolean = defaultHeader,
          methodCount: Int = defaultMethodCount,
          methodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultMethodFilter,
          callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
          callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
          messageFormat: (Any) -> Array<String> = defaultMessageFormat,
          throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
          logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            Log.WARN,
            tag,
            header,
            methodCount,
            msg,
            defaultCallStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Same as v, at Log.ERROR.
     */
    fun e(vararg msg: Any,
          tag: String = defaultTag,
          header: Boolean = defaultHeader,
          methodCount: Int = defaultMethodCount,
          methodFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultMethodFilter,
          callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
          callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
          messageFormat: (Any) -> Array<String> = defaultMessageFormat,
          throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
          logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            Log.ERROR,
            tag,
            header,
            methodCount,
            msg,
            defaultCallStackDepth,
            methodFilter,
            callStackFilter,
            callStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Appends the throwable as the last part, so printThrowable(t, "load failed") logs the parts
     * ["load failed", t]. methodCount is 0, so there is no caller-frame block. A Throwable is
     * never a StackTraceElement, so msgInfo always takes the per-part branch here.
     */
    fun printThrowable(throwable: Throwable,
                       vararg msg: Any,
                       level: Int = Log.WARN,
                       tag: String = defaultTag,
                       header: Boolean = defaultHeader,
                       messageFormat: (Any) -> Array<String> = defaultMessageFormat,
                       throwableFormat: (Throwable) -> Array<String> = defaultThrowableFormat,
                       logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            level,
            tag,
            header,
            0,
            (msg.toList() + throwable).toTypedArray(),
            defaultCallStackDepth,
            defaultMethodFilter,
            defaultCallStackFilter,
            defaultCallStackFormat,
            messageFormat,
            throwableFormat,
            logPrinter
    )

    /**
     * Passes the current stack as the message array itself, not wrapped, so every part is a
     * StackTraceElement and msgInfo trims it to depth through callStackFilter. methodCount 0
     * suppresses the separate method block.
     */
    fun printStackTrace(depth: Int = defaultCallStackDepth,
                        level: Int = Log.WARN,
                        tag: String = defaultTag,
                        header: Boolean = defaultHeader,
                        callStackFilter: (methods: Array<StackTraceElement>, count: Int) -> Array<StackTraceElement> = defaultCallStackFilter,
                        callStackFormat: (Array<StackTraceElement>) -> Array<String> = defaultCallStackFormat,
                        logPrinter: (level: Int, tag: String, msg: Array<String>) -> Unit = defaultLogPrinter
    ) = printLog(
            level,
            tag,
            header,
            0,
            Thread.currentThread().stackTrace,
            depth,
            defaultMethodFilter,
            callStackFilter,
            callStackFormat,
            defaultMessageFormat,
            defaultThrowableFormat,
            logPrinter
    )

    /**
     * Holds everything one entry needs. The three line blocks are lazy, so they are computed on
     * the worker when run() first reads them.
     */
    private class LogPrintRunnable(private val level: Int,
                                   private val tag: String,
                                   private val threadName: String,
                                   private val callStack: Array<StackTraceElement>,
                                   private val time: Long,
                                   private val header: Boolean,
                                   private val methodCount: Int,
                                   private val msg: Array<out Any>,
                                   private val callStackDepth: Int,
                                   private val methodFilter: (Array<StackTraceElement>, Int) -> Array<StackTraceElement>,
                                   private val callStackFilter: (Array<StackTraceElement>, Int) -> Array<StackTraceElement>,
                                   private val callStackFormat: (Array<StackTraceElement>) -> Array<String>,
                                   private val messageFormat: (Any) -> Array<String>,
                                   private val throwableFormat: (Throwable) -> Array<String>,
                                   private val printer: (level: Int, tag: String, msg: Array<String>) -> Unit)
        : Runnable {

        private val headerInfo: Array<String> by lazy {
            if (header) {
                // Process name and pid are looked up here on the worker. The time is the one
                // captured at the logging call.
                arrayOf("Time    : ${time.toDateTime()}",
                        "Level   : ${levelToName(level)}",
                        "Tag     : $tag",
                        "Process : ${ProcessUtil.getProcessName()} (${ProcessUtil.getPid()})",
                        "Thread  : $threadName")
            } else {
                emptyArray()
            }
        }

        private val methodInfo: Array<String> by lazy {
            if (methodCount > 0) {
                // partiallyLast fixes methodCount as the filter's count argument, and andThen then
                // formats the kept frames. The types allow only filter-then-format.
                methodFilter.partiallyLast(methodCount)
                        .andThen(callStackFormat)
                        .invoke(callStack)
            } else {
                emptyArray<String>()
            }
        }

        private val msgInfo: Array<String> by lazy {
            // An empty msg also passes all(), so a call with no arguments goes through this branch
            // with an empty array.
            if (msg.all { it is StackTraceElement }) {
                // By the types, compose runs the depth-bound filter first and then the format. So
                // with callStackDepth 10, at most what the filter keeps from 10 is formatted.
                callStackFormat
                        .compose(callStackFilter.partiallyLast(callStackDepth))
                        .invoke(msg.filterIsInstance<StackTraceElement>().toTypedArray())
            } else {
                // Each part contributes its own lines, appended in argument order.
                var ss = emptyArray<String>()
                for (m in msg) {
                    // An array whose first element is a StackTraceElement is formatted whole as
                    // frames, with no depth filter. Any other array, including an empty one, goes
                    // to messageFormat.
                    ss += when (m) {
                        is Throwable -> throwableFormat(m)
                        is Array<*> -> if (m.firstOrNull() is StackTraceElement) callStackFormat(m as Array<StackTraceElement>) else messageFormat(m)
                        else -> messageFormat(m)
                    }
                }
                ss
            }
        }

        override fun run() {
            // The blocks always go in the order header, methods, message. An empty block is still
            // passed in the list, and messageBoxFormat builds the final lines the printer gets.
            printer(level,
                    tag,
                    messageBoxFormat(listOf(headerInfo, methodInfo, msgInfo)))
        }
    }
}
