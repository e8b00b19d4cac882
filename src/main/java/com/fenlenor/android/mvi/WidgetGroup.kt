/*
 * Builds child widgets' views into a ViewGroup and passes event handler attach and detach on to
 * every child added through child.
 */
package com.fenlenor.android.mvi

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

abstract class WidgetGroup(owner: LifecycleOwner) : Widget(owner) {
    private val widgets = arrayListOf<Widget>()

    fun <VG : ViewGroup> VG.child(widget: Widget) {
        widgets.add(widget)

        // The view is created with the container's context.
        addView(widget.createView(context))
    }

    fun getChildrenWidget(): List<Widget> = widgets

    override fun attachEventHandler(eventHandler: EventHandler) {
        super.attachEventHandler(eventHandler)

        // Children added after this call do not receive the handler.
        widgets.forEach { it.attachEventHandler(eventHandler) }
    }

    override fun detachEventHandler() {
        super.detachEventHandler()

        widgets.forEach { it.detachEventHandler() }
    }
}
