/*
 * Puts a Boolean true into the Intent as a serializable extra through XIntent.
 */
package com.talmedor.anetu.customer.activity

import android.content.Intent
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.putSerializableExtra

object TrueExtraSetter : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        XIntent.with(intent).putSerializableExtra(true)
    }
}
