/*
 * Writes a fixed LoginAccount into the given Intent as a serializable extra through XIntent.
 */
package com.talmedor.anetu.customer.activity

import android.content.Intent
import com.garrolia.xintent.XIntent
import com.garrolia.xintent.putSerializableExtra
import com.talmedor.anetu.share.data.LoginAccount

object LoginAccountExtraSetter : (Intent) -> Unit{
    override fun invoke(intent: Intent) {
        XIntent.with(intent).putSerializableExtra(LoginAccount("10000000000", "<password>"))
    }
}
