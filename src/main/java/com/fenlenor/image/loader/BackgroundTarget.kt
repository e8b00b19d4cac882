/*
 * Shows a loaded drawable as a view's background; the current background counts only if it is an
 * ImageLoaderDrawableWrapper, otherwise null. Below SDK 16 the deprecated setter is used.
 */
package com.fenlenor.image.loader

import android.view.View

import com.fenlenor.util.PhoneUtil

open class BackgroundTarget(
    view: View
) : ViewTarget<View>(view) {

    override fun getCurrentDrawable(view: View): ImageLoaderDrawableWrapper? {
        return view.background as? ImageLoaderDrawableWrapper
    }

    override fun onReady(view: View, drawable: ImageLoaderDrawableWrapper) {
        if (PhoneUtil.phoneSDK >= 16) {
            view.background = drawable
        } else {
            @Suppress("DEPRECATION")
            view.setBackgroundDrawable(drawable)
        }
    }
}
