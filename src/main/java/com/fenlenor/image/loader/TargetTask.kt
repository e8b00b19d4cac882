/*
 * Delivers a placeholder, error or result drawable to the target on the main thread, then moves
 * the load forward. isAllowExecute decides whether the drawable may replace what the target shows
 * now, by comparing cache keys and drawable types. doWork wraps the drawable with the target's
 * cache key and type and hands it to onReady. After a placeholder it starts the next loading step;
 * after any other type it finishes the params.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable

internal class TargetTask(
        params: ImageLoaderParams,
        val drawableType: DrawableType
) : Task<Drawable>(params) {

    override fun getTaskName(): String {
        return ""
    }

    private var isFromPlaceholder = false

    fun fromPlaceholder(): TargetTask {
        isFromPlaceholder = true
        return this
    }

    override fun execute() {
        // Posting to the main handler makes run, and so isAllowExecute and doWork, happen on the
        // main thread.
        ImageLoader.configuration.mainHandler.post(this)
    }

    override fun isAllowExecute(): Boolean {
        return if (super.isAllowExecute()) {
            val currentDrawable = params.target.getCurrentDrawable()
            when {
                currentDrawable == null -> true
                currentDrawable.cacheKey.isEmpty() -> true
                // A placeholder is skipped when the target already shows something for the same
                // key, such as a result.
                drawableType == DrawableType.PLACEHOLDER -> currentDrawable.cacheKey != params.targetCacheKey
                drawableType == DrawableType.ERROR -> {
                    currentDrawable.cacheKey != params.targetCacheKey || currentDrawable.type == DrawableType.PLACEHOLDER
                }
                drawableType == DrawableType.RESULT -> {
                    // A result replaces only a non-result with the same key, unless this task was
                    // marked through fromPlaceholder.
                    isFromPlaceholder || (currentDrawable.cacheKey == params.targetCacheKey
                            && currentDrawable.type != DrawableType.RESULT)
                }

                else -> false
            }
        } else {
            false
        }
    }

    override fun doWork(drawable: Drawable) {
        val imageLoaderDrawable = if (drawable is ImageLoaderDrawableWrapper) {
            if (drawable.type != drawableType || drawable.cacheKey != params.targetCacheKey) {
                ImageLoaderDrawableWrapper(params.targetCacheKey, drawable.drawable, drawableType)
            } else {
                drawable
            }
        } else {
            ImageLoaderDrawableWrapper(params.targetCacheKey, drawable, drawableType)
        }
        params.target.onReady(imageLoaderDrawable)
        when (drawableType) {
            DrawableType.PLACEHOLDER -> {
                if (params.res.isEmpty()) {
                    LoadPlaceholderOrErrorDrawableTask(params, false).execute()
                } else {
                    LoadMemoryCacheDrawableTask(params).execute()
                }
            }
            else -> {
                params.finish()
            }
        }

    }

}
