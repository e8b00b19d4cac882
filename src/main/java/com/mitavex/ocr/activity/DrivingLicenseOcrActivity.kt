/*
 * Shows a camera preview scaled to the screen and drives OCR through one message loop on a
 * Handler. onCreate opens the camera on a worker thread that it waits for, then setParameters
 * sizes the preview view and the finder. Once a surface is attached, message 206 calls for focus
 * or autoFocusAndPreviewCallback, 200 feeds a frame to the engine and schedules the next 206, and
 * 201 returns the result to the caller and finishes. Engine errors show a toast and finish; losing
 * the surface stops every loop and closes the camera.
 */
package com.mitavex.ocr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.SurfaceHolder
import android.view.WindowManager
import android.widget.Toast
import com.garrolia.xintent.XIntent.Companion.putSerializableExtra
import com.ym.cc.drivingl.controler.CameraManager
import com.ym.cc.drivingl.controler.OcrManager
import com.mitavex.ocr.R
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.initToggleFlash
import kotlinx.android.synthetic.main.activity_driving_license_ocr.*

/** The driving licence scanner that DrivingLicenseOcrHandler starts: answers the engine's DrivingLicenseInfo. */
class DrivingLicenseOcrActivity : BaseOcrActivity(), SurfaceHolder.Callback {

    private var surfaceHolder: SurfaceHolder? = null
    // True until the first 206 message on each surface has run.
    private var autoFoucs: Boolean = true
    // Written by the open thread and read after join, which makes the write visible to onCreate.
    private var cameraError = false
    // Opens the camera off the main thread; onCreate joins it at once.
    private var mCameraOpenThread: Thread? = Thread {
        try {
            // cameraManager is read only when the thread runs, so onCreate must assign it before
            // start; a null here throws inside the try and counts as a camera error.
            cameraManager!!.openCamera()
        } catch (ex: Exception) {
            ex.printStackTrace()
            cameraError = true
        }
    }
    private var rect: Rect? = null
    private var cameraManager: CameraManager? = null
    private var ocrManager: OcrManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driving_license_ocr)
        initView()
        cameraManager = CameraManager(baseContext, mHandler)
        mCameraOpenThread!!.start()
        try {
            mCameraOpenThread!!.join()
            // Cleared once used, since a Thread can be started only once.
            mCameraOpenThread = null
        } catch (ex: Exception) {
            ex.printStackTrace()
            cameraError = true
        }
        // Set by a failed open or by an interrupted join.
        if (cameraError) {
            Toast.makeText(baseContext, "照相机未启动！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        setParameters()
    }

    /** Fits the preview to the screen in its own proportions, so the picture is not stretched. */
    private fun setParameters() {
        cameraManager!!.setCameraFlashModel("off")
        cameraManager!!.setPreviewSize()
        val surfaceWidth = cameraManager!!.previewWidth
        val surfaceHeight = cameraManager!!.previewHeight
        // With no preview size, the preview view and finder keep their layout sizes and no surface
        // callback is added.
        if (surfaceWidth == 0 || surfaceHeight == 0) return
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val wWidth = wm.defaultDisplay.width
        var wHeight = wm.defaultDisplay.height
        // One device model has its screen height taken as 800.
        if (Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH") {
            wHeight = 800
        }
        // Grows 1% at a time while it stays strictly inside the screen, or shrinks until it fits.
        var xscale = 100
        // Example with integer division: a 640x480 preview on a 1080x1920 screen grows to 168,
        // giving 1075x806, because 169 would give a width of 1081; a 1920x1080 preview on the same
        // screen shrinks to 56, giving 1075x604.
        if (wWidth > surfaceWidth && wHeight > surfaceHeight) {
            while (wWidth > surfaceWidth * (xscale + 1) / 100 && wHeight > surfaceHeight * (xscale + 1) / 100) xscale++
        } else {
            while (surfaceWidth * xscale / 100 > wWidth || surfaceHeight * xscale / 100 > wHeight) xscale--
        }
        val width = surfaceWidth * xscale / 100
        val height = surfaceHeight * xscale / 100

        val lp = sv_preview.layoutParams
        lp.width = width
        lp.height = height
        // The surface buffer gets the same size as the view.
        sv_preview.holder.setFixedSize(width, height)
        sv_preview.layoutParams = lp
        surfaceHolder = sv_preview.holder
        surfaceHolder!!.addCallback(this)
        surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The finder is laid out in the scaled preview size; it starts its scan line (message 100).
        finderView.initFinder(width, height, mHandler)
    }

    private fun initView() {
        btCancel.setOnClickListener {
            // Cancel answers RESULT_CANCELED with no data.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // The toggle passes the new flash state; the ?. calls do nothing while cameraManager is
        // null.
        btFlash.initToggleFlash { isOpenFlash ->
            if (isOpenFlash) cameraManager?.openFlashlight() else cameraManager?.closeFlashlight()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // surfaceDestroyed closes the camera, so a new surface opens it again.
        if (!cameraManager!!.cameraOpened()) {
            cameraManager!!.openCamera()
            setParameters()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            return
        }
        surfaceHolder = holder
        // The preview is bound to the new surface before any focus or frame request.
        cameraManager!!.setPreviewDisplay(holder)
        cameraManager!!.initDisplay()
        // The first 206 comes 500 ms after the surface is attached.
        mHandler.sendEmptyMessageDelayed(206, 500)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Stop the scan, frame and focus loops; a new surface starts them again.
        mHandler.removeMessages(100)
        mHandler.removeMessages(200)
        mHandler.removeMessages(202)
        mHandler.removeMessages(206)
        // Resetting the flag makes the next surface focus once and restart the 202 loop.
        autoFoucs = true
        // surfaceCreated reopens the camera when a new surface arrives.
        cameraManager!!.closeCamera()
        surfaceHolder = null
    }

    // Handler() takes the looper of the thread that builds it, the main thread for an activity, so
    // every message here runs there and may touch views.
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // 扫描线
                    finderView.scan()
                    // The scan line moves every 8 ms until message 100 is removed.
                    this.sendEmptyMessageDelayed(100, 8)
                }
                // a preview frame: the engine and the finder's rect are made on the first one
                200 -> {
                    if (ocrManager == null) {
                        ocrManager = OcrManager(this, this@DrivingLicenseOcrActivity)
                        // rect comes from getViewfinder and the finder's frame; it is computed
                        // once and reused for every frame.
                        rect = cameraManager!!.getViewfinder(finderView.finder)
                    }
                    val yuv = msg.obj as ByteArray
                    // An empty frame clears the finder's line and retries after 500 ms instead of
                    // 100.
                    if (yuv.isNotEmpty()) {
                        ocrManager!!.recognBC(yuv, cameraManager!!.previewWidth, cameraManager!!.previewHeight, rect)
                        // The next request comes only 100 ms after a frame is handed to recognBC,
                        // so frames are taken one at a time.
                        this.sendEmptyMessageDelayed(206, 100)
                    } else {
                        finderView.setLineRect(0)
                        Toast.makeText(baseContext, "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show()
                        this.sendEmptyMessageDelayed(206, 500)
                    }
                }
                201 -> {
                    // Every pending message is dropped first, so no queued frame or focus runs
                    // while the screen finishes.
                    removeCallbacksAndMessages(null)
                    val result = ocrManager!!.getResult(getCacheImageFile().absolutePath)
                    val intent = Intent()
                    intent.putSerializableExtra(result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                202 -> {
                    cameraManager!!.autoFoucs()
                    // Refocuses every 2 s until 202 is removed.
                    this.sendEmptyMessageDelayed(202, 2000)
                }
                203 -> {
                    // 引擎过期
                    Toast.makeText(baseContext, "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show()
                    finish()
                }
                204 -> {
                    // 授权失败
                    val errorCode = if (msg.obj != null) msg.obj as Int else 0
                    Toast.makeText(baseContext, "授权失败！$errorCode", Toast.LENGTH_LONG).show()
                    finish()
                }
                205 -> {
                    // 引擎初始化失败
                    Toast.makeText(baseContext, "引擎初始化失败！", Toast.LENGTH_LONG).show()
                    finish()
                }
                // The first 206 focuses once and starts the refocus loop; later ones ask for a frame.
                206 -> if (autoFoucs) {
                    cameraManager!!.autoFoucs()
                    autoFoucs = false
                    // After the single focus, frames are first requested 500 ms later, and the
                    // periodic refocus starts at 1.8 s.
                    this.sendEmptyMessageDelayed(206, 500)
                    this.sendEmptyMessageDelayed(202, 1800)
                } else {
                    cameraManager!!.autoFocusAndPreviewCallback()
                }
                // 207's Int goes straight to setLineRect; the empty-frame case sets 0.
                207 -> finderView.setLineRect(msg.obj as Int)
                else -> {
                    // Any other code reinitialises the display, retries after 500 ms and shows the
                    // code in a toast.
                    cameraManager!!.initDisplay()
                    this.sendEmptyMessageDelayed(206, 500)
                    Toast.makeText(baseContext, "<>" + msg.what, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // No pending message may run after destroy; closeCamera runs here whether or not
        // surfaceDestroyed ran.
        mHandler.removeCallbacksAndMessages(null)
        cameraManager?.closeCamera()
    }
}
