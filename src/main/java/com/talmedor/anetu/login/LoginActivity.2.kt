package com.talmedor.anetu.login

import android.content.Context
import android.view.View
import android.widget.ScrollView

val Context.ACTION_LOGIN_WITH_WECHAT get() = "$packageName.ACTION_LOGIN_WITH_WECHAT"

/**
 * On every layout change, scrolls so that the bottom of [v] becomes visible
 * when it lies below the bottom edge of this ScrollView.
 */
fun ScrollView.smoothScrollToView(v: View) {
    val location = IntArray(2)
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        getLocationOnScreen(location)
        val scrollViewBottom = location.last() + height
        v.getLocationOnScreen(location)
        val viewBottom = location.last() + v.height + scrollY
        val diff = viewBottom - scrollViewBottom
        // Adding scrollY makes diff an absolute scroll target: bottoms 900 and 800 at scrollY 50
        // give smoothScrollTo(0, 150).
        if (diff > 0) {
            smoothScrollTo(0, diff)
        }
    }
}
