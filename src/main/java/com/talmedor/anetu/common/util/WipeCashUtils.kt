package com.talmedor.anetu.common.util

import android.content.Context
import java.io.File

/** The app's cache folders: their size and their clearing. */
object WipeCashUtils {
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    @JvmStatic
    fun getTotalCacheSizeMB(context: Context): String =
        String.format("%.2fMB", cacheDirs(context).sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } } / 1048576.0)

    @JvmStatic
    fun clearAllCache(context: Context) = cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach(File::deleteRecursively) }
}
