/*
 * Offers three builder entry points that make a CustomViewStub under a view parent, a Context or
 * an Activity. Each one wraps the context, runs the caller's block on the new view, passes the
 * view to Anko's addView for that receiver and returns it.
 */
package com.fenlenor.android.widget

import android.app.Activity
import android.content.Context
import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

fun ViewManager.customViewStub(init: CustomViewStub.() -> kotlin.Unit): CustomViewStub {
    // A ViewManager carries no context of its own, so Anko resolves one from the parent before
    // wrapping it.
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), -1)
    val layoutView = CustomViewStub(context)
    // The block runs before addView, so it configures a view that is still detached.
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

fun Context.customViewStub(init: CustomViewStub.() -> kotlin.Unit): CustomViewStub {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = CustomViewStub(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

fun Activity.customViewStub(init: CustomViewStub.() -> kotlin.Unit): CustomViewStub {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = CustomViewStub(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}
