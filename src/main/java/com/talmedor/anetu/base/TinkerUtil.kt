/*
 * Reports every page except WebPageActivity as idle, judged by the activity name.
 */
package com.talmedor.anetu.base

import android.app.Application
import com.garrolia.tinkerutil.ITinkerUtil

class TinkerUtil(context: Application) : ITinkerUtil(context) {
    override fun isIdlePage(activityName: String) =
        !activityName.contains("WebPageActivity")
}
