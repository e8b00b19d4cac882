/*
 * Gives every ActivityLifecycleCallbacks method an empty default body, so an implementation
 * overrides only the events it needs, as ITinkerUtil does with onActivityPaused.
 */
package com.garrolia.versionchecker

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface ActivityLifecycleCallbacks2:Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
