/*
 * Inline builder functions create a SafeArea under a Context, an Activity or a view parent. Each
 * one wraps the context, applies the caller's block, attaches the result through Anko and returns
 * it.
 */
package com.fenlenor.android.widget

import android.app.Activity
import android.content.Context
import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

inline fun Context.safeArea(init: SafeArea.() -> kotlin.Unit): SafeArea {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = SafeArea(context)
    // Children added in the block are already in place before the SafeArea itself joins its
    // parent.
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

inline fun Activity.safeArea(init: SafeArea.() -> kotlin.Unit): SafeArea {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = SafeArea(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

inline fun ViewManager.safeArea(init: SafeArea.() -> kotlin.Unit): SafeArea {
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), -1)
    val layoutView = SafeArea(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}
