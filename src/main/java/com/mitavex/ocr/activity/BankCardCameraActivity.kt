/*
 * Runs a camera screen that scans a bank card and returns the recognized result to the caller.
 * onCreate opens the camera on a helper thread that it joins at once, then setParameters sizes the
 * SurfaceView to fit the screen and registers the surface callbacks. The handler is shared with
 * the camera manager, OCR manager and viewfinder, and it drives a loop: 206 focuses, 200 carries a
 * frame to recognize and re-posts 206, and 201 ends with RESULT_OK. surfaceDestroyed and onDestroy
 * remove the loop's pending messages so it stops.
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
import android.view.WindowManager
import com.yunmai.cc.bank.card.controler.CameraManager
import com.yunmai.cc.bank.card.controler.OcrManager
import com.mitavex.ocr.R
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.initToggleFlash
import com.mitavex.ocr.util.ViewUtils
import com.mitavex.ocr.view.BankCardViewfinder
import kotlinx.android.synthetic.main.activity_bank_card_camera.*

class BankCardCameraActivity : BaseOcrActivity(), SurfaceHolder.Callback {

    private val TAG = "cc_smart"
    private var surfaceHolder: SurfaceHolder? = null
    private var rect: Rect? = null
    private var lineRect: Rect? = null
    private var autoFoucs = true
    private var count = 0
    private var cameraError = false
    private var ocrManager: OcrManager?= null
    private var cameraManager: CameraManager?= null
    private var finderView:  BankCardViewfinder?= null
    // Started in onCreate and joined right away, so openCamera effectively runs before onCreate
    // continues; an exception only sets cameraError, which onCreate checks afterwards.
    private var mCameraOpenThread: Thread? = Thread(Runnable {
        try {
            cameraManager!!.openCamera()// 打开摄像头
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }

    })

    // The no-argument Handler binds to the looper of the thread that builds the activity, so every
    // case below runs on that thread.
    private val mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    //识别中...
                    200 -> {
                        // The engine and both rectangles are built once, on the first frame; if
                        // getViewfinder fails, the activity closes before any recognition.
                        if (ocrManager == null) {// 初始化引擎对象
                            ocrManager = OcrManager(this, this@BankCardCameraActivity)
                            try {
                                rect = cameraManager!!.getViewfinder(finderView!!.finder)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                ViewUtils.showToastShort(context, "相机出现问题，请重启手机后再试")
                                finish()
                                return
                            }
                            // lineRect has zero height: it spans the middle 60% of rect's width at
                            // 60% of its height. For example, rect (100,50,600,350) gives left
                            // 200, right 500, and top and bottom both 230.
                            lineRect= Rect()
                            lineRect!!.left = (rect!!.left + (rect!!.right - rect!!.left) * 0.2f).toInt()
                            lineRect!!.right = rect!!.right - ((rect!!.right - rect!!.left) * 0.2f).toInt()
                            lineRect!!.bottom = (rect!!.top + (rect!!.bottom - rect!!.top) * 0.6).toInt()
                            lineRect!!.top = lineRect!!.bottom
                        }
                        // A non-empty frame is recognized and the next focus step follows 50 ms
                        // later; an empty one clears the line, shows a toast and retries after 500
                        // ms.
                        val data = msg.obj as ByteArray
                        if (data.isNotEmpty()) {
                            ocrManager!!.recognBC(data, cameraManager!!.previewWidth, cameraManager!!.previewHeight, rect, lineRect)
                            sendEmptyMessageDelayed(206, 50)
                            return
                        } else {
                            finderView!!.setLineRect(0)
                            ViewUtils.showToastShort(context, "相机出现问题，请重启手机后再试")
                            sendEmptyMessageDelayed(206, 500)
                        }
                    }

                    205 -> {
                        ViewUtils.showToastShort(context, "引擎初始化失败")
                        finish()
                    }

                    // Pending frame and focus steps are dropped first, so no further recognition
                    // follows the result; the result is returned under BANK_CARD_INFO.
                    201 -> {
                        removeMessages(200)
                        removeMessages(206)
                        var path = getCacheImageFile().absolutePath
                        var result = ocrManager!!.getResult(path)
                        var intent = Intent()
                        intent.putExtra(BANK_CARD_INFO, result)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    // Refocuses every 2000 ms until 202 is removed in surfaceDestroyed or
                    // onDestroy.
                    202 -> {
                        cameraManager!!.autoFoucs()
                        sendEmptyMessageDelayed(202, 2000)
                    }

                    // The first 206 after a surface appears does a plain focus, then schedules
                    // another 206 after 500 ms and starts the 202 refocus loop after 1500 ms.
                    // Every later 206 requests focus together with a preview callback.
                    206 -> {
                        if (autoFoucs) {
                            cameraManager!!.autoFoucs()
                            autoFoucs = false
                            sendEmptyMessageDelayed(206, 500)
                            sendEmptyMessageDelayed(202, 1500)
                        } else {
                            cameraManager!!.autoFocusAndPreviewCallback()
                        }
                    }

                    // msg.obj must be an Int, or the cast throws.
                    207 -> {
                        var color = msg.obj as Int
                        finderView!!.setLineRect(color)
                    }

                    208 -> {
                        ViewUtils.showToastShort(context, "请确认银行卡号对齐横线且没有反光、背景对比度清晰")
                    }

                    203 -> {
                        ViewUtils.showToastShort(context, "引擎已过期")
                        finish()
                    }

                    204 -> {
                        // A null obj shows code 0.
                        var errorStr = if (msg.obj != null) msg.obj as Int else 0
                        ViewUtils.showToastShort(context, "授权失败${errorStr}")
                        finish()
                    }

                    //其他消息：重新初始化相机显示
                    else -> {
                        // Any unlisted code reinitializes the display, restarts the focus loop
                        // after 500 ms and shows the code in a toast.
                        cameraManager!!.initDisplay()// 初始化相机显示
                        sendEmptyMessageDelayed(206, 500)
                        ViewUtils.showToastShort(context, "<>" + msg.what)
                    }

                }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_card_camera)
        initView()
        // Must be assigned before the thread starts, because the thread dereferences cameraManager
        // with !!.
        cameraManager = CameraManager(context, mHandler)
        mCameraOpenThread!!.start()
        try {
            mCameraOpenThread!!.join()
            mCameraOpenThread = null
        } catch (e: Exception) {
            e.printStackTrace()
            cameraError = true
        }
        if (cameraError) {
            ViewUtils.showToastShort(context, "照相机未启动，请确认是否已授权")
            finish()
            return
        }
        setParameters()
    }

    // setPreviewSize must run before previewWidth and previewHeight are read; a zero dimension is
    // treated as the camera not having started.
    private fun setParameters() {
        cameraManager!!.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF)// 设置相机闪光灯模式
        cameraManager!!.setPreviewSize()// 设置预览大小
        var previewWidth = cameraManager!!.previewWidth
        var previewHeight = cameraManager!!.previewHeight

        // 缩放比例（百分比）
        var xx = 100f
        if (previewWidth == 0 || previewHeight == 0) {
            ViewUtils.showToastShort(context, "照相机未启动，请确认是否已授权")
            finish()
        } else {
            val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            var width = display.width
            var height = display.height
            // Overrides the reported height for one specific manufacturer and model pair.
            if(Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH"){
                height = 800
            }

            // Grows in 1% steps and keeps the largest size strictly smaller than the screen in
            // both dimensions. For example, a 640x480 preview on an 800x1280 screen stops at 125%
            // (800 is not less than 800), so it keeps 124%, which is 793x595.
            if(width > previewWidth && height > previewHeight){
                // 逐步放大，取仍小于屏幕的最大尺寸
                var width2 = previewWidth
                var height2 = previewHeight
                var fitWidth = previewWidth
                var fitHeight = previewHeight
                while (width > width2 && height > height2){
                    xx += 1f
                    width2 = (previewWidth * xx / 100.0).toInt()
                    height2 = (previewHeight * xx / 100.0).toInt()
                    if(width > width2 && height > height2){
                        fitWidth = width2
                        fitHeight = height2
                    }
                }
                previewWidth = fitWidth
                previewHeight = fitHeight
            } else {
                // 逐步缩小，直到不超过屏幕
                var width2 = previewWidth
                var height2 = previewHeight
                while (width2 > width || height2 > height){
                    xx -= 1f
                    Log.d(TAG, "---xx2----->${xx / 100.0}")
                    width2 = (previewWidth * xx / 100.0).toInt()
                    height2 = (previewHeight * xx / 100.0).toInt()

                }
                previewWidth = width2
                previewHeight = height2

            }

            // The view and its buffer get the scaled size, and the callback registered here leads
            // to surfaceCreated and surfaceChanged. The viewfinder is sized to match.
            val layoutParams = camera_sv.getLayoutParams()
            layoutParams.width = previewWidth
            layoutParams.height = previewHeight
            camera_sv.setLayoutParams(layoutParams)
            camera_sv.getHolder().setFixedSize(previewWidth, previewHeight)
            surfaceHolder = camera_sv.getHolder()

            surfaceHolder!!.addCallback(this)
            surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

            finderView!!.initFinder(previewWidth, previewHeight, mHandler)
        }
    }

    private fun initView() {
        finderView = findViewById(R.id.camera_finderView) as BankCardViewfinder
        btCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // Safe calls leave the toggle doing nothing while cameraManager is null.
        btFlash.initToggleFlash {
            if (it) {
                cameraManager?.openFlashlight()
            } else {
                cameraManager?.closeFlashlight()
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Reopens and reconfigures the camera only when surfaceDestroyed has closed it, for
        // example when the screen returns.
        if (!cameraManager!!.cameraOpened()) {
            cameraManager!!.openCamera()// 打开摄像头
            setParameters()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // A holder without a surface is ignored; otherwise the preview is bound and the focus loop
        // starts 500 ms later.
        if (holder.surface == null) {
            return
        }
        this.surfaceHolder = holder
        cameraManager!!.setPreviewDisplay(surfaceHolder)
        cameraManager!!.initDisplay()// 初始化相机显示
        mHandler.sendEmptyMessageDelayed(206, 500)
    }

    // Stops the loop and resets autoFoucs, so the next surface starts again with a plain focus.
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mHandler.removeMessages(200)
        mHandler.removeMessages(202)
        mHandler.removeMessages(206)
        autoFoucs = true
        cameraManager!!.closeCamera()// 关闭摄像头
        surfaceHolder = null
    }

    private fun finishAll(){
        if (cameraManager != null) {
            // Close errors are swallowed so that the engine is still closed.
            try {
                cameraManager!!.closeCamera()
            } catch (e: Exception) {
            }
        }
        if (ocrManager != null) {
            ocrManager!!.closeEngine()
        }
    }
    // Removes the loop's pending messages before releasing the camera and engine.
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(200)
        mHandler.removeMessages(202)
        mHandler.removeMessages(206)
        finishAll()
    }

    companion object {
        /**
         * Intent extra key under which the recognition result is returned.
         */
        const val BANK_CARD_INFO = "BANK_CARD_INFO"
    }
}
