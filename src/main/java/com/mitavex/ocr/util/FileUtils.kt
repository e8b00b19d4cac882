package com.mitavex.ocr.util

import android.util.Base64
import java.io.File

object FileUtils {
    /** The file's bytes in Base64 without line breaks. */
    @JvmStatic
    fun getImageBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
