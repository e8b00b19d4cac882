/*
 * Ties an activity's EventBus subscription to its lifecycle: register subscribes only activities
 * implementing IEventBus, and the new instance observes the lifecycle to unregister on ON_DESTROY.
 */
package com.talmedor.anetu.share

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garrolia.xintent.interfaces.IEventBus
import org.greenrobot.eventbus.EventBus

class EventBusUtil(
        val activity: AppCompatActivity) : LifecycleObserver {

    companion object {
        fun register(activity: AppCompatActivity) {
            if (activity is IEventBus) {
                // No reference is kept; the lifecycle observer holds the instance.
                EventBusUtil(activity)
            }
        }
    }

    init {
        activity.lifecycle.addObserver(this)
        EventBus.getDefault().register(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        EventBus.getDefault().unregister(activity)
    }
}
