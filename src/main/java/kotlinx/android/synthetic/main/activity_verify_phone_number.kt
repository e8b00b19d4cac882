@file:JvmName("ActivityVerifyPhoneNumberKt")

package kotlinx.android.synthetic.main.activity_verify_phone_number

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.jyn.vcview.VerificationCodeView
import com.talmedor.anetu.R

// The views of layout activity_verify_phone_number, by id.
val Activity.editTextPhone: EditText get() = findViewById(R.id.editTextPhone)
val Activity.textViewTip: TextView get() = findViewById(R.id.textViewTip)
val Activity.textViewPhone: TextView get() = findViewById(R.id.textViewPhone)
val Activity.verificationCodeView: VerificationCodeView get() = findViewById(R.id.verificationCodeView)
val Activity.textViewResend: TextView get() = findViewById(R.id.textViewResend)
val Activity.buttonCommit: TextView get() = findViewById(R.id.buttonCommit)
