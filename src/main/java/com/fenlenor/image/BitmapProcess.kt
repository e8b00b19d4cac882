/*
 * Records a chain of bitmap operations through a fluent builder and applies them in call order
 * when process() runs. The operations are matrix scale and rotate, rounded corners, a circular
 * cut-out, a rectangular crop, colour replacement and a border. Back-to-back matrix calls share
 * one MatrixProcess, and back-to-back corner calls share one RoundProcess, because each getter
 * reuses the last list entry only when it has the same type. process() passes each step's output
 * to the next step and recycles every intermediate bitmap except the source. processAsync runs the
 * same chain on the RxJava computation scheduler. The companion Paint pool is shared by every
 * instance and thread.
 */
package com.fenlenor.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.fenlenor.util.Pools

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class BitmapProcess private constructor(private val srcBitmap: Bitmap){
    companion object {
        /**
         * The pool holds up to 3 Paints. Paint.reset() clears the SRC_IN xfermode that the steps
         * set, and it also clears the anti-alias flag given at construction, so that flag is set
         * again afterwards.
         */
        private val paintPool = Pools.SynchronizedPool<Paint>(3, {
            Paint(Paint.ANTI_ALIAS_FLAG)
        }, {
            it.reset()
            it.isAntiAlias = true
        })
        fun on(srcBitmap: Bitmap):BitmapProcess{
            return BitmapProcess(srcBitmap)
        }
    }

    /**
     * Steps run in the order they were added, and a call merges only with the step directly before
     * it. For example, setScale(2f).setCircle().setRotate(90f) yields three entries: Matrix,
     * Circle, Matrix.
     */
    private val processList = mutableListOf<Process>()

    private fun getMatrixProcess():MatrixProcess{
        val lastProcess = processList.lastOrNull()
        return when (lastProcess){
            is MatrixProcess ->  lastProcess
            else -> MatrixProcess().also {
                processList.add(it)
            }
        }
    }

    fun setScale(scale: Float):BitmapProcess{
        getMatrixProcess().setScale(scale)
        return this
    }

    /**
     * Records NOT_LESS_THEN with height left at -1, so MatrixScale takes its width-only branch and
     * scales both axes by the same factor.
     */
    fun setWidth(width: Int):BitmapProcess{
        getMatrixProcess().setTargetWidth(width)
        return this
    }

    fun setHeight(height: Int):BitmapProcess{
        getMatrixProcess().setTargetHeight(height)
        return this
    }

    fun setSize(width: Int, height: Int, scaleMode: ScaleMode):BitmapProcess{
        getMatrixProcess().setTargetSize(width, height, scaleMode)
        return this
    }

    fun setRotate(degrees: Float): BitmapProcess {
        getMatrixProcess().setRotate(degrees)
        return this
    }

    fun setRotate(degrees: Float, px: Float, py: Float): BitmapProcess {
        getMatrixProcess().setRotate(degrees, px, py)
        return this
    }

    fun setRotateRadians(radians: Float): BitmapProcess {
        // Radians are converted to degrees before delegating. For example, PI/2 becomes 90.
        return setRotate(Math.toDegrees(radians.toDouble()).toFloat())
    }

    fun setRotateRadians(radians: Float, px: Float, py: Float): BitmapProcess {
        return setRotate(Math.toDegrees(radians.toDouble()).toFloat(), px, py)
    }

    private fun getRoundProcess(): RoundProcess{
        val lastProcess = processList.lastOrNull()
        return when (lastProcess){
            is RoundProcess ->  lastProcess
            else -> RoundProcess().also {
                processList.add(it)
            }
        }
    }

    fun setRoundRadii(radii: Float): BitmapProcess {
        getRoundProcess().setRadii(radii)
        return this
    }

    fun setRoundLeftTopRadii(radii: Float): BitmapProcess {
        getRoundProcess().setLeftTopRadii(radii)
        return this
    }

    fun setRoundLeftTopRadii(rx: Float, ry: Float): BitmapProcess {
        getRoundProcess().setLeftTopRadii(rx, ry)
        return this
    }

    fun setRoundRightTopRadii(radii: Float): BitmapProcess {
        getRoundProcess().setRightTopRadii(radii)
        return this
    }

    fun setRoundRightTopRadii(rx: Float, ry: Float): BitmapProcess {
        getRoundProcess().setRightTopRadii(rx, ry)
        return this
    }

    fun setRoundRightBottomRadii(radii: Float): BitmapProcess {
        getRoundProcess().setRightBottomRadii(radii)
        return this
    }

    fun setRoundRightBottomRadii(rx: Float, ry: Float): BitmapProcess {
        getRoundProcess().setRightBottomRadii(rx, ry)
        return this
    }

    fun setRoundLeftBottomRadii(radii: Float): BitmapProcess {
        getRoundProcess().setLeftBottomRadii(radii)
        return this
    }

    fun setRoundLeftBottomRadii(rx: Float, ry: Float): BitmapProcess {
        getRoundProcess().setLeftBottomRadii(rx, ry)
        return this
    }

    fun setCircle(cx: Float, cy: Float, radius: Float): BitmapProcess{
        processList.add(CircleProcess(cx, cy,radius))
        return this
    }

    fun setCircle(radius: Float): BitmapProcess{
        // The centre comes from the original source size at call time, not from the size after
        // earlier steps.
        processList.add(CircleProcess(srcBitmap.width/2f, srcBitmap.height/2f,radius))
        return this
    }

    fun setCircle(): BitmapProcess{
        // For a 200x100 source, this gives centre (100, 50) and radius 50, the largest circle that
        // fits.
        processList.add(CircleProcess(srcBitmap.width/2f, srcBitmap.height/2f, min(srcBitmap.width, srcBitmap.height)/2f))
        return this
    }
    
    fun crop(rect: Rect): BitmapProcess{
        processList.add(CropProcess(rect = rect))
        return this
    }

    fun crop(left: Int, top: Int, width: Int, height: Int): BitmapProcess{
        // Width and height are turned into right and bottom edges. For example, crop(10, 20, 30,
        // 40) gives Rect(10, 20, 40, 60).
        processList.add(CropProcess(rect = Rect(left, top, left+width,top+height)))
        return this
    }

    fun crop(width: Float, height: Float, mode: CropMode): BitmapProcess{
        processList.add(CropProcess(width = width, height = height, mode = mode))
        return this
    }
    
    fun cropCenter(width: Float, height: Float): BitmapProcess{
        return crop(width, height, CropMode.CENTER)
    }

    fun replaceColor(oldColor: Int, newColor: Int): BitmapProcess{
        processList.add(ReplaceColorProcess(oldColor, newColor))
        return this
    }

    fun replaceColor(newColor: Int): BitmapProcess{
        // With 0x7FFFFFFF as the old colour, ReplaceColorProcess replaces any pixel whose ARGB
        // value is not 0, including a pixel that is exactly 0x7FFFFFFF.
        return replaceColor(0x7FFFFFFF, newColor)
    }

    fun setBorder(color: Int, width: Float): BitmapProcess{
        processList.add(BorderProcess(color, width))
        return this
    }


    /**
     * With no steps, this returns srcBitmap itself. A step may return its own input, as
     * CropProcess does when the crop covers the whole bitmap, so the identity check keeps that
     * bitmap from being recycled. Each call re-runs every step starting from srcBitmap.
     */
    fun process(): Bitmap{
        var lastBitmap: Bitmap = srcBitmap
        for (process in processList){
            lastBitmap = process.process(lastBitmap).let {
                if (lastBitmap!=it && lastBitmap != srcBitmap){
                    lastBitmap.recycle()
                }
                it
            }
        }
        return lastBitmap
    }

    fun processAsync(): Single<Bitmap>{
        // RxJava routes an exception thrown inside create to onError, so a failing step reaches
        // the subscriber as an error. The work does not start until subscription.
        return Single.create<Bitmap> {
            it.onSuccess(process())
        }.subscribeOn(Schedulers.computation())
    }


    private interface Process{
        fun process(srcBitmap: Bitmap): Bitmap
    }

    private interface MatrixConfig{
        fun config(matrix: Matrix, srcBitmap: Bitmap)
    }

    /**
     * A positive scale overrides everything else. Otherwise, when both width and height are
     * positive, the mode decides the factors, and when only one side is positive, that side sets a
     * uniform factor. Factors use the size of the MatrixProcess input bitmap, not the size left by
     * earlier configs in the same matrix. For example, on a 200-wide bitmap,
     * setScale(2f).setWidth(100) posts 2 and then 100/200 = 0.5, so the result stays 200 wide.
     */
    private class MatrixScale(private val scale: Float = -1f, private val width: Int = -1, private val height: Int = -1,private val scaleMode: ScaleMode = ScaleMode.STRETCH): MatrixConfig{
        override fun config(matrix: Matrix, srcBitmap: Bitmap) {
            if (scale > 0){
                matrix.postScale(scale, scale)
            }
            else if (width>0 && height>0){
                val widthScale = width*1f/srcBitmap.width
                val heightScale = height*1f/srcBitmap.height
                // For a 400x200 source and a 100x100 target, widthScale is 0.25 and heightScale is
                // 0.5. NOT_LESS_THEN gives 200x100, NOT_MORE_THEN gives 100x50, WIDTH gives
                // 100x50, HEIGHT gives 200x100 and STRETCH gives 100x100.
                if (scaleMode==ScaleMode.NOT_LESS_THEN){
                    val maxScale = max(widthScale, heightScale)
                    matrix.postScale(maxScale, maxScale)
                }
               else if (scaleMode==ScaleMode.NOT_MORE_THEN){
                    val minScale = min(widthScale, heightScale)
                    matrix.postScale(minScale, minScale)
                }
                else if (scaleMode==ScaleMode.WIDTH){
                    matrix.postScale(widthScale, widthScale)
                }
                else if (scaleMode==ScaleMode.HEIGHT){
                    matrix.postScale(heightScale, heightScale)
                }
                else if (scaleMode==ScaleMode.STRETCH){
                    matrix.postScale(widthScale, heightScale)
                }
            }
            else if (width > 0){
                val widthScale = width*1f/srcBitmap.width
                // With only a width set, HEIGHT mode applies no scale at all. The height-only
                // branch below treats WIDTH mode the same way.
                if (scaleMode!=ScaleMode.HEIGHT){
                    matrix.postScale(widthScale, widthScale)
                }
            }
            else if (height > 0){
                val heightScale = height*1f/srcBitmap.height
                if (scaleMode!=ScaleMode.WIDTH){
                    matrix.postScale(heightScale, heightScale)
                }
            }
        }
    }

    private class MatrixRotate(private val degrees: Float, private val px: Float, private val py: Float): MatrixConfig{
        override fun config(matrix: Matrix, srcBitmap: Bitmap) {
            // NaN pivot means rotate around the bitmap center
            val px = if (px.isNaN()){
                srcBitmap.width/2f
            }else px
            val py = if (py.isNaN()){
                srcBitmap.height/2f
            }else py
            matrix.postRotate(degrees,px,py)
        }
    }


    private class MatrixProcess: Process{
        /**
         * Configs are posted onto a single Matrix in insertion order, so the post-concatenated
         * transforms apply in the order the builder calls were made.
         */
        private val matrixConfigList = mutableListOf<MatrixConfig>()
        fun setScale(scale: Float) {
            matrixConfigList.add(MatrixScale(scale = scale))
        }

        fun setTargetHeight(height: Int) {
            matrixConfigList.add(MatrixScale(height = height, scaleMode = ScaleMode.NOT_LESS_THEN))
        }

        fun setTargetWidth(width: Int) {
            matrixConfigList.add(MatrixScale(width = width,scaleMode =  ScaleMode.NOT_LESS_THEN))
        }

        fun setTargetSize(width: Int, height: Int, scaleMode: ScaleMode) {
            matrixConfigList.add(MatrixScale(width = width,height = height,scaleMode= scaleMode))
        }

        fun setRotate(degrees: Float) {
            matrixConfigList.add(MatrixRotate(degrees, Float.NaN, Float.NaN))
        }

        fun setRotate(degrees: Float, px: Float, py: Float) {
            matrixConfigList.add(MatrixRotate(degrees, px, py))
        }

        override fun process(srcBitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            for (config in matrixConfigList){
                config.config(matrix, srcBitmap)
            }
            // Filtering is on, so scaled and rotated pixels are bilinear-sampled. The output size
            // follows the transformed bounds of the whole input.
            return Bitmap.createBitmap(srcBitmap, 0,0,srcBitmap.width, srcBitmap.height, matrix, true)
        }
    }
    
    private class RoundProcess: Process{
        /**
         * The array is in Path.addRoundRect order: (rx, ry) pairs for top-left, top-right,
         * bottom-right and bottom-left. Corners that are never set stay square at 0.
         */
        private val radiiArray = floatArrayOf(0f,0f,0f,0f,0f,0f,0f,0f)

        fun setRadii(radii: Float) {
            for (i in radiiArray.indices) {
                radiiArray[i] = radii
            }
        }

        fun setLeftTopRadii(radii: Float) {
            radiiArray[0]=radii
            radiiArray[1]=radii
        }

        fun setLeftTopRadii(rx: Float, ry: Float) {
            radiiArray[0]=rx
            radiiArray[1]=ry
        }

        fun setRightTopRadii(radii: Float) {
            radiiArray[2]=radii
            radiiArray[3]=radii
        }

        fun setRightTopRadii(rx: Float, ry: Float) {
            radiiArray[2]=rx
            radiiArray[3]=ry
        }

        fun setRightBottomRadii(radii: Float) {
            radiiArray[4]=radii
            radiiArray[5]=radii
        }

        fun setRightBottomRadii(rx: Float, ry: Float) {
            radiiArray[4]=rx
            radiiArray[5]=ry
        }

        fun setLeftBottomRadii(radii: Float) {
            radiiArray[6]=radii
            radiiArray[7]=radii
        }

        fun setLeftBottomRadii(rx: Float, ry: Float) {
            radiiArray[6]=rx
            radiiArray[7]=ry
        }

        /**
         * The rounded path is drawn first with a plain Paint to form an alpha mask. The xfermode
         * is switched to SRC_IN only afterwards, so the source is kept only where the mask is
         * opaque. Setting SRC_IN before drawing the path would stop the mask from forming.
         */
        override fun process(srcBitmap: Bitmap): Bitmap {
            val bitmap = Bitmap.createBitmap(srcBitmap.width,srcBitmap.height, srcBitmap.config)
            val canvas = Canvas(bitmap)
            // This filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
            // including the pooled Paint's draws.
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val path = Path()
            path.addRoundRect(RectF(0f,0f,srcBitmap.width.toFloat(), srcBitmap.height.toFloat()), radiiArray, Path.Direction.CW)
            paintPool.use {
                canvas.drawPath(path, it)
                it.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(srcBitmap, 0f,0f, it)
            }
            return bitmap
        }
    }

    private class CircleProcess(val cx: Float, val cy: Float,val radius: Float): Process{
        override fun process(srcBitmap: Bitmap): Bitmap {
            // The size truncates toward zero. A radius of 50.5 gives a 101-pixel square, and a
            // radius below 0.5 gives 0, which Bitmap.createBitmap rejects with
            // IllegalArgumentException.
            val size = (radius*2).toInt()
            val bitmap = Bitmap.createBitmap(size, size, srcBitmap.config)
            val canvas = Canvas(bitmap)
            paintPool.use {
                canvas.drawCircle(radius, radius, radius, it)
                it.xfermode= PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                val rect = Rect()
                // The source square is clamped to the bitmap edges and then stretched into the
                // full destination square. On a 200x100 source with cx=180 and radius=50, the
                // source square is (130, 0, 200, 100). Its 70-pixel-wide region fills 100 pixels,
                // so the content is widened.
                rect.left = max(cx-radius, 0f).toInt()
                rect.top = max(cy-radius, 0f).toInt()
                rect.right = min(srcBitmap.width, rect.left+size)
                rect.bottom = min(srcBitmap.height, rect.top+size)
                val destRect = RectF(0f,0f,size.toFloat(), size.toFloat())
                canvas.drawBitmap(srcBitmap, rect, destRect, it)
            }
            return bitmap
        }
    }

    /**
     * An empty rect selects the width/height/mode path. A non-empty rect is the caller's own Rect
     * object, and the clamping below adjusts that object in place.
     */
    private class CropProcess(private val rect: Rect = Rect(),private val width: Float = -1f, private val height: Float = -1f, private val mode: CropMode = CropMode.CENTER): Process{
        override fun process(srcBitmap: Bitmap): Bitmap {
            var bitmap = srcBitmap
            val cropRect: Rect = if (rect.isEmpty){
                val targetWidth = if (width>0){
                    // Requested sizes are capped at the source size. For example, a width of 500
                    // on a 300-wide bitmap becomes 300, and a width of 0 or less means full width.
                    min(width, srcBitmap.width.toFloat())
                }else{
                    srcBitmap.width.toFloat()
                }
                val targetHeight = if (height>0){
                    min(height,srcBitmap.height.toFloat())
                }else{
                    srcBitmap.height.toFloat()
                }
                Rect().apply {
                    // The checks run in order: LEFT first, then CENTER_HORIZONTAL, then RIGHT,
                    // with a centred default. For a 300-wide source and a target of 100 with none
                    // of these bits set, left = (300-100)/2 = 100 and right = 200. The vertical
                    // checks below follow the same pattern with TOP, CENTER_VERTICAL and BOTTOM.
                    left = if (mode.and(CropMode.LEFT)==CropMode.LEFT){
                        0
                    }else if(mode.and(CropMode.CENTER_HORIZONTAL)==CropMode.CENTER_HORIZONTAL){
                        ((srcBitmap.width-targetWidth)/2).toInt()
                    }else if(mode.and(CropMode.RIGHT)==CropMode.RIGHT){
                        srcBitmap.width-targetWidth.toInt()
                    }else{
                        ((srcBitmap.width-targetWidth)/2).toInt()
                    }
                    top = if (mode.and(CropMode.TOP)==CropMode.TOP){
                        0
                    }else if(mode.and(CropMode.CENTER_VERTICAL)==CropMode.CENTER_VERTICAL){
                        ((srcBitmap.height-targetHeight)/2).toInt()
                    }else if(mode.and(CropMode.BOTTOM)==CropMode.BOTTOM) {
                        srcBitmap.height - targetHeight.toInt()
                    }else{
                        ((srcBitmap.height-targetHeight)/2).toInt()
                    }
                    right = left+targetWidth.toInt()
                    bottom = top+targetHeight.toInt()
                }
            } else rect
            // A negative origin is shifted to 0 without changing the size. For example, left -20
            // with width 100 becomes 0..100.
            if (cropRect.left < 0){
                cropRect.offset(abs(cropRect.left), 0)
            }
            if (cropRect.top < 0){
                cropRect.offset(0, abs(cropRect.top))
            }
            // A rect larger than the source is trimmed to the source size before edge overhang is
            // handled.
            if (cropRect.width()>srcBitmap.width){
                cropRect.right = cropRect.left + srcBitmap.width
            }
            if (cropRect.height()>srcBitmap.height){
                cropRect.bottom = cropRect.top + srcBitmap.height
            }
            // The left shift is at most -left, so left never drops below 0. Example: (250, 0, 350,
            // 100) on a bitmap 300 wide shifts by max(-50, -250) = -50 to give (200, 0, 300, 100).
            // Whatever still overhangs is then trimmed.
            if (cropRect.right>srcBitmap.width){
                cropRect.offset(max(srcBitmap.width-cropRect.right,-cropRect.left), 0)
                if (cropRect.right>srcBitmap.width){
                    cropRect.right = srcBitmap.width
                }
            }
            if (cropRect.bottom>srcBitmap.height){
                cropRect.offset(0, max(srcBitmap.height-cropRect.bottom,-cropRect.top))
                if (cropRect.bottom>srcBitmap.height){
                    cropRect.bottom = srcBitmap.height
                }
            }
            // A crop that covers exactly the whole source returns the input object unchanged, with
            // no copy. process() depends on that identity when it decides what to recycle.
            if (cropRect.left != 0 || cropRect.top != 0 || cropRect.width() != srcBitmap.width || cropRect.height() != srcBitmap.height) {
                bitmap =
                    Bitmap.createBitmap(cropRect.width(), cropRect.height(), srcBitmap.config)
                val canvas = Canvas(bitmap)
                paintPool.use {
                    val dstRect = Rect(0, 0, cropRect.width(), cropRect.height())
                    canvas.drawBitmap(srcBitmap, cropRect, dstRect, it)
                }
            }
            return bitmap
        }
    }

    private class ReplaceColorProcess(private val oldColor: Int, private val newColor: Int): Process{
        override fun process(srcBitmap: Bitmap): Bitmap {
            // Each pixel is a packed ARGB int, so the match compares alpha as well as the colour
            // channels.
            val pixels = IntArray(srcBitmap.width*srcBitmap.height)
            srcBitmap.getPixels(pixels, 0,srcBitmap.width,0,0,srcBitmap.width, srcBitmap.height)
            for (i in pixels.indices){
                // 0x7FFFFFFF as oldColor selects every non-transparent pixel
                if (pixels[i]==oldColor||(oldColor==0x7FFFFFFF&&pixels[i]!=0)){
                    pixels[i] = newColor
                }
            }
            // The result is a new bitmap built from the edited array and keeps the source's size
            // and config.
            return Bitmap.createBitmap(pixels, srcBitmap.width, srcBitmap.height, srcBitmap.config)
        }
    }

    private class BorderProcess(private val color: Int, private val width: Float): Process{
        override fun process(srcBitmap: Bitmap): Bitmap {
            // Drawing the source and then filling it with SRC_IN turns every opaque pixel into the
            // border colour while keeping the source's alpha. A shrunken copy drawn centred on top
            // leaves that colour showing only around the edges.
            val bitmap = Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, srcBitmap.config)
            val canvas = Canvas(bitmap)
            paintPool.use {
                canvas.drawBitmap(srcBitmap, 0f,0f,it)
                canvas.drawColor(color, PorterDuff.Mode.SRC_IN)
                // The copy is shrunk uniformly to fit inside a target that is width.toInt()
                // smaller on each side. For a 100x80 source with width 5, the target is 90x70 and
                // the scale is min(0.9, 0.875) = 0.875, so the copy is about 88x70 at offset (6,
                // 5). The side borders come out one pixel wider than the top and bottom.
                val tempBitmap = on(srcBitmap)
                    .setSize(srcBitmap.width-width.toInt()*2, srcBitmap.height-width.toInt()*2,ScaleMode.NOT_MORE_THEN)
                    .process()
                canvas.drawBitmap(tempBitmap, (srcBitmap.width-tempBitmap.width)/2f, (srcBitmap.height-tempBitmap.height)/2f,it)
                // Bitmap.createBitmap can hand back its input when no transform is needed, so the
                // source is recycled only when it is a separate copy.
                if (tempBitmap != srcBitmap) {
                    tempBitmap.recycle()
                }
            }
            return bitmap
        }
    }
}
