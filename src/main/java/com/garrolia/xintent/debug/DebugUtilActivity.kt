/*
 * Shows one TextView with the package name, its version name and the device maker, model and SDK
 * level. initOnViewLongClick wires a view's long press to open it.
 */
package com.garrolia.xintent.debug

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.garrolia.xintent.isDebugable

/** Shows the app's build and device facts; opened by a long press in debuggable builds only. */
class DebugUtilActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = packageManager.getPackageInfo(packageName, 0)
        setContentView(TextView(this).apply {
            text = "$packageName ${info.versionName}\n${Build.MANUFACTURER} ${Build.MODEL} SDK ${Build.VERSION.SDK_INT}"
        })
    }

    companion object {
        @JvmStatic
        fun initOnViewLongClick(activity: Activity, viewId: Int) {
            if (!activity.isDebugable()) return
            // The view must already be in the activity's layout, so call this after
            // setContentView; a missing id throws.
            activity.findViewById<android.view.View>(viewId)!!.setOnLongClickListener {
                activity.startActivity(Intent(activity, DebugUtilActivity::class.java))
                // Returning true consumes the long press.
                true
            }
        }
    }
}
