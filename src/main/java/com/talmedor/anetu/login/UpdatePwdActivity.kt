/*
 * The commit button checks that both password fields are filled. It then sends the user's id with
 * the old and new passwords, each AES-encrypted. On success it shows a toast, passes the new
 * password to UserSetting and closes the screen.
 */
package com.talmedor.anetu.login

import android.os.Bundle
import android.widget.EditText
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.toast
import com.talmedor.anetu.share.BaseActivity
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.share.util.encryptAES
import ezy.ui.view.RoundButton

/** Changes the password: the old one and the new one go encrypted, as in every login call. */
class UpdatePwdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_pwd)
        findViewById<RoundButton>(R.id.buttonCommit).setOnClickListener {
            // The elvis chain checks the old password first, so only the first empty field's hint
            // is shown; the new password is checked only when the old one is filled in.
            val tip = findViewById<EditText>(R.id.etPWD).passwordTip() ?: findViewById<EditText>(R.id.etNewPWD).passwordTip()
            if (tip != null) {
                toast(tip)
                return@setOnClickListener
            }
            val updatePwd = UpdatePwd().apply {
                id = user.id
                password = findViewById<EditText>(R.id.etPWD).text.toString().encryptAES()
                newpassword = findViewById<EditText>(R.id.etNewPWD).text.toString().encryptAES()
            }
            moduleApi.updatePassword(updatePwd).subscribeX(context) {
                toast("修改成功")
                // savePwd gets the unencrypted text of the field as it reads when the answer
                // arrives, not the encrypted value that was sent.
                UserSetting.savePwd(context, findViewById<EditText>(R.id.etNewPWD).text.toString())
                finish()
            }
        }
    }
}
