/*
 * Fetches the bytes for a load that missed the memory cache, working on the request thread pool,
 * and passes them to a decode task. Resource images either reuse disk-cached result bytes or are
 * decoded straight from the resource id. Other sources try disk-cached result bytes, then
 * disk-cached source bytes, then the Request for the source type, and store freshly fetched source
 * bytes on disk when allowed. needDiskCache tells DrawableDecodeTask whether the decoded result
 * still has to be written to disk.
 */
package com.fenlenor.image.loader

import com.fenlenor.image.loader.ImageLoader.Companion.configuration

/**
 * 加载Drawable
 */
internal class LoadDrawableTask(params: ImageLoaderParams) : Task<Unit>(params) {

    override fun execute() {
        configuration.requestThreadPool.execute(this)
    }

    /**
     * Blocks the work when the target shows a keyed drawable from another request, or already
     * shows this request's RESULT. Example: a shown key "a" against a target key "b" returns
     * false.
     */
    override fun isAllowExecute(): Boolean {
        val allowExecute = super.isAllowExecute()
        return allowExecute && params.target.getCurrentDrawable().let {
            !(
                it != null &&
                    it.cacheKey.isNotEmpty() &&
                    (it.cacheKey != params.targetCacheKey || it.type == DrawableType.RESULT)
                )
        }
    }

    override fun doWork() {
        if (params.sourceType == SourceType.RES) {
            if (params.canDiskCacheResult) {
                val bytes = configuration.diskCache.get(params.targetCacheKey)
                if (bytes != null && bytes.isNotEmpty()) {
                    DrawableDecodeTask(params, false)
                        .setArgument(bytes)
                        .execute()
                    return
                }
            }
            DrawableResDecoderTask(params)
                .setArgument(params.res.toInt())
                .execute()
            return
        }

        // Kept as a lambda so the source is fetched only when no result bytes are on disk.
        val loadSourceBytes: () -> ByteArray = {
            var sourceBytes: ByteArray? = null
            if (params.canDiskCacheSource) {
                sourceBytes = configuration.diskCache.get(params.sourceCacheKey)
            }
            if (sourceBytes == null || sourceBytes.isEmpty()) {
                sourceBytes = configuration.useRequest(params.sourceType) { it.load(params.res) }
                if (params.canDiskCacheSource) {
                    configuration.diskCache.put(params.sourceCacheKey, sourceBytes)
                }
            }
            sourceBytes
        }

        var needDiskCache = true
        var bytes: ByteArray? = null
        if (params.canDiskCacheResult) {
            bytes = configuration.diskCache.get(params.targetCacheKey)
            if (bytes != null && bytes.isNotEmpty()) {
                needDiskCache = false
            }
        }
        if (bytes == null || bytes.isEmpty()) {
            bytes = loadSourceBytes()
            // These bytes are source bytes, so the decoded result is not on disk yet.
            needDiskCache = true
        }

        // Reached when the Request or the disk cache gives an empty array; it is thrown instead of
        // decoded.
        if (bytes.isEmpty()) {
            throw IllegalArgumentException("无法获取图片数据")
        }
        DrawableDecodeTask(params, needDiskCache)
            .setArgument(bytes)
            .execute()
    }

    override fun getTaskName(): String {
        return "LoadDrawableTask_${params.source}"
    }

}
