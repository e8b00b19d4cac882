/*
 * First step of a load, run on the request thread pool. It looks in the memory cache for the
 * finished result, then for the untransformed source, and otherwise hands off to LoadDrawableTask.
 * A result hit goes straight to TargetTask as RESULT. A source hit goes through TransformationTask
 * first.
 */
package com.fenlenor.image.loader

import android.graphics.drawable.Drawable
import com.fenlenor.image.loader.ImageLoader.Companion.configuration

/**
 * 从内存缓存中取drawable
 */
internal class LoadMemoryCacheDrawableTask(params: ImageLoaderParams) : Task<Unit>(params) {

    override fun execute() {
        configuration.requestThreadPool.execute(this)
    }

    /**
     * Unlike LoadDrawableTask, a RESULT already shown under this same key does not block the run.
     * Only a non-empty key that differs from targetCacheKey does.
     */
    override fun isAllowExecute(): Boolean {
        val allowExecute = super.isAllowExecute()
        if (allowExecute) {
            val currentDrawable = params.target.getCurrentDrawable()
            return !(
                currentDrawable != null &&
                    currentDrawable.cacheKey.isNotEmpty() &&
                    currentDrawable.cacheKey != params.targetCacheKey
                )
        }
        return false
    }

    override fun doWork() {
        if (params.canMemoryCacheResult) {
            val drawable = configuration.memoryCache.get(params.targetCacheKey)
            if (drawable != null) {
                TargetTask(params, DrawableType.RESULT)
                    .setArgument(drawable)
                    .execute()
                return
            }
        }

        if (params.canMemoryCacheSource) {
            val drawable = configuration.memoryCache.get(params.sourceCacheKey)
            if (drawable != null) {
                TransformationTask(params)
                    .setArgument(drawable)
                    .execute()
                return
            }
        }

        // Reached when both lookups missed or are turned off.
        LoadDrawableTask(params).execute()
    }

    override fun getTaskName(): String = ""

}
