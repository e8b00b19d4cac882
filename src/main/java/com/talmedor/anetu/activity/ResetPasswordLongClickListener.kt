/*
 * Long-click helper for ResetPasswordActivity. It fills both password fields with the same
 * six-character value, which passes the length and match checks, then clicks commit.
 */
package com.talmedor.anetu.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talmedor.anetu.R

internal class ResetPasswordLongClickListener(private val activity: ResetPasswordActivity) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val p = "123456"
        activity.findViewById<EditText>(R.id.editTextPwd).setText(p)
        activity.findViewById<EditText>(R.id.editTextPwdConfirm).setText(p)
        activity.findViewById<TextView>(R.id.buttonCommit).performClick()

        return true
    }
}
