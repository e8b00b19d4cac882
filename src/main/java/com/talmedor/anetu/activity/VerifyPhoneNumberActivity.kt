/*
 * Runs a two-stage phone verification screen: the user first enters a mobile number, then the code
 * sent to it. The commit button has two roles, chosen by whether editTextPhone is still visible:
 * while it is visible, a press requests an SMS; once it is hidden, a press verifies the number
 * together with the code. A successful request clears the code input, switches the layout into
 * waiting mode and starts a 60-second countdown that keeps resend disabled until it finishes.
 * After verification, verifyType decides whether to post the result on EventBus or open password
 * reset, finishing the screen in both of those cases; other types do nothing.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.XCommon
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.simple.SimpleTextWatcher
import com.garrolia.xintent.style.SplitSpan
import com.talmedor.anetu.R
import com.talmedor.anetu.base.BaseActivity
import com.talmedor.anetu.base.VerifySmsCodeResult
import com.talmedor.anetu.base.VerifySmsCodeType
import com.talmedor.anetu.util.VerifyPhoneUtil
import kotlinx.android.synthetic.main.activity_verify_phone_number.*
import org.greenrobot.eventbus.EventBus

class VerifyPhoneNumberActivity : BaseActivity(), View.OnClickListener
{
	private lateinit var smsCode: String
	private lateinit var verifyType: VerifySmsCodeType
	private lateinit var verifyPhoneUtil: VerifyPhoneUtil
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_verify_phone_number)
		// Displays the number in 3-4-4 digit groups separated by spaces.
		helper.showAsSplitedText(editTextPhone, intArrayOf(3, 4, 4), " ")
		editTextPhone.addTextChangedListener(object : SimpleTextWatcher()
		{
			override fun afterTextChanged(editable: Editable)
			{
				buttonCommit.isEnabled = helper.isMobileNumber(editTextPhone)
			}
		})
		// The String extra, when present, pre-fills the number; the type extra must be present,
		// since the !! throws when it is absent.
		val tmp = XIntent.readSerializableExtra(this, String::class.java)
		verifyType = XIntent.readSerializableExtra(this, VerifySmsCodeType::class.java)!!
		if (tmp != null) editTextPhone.setText(tmp)
		verifyPhoneUtil = object : VerifyPhoneUtil(this, verificationCodeView)
		{
			override fun afterTextChanged(content: String?)
			{
				// A null content keeps the previous smsCode but disables commit.
				if (content != null) smsCode = content
				buttonCommit.isEnabled = content != null
			}
		}
		buttonCommit.setOnClickListener(this)
		textViewResend.setOnClickListener(this)
	}
	
	override fun onDestroy()
	{
		// Cancelled before teardown so the timer stops updating textViewResend once the screen is
		// gone.
		countDownTimer.cancel()
		super.onDestroy()
		verifyPhoneUtil.onDestroy()
	}
	
	// Ticks once a second for 60 s; onTick rounds the remaining time, e.g. 59,400 ms gives 59, and
	// formats it into textViewResend.
	private val countDownTimer = object : CountDownTimer(60000, 1000)
	{
		override fun onTick(millisUntilFinished: Long)
		{
			val round = Math.round(millisUntilFinished.toFloat() / 1000)
			XCommon.setTextWithFormat(textViewResend, round)
		}
		
		override fun onFinish()
		{
			textViewResend.isEnabled = true
			helper.showSecondaryText(textViewResend)
		}
	}
	
	private val mobile get() = editTextPhone.text.toString()
	
	override fun onClick(v: View)
	{
		when (v.id)
		{
			R.id.buttonCommit ->
			{
				if (editTextPhone.visibility == View.VISIBLE) fetchSMS()
				else api.verifySMS(mobile, smsCode).subscribeX(context) { afterVerifySMS() }
			}
			R.id.textViewResend -> fetchSMS()
		}
	}
	
	fun afterVerifySMS()
	{
		when (verifyType)
		{
			VerifySmsCodeType.USER_BANDING ->
			{
				EventBus.getDefault().post(VerifySmsCodeResult(mobile, verifyType))
				finish()
			}
			VerifySmsCodeType.FORGET_PASSWORD ->
			{
				XIntent.startActivity(context, ResetPasswordActivity::class.java, mobile)
				finish()
			}
			else ->
			{
			}
		}
	}
	
	private fun fetchSMS()
	{
		api.fetchSMS(editTextPhone.text.toString()).subscribeX(context) { requestSmsOk() }
	}
	
	private fun requestSmsOk()
	{
		verifyPhoneUtil.clear()
		verifyPhoneUtil.requestFocus()
		
		switchViewInWaitingMode()
		
		countDownTimer.start()
	}
	
	private fun switchViewInWaitingMode()
	{
		textViewResend.isEnabled = false
		// Only the first successful request changes the layout; later resends just disable
		// textViewResend again.
		if (verificationCodeView.visibility == View.VISIBLE) return
		textViewTip.visibility = View.VISIBLE
		textViewPhone.text = SplitSpan.getSpitedText(editTextPhone.text.toString(), intArrayOf(3, 4, 4), " ")
		textViewPhone.visibility = View.VISIBLE
		verificationCodeView.visibility = View.VISIBLE
		textViewResend.visibility = View.VISIBLE
		editTextPhone.visibility = View.GONE
		buttonCommit.isEnabled = false
		helper.showSecondaryText(buttonCommit)
	}
}
