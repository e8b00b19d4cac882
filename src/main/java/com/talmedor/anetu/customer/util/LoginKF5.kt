package com.talmedor.anetu.customer.util

import android.app.Activity
import com.kf5.sdk.ILoginKF5
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.user

/** The KF5 login of the signed-in user from a screen that has an activity, through [ILoginKF5]. */
interface LoginKF5 {
    val activity: Activity

    fun loginKF5(callBack: (() -> Unit)? = null) {
        val activity = activity
        object : ILoginKF5 {
            override fun showProgressDialog() { AppBase.helper.showProgressDialog(activity) }

            override fun dismissProgressDialog() = AppBase.helper.dismissProgressDialog(activity)

            override fun getActivity() = activity

            override fun getUserInfo() =
                mapOf("phone" to (activity.user.mobile ?: ""), "name" to (activity.user.name ?: ""))
        }.loginKF5(callBack)
    }
}
