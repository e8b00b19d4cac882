/*
 * Shows a returning user's masked mobile number, offers fingerprint or face login based on the
 * saved login type, and has a bottom dialog for switching to password login. Fingerprint login
 * runs through FingerPrintUtil behind a cancelable dialog. On success there are two paths. If the
 * app is not locked or the user is not logged in, it logs in with the stored password. Otherwise
 * it records an analytics event, posts ResetAppLock on EventBus and closes.
 */
package com.talmedor.anetu.login

import android.os.Bundle
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.garrolia.xintent.bottomGravity
import com.garrolia.xintent.show
import com.garrolia.xintent.toast
import com.umeng.analytics.MobclickAgent
import com.talmedor.anetu.share.data.ResetAppLock
import com.talmedor.anetu.share.util.encryptAES
import org.greenrobot.eventbus.EventBus

class SafeLoginActivity:BaseLoginActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_login)
        // This masks the middle four of eleven digits, so "13812345678" becomes "138****5678". A
        // number without eleven consecutive digits is shown unchanged.
        findViewById<TextView>(R.id.tvUser).text = user.mobile!!.replace(Regex("(\\d{3})\\d{4}(\\d{4})"),"$1****$2")
        // Each login button is shown only when the saved loginType equals its string resource.
        if(setting.loginType==getString(R.string.FINGERPRINT_LOGIN)) {
            findViewById<TextView>(R.id.btFingerprintLogin).show()
            findViewById<TextView>(R.id.btFingerprintLogin).setOnClickListener {
               startFingerprintLogin()
            }
        }
        if(setting.loginType==getString(R.string.FACE_LOGIN)) {
            findViewById<TextView>(R.id.btFaceLogin).show()
        }
        findViewById<TextView>(R.id.btChangeLoginType).setOnClickListener {
            val dialog = helper.showDialog(context, R.layout.change_login_type_dialog)
            dialog.bottomGravity()
            dialog.findViewById<TextView>(R.id.btPwdLoginType).setOnClickListener {
                dialog.dismiss()
                loginWithPassword()
            }
            dialog.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private fun startFingerprintLogin() {
        // A new FingerPrintUtil, with its own lifecycle observer, is created on every tap.
        val util = FingerPrintUtil(this)
        val dialog = helper.showDialog(context, R.layout.fingerprint_login_dialog)
        dialog.findViewById<TextView>(R.id.buttonCancel).setOnClickListener{
            dialog.dismiss()
            // Cancelling the scan stops sensor callbacks from arriving after the dialog closes.
            util .cancel()
        }
        util.callFingerPrint(object :FingerPrintUtil.OnCallBackListenr{
            override fun onSupportFailed() {}
            override fun onInsecurity() {}
            override fun onEnrollFailed() {
                dialog.dismiss()
                toast("请到设置中设置指纹")
            }

            override fun onAuthenticationStart() {}

            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                //多次指纹密码验证错误后，进入此方法；并且，不能短时间内调用指纹验证
                if(errMsgId!=5&&errString.isNotEmpty()) toast( errString.toString())
            }
            override fun onAuthenticationFailed() {
                toast( "请再试一次")
            }
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                dialog.dismiss()
                // In the locked, logged-in case the fingerprint only unlocks the current session
                // instead of logging in again.
                if(!isAppLocked||!user.isLogin)safeLogin()
                else{
                    //点亮友盟统计图
                    MobclickAgent.onEvent(context,"login", "fingerprint")
                    EventBus.getDefault().post(ResetAppLock())
                    finish()
                }
            }
        })

    }

    private fun safeLogin() {
        // This requires a saved password; it is sent AES-encrypted along with the user's mobile
        // number.
        val pwd = setting.getPwd(this)!!
        login(loginHeaders{
            getModuleApi<UserCenterApi>().login(it,user.mobile!!,pwd.encryptAES())
        })
    }

}
