/*
 * Holds the signed-in user's session on top of UserAllInfo: the token, password and head-icon
 * paths, plus getters that read vpsSysUserinfo and customerinfoVO and fall back to -1, null or
 * false when those are absent. Only the token decides isLogin, and logout clears just the token,
 * leaving the other fields in place.
 */
package com.talmedor.anetu.share.user

import android.text.TextUtils
import com.garrolia.retrofitrxutil.dismissProgress
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.interfaces.XPref
import java.io.Serializable

class BaseUser : UserAllInfo(), Serializable, XPref {
    val isLogin get() = !TextUtils.isEmpty(token)

    val id get() = vpsSysUserinfo?.id ?: -1
    val userId get() = vpsSysUserinfo?.id ?: -1
    val name get() = vpsSysUserinfo?.name
    val mobile get() = vpsSysUserinfo?.mobile
    val isUserTypeB get() = vpsSysUserinfo?.usertypeB ?: false

    var pwd: String? = null
    var token: String? = null
    /** The head icon's server path and its local copy (the user screen); null when there is none. */
    var photo: String? = null
    var photoFile: String? = null

    /**
     * True only with a non-null token, user info present, usertypeB true and usertypeC false; with
     * both types true, startMainPage opens the customer main screen instead.
     */
    private val isShowUserB: Boolean
        get() = if (token == null ||
            vpsSysUserinfo == null ||
            !vpsSysUserinfo!!.usertypeB!! ||
            vpsSysUserinfo!!.usertypeC!!
        ) {
            false
        } else {
            true
        }

    fun startMainPage(context: BaseActivity) {
        dismissProgress(context, false)
        if (isShowUserB) {
            context.startActivity("com.talmedor.anetu.activity.MainActivity")
        } else {
            context.startActivity("com.talmedor.anetu.customer.activity.MainActivity")
        }
    }

    val corpId get() = customerinfoVO?.corpid ?: -1

    fun logout() {
        this.token = null
    }
}
