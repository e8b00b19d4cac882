/*
 * Gives a screen a default login sequence for the KF5 SDK. It shows a progress dialog and tries
 * loginUser, and only when the server answers with code 10050 does it move on to createUser; both
 * requests send the map from getUserInfo. Each request's callback returns to the UI thread and
 * hands the response to parseResult. On success parseResult saves the user token and id and ends
 * the flow; otherwise it reports the failure and dismisses the dialog. Implementers supply the
 * dialog handling, the Activity and the user info.
 */
package com.kf5.sdk

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.garrolia.xintent.Flow
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.toast
import com.kf5.sdk.system.init.UserInfoAPI
import com.kf5.sdk.system.internet.HttpRequestCallBack
import com.kf5.sdk.system.utils.SPUtils
import com.kf5.sdk.system.utils.SafeJson
import org.json.JSONObject

interface ILoginKF5 {
    fun loginKF5(callBack: (()->Unit)? = null){
        showProgressDialog()
        Waterfall
            .flow {
                flow, _-> loginUser(flow)
            }
            .flow {
                flow, _ -> createUser(flow)
            }
            .onEnd {
                _, _ -> dismissProgressDialog()
                callBack?.invoke()
            }
    }

    fun showProgressDialog()

    fun dismissProgressDialog()

    fun getActivity(): Activity

    fun getUserInfo(): Map<String, String>
    private fun loginUser(flow: Flow) {
        UserInfoAPI.getInstance().loginUser(getUserInfo(), getHttpCallBack(flow))
    }

    private fun createUser(flow: Flow) {
        UserInfoAPI.getInstance().createUser(getUserInfo(), getHttpCallBack(flow))
    }

    /**
     * Error 0 without a user object does nothing. Any code other than 0 and 10050 logs and toasts
     * the message and dismisses the dialog, and the flow is left as is.
     */
    private fun parseResult(flow: Flow, result: String) {
        val jsonObject: JSONObject =
            SafeJson.parseObj(result)
        val errorCode = SafeJson.safeInt(jsonObject, "error")
        if (errorCode == 0) {
            val data =
                SafeJson.safeObject(jsonObject, "data")
            val user =
                SafeJson.safeObject(data, "user")
            if (user != null) {
                // getString and getInt throw JSONException if the user object lacks userToken or
                // id.
                val userToken = user.getString("userToken")
                val id = user.getInt("id")
                SPUtils.saveUserToken(userToken)
                SPUtils.saveUserId(id)
                flow.end()
            }
        }else if(errorCode == 10050){
            flow.next()
        } else {
            Log.e(KF5_TAG, result)
            dismissProgressDialog()
            // A failure body without a message field makes getString throw here, after the dialog
            // has already been dismissed.
            val message = jsonObject.getString("message")
            getActivity().toast(message)
        }
    }

    private fun getHttpCallBack(flow: Flow): HttpRequestCallBack {
        return object : HttpRequestCallBack() {
            override fun onSuccess(result: String) {
                // parseResult touches the dialog and shows toasts, so the response is posted to
                // the UI thread first.
                getActivity().runOnUiThread { parseResult(flow, result) }
            }

            override fun onFailure(result: String) {
                Log.e(KF5_TAG, result)
                getActivity().runOnUiThread {
                    dismissProgressDialog()
                    var  msg = result
                    // When there is no active usable network, the server text is replaced by the
                    // fixed offline message.
                    if (!isNetworkConnected(getActivity())){
                        msg = "暂无网络，请稍后再试"
                    }
                    getActivity().toast(msg)
                }
            }
        }
    }

    private fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when no default network exists, which counts as disconnected.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable
    }
    companion object {
        private const val KF5_TAG = "kf5测试"
    }
}
