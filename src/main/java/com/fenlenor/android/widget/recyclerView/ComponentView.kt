/*
 * Item contract: onCreateView builds a holder's view once, and render binds each position.
 */
package com.fenlenor.android.widget.recyclerView

import android.content.Context
import android.view.View

interface ComponentView<T> {
    fun onCreateView(ctx: Context) : View
    fun render(position: Int, state: T)
}
