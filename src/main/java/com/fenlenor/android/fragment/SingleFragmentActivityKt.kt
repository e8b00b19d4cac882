/*
 * Builds the default container for the single-fragment activities, a vertical LinearLayout that
 * carries the given id and fills its parent.
 */
@file:JvmName("SingleFragmentActivityKt")

package com.fenlenor.android.fragment

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

internal fun createFragmentContainerView(ctx: Context, containerId: Int): View {
    return LinearLayout(ctx).apply {
        id = containerId
        orientation = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
