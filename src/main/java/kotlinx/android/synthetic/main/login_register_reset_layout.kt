@file:JvmName("LoginRegisterResetLayoutKt")

package kotlinx.android.synthetic.main.login_register_reset_layout

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.talmedor.anetu.login.R
import ezy.ui.view.RoundButton

// The views of layout login_register_reset_layout, by id.
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.backKey: ImageView get() = findViewById(R.id.backKey)
val Activity.textViewTitle: TextView get() = findViewById(R.id.textViewTitle)
val Activity.textViewHost: TextView get() = findViewById(R.id.textViewHost)
val Activity.etUser: EditText get() = findViewById(R.id.etUser)
val Activity.smsCodeLayout: LinearLayout get() = findViewById(R.id.smsCodeLayout)
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.buttonCode: RoundButton get() = findViewById(R.id.buttonCode)
val Activity.tvCountdown: RoundButton get() = findViewById(R.id.tvCountdown)
val Activity.etPWD: EditText get() = findViewById(R.id.etPWD)
val Activity.btShowPWD: CheckBox get() = findViewById(R.id.btShowPWD)
val Activity.etInvitationCode: EditText get() = findViewById(R.id.etInvitationCode)
val Activity.cbAgreementLogin: CheckBox get() = findViewById(R.id.cbAgreementLogin)
val Activity.agreementLayout: LinearLayout get() = findViewById(R.id.agreementLayout)
val Activity.cbAgreementRegister: CheckBox get() = findViewById(R.id.cbAgreementRegister)
val Activity.buttonCommit: RoundButton get() = findViewById(R.id.buttonCommit)
val Activity.cbLoginDebug: CheckBox get() = findViewById(R.id.cbLoginDebug)
val Activity.loginPwdLayout: RelativeLayout get() = findViewById(R.id.loginPwdLayout)
val Activity.tvRegister: TextView get() = findViewById(R.id.tvRegister)
val Activity.tvForgetPwd: TextView get() = findViewById(R.id.tvForgetPwd)
val Activity.tvLoginWithWX: TextView get() = findViewById(R.id.tvLoginWithWX)
