/*
 * Shows loaded drawables in an ImageView, and reports its current drawable only when that drawable
 * is an ImageLoaderDrawableWrapper.
 */
package com.fenlenor.image.loader

import android.widget.ImageView

open class ImageTarget(imageView: ImageView) : ViewTarget<ImageView>(imageView) {

    override fun getCurrentDrawable(view: ImageView) = view.drawable as? ImageLoaderDrawableWrapper

    override fun onReady(view: ImageView, drawable: ImageLoaderDrawableWrapper) {
        view.setImageDrawable(drawable)
    }
}
