/*
 * Opens the camera, sizes the preview surface to fit the screen and runs licence-plate recognition
 * as a message loop on a main-thread Handler. onCreate opens the camera on a worker thread and
 * waits for it, then setParameters sizes the SurfaceView and registers this activity for surface
 * callbacks. surfaceChanged starts the display and posts 206 and 101; a 200 message carrying a
 * frame sends it to OcrManager and schedules another 206, so frames keep flowing until 201 returns
 * the PlateInfo as the activity result. The autoFoucs flag is shared by the 206 case and
 * surfaceDestroyed, and ocrManager and rect are created once, on the first frame.
 */
package com.mitavex.ocr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import com.ym.cc.plate.controler.CameraManager
import com.ym.cc.plate.controler.OcrManager
import com.ym.cc.plate.vo.PlateInfo
import com.mitavex.ocr.R
import com.mitavex.ocr.initToggleFlash
import com.mitavex.ocr.util.ViewUtils
import com.mitavex.ocr.view.PlateViewfinder
import java.io.Serializable

class PlateCameraActivity : BaseOcrActivity(), SurfaceHolder.Callback {

    private var surfaceHolder: SurfaceHolder? = null
    private var finderView: PlateViewfinder? = null

    // Camera 相关的操作使用
    private var cameraError: Boolean = false
    private var cameraManager: CameraManager? = null
    private val TAG: String = "cc_smart"// 相机操作结果日志TAG

    // 车牌识别相关使用的引擎
    private var ocrManager: OcrManager? = null
    /**
     * Scan region mapped into preview coordinates from the finder view, computed with ocrManager
     * on the first 200 message and reused for every later frame.
     */
    private var rect: Rect? = null

    /**
     * All message codes are handled here on the main thread; several cases post themselves or
     * other codes again, so removeMessages in surfaceDestroyed and onDestroy stops those loops.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {

                // The OcrManager receives this handler, and rect is mapped from the finder only
                // after setParameters has sized it.
                200 -> {
                    if (ocrManager == null) {
                        ocrManager = OcrManager(this, this@PlateCameraActivity)
                        rect = cameraManager!!.getViewfinderP(finderView!!.getFinder())
                    }

                    val yuvData = msg.obj as ByteArray
                    // An empty frame resets the scan line, warns the user and retries after 500 ms
                    // instead of 100 ms.
                    if (yuvData.isNotEmpty()) {
                        ocrManager!!.recognBC(
                            yuvData,
                            cameraManager!!.previewWidth,
                            cameraManager!!.previewHeight,
                            rect,
                            90
                        )
                        // Schedules the next focus and preview-callback step, so recognition
                        // repeats every 100 ms until a result or teardown.
                        sendEmptyMessageDelayed(206, 100)
                    } else {
                        finderView!!.setLineRect(0)
                        ViewUtils.showToastLongOnBottom(context, "相机出现问题，请重启手机！")
                        sendEmptyMessageDelayed(206, 500)
                    }
                }

                201 -> {
                    // Drops pending frames and focus steps so nothing runs on the camera after the
                    // result is taken.
                    removeMessages(200)
                    removeMessages(206)
                    val plateInfo: PlateInfo = ocrManager!!.getResult("")

                    val intent = Intent()
                    // The caller reads the result under the "PLATE_INFO" key; PlateInfo is cast to
                    // Serializable to pick that putExtra overload.
                    intent.putExtra("PLATE_INFO", plateInfo as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                203 -> { // 引擎 过期了
                    ViewUtils.showToastLongOnBottom(context, "引擎已过期")
                    finish()
                }

                204 -> { // 授权失败
                    if (msg.obj != null) {
                        msg.obj as Int
                    }
                    ViewUtils.showToastLongOnBottom(context, "授权失败")
                    finish()
                }

                205 -> {  //加载识别引擎失败,
                    ViewUtils.showToastLongOnBottom(context, "引擎初始化失败")
                    finish()
                }

                206 -> { //开始识别新图片，自动对焦
                    // On the first 206 after a surface appears, it runs one autofocus, retries 206
                    // after 500 ms and starts the 2000 ms periodic focus loop (202); later 206
                    // messages only request focus plus the preview callback.
                    if (autoFoucs) { //第一次先自动对焦一下，以后就连续对焦开启就行了
                        cameraManager!!.autoFoucs()
                        autoFoucs = false
                        sendEmptyMessageDelayed(206, 500)
                        sendEmptyMessageDelayed(202, 2000)
                    } else {
                        cameraManager!!.autoFocusAndPreviewCallback()
                    }
                }

                207 -> { //当前识别状态
                    val state = msg.obj as Int
                    // The Int state carried in obj is passed to the finder to redraw its line and
                    // rectangle.
                    finderView!!.setLineRect(state)
                }

                100 -> { //扫描框扫描线
                    finderView!!.scan()
                    // Re-posts itself every 8 ms, which animates the scan line.
                    sendEmptyMessageDelayed(100, 8)
                }

                101 -> { //设置预览回调
                    cameraManager!!.autoFocusAndPreviewCallback()
                }

                202 -> { // 定时对焦
                    cameraManager!!.autoFoucs()
                    sendEmptyMessageDelayed(202, 2000)
                }

                else -> {
                    // Any other code reinitialises the display, retries focus after 500 ms and
                    // shows the code number in a toast.
                    cameraManager!!.initDisplay()
                    sendEmptyMessageDelayed(206, 500)
                    Toast.makeText(context, "<>" + msg.what, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plate_camera)
        initView()
        cameraManager = CameraManager(context, mHandler)

        // join blocks onCreate until openCamera returns, so cameraError set on the worker thread
        // is visible here; the thread is cleared after a normal join.
        mCameraOpenThread!!.start()
        try {
            mCameraOpenThread!!.join()
            mCameraOpenThread = null
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }

        if (cameraError) {
            ViewUtils.showToastLongOnBottom(this, "照相机未启动！")
            finish()
            return
        }
        setParameters()
    }

    /**
     * Created when the activity is constructed but started only in onCreate, after cameraManager
     * has been assigned.
     */
    private var mCameraOpenThread: Thread? = Thread {
        try {
            cameraManager!!.openCamera()
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
    }

    private var autoFoucs = true

    /**
     * 关闭闪光灯，按屏幕大小缩放预览控件并初始化扫描框
     */
    private fun setParameters() {
        //无闪光灯
        cameraManager!!.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF)
        // 设置预览尺寸
        cameraManager!!.setPreviewSize()

        // 预览宽高
        val width = cameraManager!!.previewWidth
        val height = cameraManager!!.previewHeight

        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth = wm.defaultDisplay.width
        var screenHeight = wm.defaultDisplay.height

        // On this one device model, the screen height is forced to 800 before the preview is
        // scaled.
        if (Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH") {
            screenHeight = 800
        }

        var wid = width
        var hei = height
        // 预览控件最终采用的宽高（预览画面旋转90度显示）
        var viewWidth = height
        var viewHeight = width
        var factor = 100f
        // If the preview does not fit the screen in one dimension, the scale factor shrinks by 1
        // percent until it fits; otherwise it grows while both sides stay under the screen size.
        // Example: a 640x480 preview on a 1080x1920 screen grows to factor 224, giving a 1075x1433
        // view, because factor 225 gives a height of 1080, which is not below 1080.
        if (screenWidth <= height || screenHeight <= width) {
            while (hei > screenWidth || wid > screenHeight) {
                factor += -1
                hei = (height.toDouble() * factor.toDouble() / 100).toInt()
                wid = (width.toDouble() * factor.toDouble() / 100).toInt()
            }
            viewWidth = hei
            viewHeight = wid
        } else {
            while (screenWidth > hei && screenHeight > wid) {
                factor += 1
                Log.d(TAG, "---xx----->" + factor.toDouble() / 100)
                hei = (height.toDouble() * factor.toDouble() / 100).toInt()
                wid = (width.toDouble() * factor.toDouble() / 100).toInt()
                if (screenWidth > hei && screenHeight > wid) {
                    viewWidth = hei
                    viewHeight = wid
                }
            }
        }

        val sl = findViewById<View>(R.id.camera_sv) as SurfaceView
        val lp = sl.layoutParams

        lp.width = viewWidth
        lp.height = viewHeight

        findViewById<SurfaceView>(R.id.camera_sv).layoutParams = lp

        // A fixed buffer size matches the surface to the computed view size, and the finder is
        // initialised with the same size.
        findViewById<SurfaceView>(R.id.camera_sv).holder.setFixedSize(viewWidth, viewHeight)
        surfaceHolder = findViewById<SurfaceView>(R.id.camera_sv).holder
        surfaceHolder!!.addCallback(this)
        surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        finderView!!.initFinder(viewWidth, viewHeight)
    }

    private fun initView() {
        finderView = findViewById<PlateViewfinder>(R.id.camera_finderView)

        findViewById<ImageView>(R.id.btCancel).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // The safe calls make the flash toggle do nothing if cameraManager is null.
        findViewById<ImageView>(R.id.btFlash).initToggleFlash { on ->
            // 打开或关闭手动闪光灯
            if (on) {
                cameraManager?.openFlashlight()
            } else {
                cameraManager?.closeFlashlight()
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceCreated")
        // After surfaceDestroyed has closed the camera, a new surface reopens it and reapplies the
        // preview parameters.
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
        cameraManager!!.setPreviewDisplay(surfaceHolder)
        cameraManager!!.initDisplay()
        // 101 at 5 ms sets the preview callback before the first 206 runs at 100 ms.
        mHandler.sendEmptyMessageDelayed(206, 100)
        mHandler.sendEmptyMessageDelayed(101, 5)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceDestroyed")
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(202)
        mHandler.removeMessages(101)
        // Resetting the flag makes the next surface repeat the single autofocus and restart the
        // periodic 202 focus.
        autoFoucs = true
        cameraManager!!.closeCamera()
        surfaceHolder = null
    }

    private fun finishAll() {
        cameraManager?.closeCamera()
    }

    /**
     * Removes the same pending camera messages as surfaceDestroyed before closing the camera, so
     * no queued step touches a closed camera.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(202)
        mHandler.removeMessages(101)
        finishAll()
    }
}
