// Stand-in for the CameraManager of zxing's Android client (com.google.zxing.CameraManager), which
// is not part of the served zxing core: it switches the torch of the camera that the scanner has
// opened (nothing happens while no camera is open).
package com.google.zxing

@Suppress("DEPRECATION")
class CameraManager private constructor() {
    /** The camera that the scanner opened, if any. */
    var camera: android.hardware.Camera? = null

    fun openLight() = setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH)

    fun closeLight() = setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF)

    private fun setFlashMode(mode: String) {
        val camera = camera ?: return
        camera.parameters = camera.parameters.apply { flashMode = mode }
    }

    companion object {
        private val instance = CameraManager()

        @JvmStatic
        fun get() = instance
    }
}
