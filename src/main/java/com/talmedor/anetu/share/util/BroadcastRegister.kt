/*
 * Registers a broadcast receiver on an activity as soon as it is constructed and unregisters it
 * when that activity's lifecycle reaches ON_DESTROY, passing each received intent to the given
 * callback.
 */
package com.talmedor.anetu.share.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class BroadcastRegister(
    private val activity: AppCompatActivity,
    filter: IntentFilter,
    onReceiveBroadcast: (Intent?) -> Unit
) : LifecycleObserver {

    /**
     * Starts true because init registers right away; cancel clears it first, so a second call,
     * whether manual or from the lifecycle, does not unregister again.
     */
    private var registered = true
    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            onReceiveBroadcast(intent)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancel() {
        if (registered) {
            registered = false
            activity.unregisterReceiver(br)
        }
    }

    constructor(
        activity: AppCompatActivity,
        action: String,
        onReceiveBroadcast: (Intent?) -> Unit
    ) : this(activity, IntentFilter(action), onReceiveBroadcast)

    init {
        activity.lifecycle.addObserver(this)
        activity.registerReceiver(br, filter)
    }
}
