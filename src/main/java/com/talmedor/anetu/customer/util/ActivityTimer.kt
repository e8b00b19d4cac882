/*
 * Runs action every delayMillis while the activity is resumed, using a Handler on the constructing
 * thread's looper. Resume clears the cancel flag and queues the first run one delay later. Pause
 * sets the flag and drops queued messages, so the cycle stops until the next resume.
 */
package com.talmedor.anetu.customer.util

import android.os.Handler
import android.os.Message

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ActivityTimer(
    activity: AppCompatActivity,
    private val delayMillis: Long,
    private val action: () -> Unit
) : LifecycleObserver {
    private var isCanceled = false
    private val handler = object : Handler() {
        // The next run is queued before action executes, so the period counts from the start of
        // each run.
        override fun handleMessage(msg: Message) {
            if (!isCanceled)
                sendEmptyMessageDelayed(0, delayMillis)
            if (!isCanceled)
                action()
        }
    }

    init {
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        isCanceled = false
        handler.sendEmptyMessageDelayed(0, delayMillis)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        isCanceled = true
        handler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
