/*
 * Serves two flows on one screen: registering a new account (or binding one when a unionid extra
 * is present) and resetting a password, picked by a boolean extra. onCreate reads the extras,
 * keeps the commit and SMS buttons enabled only while the fields pass the silent form of
 * isValidInput, then installs the commit handler for the chosen mode. The SMS button fetches a
 * code and starts a 60-second countdown held in timer, which onDestroy cancels. Either successful
 * submit opens LoginActivity with a LoginUser that carries the plain password, and closes this
 * screen.
 */
package com.talmedor.anetu.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.gone
import com.garrolia.xintent.hintTipPlz
import com.garrolia.xintent.isEmpty
import com.garrolia.xintent.isNotEmpty
import com.garrolia.xintent.readExtra
import com.garrolia.xintent.setStatusBar
import com.garrolia.xintent.show
import com.garrolia.xintent.startActivity
import com.garrolia.xintent.toast
import com.garrolia.xintent.toastHint
import com.talmedor.anetu.login.privacy.RegisterPrivacyState
import com.talmedor.anetu.login.privacy.initAgreement
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.data.LoginType
import com.talmedor.anetu.share.util.AllCapsTransformation
import com.talmedor.anetu.share.util.AppCompatUtil
import com.talmedor.anetu.share.util.ReportAgent
import com.talmedor.anetu.share.util.encryptAES

import ezy.ui.view.RoundButton

class RegisterActivity : BaseActivity() {
    /**
     * Holds the one running countdown. countdown replaces it and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set once in onCreate. True selects reset mode: the agreement is hidden, the invitation code
     * is never shown and commitResetPwd is used.
     */
    private var isForgetPassword = false
    /**
     * Non-null switches register mode to binding. This changes the title, the button text, the
     * success toast and the reported LoginType, and the value is passed both to the API and to
     * LoginUser.
     */
    var unionid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false)
        // readExtra takes its type from the assignment target: String? here, Boolean at the next
        // read and LoginUser when prefilling the mobile.
        unionid = XIntent.with(this)?.readExtra()
        setContentView(R.layout.login_register_reset_layout)
        // A missing flag falls back to false, so the default is register mode.
        isForgetPassword = XIntent.with(this)?.readExtra() ?: false
        findViewById<ImageView>(R.id.backKey).show()
        findViewById<TextView>(R.id.tvLoginWithWX).gone()
        findViewById<RelativeLayout>(R.id.loginPwdLayout).gone()
        helper.showAsSplitedText(
            findViewById(R.id.etUser),
            intArrayOf(3, 4, 4),
            " "
        )
        // Uses the non-toasting mode of isValidInput so that live enabling shows no messages. The
        // code button depends only on the mobile number.
        multWatch(
            findViewById<EditText>(R.id.etUser), findViewById<EditText>(R.id.etCode), findViewById<EditText>(
                R.id.etPWD
            )
        ) {
            findViewById<RoundButton>(R.id.buttonCommit).isEnabled = isValidInput(false)
            findViewById<RoundButton>(R.id.buttonCode).isEnabled = findViewById<EditText>(R.id.etUser).isMobile()
        }
        // Without a LoginUser extra the field is set to an empty string.
        findViewById<EditText>(R.id.etUser).setText(XIntent.with(this)?.readExtra<LoginUser>()?.mobile ?: "")
        if (isForgetPassword) {
            findViewById<LinearLayout>(R.id.agreementLayout).gone()
            findViewById<TextView>(R.id.textViewTitle).text = "重置密码"
            // Edits the existing hint through a regex instead of replacing it.
            findViewById<EditText>(R.id.etPWD).hint = findViewById<EditText>(R.id.etPWD).hint.replace("输入".toRegex(), "输入新")
            findViewById<RoundButton>(R.id.buttonCommit).text = "确认重置"
            // Reset mode skips the agreement check because the agreement layout is hidden.
            findViewById<RoundButton>(R.id.buttonCommit).setOnClickListener {
                if (isValidInput()) {
                    commitResetPwd()
                }
            }
        } else {
            if (unionid != null) {
                findViewById<TextView>(R.id.textViewTitle).text = "绑定示例出行！"
                findViewById<RoundButton>(R.id.buttonCommit).text = "立即绑定"
            } else {
                findViewById<TextView>(R.id.textViewTitle).text = "欢迎注册示例出行！"
                findViewById<RoundButton>(R.id.buttonCommit).text = "立即注册"
            }
            // Showing this field matters: isValidInput only requires the invitation code while it
            // isShown, so reset mode never demands one.
            findViewById<EditText>(R.id.etInvitationCode).show()
            findViewById<EditText>(R.id.etInvitationCode).autoUpperCase()
            findViewById<RoundButton>(R.id.buttonCommit).setOnClickListener {
                // The agreement is checked first, so an unchecked box shows only the agreement
                // hint, even when fields are also invalid.
                when {
                    !findViewById<CheckBox>(R.id.cbAgreementRegister).isChecked -> {
                        findViewById<CheckBox>(R.id.cbAgreementRegister).toastHint()
                    }

                    isValidInput() -> {
                        val username = findViewById<EditText>(R.id.etUser).text.toString()
                        val password = findViewById<EditText>(R.id.etPWD).text.toString()
                        val verifyCode = findViewById<EditText>(R.id.etCode).text.toString()
                        // Uppercased again because a transformationMethod changes only what is
                        // displayed, not the text itself.
                        val inviteCode = findViewById<EditText>(R.id.etInvitationCode).text.toString().toUpperCase()
                        // Lite builds call register and others call registerFinancial with the
                        // same arguments. Only the request carries the encrypted password; the
                        // plain text is kept for the login prefill.
                        val api = (moduleApi as UserCenterApi).let { api ->
                            if (AppCompatUtil.isLite) api.register(
                                username,
                                password.encryptAES(),
                                unionid,
                                verifyCode,
                                inviteCode
                            ) else api.registerFinancial(
                                username,
                                password.encryptAES(),
                                unionid,
                                verifyCode,
                                inviteCode
                            )
                        }
                        // On failure the server message is toasted. On success the screen closes
                        // and login opens prefilled with the unencrypted password.
                        api.subscribeXBuilder(context).failed {
                            toast(it.message)
                            true
                        }.response {
                            toast(if (unionid != null) "绑定成功，请登录" else "注册成功，请登录")
                            finish()
                            startActivity(
                                LoginActivity::class, LoginUser(
                                    username,
                                    password,
                                    unionid
                                )
                            )
                            // The event is reported as WECHAT when binding and as ACCOUNT
                            // otherwise.
                            val type = if (unionid != null) LoginType.WECHAT else LoginType.ACCOUNT
                            ReportAgent.onEvent(context, "register", type.name)
                        }
                    }
                }
            }
        }
        // Must run after the commit handler is set, which reads the checkbox on click; it restores
        // the saved agreement state.
        initAgreement()
        findViewById<RoundButton>(R.id.buttonCode).setOnClickListener {
            if (isValidMobile()) {
                // On success the code field is cleared and focused before the countdown starts, so
                // a stale code can't be submitted.
                moduleApi.fetchSMS(findViewById<EditText>(R.id.etUser).text.toString()).subscribeX(context) {
                    findViewById<EditText>(R.id.etCode).setText("")
                    findViewById<EditText>(R.id.etCode).requestFocus()
                    countdown()
                }
            }
        }
        findViewById<ImageView>(R.id.backKey).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etPWD).initTogglePassword()
        findViewById<CheckBox>(R.id.btShowPWD).isChecked = true
        // Scrolls so the commit button comes into view.
        findViewById<ScrollView>(R.id.scrollView).smoothScrollToView(findViewById(R.id.buttonCommit))
    }

    private fun initAgreement() {
        // The saved agree value is read once here and written back on every toggle.
        val state = RegisterPrivacyState(this)
        findViewById<CheckBox>(R.id.cbAgreementRegister).isChecked = state.agree
        findViewById<CheckBox>(R.id.cbAgreementRegister).initAgreement(R.color.themeGreen)
        findViewById<CheckBox>(R.id.cbAgreementRegister).setOnCheckedChangeListener { buttonView, isChecked ->
            state.agree = isChecked
        }
    }

    private fun EditText.autoUpperCase() {
        // Display-only transformation; the register handler uppercases the real text itself.
        transformationMethod = AllCapsTransformation();
    }

    /**
     * Does no validation; the click handler calls isValidInput first. Unlike register, it starts
     * login before finish and passes no unionid.
     */
    private fun commitResetPwd() {
        val username = findViewById<EditText>(R.id.etUser).text.toString()
        val pwd = findViewById<EditText>(R.id.etPWD).text.toString()
        val verifyCode = findViewById<EditText>(R.id.etCode).text.toString()
        // Argument order is username, code, then encrypted password, which differs from the
        // register calls.
        moduleApi.resetPassword(username, verifyCode, pwd.encryptAES()).subscribeX(context) {
            toast("重置成功，请登录")
            startActivity(LoginActivity::class, LoginUser(username, pwd))
            finish()
        }
    }

    /**
     * checkMobile yields null for a valid number, otherwise the message to toast.
     */
    private fun isValidMobile(): Boolean {
        val tip = findViewById<EditText>(R.id.etUser).checkMobile()
        if (tip != null) toast(tip)
        return tip == null
    }

    /**
     * With tip true, the first failure wins in this order: mobile, empty code, then password. When
     * required, a shown but empty invitation code then overrides any earlier message. Example:
     * with a bad mobile and an empty required invite code, only the invite hint is toasted. With
     * tip false nothing is toasted and the invitation code is ignored.
     */
    private fun isValidInput(tip: Boolean = true): Boolean {
        if (tip) {
            // This local shadows the parameter of the same name; from here on tip means the
            // message.
            var tip = findViewById<EditText>(R.id.etUser).checkMobile()
            if (tip == null) {
                tip = when {
                    findViewById<EditText>(R.id.etCode).isEmpty -> {
                        findViewById<EditText>(R.id.etCode).hintTipPlz()
                    }

                    else -> {
                        findViewById<EditText>(R.id.etPWD).passwordTip()
                    }
                }
            }
            if (AppCompatUtil.needInvitationCode && findViewById<EditText>(R.id.etInvitationCode).isShown && findViewById<EditText>(
                    R.id.etInvitationCode
                ).isEmpty
            ) {
                tip = findViewById<EditText>(R.id.etInvitationCode).hintTipPlz()
            }
            if (tip != null) toast(tip)
            return tip == null
        } else {
            return when {
                // Silent rule: valid mobile, code of at least 4 characters and a non-empty
                // password. A 3-digit code such as "123" keeps commit disabled.
                findViewById<EditText>(R.id.etUser).isMobile() && findViewById<EditText>(R.id.etCode).length() >= 4 && findViewById<EditText>(
                    R.id.etPWD
                ).isNotEmpty -> {
                    true
                }

                else -> {
                    false
                }
            }
        }
    }


    /**
     * 验证码倒计时
     */
    @SuppressLint("SetTextI18n")
    fun countdown() {
        // Cancelling first stops a repeated send from leaving two timers writing to the same view.
        timer?.cancel()
        findViewById<RoundButton>(R.id.buttonCode).gone()
        findViewById<RoundButton>(R.id.tvCountdown).show()

        // 60,000 ms total with a tick every 1,000 ms.
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,400 ms remaining shows "59s".
                val second = millisUntilFinished / 1000
                findViewById<RoundButton>(R.id.tvCountdown).text = "${second}s"
            }

            // Brings the send button back once the full minute has passed.
            override fun onFinish() {
                findViewById<RoundButton>(R.id.buttonCode).show()
                findViewById<RoundButton>(R.id.tvCountdown).gone()
            }
        }.apply { start() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from touching the views of a destroyed activity.
        timer?.cancel()
    }

}
