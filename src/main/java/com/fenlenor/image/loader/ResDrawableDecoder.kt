/*
 * Decodes a drawable resource in two passes. A bounds-only pass reads the image size, then a
 * second pass decodes the pixels at the inSampleSize that calcScale returns for the requested
 * width and height.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.fenlenor.util.ContextHolder

internal object ResDrawableDecoder {

    fun decode(resId: Int, width: Int, height: Int, bitmapConfig: Bitmap.Config?): Drawable {
        val res = ContextHolder.get().resources
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = bitmapConfig
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, opts)
        opts.inJustDecodeBounds = false
        opts.inSampleSize = calcScale(opts.outWidth, opts.outHeight, width, height)
        val bitmap = BitmapFactory.decodeResource(res, resId, opts)
        val drawable = BitmapDrawable(res, bitmap)
        // The bounds come from the decoded bitmap, so they reflect any downsampling.
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        return drawable
    }
}
