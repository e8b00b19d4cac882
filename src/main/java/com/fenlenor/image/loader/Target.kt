package com.fenlenor.image.loader

/**
 * get and set Drawable
 */
interface Target {

    /**
     * 如果返回当前Drawable, 则图片加载失败的情况下不会显示占位图和错误图
     */
    fun getCurrentDrawable(): ImageLoaderDrawableWrapper? {
        // Null lets every placeholder, error and result drawable be applied.
        return null
    }

    /**
     * Execute in Main Thread
     */
    fun onReady(drawable: ImageLoaderDrawableWrapper)

    fun onCancelled() {
    }
}
