/*
 * Stores values of type T on disk through a DiskLruCache, converting each value to and from bytes
 * with a CacheConvert. The underlying cache opens lazily on first use, so any call, even isClosed,
 * creates it in the given directory. Each key holds one stream at index 0, and most operations
 * check whether the cache is closed first. The Builder validates directory, size and converter,
 * and newBuilder copies a live instance's settings back into one.
 */
package com.fenlenor.cache

import com.jakewharton.disklrucache.DiskLruCache
import java.io.File

/**
 * Disk 缓存
 */
class DiskCache<T>(
    cacheDir: File,
    maxSize: Long,
    private val cacheConvert: CacheConvert<T>,
) : Cache<T> {

    companion object {
        /**
         * DiskLruCache discards stored entries when this version differs from the one recorded in
         * its journal.
         */
        private const val APP_VERSION = 1
        /**
         * One value per entry, which is why reads and writes use stream index 0.
         */
        private const val VALUE_COUNT = 1
    }

    /**
     * 磁盘缓存实例
     */
    private val diskLruCache: DiskLruCache by lazy {
        DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, maxSize)
    }

    override fun get(cacheKey: String): T? {
        if (diskLruCache.isClosed) return null
        val snapshot = diskLruCache.get(cacheKey) ?: return null
        var value: T? = null
        snapshot.getInputStream(0)?.use {
            // A conversion failure yields null, so unreadable bytes behave like a cache miss.
            value = try {
                cacheConvert.fromByteArray(it.readBytes())
            } catch (e: Exception) {
                null
            }
        }
        return value
    }

    override fun put(cacheKey: String, value: T): Boolean {
        if (diskLruCache.isClosed) return false
        val data = cacheConvert.toByteArray(value)
        // Empty output is not stored, and false is returned before any editor is taken.
        if (data.isEmpty()) return false
        var success = false
        // edit returns null while another editor is open for the same key, and put then returns
        // false.
        val editor: DiskLruCache.Editor = diskLruCache.edit(cacheKey) ?: return false
        editor.newOutputStream(0)?.use { os ->
            os.write(data)
            os.flush()
        }
        editor.commit()
        success = true
        return success
    }

    override fun remove(cacheKey: String): Boolean {
        return if (diskLruCache.isClosed) false else diskLruCache.remove(cacheKey)
    }

    override fun clean() {
        diskLruCache.delete()
    }

    override fun close() {
        diskLruCache.close()
    }

    override fun isClosed(): Boolean {
        return diskLruCache.isClosed
    }

    override fun size(): Long {
        return if (isClosed()) 0L else diskLruCache.size()
    }

    /**
     * 使用当前 [DiskCache] 的配置（存储目录、最大容量、转换器）创建 [Builder]
     */
    fun newBuilder(): Builder<T> = Builder<T>().also {
        it.setDiskCacheDir(diskLruCache.directory)
        it.setDiskCacheSize(diskLruCache.maxSize)
        it.setConvert(cacheConvert)
    }

    /**
     * [DiskCache] 构建器
     */
    class Builder<T> {

        private var diskCacheDir: File? = null
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes.
         */
        private var diskCacheSize: Long = 20 * 1024 * 1024L
        private var valueConvert: CacheConvert<T>? = null

        /**
         * 设置磁盘缓存目录
         */
        fun setDiskCacheDir(dirPath: String): Builder<T> =
            setDiskCacheDir(File(dirPath))

        /**
         * 设置磁盘缓存目录
         */
        fun setDiskCacheDir(dir: File): Builder<T> {
            // A missing directory is created first; a path naming an existing plain file fails the
            // require with IllegalArgumentException.
            if (!dir.exists()) dir.mkdirs()
            require(dir.isDirectory) { "必须指向目录" }
            this.diskCacheDir = dir
            return this
        }

        /**
         * 设置磁盘缓存容量，单位：字节
         */
        fun setDiskCacheSize(maxSize: Long): Builder<T> {
            // Zero and negative sizes fail with IllegalArgumentException.
            require(maxSize > 0) {
                "DiskCache 存储大小必须大于等于 0，单位：字节"
            }
            this.diskCacheSize = maxSize
            return this
        }

        /**
         * 设置转换器
         */
        fun setConvert(convert: CacheConvert<T>): Builder<T> {
            this.valueConvert = convert
            return this
        }

        /**
         * 构造对象
         */
        fun build(): DiskCache<T> {
            // Directory and converter have no defaults, so build throws NullPointerException if
            // either was never set, while size falls back to the default.
            val diskCacheDir = this.diskCacheDir
                ?: throw NullPointerException("请指定 DiskCache 的存储路径")
            val valueConvert = this.valueConvert
                ?: throw NullPointerException("请指定 DiskCache 存储对象的转换器")
            return DiskCache(diskCacheDir, diskCacheSize, valueConvert)
        }
    }
}
