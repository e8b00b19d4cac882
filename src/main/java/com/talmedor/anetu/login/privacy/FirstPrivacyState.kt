/*
 * Exposes firstPrivacyAgreement as agree, and an assignment sets it on one fetched settings object
 * and saves that object.
 */
package com.talmedor.anetu.login.privacy

import android.content.Context

class FirstPrivacyState(context: Context) : BasePrivacyState(context) {
    override var agree: Boolean
        get() = setting.firstPrivacyAgreement
        set(value) {
            setting.run {
                firstPrivacyAgreement = value
                save()
            }
        }
}
