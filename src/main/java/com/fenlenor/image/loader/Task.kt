/*
 * Base class for loader steps that run as Runnables. run checks isAllowExecute and asks
 * TaskManager whether a task with the same name is already running. If not, it calls doWork with
 * or without the stored argument, then calls taskFinish in a finally block so that waiting tasks
 * run again. compareTo puts higher priority first, then RES before other sources and NETWORK after
 * them.
 */
package com.fenlenor.image.loader

import com.fenlenor.log.Logger

internal abstract class Task<T>(protected val params: ImageLoaderParams) : Runnable, Comparable<Task<*>> {

    private var arg: T? = null

    abstract fun execute()

    abstract fun getTaskName(): String

    override fun compareTo(other: Task<*>): Int {
        // Example: priority 5 against 3 gives 2, so this task sorts first.
        val priority = params.priority - other.params.priority
        return when {
            priority > 0 -> -1
            priority < 0 -> 1
            else -> {
                when {
                    params.sourceType == other.params.sourceType -> 0
                    params.sourceType == SourceType.RES -> -1
                    params.sourceType == SourceType.NETWORK -> 1
                    other.params.sourceType == SourceType.RES -> 1
                    other.params.sourceType == SourceType.NETWORK -> -1
                    else -> 0
                }
            }
        }
    }

    fun setArgument(arg: T): Task<T> {
        this.arg = arg
        return this
    }

    open fun isAllowExecute(): Boolean {
        return !params.isCancelled && !params.isDestroyed
    }

    open fun doWork(args: T) {
        TODO()
    }

    open fun doWork() {
        TODO()
    }

    final override fun run() {
        try {
            if (isAllowExecute()) {
                // A true result means this task was queued behind a running task of the same name,
                // and taskFinish will execute it later.
                if (!TaskManager.addTaskCallbackIfNeed(this)) {
                    try {
                    if (isAllowExecute()) {
                        val localArg = arg
                        if (localArg == null || localArg == Unit) {
                            doWork()
                        } else {
                            doWork(localArg)
                        }
                    } else {
                        params.finish()
                    }
                    } finally {
                    TaskManager.taskFinish(getTaskName())
                    }
                }
            } else {
                params.finish()
            }
        } catch (e: Exception) {
            // Any exception goes to the error drawable instead of escaping run, unless loading or
            // showing the error drawable itself failed.
            Logger.printThrowable(e, "type = ${params.sourceType}, res = ${params.res}")
            // Load Error Task
            if (this is LoadPlaceholderOrErrorDrawableTask && !isPlaceholder || this is TargetTask && drawableType == DrawableType.ERROR) params.finish()
            else LoadPlaceholderOrErrorDrawableTask(params, false).execute()
        }
    }
}
