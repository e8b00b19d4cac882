@file:JvmName("ImageHelper")

package com.fenlenor.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.fenlenor.util.ContextHolder
import java.io.ByteArrayOutputStream

fun Drawable.isOpaque(): Boolean = opacity == PixelFormat.OPAQUE
fun Bitmap.isOpaque(): Boolean = !hasAlpha()

/** Converts this Bitmap object to Drawable */
fun Bitmap.toDrawable(): BitmapDrawable = BitmapDrawable(ContextHolder.get().resources, this)

/** Converts this Drawable object to Bitmap
 *
 * Note that this Bitmap object maybe not ok for caching
 */
fun Drawable.toBitmap(): Bitmap {
    // Returns the drawable's own backing bitmap, so callers share it with the drawable.
    if (this is BitmapDrawable) return this.bitmap
    val width = this.intrinsicWidth
    val height = this.intrinsicHeight
    // Needs a positive intrinsic size, because createBitmap throws for zero or -1. Opaque
    // drawables use RGB_565, which takes half the memory of ARGB_8888.
    val bitmap = Bitmap.createBitmap(
        width, height, if (isOpaque()) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // This also overwrites the drawable's bounds.
    this.setBounds(0, 0, width, height)
    this.draw(canvas)
    return bitmap
}

/** Converts Drawable to ByteArray with compress
 * Example code:
 *
 * `val bitmapByteArray = drawable.toByteArray()`
 *
 * Bitmap Encode/Compress cost time.
 *
 * @param format If null -> depends on bitmap alpha channel
 * @param quality from 1 to 100, default is 80
 */
@JvmOverloads
fun Drawable.toByteArray(format: Bitmap.CompressFormat? = null, quality: Int = 80): ByteArray {
    return toBitmap().toByteArray(format, quality)
}

/** Converts Bitmap to ByteArray with compress
 * Example code:
 *
 * `val bitmapByteArray = bitmap.toByteArray()`
 *
 * Bitmap Encode/Compress cost time.
 *
 * @param format If null -> depends on bitmap alpha channel
 * @param quality from 1 to 100, default is 80
 */
@JvmOverloads
fun Bitmap.toByteArray(format: Bitmap.CompressFormat? = null, quality: Int = 80): ByteArray {
    // With no format given, opaque bitmaps become JPEG. Bitmaps with alpha become PNG, which keeps
    // transparency and ignores quality.
    val f = format ?: return if (isOpaque()) {
        toByteArray(Bitmap.CompressFormat.JPEG, quality)
    } else {
        toByteArray(Bitmap.CompressFormat.PNG, quality)
    }
    // use closes the stream once the bytes are copied out.
    return ByteArrayOutputStream().use {
        compress(f, quality, it)
        it.flush()
        it.toByteArray()
    }
}
