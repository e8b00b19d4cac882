/*
 * Anko DSL builders that create a BadgeView, optionally adding the given view first as its
 * content, and then run the init block.
 */
package com.fenlenor.ui.badgeView

import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.badgeView(init: BadgeView.() -> Unit): BadgeView {
    return ankoView({ ctx -> BadgeView(ctx) }, theme = -1, init = init)
}


inline fun ViewManager.badgeView(view: View, init: BadgeView.() -> Unit): BadgeView {
    return ankoView({
        val badgeView = BadgeView(it)
        badgeView.addView(view, 0)
        badgeView
    }, theme = -1, init = init)
}
