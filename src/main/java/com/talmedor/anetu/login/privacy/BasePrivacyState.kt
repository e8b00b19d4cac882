/*
 * Base for the privacy flags, with each subclass reading and saving one PrivacyState field through
 * context.
 */
package com.talmedor.anetu.login.privacy

import android.content.Context

import com.garrolia.xpreference.XPreferences

abstract class BasePrivacyState(private val context: Context) : PrivacyStateWrapper {
    protected val setting get() = XPreferences[context, PrivacyState::class.java]

    protected fun PrivacyState.save() {
        save(context)
    }
}
