package com.talmedor.anetu.customer.activity

import android.content.Context
import com.garrolia.xintent.XIntent

/**
 * The device's remote voice recordings (its screen is the work of issue 13); here only its start,
 * with the device's prodNum as the extra.
 */
class RemoteRecordingActivity : BaseActivity() {
    companion object {
        fun start(context: Context, prodNum: String) = XIntent.startActivity(context, RemoteRecordingActivity::class, prodNum)
    }
}
