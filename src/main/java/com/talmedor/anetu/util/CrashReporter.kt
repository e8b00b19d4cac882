/*
 * Gives crash reports the stored user's mobile number, or an empty string when none is stored.
 */
package com.talmedor.anetu.util

import com.garrolia.xpreference.SingleInstance
import com.tx.crash.BaseCrashReporter
import com.talmedor.anetu.share.user.BaseUser

object CrashReporter : BaseCrashReporter(){
    override val mobile: String get() {
        return SingleInstance[BaseUser::class.java]?.mobile?: ""
    }
}
