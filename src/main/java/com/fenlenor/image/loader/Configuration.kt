package com.fenlenor.image.loader

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.fenlenor.cache.CacheConvert
import com.fenlenor.cache.DiskCache
import com.fenlenor.cache.MemoryCache
import com.fenlenor.util.ContextHolder

import java.io.File

/**
 * 缓存图片。
 */
internal fun createMemoryCacheBuilder(): MemoryCache.Builder<Drawable> {
    // BitmapDrawables are measured in bytes after unwrapping the loader wrapper; any other
    // drawable counts as 1, so the limit barely constrains them.
    return MemoryCache.Builder<Drawable>()
        .setMemoryCacheItemSize { drawable ->
            val src = (drawable as? ImageLoaderDrawableWrapper)?.drawable ?: drawable
            when (src) {
                is BitmapDrawable -> {
                    val bitmap = src.bitmap
                    bitmap.allocationByteCount
                }
                else -> 1
            }
        }
}

/**
 * 构造磁盘缓存构造器
 */
internal fun createDiskCacheBuilder(): DiskCache.Builder<ByteArray> {
    return DiskCache.Builder<ByteArray>()
        // 图片缓存文件夹
        .setDiskCacheDir(File(ContextHolder.get().cacheDir, "image"))
        // 只缓存20M的图片
        .setDiskCacheSize(1024L * 1024L * 20L)
        // dsk的类型为byte[]
        .setConvert(CacheConvert.ByteArrayConvert)
}
