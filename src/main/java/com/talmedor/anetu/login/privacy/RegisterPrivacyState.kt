/*
 * Maps agree onto registerPrivacyState, and the setter changes and saves the object fetched once
 * inside run, so the saved object is the changed one.
 */
package com.talmedor.anetu.login.privacy

import android.content.Context

class RegisterPrivacyState(context: Context) : BasePrivacyState(context) {
    override var agree: Boolean
        get() = setting.registerPrivacyState
        set(value) {
            setting.run {
                registerPrivacyState = value
                save()
            }
        }
}
