/*
 * Event whose target is a view; viewId reads that view's id.
 */
package com.fenlenor.android.mvi

import android.view.View

open class ViewEvent : Event() {

    fun setView(view: View) = setTarget(view)

    fun <T : View> getView() = getTarget<T>()

    val viewId: Int
        get() = getView<View>().id
}
