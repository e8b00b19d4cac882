/*
 * Forwards sign-ins and events to Umeng's MobclickAgent. The onEvent overloads take an event id
 * alone, an id with one string value, or an id with a map of attributes sent through
 * onEventObject.
 */
package com.talmedor.anetu.share.util

import android.content.Context
import com.umeng.analytics.MobclickAgent

object ReportAgent {

    fun onProfileSignIn(provider: String, id: String) {
        MobclickAgent.onProfileSignIn(provider, id)
    }

    fun onEvent(context: Context, eventID: String) {
        MobclickAgent.onEvent(context, eventID)
    }

    fun onEvent(context: Context, eventID: String, v: String) {
        MobclickAgent.onEvent(context, eventID, v)
    }

    fun onEvent(context: Context, eventID: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, eventID, map)
    }
}
