package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/**
 * The drawable that ImageLoader hands to a target: it draws the loaded drawable and keeps which
 * request (cacheKey) and which stage (type) it came from, so a later task can tell what is shown.
 */
class ImageLoaderDrawableWrapper(val cacheKey: String, drawable: Drawable, val type: DrawableType) : DrawableWrapper(drawable)
