package com.garrolia.avc.format

/**
 * Kinds of file on the version server. A file's version type is the app's version type moved into
 * the kind's range: getType(6) asks for the app (type 6) as that kind of file.
 */
enum class FileType(private val base: Int) {
    APK(0),
    APK_BINARY_PATCH(100);

    fun getType(versionType: Int): Int = base + versionType
}
