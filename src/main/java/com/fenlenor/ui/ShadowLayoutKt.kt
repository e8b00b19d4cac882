/*
 * Anko DSL builders that create a ShadowLayout for a Context or ViewManager, run the init block on
 * it and return it.
 */
package com.fenlenor.ui

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.AnkoViewDslMarker
import org.jetbrains.anko.custom.ankoView

inline fun Context.shadowLayout(init: (@AnkoViewDslMarker ShadowLayout).() -> Unit): ShadowLayout {
    return ankoView({ ShadowLayout(it) }, -1, { init() })
}

fun ViewManager.shadowLayout(init: (@AnkoViewDslMarker ShadowLayout).() -> Unit): ShadowLayout {
    return ankoView({ ShadowLayout(it) }, -1, { init() })
}
