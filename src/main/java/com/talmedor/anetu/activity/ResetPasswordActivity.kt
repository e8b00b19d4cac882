/*
 * Screen for choosing a new password for the phone number passed in as the first Intent extra.
 * Commit is enabled only while both password fields hold at least six characters. On click the two
 * entries must match; then the new password is sent to the API. On success, LoginActivity is
 * started with the phone and password so it can log in at once.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.data.ResetPasswordJson

class ResetPasswordActivity : BaseActivity() {
    private lateinit var mobile: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        // A missing extra throws here, so callers must pass the phone.
        mobile = XIntent.readSerializableExtra(this, String::class.java)!!

        val listener = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // For example, "abc12" and "abc123" leave commit disabled, because the first has
                // only five characters.
                findViewById<TextView>(R.id.buttonCommit).isEnabled =
                        findViewById<EditText>(R.id.editTextPwd).length() >= 6 && findViewById<EditText>(R.id.editTextPwdConfirm).length() >= 6
            }
        }
        findViewById<EditText>(R.id.editTextPwd).addTextChangedListener(listener)
        findViewById<EditText>(R.id.editTextPwdConfirm).addTextChangedListener(listener)

        findViewById<TextView>(R.id.buttonCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val p = findViewById<EditText>(R.id.editTextPwd).text.toString()
                // A mismatch stops here with a dialog, and no request is sent.
                if (p != findViewById<EditText>(R.id.editTextPwdConfirm).text.toString()) {
                    helper.showDialog(context, "两次输入密码不一致，请检查！")
                    return
                }

                api.resetPassword(ResetPasswordJson(mobile, p)).subscribeX(context) {
                    // Phone first, password second: LoginActivity's onNewIntent reads them by that
                    // index.
                    XIntent.startActivity(context, LoginActivity::class.java, mobile, p)
                    finish()
                }
            }
        })
    }
}
