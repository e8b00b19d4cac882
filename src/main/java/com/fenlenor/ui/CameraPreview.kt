/*
 * Shows an android.hardware.Camera preview on a SurfaceView and resizes the view so the preview
 * keeps its aspect ratio while covering the parent. Preview runs only while a camera is set and
 * the surface exists, so setCamera and surfaceCreated both restart it, and cameraClosed and
 * surfaceDestroyed stop it. The flags mCameraOpen, mPreviewing and mSurfaceCreated gate every
 * camera call. Auto focus loops through a Handler, because each focus callback schedules the next
 * attempt one second later. RxJava Singles turn preview frames into Bitmaps, either from the next
 * frame or after the next successful focus, with the emitters still waiting kept in a shared list.
 */
package com.fenlenor.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

import com.fenlenor.log.Logger
import com.fenlenor.util.PhoneUtil

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

class CameraPreview(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), SurfaceHolder.Callback {

    /**
     * Assigned only in setCamera, and the calls on it are guarded by mCameraOpen or mPreviewing,
     * which can become true only after that assignment.
     */
    private lateinit var camera: Camera
    private var mCameraOpen = false
    internal var mPreviewing = false
    private var mSurfaceCreated = false

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * queued focus attempts run there.
     */
    private val mAutoFocusHandler = AutoFocusHandler { safeAutoFocus() }

    private var cameraId = -1
    private var mAutoFocus = true

    /**
     * getPreviewPictureAfterFocus fills this list, and autoFocusCallback empties it after the next
     * successful focus.
     */
    internal val previewPictureEmitterCache: MutableList<SingleEmitter<Bitmap>> = mutableListOf()

    init {
        val holder = this.holder
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    /**
     * Restarting applies parameters for the new camera, but preview starts only if the surface
     * already exists; otherwise surfaceCreated starts it. A cameraId of -1 makes
     * getDisplayOrientation read the info of camera 0.
     */
    fun setCamera(camera: Camera, cameraId: Int = -1) {
        this.cameraId = cameraId
        this.camera = camera
        mCameraOpen = true
        stopCameraPreview()
        showCameraPreview()
    }

    fun cameraClosed() {
        mCameraOpen = false
        stopCameraPreview()
    }

    /**
     * Enabling focuses at once while previewing, otherwise it queues a delayed attempt. Disabling
     * cancels any focus in progress and the pending handler message, which ends the one-second
     * loop.
     */
    fun isAutoFocus(autoFocus: Boolean) {
        if (mAutoFocus != autoFocus) {
            this.mAutoFocus = autoFocus
            if (autoFocus) {
                if (mPreviewing) safeAutoFocus()
                else scheduleAutoFocus()
            } else {
                if (mCameraOpen) camera.cancelAutoFocus()
                mAutoFocusHandler.removeMessages(0)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mSurfaceCreated = true
        stopCameraPreview()
        showCameraPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mSurfaceCreated = false
        stopCameraPreview()
    }

    /**
     * 关闭预览
     */
    private fun stopCameraPreview() {
        try {
            if (mPreviewing) {
                // The flag is cleared before the camera calls, so an exception from them still
                // leaves the view marked as not previewing.
                mPreviewing = false
                camera.cancelAutoFocus()
                camera.setOneShotPreviewCallback(null)
                camera.stopPreview()
            }
        } catch (e: Exception) {
            Logger.printThrowable(e)
        }
    }

    /**
     * 开启预览
     */
    private fun showCameraPreview() {
        try {
            if (!mPreviewing && mSurfaceCreated && mCameraOpen) {
                mPreviewing = true
                holder.addCallback(this)
                // The preview size must be set before startPreview, so parameters come first.
                setupCameraParameters()
                camera.setPreviewDisplay(holder)
                camera.setDisplayOrientation(getDisplayOrientation())
                camera.startPreview()
                if (mAutoFocus) {
                    safeAutoFocus()
                }
            }
        } catch (e: Exception) {
            Logger.printThrowable(e)
        }
    }

    /**
     * 设置相机参数
     */
    private fun setupCameraParameters() {
        val optimalPreviewSize = getOptimalPreviewSize()
        camera.run {
            parameters.apply {
                setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height)
                // Camera.getParameters returns a copy, so the edited object is written back
                // through setParameters for the new size to take effect.
                parameters = this
            }
        }
        // 预览分辨率改了自然要适配
        adjustViewSize(optimalPreviewSize)
    }

    /**
     * 从相机里读取合适的预览尺寸
     */
    private fun getOptimalPreviewSize(): Camera.Size {
        val parameters = camera.parameters
        val previewSizeList = parameters.supportedPreviewSizes

        val rotatedSize = when {
            // Camera sizes are landscape (width > height), so in portrait the view's sides are
            // swapped. For example, a 1080x1920 portrait view becomes 1920 to 1080, which gives a
            // ratio of about 1.78.
            PhoneUtil.screenOrientation() == Configuration.ORIENTATION_PORTRAIT -> height to width
            else -> width to height
        }

        val deviceRatio = rotatedSize.first * 1.0 / rotatedSize.second

        // 先找到比例接近且高度最接近控件大小的
        val previewSize = previewSizeList.filter {
            // Keeps sizes within 0.1 of the view ratio and picks the one whose height is nearest
            // the view's. With the example above, 1920x1080 wins over 1280x720. If no size matches
            // the ratio, the nearest height overall is used, and an empty list throws at !!.
            abs(it.width * 1.0 / it.height - deviceRatio) <= 0.1
        }.minByOrNull {
            abs(it.height - rotatedSize.second)
        } ?: previewSizeList.minByOrNull {
            abs(it.height - rotatedSize.second)
        }!!

        return previewSize
    }

    /**
     * 预览适配
     *
     * @param cameraSize 设置的分辨率
     */
    private fun adjustViewSize(cameraSize: Camera.Size) {
        val rotatedSize = if (getDisplayOrientation() % 180 == 0) {
            width to height
        } else {
            height to width
        }
        val previewSizeRatio = cameraSize.width * 1f / cameraSize.height
        // If the view is wider than the preview ratio, the width shrinks to height times ratio;
        // otherwise the height becomes width divided by ratio. With orientation 90, a 1080x1920
        // view and a 1280x720 preview, the sides are 1920 and 1080 and the ratio is 1.78, so
        // setViewSize(1920, 1080) is called.
        if (1f * rotatedSize.first / rotatedSize.second > previewSizeRatio) {
            setViewSize((rotatedSize.second * previewSizeRatio).toInt(), rotatedSize.second)
        } else {
            setViewSize(rotatedSize.first, (rotatedSize.first / previewSizeRatio).toInt())
        }
    }

    /**
     * Mirrors the rotation for the front camera. A back sensor at 90 gives 90 at screen rotation 0
     * and 0 at rotation 1, and a front sensor at 270 gives 90 at rotation 0.
     */
    private fun getDisplayOrientation(): Int {
        val cameraInfo: Camera.CameraInfo = Camera.CameraInfo()
        if (cameraId == -1) Camera.getCameraInfo(0, cameraInfo) else Camera.getCameraInfo(cameraId, cameraInfo)
        val degrees = PhoneUtil.screenRotation() * 90
        return if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (cameraInfo.orientation + degrees) % 360) % 360
        } else {
            (cameraInfo.orientation - degrees + 360) % 360
        }
    }

    /**
     * 设置预览控件的宽高
     */
    private fun setViewSize(width: Int, height: Int) {
        val layoutParams = this.layoutParams
        val scaledSize = if (getDisplayOrientation() % 180 == 0) {
            width to height
        } else {
            height to width
        }
        val windowWidth = (parent as View).width
        val windowHeight = (parent as View).height
        // The larger scale makes the view cover the parent in both directions, overflowing one of
        // them. For example, 1080x1920 in a 1080x2340 parent has a scale of 2340/1920 = 1.22,
        // which gives 1316x2340.
        val scale: Float = max(1f * windowWidth / scaledSize.first, 1f * windowHeight / scaledSize.second)

        layoutParams.width = (scaledSize.first * scale).roundToInt()
        layoutParams.height = (scaledSize.second * scale).roundToInt()
        this.layoutParams = layoutParams
    }

    /**
     * Iterating over a toList snapshot matters because each emitter's cancellable removes it from
     * the list when it completes. Focus is rescheduled whether or not it succeeded.
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { success, _ ->
        // 有第一次变清晰的瞬间 正好用来获取照片
        if (success && previewPictureEmitterCache.isNotEmpty()) {
            getPreviewPicture().subscribeOn(Schedulers.computation())
                .subscribe { t1: Bitmap?, t2: Throwable? ->
                    previewPictureEmitterCache.toList().forEach { previewBitmapEmitter ->
                        if (previewBitmapEmitter.isDisposed.not()) {
                            if (t2 != null) previewBitmapEmitter.onError(t2)
                            else previewBitmapEmitter.onSuccess(t1!!)
                        }
                    }
                    previewPictureEmitterCache.clear()
                }
        }
        scheduleAutoFocus()
    }

    fun safeAutoFocus() {
        try {
            if (mCameraOpen) camera.autoFocus(autoFocusCallback)
        } catch (e: Exception) {
            Logger.printThrowable(e)
        }
    }

    internal fun scheduleAutoFocus() {
        // Removing first keeps at most one attempt queued.
        mAutoFocusHandler.removeMessages(0)
        if (mAutoFocus) mAutoFocusHandler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Waits for the next preview frame, compresses its YUV data to JPEG at quality 80, then
     * decodes that JPEG into a Bitmap. Disposing the Single clears the one-shot callback, and it
     * fails at once when no preview is running.
     */
    fun getPreviewPicture(): Single<Bitmap> {
        return Single.create<Bitmap> {
            if (mPreviewing) {
                camera.setOneShotPreviewCallback(Camera.PreviewCallback { data, _ ->
                    camera.setOneShotPreviewCallback(null)
                    camera.parameters.also { parms ->
                        val size = parms.previewSize
                        val format = parms.previewFormat
                        val yuv = YuvImage(data, format, size.width, size.height, null)
                        ByteArrayOutputStream().use { stream ->
                            yuv.compressToJpeg(Rect(0, 0, size.width, size.height), 80, stream)
                            val jpegData: ByteArray = stream.toByteArray()
                            val bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.size)
                            it.onSuccess(bitmap)
                        }
                    }
                })
                it.setCancellable {
                    camera.setOneShotPreviewCallback(null)
                }
            } else {
                it.onError(IllegalStateException("当前未处于预览状态，是否为 CameraPreview 设置了 Camera?"))
            }
        }
    }

    /**
     * Resolved by autoFocusCallback on the next successful focus, so while the camera is closed
     * safeAutoFocus does nothing and the Single keeps waiting.
     */
    fun getPreviewPictureAfterFocus(): Single<Bitmap> {
        return Single.create<Bitmap> {
            previewPictureEmitterCache.add(it)
            it.setCancellable {
                previewPictureEmitterCache.remove(it)
            }
            safeAutoFocus()
        }
    }

    /**
     * Runs the body only for what == 0, the only message scheduleAutoFocus sends.
     */
    private class AutoFocusHandler(private val body: () -> Unit) : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) body()
        }
    }
}
