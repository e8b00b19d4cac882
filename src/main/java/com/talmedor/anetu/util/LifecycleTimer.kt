/*
 * Runs a task on the main thread every periodMillis, but only while the activity is resumed. Each
 * onResume cancels pending posts and schedules wrapTask. wrapTask runs the task and then calls
 * onResume again to schedule the next run, and onPause cancels everything.
 */
package com.talmedor.anetu.util

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleTimer(
    activity: AppCompatActivity,
    private val periodMillis: Long,
    task: Runnable
) : DefaultLifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())

    private val wrapTask = Runnable {
        task.run()
        onResume(activity)
    }

    // After wrapTask: an activity that is already resumed calls onResume here, which posts it.
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(wrapTask, periodMillis)
    }

    override fun onPause(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
    }
}
