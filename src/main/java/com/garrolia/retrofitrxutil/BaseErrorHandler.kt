package com.garrolia.retrofitrxutil

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log

/**
 * Shows the errors of requests: a failed authorization logs the user out, any other error is shown
 * in a dialog. Errors of requests made without an activity are only logged in debug builds.
 */
abstract class BaseErrorHandler {
    abstract fun showDialog(context: Context, msg: String): Dialog?

    open fun isAuthorizeFailed(activity: Activity, code: Int): Boolean = false

    open fun isAuthorizeFailed(activity: Activity, error: IError): Boolean = isAuthorizeFailed(activity, error.code)

    abstract fun onLogout(context: Context)

    abstract fun isDebug(): Boolean

    open fun onError(observer: IObserverX, e: Throwable) {
        if (isDebug()) Log.w("BaseErrorHandler", e)
        val activity = activityOf(observer.context) ?: return
        onActivityError(activity, parseError(e))
    }

    /**
     * A ThrowableBZ gives its status; anything else a general error, whose message names the
     * exception in debug builds.
     */
    open fun parseError(e: Throwable): IError = (e as? ThrowableBZ)?.status ?: object : IError {
        override fun getCode() = -1
        override fun getMessage() = if (isDebug()) e.toString() else "网络请求失败，请稍后再试"
        override fun httpCode() = 0
    }

    open fun onActivityError(activity: Activity, error: IError) {
        if (isAuthorizeFailed(activity, error)) onLogout(activity)
        else showDialog(activity, error.message)
    }
}
