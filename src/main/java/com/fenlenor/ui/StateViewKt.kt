/*
 * Anko builders for Context, Activity and ViewManager. Each creates a StateView, applies init to
 * it and returns it, passing 0 as the theme.
 */
package com.fenlenor.ui

import android.app.Activity
import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun Context.stateView(init: StateView.() -> Unit): StateView {
    return ankoView({ StateView(it) }, 0, init)
}

inline fun Activity.stateView(init: StateView.() -> Unit): StateView {
    return ankoView({ StateView(it) }, 0, init)
}

inline fun ViewManager.stateView(init: StateView.() -> Unit): StateView {
    return ankoView({ StateView(it) }, 0, init)
}
