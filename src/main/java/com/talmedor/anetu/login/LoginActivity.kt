/*
 * Runs a login screen that signs in either with a mobile number and password or through WeChat,
 * and both paths first require the privacy agreement checkbox to be ticked. For account login, the
 * two fields enable the commit button, and the click sends the mobile number, the AES-encrypted
 * password and the current authorization value. For WeChat, the screen posts a sticky event and
 * starts an activity by action. The result comes back as an EventBus message, and the code in it
 * is exchanged for a unionid login or leads to registration. Debug builds also let the user switch
 * the authorization value, fill in test accounts and log in automatically from an intent extra.
 */
package com.talmedor.anetu.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import com.garrolia.dynamicserver.TestUserUtil
import com.garrolia.dynamicserver.data.RemoteConfig
import com.garrolia.retrofitrxutil.dismissProgress
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.IEventBus
import com.garrolia.xintent.Waterfall
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.gone
import com.garrolia.xintent.isNotEmpty
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.setStatusBar
import com.garrolia.xintent.show
import com.talmedor.anetu.login.privacy.LoginPrivacyState
import com.talmedor.anetu.login.privacy.initAgreement
import com.talmedor.anetu.login.privacy.showPrivacyAgreementSupportDialog
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.isWechatAvilible
import com.talmedor.anetu.share.data.LoginAccount
import com.talmedor.anetu.share.data.LoginType
import com.talmedor.anetu.share.data.MsgWxLoginResponse
import com.talmedor.anetu.share.net.ILoginPage
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.share.util.encryptAES
import kotlinx.android.synthetic.main.login_register_reset_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.view.View
import android.widget.ScrollView

class LoginActivity : BaseLoginActivity(), ILoginPage, IEventBus {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_register_reset_layout)
        setStatusBar(false)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        smsCodeLayout.gone()
        agreementLayout.gone()
        etPWD.hint = "输入密码"
        helper.showAsSplitedText(etUser, intArrayOf(3, 4, 4), " ")
        (arrayOf<EditText>(etUser, etPWD)).multWatch {
            // The commit button is enabled only while isValidInput holds, and the check runs again
            // from the watcher on either field.
            buttonCommit.isEnabled = isValidInput()
        }
        buttonCommit.setOnClickListener {
            checkAgreementThenLogin {
                loginType = LoginType.ACCOUNT
                val mobile = etUser.text.toString()
                val pwd = etPWD.text.toString()
                login(
                    loginHeaders {
                        // The authorization value is read when the click happens, so whatever the
                        // debug checkbox last set applies to this request.
                        moduleApi.login(it, mobile, pwd.encryptAES(), authorization)
                    }
                )
            }
        }
        tvRegister.setOnClickListener {
            // Registration and password reset both open RegisterActivity, and the boolean tells
            // them apart (true for reset). The typed number is passed on as a LoginUser.
            XIntent.startActivity(context, RegisterActivity::class, false, LoginUser(etUser.text.toString()))
        }
        tvForgetPwd.setOnClickListener {
            XIntent.startActivity(context, RegisterActivity::class, true, LoginUser(etUser.text.toString()))
            ReportAgent.onEvent(context, "forgetPwd")
        }
        tvLoginWithWX.setOnClickListener {
            checkAgreementThenLogin {
                loginType = LoginType.WECHAT
                loginWithWechat(this)
            }
        }
        scrollView.smoothScrollToView(loginPwdLayout)
        initLoginAgreement()
        if (AppBuildConfig.isDebug()) {
            initDebug()
        }
    }

    private fun initLoginAgreement() {
        cbAgreementLogin.show()
        cbAgreementLogin.initAgreement(R.color.agreement)
        val state = LoginPrivacyState(this)
        cbAgreementLogin.isChecked = state.agree
        // Keeps state.agree in step with the checkbox after its initial value has been read from
        // it.
        cbAgreementLogin.setOnCheckedChangeListener { _, isChecked -> state.agree = isChecked }
    }

    /**
     * Runs [login] once the privacy agreement is accepted, asking for it first when unchecked.
     */
    private fun checkAgreementThenLogin(login: () -> Unit) {
        Waterfall.flow {
            if (!cbAgreementLogin.isChecked) {
                this@LoginActivity.showPrivacyAgreementSupportDialog(false) {
                    // Accepting the dialog also ticks the checkbox, so later taps go straight to
                    // next() without asking again.
                    cbAgreementLogin.isChecked = true
                    next()
                }
            } else {
                next()
            }
        }.flow {
            // Runs only after one of the branches above has called next().
            login()
        }
    }

    private fun initDebug() {
        cbLoginDebug.show()
        // Switching this checkbox swaps the credentials sent with later account logins.
        cbLoginDebug.setOnCheckedChangeListener { buttonView, isChecked ->
            authorization = if (isChecked) {
                "Basic <DEBUG_CLIENT_CREDENTIALS>"
            } else {
                "Basic <APP_CLIENT_CREDENTIALS>"
            }
        }
        val value = user.mobile ?: ""
        if (value.isNotEmpty()) {
            etUser.postDelayed({
                etUser.setText(value)
                etPWD.setText(user.pwd)
            }, 100)
        }
        appDelegate.debugServerSwitch(textViewHost, true)
        // Test accounts are configured as "user@password"
        object : TestUserUtil(context, appDelegate.testConfigApi) {
            override fun onConfigSelected(config: RemoteConfig) {
                // For example, a value of "13800000000@abc" fills in "13800000000" and "abc". A
                // value with no "@" gives one element, so both fields get the whole string.
                val list = config.values.first().split("@")
                etUser.setText(list.first())
                etPWD.setText(list.last())
            }
        }.initShowOnClick(tvLoginWithWX)

        debugAutoLogin()
    }

    private fun debugAutoLogin() {
        // Only runs when the launching intent carries a LoginAccount. The agreement is ticked
        // first, so the simulated click goes through checkAgreementThenLogin without the dialog.
        XIntent.with(this)?.readExtra(LoginAccount::class.java, null)?.let {
            cbAgreementLogin.isChecked = true
            authorization = "Basic <DEBUG_CLIENT_CREDENTIALS>"
            etUser.setText(it.name)
            etPWD.setText(it.pwd)
            buttonCommit.performClick()
        }
    }

    // Authorization header sent with the account login request
    private var authorization = "Basic <APP_CLIENT_CREDENTIALS>"

    private fun isValidInput(): Boolean {
        // Needs the user field to pass isMobile and the password field to be non-empty.
        return etUser.isMobile() && etPWD.isNotEmpty()
    }

    internal fun loginWithWechat(context: Context) {
        // When WeChat is not available, nothing happens and no progress dialog is shown.
        if (context.isWechatAvilible()) {
            helper.showProgressDialog(context)
            // Posted sticky, so a subscriber that registers later still receives LoginType.WECHAT.
            EventBus.getDefault().postSticky(LoginType.WECHAT)
            context.run {
                startActivity(Intent(ACTION_LOGIN_WITH_WECHAT))
            }
        }
    }

    /**
     * There are three outcomes. On success the unionid login runs. Code -1 dismisses progress and
     * opens registration with it.data. Any other failure shows the response message. A null code
     * only dismisses the progress shown in loginWithWechat.
     */
    @Subscribe
    fun onWxLoginResponse(res: MsgWxLoginResponse) {
        val code = res.code
        if (code != null) {
            moduleApi.getWechatUnionidByCode(code)
                .subscribeXBuilder(context)
                .successOnly(false)
                .response {
                    if (it.isSuccess) {
                        val str: String = AppBase.gson.toJson(it)
                        println(str)
                        login(loginHeaders { headers ->
                            moduleApi.loginWithUnionid(headers, it.data)
                        })
                    } else if (it.code == -1) {
                        dismissProgress(false)
                        XIntent.startActivity(context, RegisterActivity::class, false, it.data)
                    } else {
                        dismissProgress(false)
                        helper.showDialog(context, it.message)
                    }
                }
        } else {
            dismissProgress(false)
        }
        Log.i("TAG", "LoginActivity code: $code")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets XIntent.with(this) read the new extras rather than
        // those of the first launch.
        setIntent(intent)
        XIntent.with(this)?.readExtra(LoginUser::class.java, null)?.let {
            etUser.setText(it.mobile)
            etPWD.setText(it.pwd)
        }
    }
}

/**
 * The action is built from the package name, so for a package "com.example" it is
 * "com.example.ACTION_LOGIN_WITH_WECHAT".
 */
val Context.ACTION_LOGIN_WITH_WECHAT get() = "$packageName.ACTION_LOGIN_WITH_WECHAT"

/**
 * On every layout change, scrolls so that the bottom of [v] becomes visible
 * when it lies below the bottom edge of this ScrollView.
 */
fun ScrollView.smoothScrollToView(v: View) {
    // The array is reused on every layout pass, and last() is its y coordinate on screen.
    val location = IntArray(2)
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        getLocationOnScreen(location)
        val scrollViewBottom = location.last() + height
        v.getLocationOnScreen(location)
        // Adding scrollY turns the view's on-screen bottom into its position in unscrolled
        // content, so diff is an absolute scroll offset.
        val viewBottom = location.last() + v.height + scrollY
        val diff = viewBottom - scrollViewBottom
        // For example, a ScrollView at y 100 with height 800 ends at 900. A view at y 850 with
        // height 200 and scrollY 0 ends at 1050, so diff is 150 and the view scrolls to 150.
        // Because diff must exceed scrollY, it only ever scrolls further down.
        if (diff > scrollY) {
            smoothScrollTo(0, diff)
        }
    }
}
