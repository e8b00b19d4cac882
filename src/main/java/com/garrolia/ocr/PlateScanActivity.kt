/*
 * Opens the camera, shows its preview on a SurfaceView and passes preview frames to an OcrManager
 * until a plate is read, then returns the plate number to the caller. onCreate opens the camera on
 * a worker thread, waits for it, and registers the activity as the surface callback.
 * surfaceChanged then starts the preview and posts the first handler messages. After that,
 * mHandler's integer message codes drive focusing, frame recognition and exit. The OcrManager and
 * the scan rectangle are created on the first frame and shared by later messages; onDestroy and
 * surfaceDestroyed drop pending messages before closing the camera.
 */
package com.garrolia.ocr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ym.cc.plate.controler.CameraManager
import com.ym.cc.plate.controler.OcrManager
import com.ym.cc.plate.vo.PlateInfo
import java.io.File
import java.nio.charset.Charset
import org.json.JSONObject

class PlateScanActivity : AppCompatActivity(), SurfaceHolder.Callback {
    private val TAG = "cc_smart"

    private lateinit var cameraManager: CameraManager
    private lateinit var surfaceHolder: SurfaceHolder
    /**
     * Set by the opening thread when openCamera throws; onCreate reads it only after join, so the
     * write is visible there.
     */
    private var cameraError = false
    private var isFlashOn = false
    private var ocrManager: OcrManager? = null
    /**
     * Scan area in preview coordinates, computed once on the first frame and reused for every
     * later recognition call.
     */
    private var rect: Rect? = null
    private fun initView() {
        // The icon and isFlashOn change only when the CameraManager call reports success, so a
        // failed switch leaves both as they were.
        findViewById<Button>(R.id.btnFlash).setOnClickListener {
            if (isFlashOn) {
                if (cameraManager.closeFlashlight()) {
                    findViewById<Button>(R.id.btnFlash).setBackgroundResource(R.drawable.flash_on_s)
                    isFlashOn = false
                }
            } else {
                if (cameraManager.openFlashlight()) {
                    findViewById<Button>(R.id.btnFlash).setBackgroundResource(R.drawable.flash_off_s)
                    isFlashOn = true
                }
            }
        }
        // Cancel returns result code 998 with no data instead of RESULT_OK.
        findViewById<Button>(R.id.btnCancel).setOnClickListener { setResult(998)
            finish() }
    }

    private fun finishAll() {
        cameraManager.closeCamera()
        ocrManager?.closeEngine()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frame, focus-loop and periodic-focus messages are dropped first so none of them reaches
        // the camera or engine after finishAll closes them.
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(0x00CA)
        finishAll()
    }
    /**
     * True until the first 206 message has done one plain focus; surfaceDestroyed sets it back so
     * a new surface focuses first again.
     */
    private var autoFoucs = true


    /**
     * Runs openCamera off the main thread, but onCreate joins it at once, so creation still waits
     * for the camera.
     */
    private var mCameraOpenThread = Thread {
        try {
            cameraManager.openCamera()
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
    }
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Re-posts itself every 2000 ms, giving a periodic focus that runs until the
                // message is removed.
                0x00CA -> { //202 auto focus
                    cameraManager.autoFoucs()
                    sendEmptyMessageDelayed(0x00CA, 2000)
                }
                // Does nothing but re-post itself every 8 ms.
                0x0064 -> { //100
                    sendEmptyMessageDelayed(0x0064, 8)
                }
                101 -> { //PreviewCallback
                    cameraManager.autoFocusAndPreviewCallback()
                }
                200 -> { //PreviewCallback
                    //找到感兴趣区域坐标：根据预览图片坐标比例
                    if (null == ocrManager) {
                        // On the first frame the engine and scan rectangle are built here, after
                        // layout, so the view's bounds are real; later frames skip this.
                        ocrManager = OcrManager(this, this@PlateScanActivity)
                        val srV = findViewById<View>(R.id.scanRectView)
                        rect = cameraManager.getViewfinderP(srV.bounds)
                    }
                    // The frame arrives as a byte array in msg.obj; an empty array shows a toast
                    // and retries 206 after 500 ms instead of 100 ms.
                    val b = msg.obj as ByteArray
                    if (b.isNotEmpty()) {
                        // Each recognised frame schedules 206 after 100 ms, so the 206/200 cycle
                        // continues until the result message removes both.
                        ocrManager!!.recognBC(b, cameraManager.previewWidth, cameraManager.previewHeight, rect, 90)
                        sendEmptyMessageDelayed(206, 100)
                    } else {
                        Toast.makeText(baseContext, "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show()
                        sendEmptyMessageDelayed(206, 500)
                    }
                }
                0x00C9 -> {
                    // Stops the frame cycle before reading the result so no queued frame re-enters
                    // recognition after finish.
                    removeMessages(200)
                    removeMessages(206)
                    val dir = File(cacheDir, "ocr_plate")
                    // getResult receives a new path under cacheDir/ocr_plate named by the current
                    // time in milliseconds, so successive results get distinct names.
                    val pi: PlateInfo = ocrManager!!.getResult(File(dir, "${System.currentTimeMillis()}.jpg").absolutePath)
                    val intent = Intent()
                    intent.putExtra("OCR_SCAN_KEY_PLATE",getPlateNum(pi))
                    this@PlateScanActivity.setResult(Activity.RESULT_OK,intent)
                    this@PlateScanActivity.finish()
                }
                0x00CB -> {
                    Toast.makeText(baseContext, "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show()
                    finish()
                }
                204 -> {
                    var code = 0
                    // When msg.obj is null the toast shows code 0.
                    if (null != msg.obj) code = msg.obj as Int
                    Toast.makeText(baseContext, "授权失败-->$code", Toast.LENGTH_LONG).show()
                    finish()
                }
                205 -> {
                    Toast.makeText(baseContext, "引擎初始化失败！", Toast.LENGTH_LONG).show()
                    finish()
                }
                206 -> { //PreviewCallback
                    // First pass: one plain focus, then 206 again after 500 ms and the 2000 ms
                    // periodic focus begins; later passes call autoFocusAndPreviewCallback
                    // directly.
                    if (autoFoucs) {
                        cameraManager.autoFoucs()
                        autoFoucs = false
                        sendEmptyMessageDelayed(206, 500)
                        sendEmptyMessageDelayed(0x00CA, 2000)
                    } else {
                        cameraManager.autoFocusAndPreviewCallback()
                    }
                }
                207 -> {
                }
                else -> {
                    // Any unlisted code reinitialises the display, restarts the cycle after 500 ms
                    // and shows the code in a toast.
                    cameraManager.initDisplay()
                    sendEmptyMessageDelayed(206, 500)
                    Toast.makeText(baseContext, "<>" + msg.what, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plate_scan)
        initView()

        cameraManager = CameraManager(baseContext, mHandler)
        mCameraOpenThread.start()
        try {
            // Blocks until the open attempt ends so cameraError is settled before it is checked.
            mCameraOpenThread.join()
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
        if (cameraError) {
            Toast.makeText(baseContext, "照相机未启动！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Reached only when the camera opened; surface callbacks start once this registers the
        // activity.
        setParameters()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceCreated")
        // Reopens the camera after an earlier surfaceDestroyed closed it, then reapplies the
        // preview size and the callback.
        if (!cameraManager.cameraOpened()) {
            cameraManager.openCamera()
            setParameters()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            Log.d(TAG, "holder.getSurface() == null")
            return
        }
        Log.v(TAG, "surfaceChanged. w=$width. h=$height")
        // Each size change rebinds the preview and posts 101 after 5 ms and 206 after 100 ms, so
        // 101's focus-and-callback runs before the 206 loop begins.
        surfaceHolder = holder
        cameraManager.setPreviewDisplay(holder)
        cameraManager.initDisplay()
        mHandler.sendEmptyMessageDelayed(206, 100)
        mHandler.sendEmptyMessageDelayed(101, 5)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceDestroyed")
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(0x00CA)
        mHandler.removeMessages(101)
        autoFoucs = true
        cameraManager.closeCamera()
    }


    private fun setParameters() {
        cameraManager.setPreviewSize()
        surfaceHolder = findViewById<SurfaceView>(R.id.sv_preview).holder
        surfaceHolder.addCallback(this)
    }


    private fun getPlateNum(pi: PlateInfo): String? {
        // org.json's optString returns an empty string when Num is absent, and unparsable text
        // yields null, so the result extra can be a plate, empty or null.
        val bytes = pi.charInfo
        // recognition result is a GBK-encoded JSON string
        val rt = String(bytes, Charset.forName("gbk"))
        var num: String? = null
        try {
            val jo = JSONObject(rt)
            num = jo.optString("Num")
        } catch (e: Exception) {
            num = null
        }
        return num
    }

    companion object {
        fun start(activity: Activity, requestCode: Int) {
            // Launches only when hasCameraPermission(true) returns true; otherwise nothing starts
            // and the caller gets no result.
            if (activity.hasCameraPermission(true)) {
                activity.startActivityForResult(
                    Intent(activity, PlateScanActivity::class.java),
                    requestCode
                )
            }
        }
    }
}
