/*
 * Maps agree onto loginPrivacyState, and the setter changes and saves the same settings object
 * inside run.
 */
package com.talmedor.anetu.login.privacy

import android.content.Context

class LoginPrivacyState(context: Context) : BasePrivacyState(context) {
    override var agree: Boolean
        get() = setting.loginPrivacyState
        set(value) {
            setting.run {
                loginPrivacyState = value
                save()
            }
        }
}
