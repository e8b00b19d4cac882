/*
 * Adapts Target to a View held only through a WeakReference, so the target does not keep the view
 * alive. Subclasses implement the view-taking variants; the final overrides forward to them only
 * while the view still exists.
 */
package com.fenlenor.image.loader

import android.view.View

import java.lang.ref.WeakReference

/**
 * 一个基于View的View的Target, 主要任务就是将drawable显示在View上
 */
abstract class ViewTarget<V: View>(private val viewRef: WeakReference<V>) : Target {
    constructor(view: V): this(WeakReference<V>(view))

    @Throws(CloneNotSupportedException::class)
    final override fun onReady(drawable: ImageLoaderDrawableWrapper) {
        // If the view has been garbage-collected, the drawable is dropped silently.
        viewRef.get()?.also {
           onReady(it, drawable)
        }
    }

    @Throws(CloneNotSupportedException::class)
    final override fun getCurrentDrawable(): ImageLoaderDrawableWrapper? {
        // Returns null when the view is gone, the same as when the subclass reports no current
        // drawable.
        return viewRef.get()?.let {
            getCurrentDrawable(it)
        }
    }

    /**
     * 获取当前正在显示的Drawable
     */
    @Throws(CloneNotSupportedException::class)
    abstract fun getCurrentDrawable(view: V): ImageLoaderDrawableWrapper?

    /**
     * 将drawable显示在view上
     */
    @Throws(CloneNotSupportedException::class)
    abstract fun onReady(view: V, drawable: ImageLoaderDrawableWrapper)
}
