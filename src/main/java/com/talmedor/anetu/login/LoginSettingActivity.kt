/*
 * Lets the user pick one login type from the Switches in the loginTypes group and keeps it in
 * UserSetting. Turning a Switch on first asks for the account password in a dialog, and the server
 * checks it. Only after it passes are the other Switches turned off and this Switch's tag stored
 * as loginType. Turning a Switch off clears loginType if it held that tag, and onPause saves the
 * setting.
 */
package com.talmedor.anetu.login

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.garrolia.xintent.enableInputMethod
import com.garrolia.xintent.forUntil
import com.garrolia.xintent.toast
import com.garrolia.xintent.XIntent
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.share.util.encryptAES

import ezy.ui.view.RoundButton

class LoginSettingActivity : BaseActivity() {
    private val FACE_LOGIN: String = "FACE_LOGIN"
    lateinit var setting: UserSetting
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_setting)
        setting = UserSetting.getSetting(context)
        // The stored loginType is matched against view tags, so it must equal a Switch's tag. The
        // listeners are attached only later, so this restore opens no dialog.
        setting.loginType?.let {
            val p = findViewById<LinearLayout>(R.id.loginTypes).findViewWithTag<View>(it)
            (p as Switch).isChecked = true
        }

        // Both Switches share this listener, and each Switch's tag names its login type.
        val onLoginTypeChecked: (CompoundButton, Boolean) -> Unit = { button, b ->
            if (b) {
                (button as Switch).confirmLoginType {
                    // Others are cleared before loginType is set, so their off-events null the old
                    // type before the new tag overwrites it.
                    clearOthers(this.findViewById(R.id.loginTypes), button)
                    setting.loginType = button.tag.toString()
                    setting.save(context)
                }
            } else {
                // This changes the setting only in memory; it is saved in onPause or on the next
                // confirmed choice.
                if (setting.loginType == button.tag.toString()) setting.loginType = null
            }
        }
        findViewById<Switch>(R.id.btFingerprintLogin).setOnCheckedChangeListener(onLoginTypeChecked)
        findViewById<Switch>(R.id.btFaceLogin).setOnCheckedChangeListener(onLoginTypeChecked)
        findViewById<TextView>(R.id.btUpdatePwd).setOnClickListener {
            XIntent.startActivity(context, UpdatePwdActivity::class)
        }
    }

    fun clearOthers(vg: ViewGroup, p: View) {
        // Only direct Switch children of vg are turned off, and nested views are left alone.
        vg.childCount.forUntil {
            val v = vg.getChildAt(it)
            if (v is Switch && v != p) {
                v.isChecked = false
            }
        }
    }

    private fun Switch.confirmLoginType(onSuccess: () -> Unit) {
        helper.showDialog(this@LoginSettingActivity.context, R.layout.confirm_login_type_dialog).apply dialog@{
            enableInputMethod()
            findViewById<RoundButton>(R.id.buttonCommit).setOnClickListener { _ ->
                findViewById<EditText>(R.id.etPWD).text.toString().let { pwd ->
                    if (pwd.isNotEmpty()) {
                        val validatePassword = ValidatePassword().apply {
                            id = this@LoginSettingActivity.user.id
                            password = pwd.encryptAES()
                        }
                        moduleApi.validateUserPassword(validatePassword)
                            .subscribeXBuilder(this@dialog.context)
                            .failed {
                                this@LoginSettingActivity.toast(it.message)
                                true
                            }
                            .response {
                                setting.setPwd(this@dialog.context, pwd)
                                // Closing with dismiss rather than cancel keeps the cancel
                                // listener below from turning the Switch back off.
                                dismiss()
                                onSuccess()
                            }
                    }
                }
            }
            // Cancelling turns the Switch back off. That runs its listener again, which clears
            // loginType only if it was this Switch's tag.
            setOnCancelListener {
                this@confirmLoginType.isChecked = false
            }
        }
    }


    override fun onPause() {
        super.onPause()
        setting.save(context)
    }
}
