/*
 * Opens the KF5 chat screen from MainActivity's context when invoked.
 */
package com.talmedor.anetu.customer.activity

import com.garrolia.xintent.XIntent
import com.kf5.sdk.im.ui.KF5ChatActivity

class OpenKf5ChatAction(private val mainActivity: MainActivity) : () -> Unit {
    override fun invoke() {
        XIntent.startActivity(mainActivity.context, KF5ChatActivity::class)
    }
}
