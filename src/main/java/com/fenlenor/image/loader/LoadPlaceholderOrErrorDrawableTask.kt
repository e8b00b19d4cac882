/*
 * Shows the placeholder or the error drawable on the decode thread pool, as chosen by
 * isPlaceholder. A placeholder request first checks the memory cache for the finished result and,
 * on a hit, shows that result marked as coming from the placeholder. Otherwise it takes the
 * drawable from the matching getter in params, sets its bounds, and sends it to TargetTask typed
 * PLACEHOLDER or ERROR.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.fenlenor.image.loader.ImageLoader.Companion.configuration

/**
 * 显示占位图或错误图
 */
internal class LoadPlaceholderOrErrorDrawableTask(
    params: ImageLoaderParams,
    val isPlaceholder: Boolean
) : Task<Unit>(params) {

    override fun execute() {
        configuration.drawableDecodeThreadPool.execute(this)
    }

    /**
     * A placeholder passes whenever the base check does. An error drawable passes only if the
     * target is empty, unkeyed or still on this request's key, so a late error does not cover a
     * newer image.
     */
    override fun isAllowExecute(): Boolean {
        val currentDrawable = params.target.getCurrentDrawable()
        return super.isAllowExecute() && (isPlaceholder || currentDrawable == null || currentDrawable.cacheKey.isEmpty() || currentDrawable.cacheKey == params.targetCacheKey)
    }

    override fun doWork() {
        if (isPlaceholder && params.canMemoryCacheResult) {
            val drawable = configuration.memoryCache.get(params.targetCacheKey)
            if (drawable != null) {
                TargetTask(params, DrawableType.RESULT)
                    .fromPlaceholder()
                    .setArgument(drawable)
                    .execute()
                return
            }
        }
        val drawable = if (isPlaceholder) {
            params.placeholderDrawableGetter()
        } else {
            params.errorDrawableGetter()
        }
        // Bitmap drawables take their pixel size. Others take the requested size only when both
        // sides are positive, and otherwise keep their bounds.
        if (drawable is BitmapDrawable) {
            drawable.setBounds(0, 0, drawable.bitmap.width, drawable.bitmap.height)
        } else {
            if (params.width > 0 && params.height > 0) {
                drawable.setBounds(0, 0, params.width, params.height)
            }
        }
        TargetTask(params, if (isPlaceholder) DrawableType.PLACEHOLDER else DrawableType.ERROR).setArgument(drawable).execute()
    }

    override fun getTaskName(): String = ""

}
