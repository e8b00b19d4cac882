package com.fenlenor.android.widget.webView

import android.app.Activity
import android.content.Context
import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView

/**
 * Theme 0 makes ankoView apply no theme override; the three receivers let the builder be used from
 * a context, a parent or an activity.
 */
inline fun Context.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)

inline fun ViewManager.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)

inline fun Activity.customWebView(init: CustomWebView.() -> Unit) = ankoView({ CustomWebView(it) }, 0, init)
