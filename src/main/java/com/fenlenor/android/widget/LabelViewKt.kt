/*
 * Offers builder functions that create a LabelView from a view parent, a Context or an Activity.
 * Each one wraps the context, applies the caller's block, attaches the view through Anko and
 * returns it.
 */
package com.fenlenor.android.widget

import android.app.Activity
import android.content.Context
import android.view.ViewManager

import org.jetbrains.anko.internals.AnkoInternals

fun ViewManager.labelView(init: LabelView.() -> kotlin.Unit): LabelView {
    // The parent's context is looked up through Anko because ViewManager has no context getter.
    val context = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), -1)
    val layoutView = LabelView(context)
    // Setup happens before attaching, so the parent receives an already configured view.
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

fun Context.labelView(init: LabelView.() -> kotlin.Unit): LabelView {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = LabelView(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}

fun Activity.labelView(init: LabelView.() -> kotlin.Unit): LabelView {
    val context = AnkoInternals.wrapContextIfNeeded(this, -1)
    val layoutView = LabelView(context)
    layoutView.init()
    AnkoInternals.addView(this, layoutView)
    return layoutView
}
