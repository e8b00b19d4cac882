/*
 * Reports a throwable to Sentry at most once per report gap for each distinct stack trace, using
 * OnError to read and update a saved history. save re-posts itself to the main looper every second
 * until Sentry is enabled, then runs saveInner on an IO coroutine. saveInner records the error
 * before capturing it and tags the event with the history size.
 */
package com.tx.crash

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.sentry.Scope
import io.sentry.Sentry
import io.sentry.protocol.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseCrashReporter {
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    open fun save(context: Context, e: Throwable) {
        if (Sentry.isEnabled()) {
            runInIoScope {
                saveInner(context, e)
            }
        } else {
            // Sentry not ready yet, retry later on the main thread
            handler.postDelayed({ save(context, e) }, 1000)
        }
    }

    protected open fun saveInner(context: Context, e: Throwable) {
        val onError = OnError(context, e)
        if (onError.canReport()) {
            onError.save()
            Sentry.captureException(e) {
                loadUserName(it)
                it.setTag("ErrorHistorySize", onError.list.size.toString())
            }
        }
    }

    private fun loadUserName(scope: Scope) {
        // user2 is one shared instance, reused whenever the scope has no user, so each capture
        // overwrites its username with mobile.
        val user = scope.user ?: user2
        user.username = mobile
        scope.user = user
    }

    private val user2 = User()

    abstract val mobile: String

    private fun runInIoScope(block: suspend CoroutineScope.() -> Unit) {
        CoroutineScope(Dispatchers.IO).launch(block = block)
    }
}
