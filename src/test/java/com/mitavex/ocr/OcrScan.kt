package com.mitavex.ocr

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

private fun Any.field(name: String): Any = generateSequence<Class<*>>(javaClass) { it.superclass }
    .firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }.apply { isAccessible = true }.get(this)!!

/**
 * Gives a camera screen its preview surface (Robolectric's holder has none), lets it ask for a
 * frame, and hands one frame from the camera it opened to the screen.
 */
fun Activity.scanOneFrame(surfaceViewId: Int) {
    val holder = findViewById<SurfaceView>(surfaceViewId).holder
    val surface = Surface(SurfaceTexture(0))
    (this as SurfaceHolder.Callback).surfaceChanged(object : SurfaceHolder by holder {
        override fun getSurface() = surface
    }, 0, 720, 1280)
    ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
    val camera = field("cameraManager").field("camera") as Camera
    shadowOf(camera).invokePreviewCallback(ByteArray(64))
    ShadowLooper.idleMainLooper()
}
