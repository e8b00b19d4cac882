/*
 * Encodes text into QR code bitmaps and decodes QR codes from bitmaps with ZXing, and offers
 * RxJava Single wrappers for both directions. To encode, createQRCode calls getBitMatrix, which
 * copies the encoder's module grid one cell per module, then paints each dark module as a scaled
 * square on a Canvas. To decode, a Bitmap goes through BitmapLuminanceSource, which turns its
 * pixels into greyscale bytes, then through HybridBinarizer and QRCodeReader with the shared
 * decodeHints. The async variants wrap the synchronous calls, logging any exception before passing
 * it to the subscriber.
 */
package com.fenlenor.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.fenlenor.log.Logger
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.FormatException
import com.google.zxing.LuminanceSource
import com.google.zxing.NotFoundException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

import io.reactivex.Single

import java.util.EnumMap

import kotlin.LazyThreadSafetyMode

object QRCode {

    /**
     * The result has the same dimensions as the encoder's matrix, so its width is the QR module
     * count (21 for version 1) rather than the requested size.
     */
    private fun getBitMatrix(contents: String, size: Int, hints: Map<EncodeHintType, Any?>): BitMatrix {
        if (contents.isNullOrEmpty()) {
            throw  IllegalArgumentException("Found empty contents")
        }

        if (size < 0) {
            throw  IllegalArgumentException("Requested dimensions are too small: $size * $size")
        }
        // The hint holds an ErrorCorrectionLevel enum whose toString is its name, so valueOf turns
        // it back into the same level; without the hint the level falls back to L.
        val qrCode = Encoder.encode(contents, if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION].toString()) else ErrorCorrectionLevel.L, hints)
        val input = qrCode.matrix
        val inputWidth = input.width
        val inputHeight = input.height
        // One module per cell, no scaling or padding
        val output = BitMatrix(inputWidth, inputHeight)
        for (inputX in 0 until output.width) {
            for (inputY in 0 until output.height) {
                // The encoder's matrix stores 1 for a dark module; any other byte leaves the cell
                // unset.
                if (input.get(inputX, inputY) == 1.toByte()) {
                    output.setRegion(inputX, inputY, 1, 1)
                }
            }
        }

        return output
    }

    /**
     * Throws for a negative margin or when the margins leave no drawing area, e.g. size 100 with
     * margin 50 gives 0. The bitmap is size×size and is filled with backColor first, so the
     * margins show the background.
     */
    fun createQRCode(msg: String, size: Int, margin: Float = 0f, foreColor: Int = Color.BLACK, backColor: Int = Color.WHITE, errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.L): Bitmap {
        if (margin < 0) {
            throw IllegalArgumentException("margin < 0")
        }

        val imgSize = size - margin * 2
        if (imgSize <= 0) {
            throw  IllegalArgumentException("size - margin * 2 <= 0")
        }

        // CHARACTER_SET makes the encoder read msg as UTF-8, and the chosen errorCorrectionLevel
        // reaches getBitMatrix through this map.
        val hints = mapOf(
                Pair(EncodeHintType.CHARACTER_SET, "UTF-8"),
                Pair(EncodeHintType.MARGIN, 0),
                Pair(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel)
        )
        val matrix = getBitMatrix(msg, size, hints)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(backColor)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = foreColor
        paint.isAntiAlias = true

        // Cell side in pixels as a float. For example, size 200 with margin 10 gives imgSize 180,
        // and a 21-module matrix gives point ≈ 8.571, so module (3, 0) is drawn at x ≈ 35.71.
        // Anti-aliasing blends these fractional edges.
        val point = imgSize * 1f / matrix.width
        // One RectF is reused and moved with offsetTo, which keeps its point×point size, so no
        // rectangle is allocated per module.
        val rect = RectF(margin, margin, margin + point, margin + point)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                if (matrix[x, y]) {
                    rect.offsetTo(x * point + margin, y * point + margin)
                    canvas.drawRect(rect, paint)
                }
            }
        }

        return bmp
    }

    /**
     * Nothing runs until subscription, and the work happens on the subscribing thread, so callers
     * pick the thread with subscribeOn.
     */
    fun createQRCodeAsync(msg: String, size: Int, margin: Float = 0f, foreColor: Int = Color.BLACK, backColor: Int = Color.WHITE, errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.L) = Single.create<Bitmap> {
        try {
            it.onSuccess(createQRCode(msg, size, margin, foreColor, backColor, errorCorrectionLevel))
        } catch (e: Exception) {
            Logger.printThrowable(e)
            it.onError(e)
        }
    }

    /**
     * Built on first decode and shared by every readQRCode call. It limits decoding to QR codes,
     * reads text as UTF-8, and trades speed for accuracy with TRY_HARDER.
     */
    private val decodeHints by lazy {
        EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
            put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE)
            put(DecodeHintType.CHARACTER_SET, "UTF-8")
            put(DecodeHintType.TRY_HARDER, true)
        }
    }

    /**
     * Each call makes a new QRCodeReader. The declared ZXing exceptions propagate when no code is
     * found or when it fails checksum or format checks.
     */
    @Throws(ChecksumException::class, FormatException::class, NotFoundException::class)
    fun readQRCode(bitmap: Bitmap): String {
        val source = BitmapLuminanceSource(bitmap)
        val bit = BinaryBitmap(HybridBinarizer(source))
        val reader = QRCodeReader()
        val result = reader.decode(bit, decodeHints)
        return result.text
    }

    fun readQRCodeAsync(bitmap: Bitmap) = Single.create<String> {
        try {
            it.onSuccess(readQRCode(bitmap))
        } catch (e: Exception) {
            Logger.printThrowable(e)
            it.onError(e)
        }
    }

    /**
     * Luminance source built from the ARGB pixel array of a Bitmap.
     * It does not support rotation.
     */
    private class BitmapLuminanceSource(private val bitmap: Bitmap) : LuminanceSource(bitmap.width, bitmap.height) {
        /**
         * Computed on first access by getRow or getMatrix and then cached;
         * LazyThreadSafetyMode.NONE adds no locking. Alpha is ignored, and each byte carries
         * 0..255 in its bits, so values above 127 read as negative when treated as signed.
         */
        private val bitmapPixels: ByteArray by lazy(LazyThreadSafetyMode.NONE) {
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            ByteArray(pixels.size).apply {
                var pixel: Int
                for (y in 0 until height) {
                    val offset = y * width
                    for (x in 0 until width) {
                        pixel = pixels[offset + x]
                        val r = (pixel shr 16) and 0xFF
                        val g = (pixel shr 8) and 0xFF
                        val b = pixel and 0xFF
                        if (r == g && g == b) {
                            // Image is already greyscale, so pick any channel.
                            this[offset + x] = r.toByte()
                        } else {
                            // Calculate luminance cheaply as the channel average.
                            this[offset + x] = ((r + g + b) / 3).toByte()
                        }
                    }
                }
            }
        }

        override fun getRow(y: Int, row: ByteArray?): ByteArray {
            if (y < 0 || y >= height) {
                throw IllegalArgumentException("Requested row is outside the image: $y -> [0, $height)")
            }
            val width = width
            // Reuses the caller's buffer when it is large enough. A longer buffer keeps its extra
            // bytes, and only the first width bytes are overwritten.
            val localRow = if (row == null || row.size < width) ByteArray(width) else row
            System.arraycopy(bitmapPixels, y * width, localRow, 0, width)
            return localRow
        }

        /**
         * Returns the cached array itself, laid out row by row with a stride equal to width.
         */
        override fun getMatrix() = bitmapPixels
    }

}
