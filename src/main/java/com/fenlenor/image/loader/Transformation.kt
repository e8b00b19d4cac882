/*
 * Defines image transformations that each take a Drawable and return a transformed Drawable, plus
 * a string id that encodes all of the transformation's constructor parameters. Most
 * implementations only handle BitmapDrawable. They pass its bitmap through a BitmapProcess
 * builder, call process(), and wrap the new bitmap with toDrawable(). Any other drawable type is
 * returned unchanged. ColorFilterTransformation is the exception: it works on any drawable by
 * mutating it and setting a color filter, without touching pixels.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.fenlenor.image.BitmapProcess
import com.fenlenor.image.CropMode
import com.fenlenor.image.toDrawable
import com.fenlenor.image.ScaleMode
import com.fenlenor.util.ContextHolder

import kotlin.math.min

interface Transformation {

    /**
     * 变换的id
     */
    fun getId(): String

    /**
     * 变换操作
     */
    fun transform(drawable: Drawable): Drawable

    /**
     * 改变图片尺寸变换
     */
    class ChangeSizeTransformation(private val width: Int, private val height: Int, private val mode: ScaleMode) :
        Transformation {

        /**
         * The id embeds width, height and mode, so two instances with equal settings yield equal
         * ids.
         */
        override fun getId() = "changeSize_width($width)_height($height)_mode($mode)"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                var resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setSize(width, height, mode)
                    .process()
                // Unless the mode is NOT_LESS_THEN, the output is forced to exactly width x height
                // whenever both are positive. For example, a 100x100 result for a 200x100 target
                // is drawn at offset (50, 0). A 300x100 result is drawn at (-50, 0), so its left
                // and right edges are clipped.
                if (mode != ScaleMode.NOT_LESS_THEN) {
                    if (width > 0 && height > 0 && (width != resultBitmap.width || height != resultBitmap.height)) {
                        // The new canvas keeps the processed bitmap's config, so pixel format does
                        // not change during centering.
                        val tempBitmap = Bitmap.createBitmap(width, height, resultBitmap.config)
                        val canvas = Canvas(tempBitmap)
                        canvas.drawBitmap(
                            resultBitmap,
                            (width - resultBitmap.width).toFloat() / 2,
                            (height - resultBitmap.height).toFloat() / 2,
                            null
                        )
                        // The processed bitmap has been copied onto the new canvas and is no
                        // longer needed, so it is released here.
                        resultBitmap.recycle()
                        resultBitmap = tempBitmap
                    }
                }
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 换区图片特定区域的变换
     */
    class CropTransformation(private val width: Float, private val height: Float, private val cropMode: CropMode) :
        Transformation {

        override fun getId() = "crop_width($width)_height($height)_cropMode($cropMode)"

        override fun transform(drawable: Drawable): Drawable {
            val resultDrawable: Drawable
            // The crop arguments are Floats and are passed through to BitmapProcess.crop
            // unchanged; their meaning depends on cropMode.
            if (drawable is BitmapDrawable) {
                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .crop(width, height, cropMode)
                    .process()
                resultDrawable = resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                resultDrawable = drawable
            }
            return resultDrawable
        }
    }

    /**
     * 旋转图片变换
     */
    class RotateTransformation(private val degrees: Float, private val x: Float, private val y: Float) : Transformation {

        /**
         * NaN for x or y is written as "center" in the id, so NaN pivots share one id whatever the
         * bitmap size.
         */
        override fun getId() = "rotate_degrees($degrees)_x(${if (x.isNaN()) "center" else x.toString()})_y(${if (y.isNaN()) "center" else y.toString()})"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setRotate(degrees, x, y)
                    .process()
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 圆角变换
     */
    class RoundTransformation(private val radii: Float) : Transformation {

        override fun getId() = "round_radii($radii)"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setRoundRadii(radii)
                    .process()
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 圆形变换
     */
    class CircleTransformation(private val radius: Float, private val x: Float, private val y: Float) : Transformation {

        /**
         * NaN radius is written as "All" and NaN x or y as "center". These are the same cases that
         * transform resolves from the bitmap's own size.
         */
        override fun getId(): String = "circle_radius(${if (this.radius.isNaN()) "All" else radius.toString()})_x(${if (this.x.isNaN()) "center" else x.toString()})_y(${if (this.y.isNaN()) "center" else y.toString()})"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val srcBitmap = drawable.bitmap
                // 对x，y，radius 进行默认处理
                val x = if (this.x.isNaN()) srcBitmap.width / 2f else this.x
                val y = if (this.y.isNaN()) srcBitmap.height / 2f else this.y
                val radius = if (this.radius.isNaN()) min(srcBitmap.width, srcBitmap.height) / 2f else this.radius

                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setCircle(x, y, radius)
                    .process()
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 缩放变换
     */
    class ScaleTransformation(private val scale: Float) : Transformation {

        override fun getId() = "scale_$scale"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setScale(scale)
                    .process()
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 加边框变换
     */
    class BorderTransformation(private val color: Int, private val borderWidth: Float) : Transformation {

        override fun getId() = "border_color($color)_width($borderWidth)"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val resultBitmap = BitmapProcess.on(drawable.bitmap)
                    .setBorder(color, borderWidth)
                    .process()
                resultBitmap.toDrawable()
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }
    }

    /**
     * 模糊变换
     */
    class BlurTransformation(private val scale: Int, private val radius: Float) : Transformation {

        override fun getId(): String = "blur_radius($radius)_scale($scale)"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val srcBitmap = drawable.bitmap
                // With scale of 1 or more, the image is blurred at reduced size and then scaled
                // back up. For example, 1000x600 with scale 4 is blurred at 250x150 (integer
                // division) and then resized to 1000x600. Below 1, the source bitmap itself is
                // blurred in place.
                if (scale >= 1) {
                    val inputBitmap = Bitmap.createScaledBitmap(
                        srcBitmap,
                        srcBitmap.width / scale,
                        srcBitmap.height / scale,
                        false
                    );
                    val outputBitmap = rsBlur(inputBitmap)
                    // The scale back up uses the source dimensions, so the output always matches
                    // the input size in this branch.
                    val resultBitmap = Bitmap.createScaledBitmap(
                        outputBitmap,
                        srcBitmap.width,
                        srcBitmap.height,
                        false
                    )
                    // rsBlur returns its own input, so outputBitmap is the downscaled copy. It is
                    // recycled only if it is neither the source nor the returned bitmap.
                    if (outputBitmap != srcBitmap && outputBitmap != resultBitmap) {
                        outputBitmap.recycle()
                    }
                    resultBitmap.toDrawable()
                } else {
                    // 没有调整大小
                    rsBlur(srcBitmap).toDrawable()
                }
            } else {
                // 不支持的drawable, 无法处理
                drawable
            }
        }

        private fun rsBlur(srcBitmap: Bitmap): Bitmap {
            // A new RenderScript context is created on each call and destroyed in finally, even
            // when the blur throws.
            val rs = RenderScript.create(ContextHolder.get())
            try {
                val input = Allocation.createFromBitmap(rs, srcBitmap)
                // The output allocation copies the input's type, so its dimensions and element
                // match the bitmap being blurred.
                val output = Allocation.createTyped(rs, input.type)
                val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                script.setInput(input)
                // ScriptIntrinsicBlur only accepts radii greater than 0 and up to 25; the value is
                // passed as given.
                script.setRadius(radius)
                script.forEach(output)
                // The blurred pixels overwrite the input bitmap, so callers receive the same
                // object they passed in, now modified.
                output.copyTo(srcBitmap);
            } finally {
                rs.destroy()
            }
            return srcBitmap
        }
    }

    /**
     * 换一个图片中颜色为 srcColor 的像素改为 targetColor
     */
    class ChangeColorTransformation(private val srcColor: Int, private val targetColor: Int) :
        Transformation {

        /**
         * Int.MAX_VALUE as srcColor appears as "All" in the id. Colors are shown in hex,
         * left-padded with '0' to at least 4 characters.
         */
        override fun getId(): String = "changeColor_srcColor(${if (srcColor == Int.MAX_VALUE) "All" else Integer.toHexString(srcColor).padStart(4, '0')})_targetColor(${Integer.toHexString(targetColor).padStart(4, '0')})"

        override fun transform(drawable: Drawable): Drawable {
            return if (drawable is BitmapDrawable) {
                val srcBitmap = drawable.bitmap
                val resultBitmap = BitmapProcess.on(srcBitmap)
                    .replaceColor(srcColor, targetColor)
                    .process()
                resultBitmap.toDrawable()
            } else {
                drawable
            }
        }
    }

    /**
     * 为图片添加一个色彩过滤器
     */
    class ColorFilterTransformation(private val color: Int) : Transformation {

        override fun getId(): String = "colorFilter_color(${Integer.toHexString(color).padStart(4, '0')})"

        override fun transform(drawable: Drawable): Drawable {
            // mutate() is called so the filter does not spread to other drawables that share the
            // same constant state. The same drawable object is returned, with SRC_ATOP tinting
            // only its non-transparent pixels.
            return drawable.mutate().apply {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
}
