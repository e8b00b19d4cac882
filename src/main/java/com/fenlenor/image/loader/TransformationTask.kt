/*
 * Produces the final drawable for a request. On a memory-cache hit under targetCacheKey it uses
 * the cached result; otherwise it runs the configured transformations in order on the source
 * drawable. The result goes to TargetTask for display first, and only then is it written to the
 * memory cache and, for bitmap results, to the disk cache. Intermediate bitmaps are recycled as
 * each step replaces them.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import java.io.ByteArrayOutputStream

/**
 * 变换Task
 */
internal class TransformationTask(params: ImageLoaderParams) : Task<Drawable>(params) {
    override fun getTaskName() = "TransformationTask_${params.targetCacheKey}"

    override fun execute() {
        run()
    }

    override fun doWork(srcDrawable: Drawable) {
        var resultDrawable = srcDrawable
        var cachedResultDrawable =
            if (params.canMemoryCacheResult) ImageLoader.configuration.memoryCache[params.targetCacheKey] else null
        // The fold feeds each transformation's output into the next. When a step returns a
        // different drawable, the previous BitmapDrawable's bitmap is recycled unless the new
        // drawable still uses it. This includes the original srcDrawable's bitmap.
        resultDrawable =
            cachedResultDrawable ?: params.transformation.fold(resultDrawable) { it, transformation ->
                transformation.transform(it).apply {
                    // recycle原始图片
                    if (this != it && it is BitmapDrawable) {
                        if (this is BitmapDrawable) {
                            if (this.bitmap != it.bitmap) {
                                it.bitmap.recycle()
                            }
                        } else {
                            it.bitmap.recycle()
                        }
                    }
                }
            }

        // 显示变换结果
        TargetTask(params, DrawableType.RESULT).setArgument(resultDrawable).execute()

        // 缓存变换后的结果
        if (params.canMemoryCacheResult) {
            // A cache hit is stored again under the same key as well.
            ImageLoader.configuration.memoryCache.put(params.targetCacheKey, resultDrawable)
        }

        // 如果结果缓存到磁盘
        if (params.canDiskCacheResult && resultDrawable is BitmapDrawable) {
            // Only BitmapDrawable results reach the disk cache. PNG is lossless, so the quality
            // value 80 does not affect the bytes.
            val diskCacheBytes = ByteArrayOutputStream().use { stream ->
                resultDrawable.bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    80,
                    stream
                )
                stream.flush()
                stream.toByteArray()
            }
            ImageLoader.configuration.diskCache.put(params.targetCacheKey, diskCacheBytes)
        }
    }
}
