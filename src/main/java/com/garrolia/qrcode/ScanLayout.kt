/*
 * Ties the camera to both the activity's resume and pause and the preview surface. onResume arms
 * scanning and opens the camera once the surface exists; onPause or the surface's destruction
 * releases it. The camera field stops a second open, and CameraManager's camera is set and cleared
 * alongside. Each preview frame is decoded in the preview callback.
 */
package com.garrolia.qrcode

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.CameraManager
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * A camera preview that decodes QR and bar codes from its frames (zxing) and hands each result to
 * [scanResultCallback]: true goes on scanning, false stops. Driven by the activity's onResume and
 * onPause; the camera it opens is the one CameraManager switches the torch of.
 */
@Suppress("DEPRECATION")
class ScanLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    SurfaceHolder.Callback, Camera.PreviewCallback {
    var scanResultCallback: ((Result) -> Boolean)? = null
    private val surface = SurfaceView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val reader = MultiFormatReader()
    private var camera: Camera? = null
    private var scanning = false

    fun onResume(activity: Activity) {
        scanning = true
        surface.holder.addCallback(this)
        // A surface that already exists gets no new surfaceCreated for this callback, so it is
        // called here by hand.
        if (surface.holder.surface?.isValid == true) surfaceCreated(surface.holder)
    }

    fun onPause() {
        scanning = false
        surface.holder.removeCallback(this)
        camera?.apply { setPreviewCallback(null); stopPreview(); release() }
        camera = null
        CameraManager.get().camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (camera != null || !scanning) return
        // When Camera.open throws, camera stays null and no preview runs.
        camera = (try { Camera.open() } catch (e: RuntimeException) { null })?.apply {
            setPreviewDisplay(holder)
            setPreviewCallback(this@ScanLayout)
            startPreview()
        }
        CameraManager.get().camera = camera
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = onPause()

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        // reset in finally keeps one frame's reader state out of the next; a frame with no code
        // throws and counts as no result.
        val result = try { reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))) } catch (e: Exception) { null } finally { reader.reset() }
        // A false or null answer from the callback, or a missing callback, turns scanning off;
        // later frames are still decoded, but their results are dropped until onResume.
        if (result != null && scanning && scanResultCallback?.invoke(result) != true) scanning = false
    }
}
