/*
 * Hands data to a launched activity as a sticky EventBus event posted before launch;
 * removeStickyEvent takes and clears the one of type T, or null.
 */
package com.talmedor.anetu.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import kotlin.reflect.KClass

fun Context.startActivityWithStickyData(activity: KClass<out Activity>, data: Any) {
    EventBus.getDefault().postSticky(data)
    startActivity(Intent(this, activity.java))
}

inline fun <reified T : Any> removeStickyEvent(): T? {
    return EventBus.getDefault().removeStickyEvent(T::class.java)
}
