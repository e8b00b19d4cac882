/*
 * Phone-and-password login screen. One shared text watcher keeps the login button enabled only
 * while both fields hold text, and the phone field is prefilled from preferences with the number
 * saved by the last valid login. A login click sends both fields to the API. A valid user has its
 * phone saved and is passed to the main page; otherwise a dialog is shown. A new Intent carrying a
 * phone and password, as sent after a password reset, fills both fields and clicks login on its
 * own. The forgot-password link opens phone verification with the typed number.
 */
package com.talmedor.anetu.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garrolia.debugutil.TestConfigApi
import com.garrolia.debugutil.TestServerUtil
import com.garrolia.debugutil.data.TestServer
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.isNotEmpty
import com.garrolia.xintent.preferences.XPreferences
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.VerifySmsCodeType
import com.talmedor.anetu.data.keysetting.AppSetting

class LoginActivity : BaseLoginActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<TextView>(R.id.buttonForgetPassword).setOnClickListener(this)

        val btn = findViewById<TextView>(R.id.buttonLogin)
        // Starts disabled. The watcher below recomputes this on every edit of either field.
        btn.isEnabled = false
        // Both fields use this one watcher, so any edit re-checks both fields; e.g. phone "138"
        // with an empty password leaves the button disabled.
        val listener = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                findViewById<TextView>(R.id.buttonLogin).isEnabled =
                        findViewById<EditText>(R.id.editTextPhone).isNotEmpty() && findViewById<EditText>(R.id.editTextPwd).isNotEmpty()
            }
        }

        findViewById<EditText>(R.id.editTextPhone).setRawInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditText>(R.id.editTextPhone).addTextChangedListener(listener)
        findViewById<EditText>(R.id.editTextPwd).addTextChangedListener(listener)

        // This runs after the watchers are attached, so setText recomputes the button state; with
        // the password still empty, the button stays disabled.
        val phone = XPreferences.get(this, AppSetting.phone, String::class.java)
        if (!TextUtils.isEmpty(phone)) {
            findViewById<EditText>(R.id.editTextPhone).setText(phone)
        }
    }

    private fun initDebug() {
        findViewById<EditText>(R.id.editTextPhone).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                findViewById<EditText>(R.id.editTextPhone).setText("13000000000")
                return true
            }
        })

        val apiUtil = App.getInstance(context).apiUtil

        val util = object : TestServerUtil(context, api as TestConfigApi, App.TEST_CONFIG_TOKEN) {
            override fun onConfigSelected(config: TestServer) {
                findViewById<TextView>(R.id.textViewHost).let { updateServerLabel(it, config) }
                apiUtil.updateServer(context, config)
            }
        }

        util.initOnViewLongClick(findViewById<TextView>(R.id.textViewHost))
        util.updateServerLabel(findViewById<TextView>(R.id.textViewHost), apiUtil.usingTestServer)
    }

    override fun onButtonLoginClick(v: View) {
        val phone = findViewById<EditText>(R.id.editTextPhone).text.toString()

        // The phone is captured before the request and stored only when the returned user is
        // valid, so the prefill in onCreate shows a number that has logged in successfully.
        api.login(findViewById<EditText>(R.id.editTextPhone).text.toString(), findViewById<EditText>(R.id.editTextPwd).text.toString()).subscribeX(context) {
            val u = it.data
            if (u.isValid) {
                XPreferences.set(context, AppSetting.phone, phone)
                toMainPage(u)
            } else {
                helper.showDialog(context, "账号异常，请联系管理员处理")
            }
        }
    }

    override fun useSmartEditCursor(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            // Extras are read by position: index 0 is the phone and index 1 the password, the
            // order ResetPasswordActivity uses when it starts this screen.
            val phone = XIntent.readSerializableExtra(intent, String::class.java)
            val pwd = XIntent.readSerializableExtra(intent, String::class.java, 1)
            if (phone != null && pwd != null) {
                findViewById<EditText>(R.id.editTextPhone).setText(phone)
                findViewById<EditText>(R.id.editTextPwd).setText(pwd)
                // Setting both texts fires the watcher, so the button is already enabled when this
                // click starts the login.
                findViewById<TextView>(R.id.buttonLogin).performClick()
            }
        }
    }

    override fun onClick(v: View) {
        // Passes the typed phone, which may be empty, and the FORGET_PASSWORD type to the
        // verification screen.
        if (v.id == com.wwgps.puche.R.id.buttonForgetPassword) XIntent.startActivity(context, VerifyPhoneNumberActivity::class.java,
                findViewById<EditText>(R.id.editTextPhone).text.toString(), VerifySmsCodeType.FORGET_PASSWORD)
    }
}
