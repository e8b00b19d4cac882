/*
 * Runs a camera screen that reads a VIN from preview frames and returns it to the caller as a
 * result. onCreate opens the camera on a worker thread and waits for it, then sizes the preview
 * and registers for surface callbacks. surfaceChanged attaches the display and posts the first
 * messages to mHandler, which CameraManager also receives. After that, mHandler drives the work:
 * 206 and 101 ask for frames, 200 passes a frame to recognition, and 201 reads the result and
 * finishes, while 203 to 205 show an error and finish. surfaceDestroyed and onDestroy remove
 * pending messages before the camera is closed.
 */
package com.garrolia.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ym.cc.vin.controler.CameraManager
import com.ym.cc.vin.controler.OcrManager
import java.io.File
import java.nio.charset.Charset

class VinScanActivity : AppCompatActivity(), SurfaceHolder.Callback {
    companion object {
        /**
         * Starts the scanner only if camera permission is already held; otherwise
         * hasCameraPermission asks for it, nothing starts, and the caller must call again after
         * the grant.
         */
        fun start(activity: Activity, requestCode: Int) {
            if (activity.hasCameraPermission(true))
                activity.startActivityForResult(Intent(activity, VinScanActivity::class.java), requestCode)
        }
    }
    private val TAG = "cc_smart"

    /**
     * Set by the opener thread or a failed join; onCreate finishes the activity when it is true.
     */
    private var cameraError: Boolean = false
    private var ocrManager: OcrManager? = null
    private lateinit var cameraManager: CameraManager
    /**
     * True until the first 206 after a surface appears, and reset by surfaceDestroyed.
     */
    private var autoFoucs = true
    private var isFlashOn = false
    /**
     * Viewfinder area in preview coordinates, computed with the first frame and reused for every
     * later one.
     */
    private var rect: Rect? = null
    /**
     * onCreate starts this once and joins it at once, so cameraManager must be assigned before
     * start, and the camera is open before setParameters runs.
     */
    private var mCameraOpenThread: Thread? = Thread(Runnable { // 耗时操作
        try {
            cameraManager.openCamera()
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
    })
    /**
     * Lazy, and first used in onCreate, so the no-argument Handler binds to the main looper and
     * all messages run on the main thread.
     */
    private val mHandler: Handler by lazy { object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // 定时重发自身
                    mHandler.sendEmptyMessageDelayed(100, 8)
                }
                101 -> {
                    cameraManager.autoFocusAndPreviewCallback()
                }
                200 -> {
                    // Only the first frame builds the engine and maps the scanRectView bounds onto
                    // the preview; later frames reuse both.
                    if (ocrManager == null) {
                        ocrManager = OcrManager(this, this@VinScanActivity)
                        rect = cameraManager.getViewfinder(findViewById<ImageView>(R.id.scanRectView).bounds)
                    }

                    // msg.obj must be a ByteArray here, or the cast throws.
                    val imageByteArr = msg.obj as ByteArray
                    if (imageByteArr.isNotEmpty()) {
                        ocrManager!!.recognBC(
                            imageByteArr,
                            cameraManager.previewWidth,
                            cameraManager.previewHeight,
                            rect
                        )
                        // Asks for the next frame in 100 ms; an empty frame shows a toast and
                        // retries after 500 ms instead.
                        mHandler.sendEmptyMessageDelayed(206, 100)
                    } else {
                        Toast.makeText(baseContext, "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show()
                        mHandler.sendEmptyMessageDelayed(206, 500)
                    }
                }
                201 -> {
                    // Dropping pending frame messages keeps recognition from running while the
                    // result is read and the activity finishes.
                    mHandler.removeMessages(200)
                    mHandler.removeMessages(206)

                    // 保存图片路径
                    val imgDirPath = File(cacheDir, "ocr_vin")
                    val imagePath = File(imgDirPath, "${System.currentTimeMillis()}.jpg").absolutePath
                    // 识别
                    val rlt = ocrManager!!.getResult(imagePath)
                    val data = Intent()
                    // charInfo is decoded as GBK bytes; callers read it back through
                    // Intent.getOcrVin, which uses the same key.
                    data.putExtra("OCR_SCAN_KEY_VIN", String(rlt.charInfo, Charset.forName("gbk")))
                    setResult(RESULT_OK, data)
                    finish()
                }
                // Refocuses every 2 s until onDestroy removes it. The first 202 comes from 206.
                202 -> {
                    cameraManager.autoFoucs()
                    mHandler.sendEmptyMessageDelayed(202, 2000)
                }
                203 -> {
                    // 弹出错误信息，
                    Toast.makeText(baseContext, "引擎过期，请尽快更新！", Toast.LENGTH_LONG).show()
                    // 关闭camera和activity
                    finish()
                }
                204 -> {
                    // 弹出错误信息，
                    Toast.makeText(baseContext, "授权失败！${msg.obj as Int? ?: 0}", Toast.LENGTH_LONG).show()
                    // 关闭camera和activity
                    finish()
                }
                205 -> {
                    // 弹出错误信息，
                    Toast.makeText(baseContext, "引擎初始化失败！", Toast.LENGTH_LONG).show()
                    // 关闭camera和activity
                    finish()
                }
                206 -> {
                    // Only the first 206 focuses and starts the 202 loop. autoFoucs is set back to
                    // true only when the surface goes and the loop with it, so the loop starts once
                    // a surface. Every later 206 asks for a frame.
                    if (autoFoucs) {
                        cameraManager.autoFoucs()
                        autoFoucs = false
                        mHandler.sendEmptyMessageDelayed(206, 500)
                        mHandler.sendEmptyMessageDelayed(202, 2000)
                    } else {
                        cameraManager.autoFocusAndPreviewCallback()
                    }
                }
                207 -> {

                }
                else -> {
                    // Any other code reinitialises the display, restarts frame requests in 500 ms
                    // and shows the code in a toast.
                    cameraManager.initDisplay()
                    mHandler.sendEmptyMessageDelayed(206, 500)
                    // 弹出信息，不知到啥错误
                    Toast.makeText(baseContext, "<>" + msg.what, Toast.LENGTH_SHORT).show()
                }
            }
        }
    } }

    private lateinit var surfaceHolder: SurfaceHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vin_scan)
        initView()
        cameraManager = CameraManager(baseContext, mHandler)
        // 启动相机

        mCameraOpenThread!!.start()
        try {
            // join blocks the main thread until the opener ends, so cameraError is settled before
            // it is read below.
            mCameraOpenThread!!.join()
            mCameraOpenThread = null
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
        if (cameraError) {
            Toast.makeText(baseContext, "照相机未启动！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        setParameters()
    }

    /**
     * 相机初始化等一些，全部扔到这里
     */
    private fun setParameters() {
        // The preview size must be chosen before previewWidth and previewHeight are read.
        cameraManager.setPreviewSize()
        // 获取pw 和 ph
        var pWidth = cameraManager.previewWidth
        var pHeight = cameraManager.previewHeight
        val mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val mDisplay = mWindowManager.defaultDisplay
        val wWidth: Int = mDisplay.width
        var wHeight: Int = mDisplay.height
        // For this one device model the height is forced to 800.
        if (Build.MANUFACTURER.equals("Lenovo") && Build.MODEL.equals("IdeaTabS2110AH")
        ) wHeight = 800
        Log.d(
            TAG, wWidth.toString() + "<--------W----WindowManager-----H------->" + wHeight
        )

        var tempWidth: Int
        var tempHeidht: Int
        var x = 100f
        // Grows in 1% steps while both sides stay strictly inside the screen. Example: 640x480 on
        // 1080x1920 reaches 168% as 1075x806; at 169% the width 1081 no longer fits, so 1075x806
        // is kept.
        if (wWidth > pWidth && wHeight > pHeight) {
            tempWidth = pWidth
            tempHeidht = pHeight
            //逐步放大，取不超过屏幕的最大相机大小
            while (wWidth > tempWidth && wHeight > tempHeidht) {
                x += 1f
                Log.d(TAG, "---xx----->" + x / 100.0)
                tempWidth = (pWidth * x / 100.0).toInt()
                tempHeidht = (pHeight * x / 100.0).toInt()
                if (wWidth > tempWidth && wHeight > tempHeidht) {
                    pWidth = tempWidth
                    pHeight = tempHeidht
                    continue
                } else {
                    break
                }
            }
            Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>")


        } else {
            tempWidth = pWidth
            tempHeidht = pHeight
            // Shrinks in 1% steps until both sides are no larger than the screen, keeping the last
            // size tried. Example: 1920x1080 on 1080x1920 goes to 57% as 1094 wide, still too big,
            // then stops at 56% as 1075x604.
            while (tempWidth > wWidth || tempHeidht > wHeight) {
                x += -1f
                Log.d(TAG, "---xx----->" + x / 100.0)
                tempWidth = (pWidth * x / 100.0).toInt()
                tempHeidht = (pHeight * x / 100.0).toInt()
            }

            Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeidht > wHeight------>")
            pWidth = tempWidth
            pHeight = tempHeidht

        }
        Log.d(
            TAG, pWidth.toString() + "<--------W----setParameters-----H------->" + pHeight
        )

        val v = findViewById<SurfaceView>(R.id.sv_preview).holder
        surfaceHolder = v
        // Surface callbacks are registered last, after the camera has been opened and sized.
        v.addCallback(this)
    }

    private fun initView() {
        findViewById<Button>(R.id.btnFlash).setOnClickListener {
            // The icon and flag change only when CameraManager reports success, so a failed toggle
            // keeps the previous state.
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
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // Cancel returns result code 998 with no data.
            setResult(998)
            finish()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceCreated")
        // Reopens the camera when a surface returns after surfaceDestroyed closed it; the first
        // surface skips this because onCreate opened the camera.
        if (!cameraManager.cameraOpened())
        {
            cameraManager.openCamera()
            setParameters()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            Log.d(TAG, "holder.getSurface() == null")
            return
        }

        Log.v(TAG, "surfaceChanged. w=" + width + ". h=" + height)

        surfaceHolder = holder
        // The display is attached before 101 and 206 are posted 5 ms and 100 ms later, so frame
        // requests find a running preview.
        cameraManager.setPreviewDisplay(holder)
        cameraManager.initDisplay()

        mHandler.sendEmptyMessageDelayed(206, 100) // 需要等待一点时间
        mHandler.sendEmptyMessageDelayed(101, 5) // 需要等待一点时间

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceDestroyed")
        // Pending requests are removed before the camera closes, and autoFoucs is reset so the
        // next surface restarts the focus loop.
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(202)
        mHandler.removeMessages(101)
        autoFoucs = true
        cameraManager.closeCamera()
    }

    private fun finishAll() {
        cameraManager.closeCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only 200, 206 and 202 are removed here; finishAll then closes the camera.
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(202)
        finishAll()

    }


}
