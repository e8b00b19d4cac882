package com.garrolia.xintent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import kotlin.reflect.KClass

/** Keeps the created activities, oldest first, so that those of a class can be finished. */
object ActivityKiller : Application.ActivityLifecycleCallbacks {
    val activityStack = LinkedHashSet<Activity>()

    fun init(context: Context) {
        ((context as? Application) ?: context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun kill(cls: KClass<out Activity>) {
        activityStack.filter { cls.isInstance(it) }.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
