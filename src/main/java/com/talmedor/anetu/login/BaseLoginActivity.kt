package com.talmedor.anetu.login

import android.text.Editable
import android.text.method.PasswordTransformationMethod
import android.widget.CompoundButton
import android.widget.EditText
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.hintTipPlz
import com.garrolia.xintent.isEmpty
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.data.LoginType
import com.talmedor.anetu.share.data.ResetAppLock
import com.talmedor.anetu.share.save
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.share.util.ReportAgent
import io.reactivex.rxjava3.core.Observable
import org.greenrobot.eventbus.EventBus

/**
 * The login screens (account login and the app lock); the app lock never locks them.
 */
abstract class BaseLoginActivity : BaseActivity() {
    /** How the running login signs in; reported with the login event. */
    var loginType = LoginType.ACCOUNT

    val setting get() = UserSetting.getSetting(this)

    /** Started by the app lock (LockAppUtil passes true). */
    val isAppLocked get() = XIntent.with(this).readExtra(false)

    /** Runs [request] with the headers that every login sends. */
    fun loginHeaders(request: (Map<String, String>) -> Observable<UserToken>) = request(mapOf("loginType" to loginType.name))

    /**
     * Takes the token, loads the user's info with it, saves the user and goes on to the main page.
     */
    fun login(request: Observable<UserToken>) {
        request.subscribeX(context) { token ->
            moduleApi.getUserAllInfo(token.bearerToken).subscribeX(context) {
                user.token = token.bearerToken
                user.vpsSysUserinfo = it.data.vpsSysUserinfo
                user.customerinfoVO = it.data.customerinfoVO
                user.save(context)
                ReportAgent.onEvent(context, "login", loginType.name)
                EventBus.getDefault().post(ResetAppLock())
                user.startMainPage(this)
                finish()
            }
        }
    }

    /** Opens the account login, for a user who leaves the app lock by password. */
    fun loginWithPassword() {
        XIntent.startActivity(context, LoginActivity::class)
        finish()
    }
}

fun Array<out EditText>.multWatch(onChanged: () -> Unit) = forEach {
    it.addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable) = onChanged()
    })
}

@JvmName("multWatchOf")
fun multWatch(vararg editTexts: EditText, onChanged: () -> Unit) = editTexts.multWatch(onChanged)

fun EditText.isMobile() = AppBase.helper.isMobileNumber(this)

/** The tip for a missing or malformed mobile number, null when it is valid. */
fun EditText.checkMobile() = when {
    isEmpty -> hintTipPlz()
    !isMobile() -> "请输入正确的手机号"
    else -> null
}

fun EditText.passwordTip() = if (isEmpty) hintTipPlz() else null

/** The btShowPWD box beside the password shows it while checked. */
fun EditText.initTogglePassword() {
    rootView.findViewById<CompoundButton>(R.id.btShowPWD).setOnCheckedChangeListener { _, show ->
        transformationMethod = if (show) null else PasswordTransformationMethod.getInstance()
        setSelection(length())
    }
}
