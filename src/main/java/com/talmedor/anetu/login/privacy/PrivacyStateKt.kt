/*
 * Reports whether the stored firstPrivacyAgreement flag is true.
 */
@file:JvmName("PrivacyStateKt")

package com.talmedor.anetu.login.privacy

import android.content.Context

val Context.isAgreeAgreement: Boolean
    get() {
        return FirstPrivacyState(this).agree
    }
