/*
 * Lists the storage volumes that StorageManager reports, reading each one's path, removability,
 * state and free bytes through reflective calls, and also gives the state or free space for any
 * single path. getSDCard drives the flow: it fetches the volume array, then passes each volume's
 * path to getStateFromStorageVolume and getUsableSpace. State lookup falls back from volume calls
 * to Environment lookups and ends in a primary-storage path prefix check.
 */
package com.fenlenor.util

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import java.io.File
import java.lang.reflect.Array

/**
 * 扫描外部存储设备，获取路径、是否可移除、挂载状态及可用空间
 * 存储设备列表与状态通过反射 StorageManager / StorageVolume 获取
 */
object SDCardScanner {

    /**
     * size holds the free bytes from getUsableSpace, not total capacity.
     */
    data class SDCard(val path: String,
                      val removable: Boolean,
                      val state: String,
                      val size: Long)

    const val MEDIA_UNKNOWN = "unknown"

    /**
     * 获取目录所在存储的可用空间，不是已存在的目录时返回 0
     */
    fun getUsableSpace(path: File) = path.takeIf { !it.isFile && it.exists() }
        ?.let {
            // Free bytes are block size times available blocks, both widened to Long before
            // multiplying; 4096-byte blocks with 1000 free give 4,096,000.
            val fs = StatFs(it.path)
            fs.blockSize.toLong() * fs.availableBlocks.toLong()
        } ?: 0L

    /**
     * 获取目录所在存储的可用空间，不是已存在的目录时返回 0
     */
    fun getUsableSpace(path: String) = getUsableSpace(File(path))

    fun getSDCard(): List<SDCard> {
        val volumeList = (ContextHolder.get().getSystemService(Context.STORAGE_SERVICE) as StorageManager)
            .let { Reflect.on(it).call("getVolumeList") }
        // A failed reflective call or an empty volume array gives an empty list rather than an
        // error.
        if (!volumeList.success) {
            return listOf()
        }
        val length = Array.getLength(volumeList.value)
        if (length == 0) {
            return listOf()
        }
        return (0 until length)
            .map { Array.get(volumeList.value, it) }
            .map { item ->
                val volume = Reflect.on(item)
                // Failed or non-String results fall back to an empty path and non-removable, so a
                // volume whose calls fail still produces an entry.
                val path = volume.call("getPath").value as? String ?: ""
                val removable = volume.call("isRemovable").value as? Boolean ?: false
                val state = getStateFromStorageVolume(File(path), volume, removable)
                val size = getUsableSpace(path)
                SDCard(path, removable, state, size)
            }
            .toList()
    }

    /**
     * 获取外部存储状态
     */
    private fun getStateFromStorageVolume(file: File, storageVolumeRef: Reflect, removable: Boolean?): String {

        // Only paths whose canonical form starts with the primary external storage directory take
        // its state; any other path reports MEDIA_UNKNOWN.
        fun getStateFromFile() =
            if (file.canonicalPath.startsWith(Environment.getExternalStorageDirectory().canonicalPath)) {
                Environment.getExternalStorageState()
            } else {
                MEDIA_UNKNOWN
            }

        if (!storageVolumeRef.success) {
            return getStateFromFile()
        }
        // 依次尝试 StorageVolume#getState、Environment#getStorageState，都拿不到时再根据是否可移除判断
        return storageVolumeRef.call("getState").value as? String
            ?: Reflect.on(Environment::class).call("getStorageState", file).value as? String
            ?: let {
                // A flag from the caller wins; when it is null, as from getState, the volume is
                // asked, and a non-Boolean reply counts as not removable.
                val isRemovable = removable
                    ?: (storageVolumeRef.call("isRemovable").value as? Boolean == true)
                if (isRemovable) {
                    "mounted"
                } else {
                    getStateFromFile()
                }
            }
    }

    /**
     * 获取外部存储状态
     */
    fun getState(file: File): String =
        (ContextHolder.get().getSystemService(Context.STORAGE_SERVICE) as StorageManager)
            .let { Reflect.on(it).call("getStorageVolume", file) }
            .let { getStateFromStorageVolume(file, it, null) }

    /**
     * 获取外部存储状态
     */
    fun getState(path: String) = getState(File(path))
}
