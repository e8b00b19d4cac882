/*
 * Converts cached values to and from byte arrays, with pass-through, string, bitmap and drawable
 * variants; the drawable converter delegates to the bitmap one, so drawables are stored as PNG
 * bytes.
 */
package com.fenlenor.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.fenlenor.util.ContextHolder
import java.io.ByteArrayOutputStream

/**
 * cache data convert
 */
interface CacheConvert<T> {

    fun toByteArray(value: T): ByteArray

    fun fromByteArray(bytes: ByteArray): T

    object ByteArrayConvert : CacheConvert<ByteArray> {
        override fun toByteArray(value: ByteArray): ByteArray = value

        override fun fromByteArray(bytes: ByteArray): ByteArray = bytes
    }

    object StringConvert : CacheConvert<String> {
        override fun toByteArray(value: String): ByteArray = value.toByteArray()
        /**
         * Both directions use UTF-8, Kotlin's default charset here.
         */
        override fun fromByteArray(bytes: ByteArray): String = String(bytes)
    }

    object BitmapConvert : CacheConvert<Bitmap> {
        override fun toByteArray(value: Bitmap): ByteArray  {
            // A recycled bitmap cannot be compressed, so it becomes an empty array.
            if (value.isRecycled) return ByteArray(0)
            // PNG is lossless, so the quality argument 70 does not change the output.
            return ByteArrayOutputStream().use { os ->
                value.compress(Bitmap.CompressFormat.PNG, 70, os)
                os.flush()
                os.toByteArray()
            }
        }
        override fun fromByteArray(bytes: ByteArray): Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    object DrawableConvert : CacheConvert<Drawable> {
        override fun toByteArray(value: Drawable): ByteArray {
            // Only bitmap-backed drawables are encoded; any other drawable becomes an empty array.
            return if (value is BitmapDrawable) BitmapConvert.toByteArray(value.bitmap)
            else ByteArray(0)
        }
        override fun fromByteArray(bytes: ByteArray): Drawable {
            return BitmapConvert.fromByteArray(bytes).run {
                // Resources come from ContextHolder.get(), and bounds are set to the bitmap's
                // width and height.
                BitmapDrawable(ContextHolder.get().resources, this).apply {
                    setBounds(0, 0, this@run.width, this@run.height)
                }
            }
        }
    }

}
