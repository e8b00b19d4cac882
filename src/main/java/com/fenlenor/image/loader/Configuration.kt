/*
 * Holds the image loader's shared setup: a memory cache of drawables, a disk cache of raw bytes,
 * default and per-source cache strategies, factories for source requests and image decoders, two
 * worker pools and a main-thread Handler. Request and decoder instances are handed out through
 * per-type pools created on first use and sized by the matching thread pool's maximum. Changes go
 * through newBuilder(), whose build() makes a new instance with its own caches and thread pools.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.fenlenor.cache.CacheConvert
import com.fenlenor.cache.DiskCache
import com.fenlenor.cache.MemoryCache
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Pools
import java.io.File
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 缓存图片。
 */
internal fun createMemoryCacheBuilder(): MemoryCache.Builder<Drawable> {
    // Item size for the memory cache: a wrapper is unwrapped first, a BitmapDrawable counts its
    // bitmap's allocated bytes (a 100x100 ARGB_8888 bitmap is 40,000), and any other drawable
    // counts as 1.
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
    // The size limit works out to 20,971,520 bytes.
    return DiskCache.Builder<ByteArray>()
        // 图片缓存文件夹
        .setDiskCacheDir(File(ContextHolder.get().cacheDir, "image"))
        // 只缓存20M的图片
        .setDiskCacheSize(1024L * 1024L * 20L)
        // dsk的类型为byte[]
        .setConvert(CacheConvert.ByteArrayConvert)
}

data class Configuration
/**
 * Defaults: the memory cache gets a 0.2 max-size ratio, memory caching keeps results and disk
 * caching keeps both source and result, and the per-source strategy maps start empty. The maps
 * hold factories, not instances, and only PNG and JPEG have a decoder.
 */
internal constructor(val memoryCache: MemoryCache<Drawable> = createMemoryCacheBuilder().setMaxMemorySizeRatio(0.2f).build(),
            val diskCache: DiskCache<ByteArray> = createDiskCacheBuilder().build(),
            val defaultMemoryCacheStrategy: CacheStrategy = CacheStrategy.RESULT,
            val defaultDiskCacheStrategy: CacheStrategy = CacheStrategy.ALL,
            val memoryCacheStrategy: Map<SourceType, CacheStrategy> = emptyMap(),
            val diskCacheStrategy: Map<SourceType, CacheStrategy> = emptyMap(),
            val requestMap: Map<SourceType, () -> Request> = mapOf(
                    SourceType.ASSET to { AssetRequest() }, SourceType.CONTENT to { ContentRequest() },
                    SourceType.FILE to { FileRequest() }, SourceType.NETWORK to { NetworkRequest.URLConnectionRequest(5000, 15000) },
                    SourceType.RAW to { RawRequest() }),
            val drawableDecoderMap: Map<ImageType, () -> DrawableDecoder> = mapOf(
                    ImageType.PNG to { DrawableDecoder.BitmapDrawableDecoder() },
                    ImageType.JPEG to { DrawableDecoder.BitmapDrawableDecoder() }
            ),
            val bitmapConfig: Bitmap.Config? = null) {
    // Thread pools, handler and instance pools are body properties, so each instance, including
    // one from the data class copy(), builds its own executors, and equals and hashCode ignore
    // them. Requests start with one thread per available processor, decoding with one thread.
    val requestThreadPool = createThreadPool(Runtime.getRuntime().availableProcessors(), "imageRequestThread")
    val drawableDecodeThreadPool = createThreadPool(1, "imageDecodeThread")
    val mainHandler = Handler(Looper.getMainLooper())

    fun newBuilder() = Builder(this)

    // one pool of reusable request instances per source type
    private val requestPools = mutableMapOf<SourceType, Pools.SynchronizedPool<Request>>()
    // The pool for a source type is made on first use, taking requestThreadPool.maximumPoolSize at
    // that moment as its size and the registered getter as its factory; a type with no entry in
    // requestMap makes getValue throw NoSuchElementException.
    fun useRequest(sourceType: SourceType, body: (Request) -> ByteArray) = requestPools
            .getOrPut(sourceType) { Pools.SynchronizedPool(requestThreadPool.maximumPoolSize, { requestMap.getValue(sourceType)() }) }.useWithResult(body)

    // one pool of reusable decoder instances per image type
    private val drawableDecoderPools = mutableMapOf<ImageType, Pools.SynchronizedPool<DrawableDecoder>>()
    // Same scheme for decoders, keyed by ImageType and sized by the decode pool's maximum; with
    // the defaults any type other than PNG or JPEG throws NoSuchElementException.
    fun useDrawableDecoder(imageType: ImageType, body: (DrawableDecoder) -> Drawable) = drawableDecoderPools
            .getOrPut(imageType) { Pools.SynchronizedPool(drawableDecodeThreadPool.maximumPoolSize, { drawableDecoderMap.getValue(imageType)() }) }.useWithResult(body)

    internal companion object {
        // Counters per thread name live in the companion, so numbering continues across
        // Configuration instances: the first request pool's threads are imageRequestThread_0, _1
        // and so on, and a second configuration picks up where the first stopped.
        private val threadNumberMap = mutableMapOf<String, AtomicInteger>()
        // The queue is unbounded, so the pool never grows past its core size: the core is maxSize,
        // and idle core threads end after 60 seconds. PriorityBlockingQueue orders tasks by their
        // natural ordering, so submitted tasks must be Comparable.
        internal fun createThreadPool(maxSize: Int, threadName: String): ThreadPoolExecutor = ThreadPoolExecutor(maxSize, maxSize, 60L, TimeUnit.SECONDS, PriorityBlockingQueue(), ThreadFactory {
            // Worker threads are daemons, so they do not keep the process alive; a single-thread
            // pool uses the bare name, e.g. imageDecodeThread.
            Thread(it).apply {
                isDaemon = true
                name = if (maxSize == 1) threadName
                else "${threadName}_${threadNumberMap.getOrPut(threadName) { AtomicInteger() }.getAndIncrement()}"
            }
        }).apply { allowCoreThreadTimeOut(true) }
    }

    // Starts from an existing Configuration: caches are rebuilt from builders the current caches
    // hand out, maps are copied so edits leave the source untouched, and thread sizes are read
    // from its pools.
    class Builder(cfg: Configuration) {
        private val memoryCacheBuilder: MemoryCache.Builder<Drawable> = cfg.memoryCache.newBuilder()
        private val diskCacheBuilder: DiskCache.Builder<ByteArray> = cfg.diskCache.newBuilder()
        private var defaultMemoryCacheStrategy: CacheStrategy = cfg.defaultMemoryCacheStrategy
        private var defaultDiskCacheStrategy: CacheStrategy = cfg.defaultDiskCacheStrategy
        private val memoryCacheStrategy: MutableMap<SourceType, CacheStrategy> = cfg.memoryCacheStrategy.toMutableMap()
        private val diskCacheStrategy: MutableMap<SourceType, CacheStrategy> = cfg.diskCacheStrategy.toMutableMap()
        private val requestMap: MutableMap<SourceType, () -> Request> = cfg.requestMap.toMutableMap()
        private val drawableDecoderMap: MutableMap<ImageType, () -> DrawableDecoder> = cfg.drawableDecoderMap.toMutableMap()
        private var requestThreadMaxSize: Int = cfg.requestThreadPool.maximumPoolSize
        private var drawableDecodeThreadMaxSize: Int = cfg.drawableDecodeThreadPool.maximumPoolSize
        private var bitmapConfig: Bitmap.Config? = cfg.bitmapConfig

        fun setMemoryCacheMaxSize(maxSize: Int) = apply { memoryCacheBuilder.setMaxMemorySize(maxSize) }
        fun setMemoryCacheMaxSizeRatio(ratio: Float) = apply { memoryCacheBuilder.setMaxMemorySizeRatio(ratio) }
        fun setDiskCacheMaxSize(maxSize: Long) = apply { diskCacheBuilder.setDiskCacheSize(maxSize) }
        fun setDiskCacheDir(path: String) = apply { diskCacheBuilder.setDiskCacheDir(path) }
        fun setDiskCacheDir(dir: File) = apply { diskCacheBuilder.setDiskCacheDir(dir) }
        fun setDefaultMemoryCacheStrategy(strategy: CacheStrategy) = apply { defaultMemoryCacheStrategy = strategy }
        fun removeAllMemoryCacheStrategy() = apply { memoryCacheStrategy.clear() }
        fun removeMemoryCacheStrategy(sourceType: SourceType) = apply { memoryCacheStrategy.remove(sourceType) }
        fun setMemoryCacheStrategy(sourceType: SourceType, cacheStrategy: CacheStrategy) = apply { memoryCacheStrategy[sourceType] = cacheStrategy }
        fun setDefaultDiskCacheStrategy(strategy: CacheStrategy) = apply { defaultDiskCacheStrategy = strategy }
        fun removeAllDiskCacheStrategy() = apply { diskCacheStrategy.clear() }
        fun removeDiskCacheStrategy(sourceType: SourceType) = apply { diskCacheStrategy.remove(sourceType) }
        fun setDiskCacheStrategy(sourceType: SourceType, cacheStrategy: CacheStrategy) = apply { diskCacheStrategy[sourceType] = cacheStrategy }
        fun setRequest(sourceType: SourceType, requestGetter: () -> Request) = apply { requestMap[sourceType] = requestGetter }
        fun setDrawableDecoder(imageType: ImageType, decoderGetter: () -> DrawableDecoder) = apply {
            drawableDecoderMap[imageType] = decoderGetter
        }

        fun setRequestThreadMaxSize(maxSize: Int) = apply { requestThreadMaxSize = maxSize }
        fun setDrawableDecodeThreadMaxSize(maxSize: Int) = apply { drawableDecodeThreadMaxSize = maxSize }
        fun setBitmapConfig(bitmapConfig: Bitmap.Config?) = apply { this.bitmapConfig = bitmapConfig }
        /**
         * The Configuration is constructed first, creating pools with the default core sizes, and
         * only their maximum is changed afterwards. setMaximumPoolSize throws
         * IllegalArgumentException for a value that is not positive or is below that core size
         * (processor count, or 1 for decoding); the new maximum also sizes the request and decoder
         * instance pools created later.
         */
        fun build(): Configuration = Configuration(memoryCacheBuilder.build(), diskCacheBuilder.build(),
                                                   defaultMemoryCacheStrategy, defaultDiskCacheStrategy,
                                                   memoryCacheStrategy, diskCacheStrategy, requestMap,
                                                   drawableDecoderMap, bitmapConfig).apply {
            requestThreadPool.maximumPoolSize = requestThreadMaxSize
            drawableDecodeThreadPool.maximumPoolSize = drawableDecodeThreadMaxSize
        }
    }
}
