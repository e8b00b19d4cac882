/*
 * Maps request failures to user-facing errors for the retrofitrxutil base handler. HTTP errors are
 * read from the server's JSON error body, timeouts and unknown hosts get fixed messages, and other
 * throwables go to the base parser. onError records connectivity before delegating, and parseError
 * reads that value. Dialogs are cached per context and message.
 */
package com.talmedor.anetu.share.net

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.garrolia.retrofitrxutil.BaseErrorHandler
import com.garrolia.retrofitrxutil.IError
import com.garrolia.retrofitrxutil.IObserverX
import com.garrolia.xintent.IHelper
import com.garrolia.xintent.isNetworkConnected
import com.garrolia.xintent.isNotEmpty
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.R
import com.talmedor.anetu.share.autoDestroy
import com.talmedor.anetu.share.net.data.BaseResponseStatus
import com.talmedor.anetu.share.net.data.HttpErrorResponse
import com.talmedor.anetu.share.net.data.LogoutEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.WeakHashMap

class MyNetErrorHandler(private val helper: IHelper) : BaseErrorHandler() {
    /**
     * The text goes through BaseResponseStatus.getShowMessage together with the code, and a
     * generic fallback is used when msg is empty. httpCode is 0 when there is no HTTP response.
     */
    private class Error(private val errorCode: Int, private val msg: String?, val httpCode: Int = 0) : IError {
        override fun httpCode(): Int {
            return httpCode
        }

        override fun getMessage(): String {
            return BaseResponseStatus.getShowMessage(
                if (msg.isNotEmpty()) msg else "服务器请求错误", errorCode
            )
        }

        override fun getCode(): Int {
            return errorCode
        }
    }

    /**
     * Stays false until the first onError, and decides whether an UnknownHostException reads as
     * offline or as a failed request.
     */
    private var isNetworkConnected: Boolean = false
    private val dialogs: WeakHashMap<String, Dialog?> = WeakHashMap()
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    companion object {
        private val TAG = MyNetErrorHandler::class.java.simpleName
    }

    override fun showDialog(context: Context, msg: String): Dialog? {
        val key = "$context:$msg"
        val dialog = dialogs[key]
        if (dialog != null) {
            // A cached dialog is shown again only on an Activity that is not finishing; otherwise
            // it is returned as it is.
            if (context is Activity && !context.isFinishing) dialog.show()
            return dialog
        }
        val newDialog = helper.showDialog(context, msg, false).autoDestroy()
        val textView = newDialog.findViewById<TextView>(R.id.textViewMessage)
        if (textView != null) {
            textView.text = msg
        } else {
            // the message view may not be inflated yet, retry shortly after
            handler.postDelayed({
                newDialog.findViewById<TextView>(R.id.textViewMessage)?.text = msg
            }, 200)
        }
        // Later calls with the same context and message reuse this dialog instead of stacking new
        // ones.
        dialogs[key] = newDialog
        return newDialog
    }

    override fun isAuthorizeFailed(activity: Activity, error: IError): Boolean {
        // Code 70001 is reported as an authorization failure on any screen that is not an
        // ILoginPage.
        return error.code == 70001 && activity !is ILoginPage
    }

    override fun onLogout(context: Context) {
        EventBus.getDefault().post(LogoutEvent())
    }

    override fun isDebug(): Boolean {
        return AppBuildConfig.isDebug()
    }

    override fun onError(observer: IObserverX, e: Throwable) {
        isNetworkConnected = observer.context.isNetworkConnected()
        super.onError(observer, e)
    }

    override fun parseError(e: Throwable): IError {
        e.printStackTrace()
        // Timeouts and unknown hosts both get code -1 and httpCode 0.
        return when (e) {
            is HttpException -> {
                parseHttpError(e)
            }

            is SocketTimeoutException -> {
                Error(-1, "网络请求超时，请稍后再试")
            }

            is UnknownHostException -> Error(
                -1,
                if (isNetworkConnected) "网络请求失败，请稍后再试" else "暂无网络，请稍后再试"
            )

            else -> super.parseError(e)
        }
    }

    private fun parseHttpError(e: HttpException): Error {
        // string() consumes the error body, so the body is read only once, here.
        val errorBody = e.response()?.errorBody()?.string()
        // Only bodies starting with '{' are parsed. For example, HTTP 401 with
        // {"code":70001,"msg":"x"} gives Error(70001, "x", 401), while an HTML body gives
        // Error(401, e.message, 401).
        val errorResponse: HttpErrorResponse? = if (errorBody != null && errorBody.startsWith("{")) {
            AppBase.gson.fromJson(errorBody, HttpErrorResponse::class.java)
        } else null
        return errorResponse?.run { Error(this.code, this.msg, e.code()) }
            ?: run { Error(e.code(), e.message, e.code()) }
    }
}
