/*
 * Opens the camera, sizes a SurfaceView preview to fit the screen, and runs a vehicle-license scan
 * driven by numbered Handler messages. onCreate opens the camera on a thread, joins it, then
 * setParameters sizes the preview and finder and registers the surface callbacks. surfaceChanged
 * attaches the display and posts 206, which focuses once and then starts a 202 focus loop; later
 * 206 messages call autoFocusAndPreviewCallback. A 200 message carries a frame array that goes to
 * OcrManager.recognBC and queues the next 206. A 201 message turns the result into the activity
 * result and finishes, while 203–205 show a toast and finish.
 */
package com.mitavex.ocr.activity

import android.annotation.SuppressLint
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
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.Button
import android.widget.Toast
import com.garrolia.xintent.XIntent.Companion.putSerializableExtra
import com.ym.cc.vehicle.controler.CameraManager
import com.ym.cc.vehicle.controler.OcrManager
import com.ym.cc.vehicle.vo.VehicleInfo
import com.mitavex.ocr.R
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.initToggleFlash
import com.mitavex.ocr.view.DrivingLicenseViewFinder
import kotlinx.android.synthetic.main.activity_vehicle_license_ocr.*

class VehicleLicenseOcrActivity : BaseOcrActivity(), SurfaceHolder.Callback {

    private val TAG: String = "cc_smart"
    private var surfaceHolder: SurfaceHolder? = null
    // True until the first 206 message on each surface has run.
    private var autoFoucs: Boolean = true

    // Set by the opening thread or by a failed join, and read in onCreate only after the join.
    private var cameraError = false
    // run() dereferences cameraManager, so the thread must start only after onCreate assigns it;
    // the thread runs once and is dropped after the join.
    private var mCameraOpenThread: Thread? = Thread(object : Runnable {
        override fun run() {
            try {
                cameraManager!!.openCamera()
            } catch (ex: Exception) {
                ex.printStackTrace()
                cameraError = true
            }
        }
    })

    private var rect: Rect? = null
    private var cameraManager: CameraManager? = null
    private var ocrManager: OcrManager? = null
    private var btnCancel: Button? = null
    private var btnFlash: Button? = null      //闪光灯
    private var isFlashOn = false          //是否打开闪光灯
    private var barcodeAnimation: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_license_ocr)
        initView()


        // Must come before the thread starts, because run() uses cameraManager with !!.
        cameraManager = CameraManager(baseContext, mHandler)

        // 开启摄像头线程
        mCameraOpenThread!!.start()

        try {
            // join blocks the main thread until openCamera returns, so opening is effectively
            // synchronous and cameraError is settled before it is checked.
            mCameraOpenThread!!.join()
            mCameraOpenThread = null
        } catch (ex: Exception) {
            ex.printStackTrace()
            cameraError = true
        }

        // On failure, setParameters never runs, so no surface callback is registered.
        if (cameraError) {
            Toast.makeText(baseContext, "照相机未启动！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setParameters()
    }


    /**
     *  自适应屏幕分辨率，调整预览比例
     *  指定屏幕显示尺寸，与预览尺寸，否则画面拉伸变形
     */
    @SuppressLint("ResourceType")
    private fun setParameters() {
        cameraManager!!.setCameraFlashModel("off")
        cameraManager!!.setPreviewSize()

        // Read after setPreviewSize so these are the preview dimensions the camera will deliver.
        val surfaceWidth = cameraManager!!.previewWidth
        val surfaceHeight = cameraManager!!.previewHeight

        val wm = getSystemService(Context.WINDOW_SERVICE) as (WindowManager)
        var wWidth = wm.getDefaultDisplay().getWidth()              //屏幕的宽
        var wHeight = wm.getDefaultDisplay().getHeight()            //屏幕的高

        // Device-specific override of the reported screen height.
        if (Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH") {
            wHeight = 800
        }

        Log.d(TAG, wWidth.toString() + "<--------W----WindowManager-----H------->" + wHeight.toString())

        var xscale = 100.0f
        var wBaseWidth: Int
        var wBaseHeidht: Int

        // Grow branch, which scales up in 1% steps while both sides stay strictly smaller than the
        // screen. For example, a 640x480 preview on a 1080x1920 screen still fits at 168%
        // (1075x806) but not at 169% (1081 is not below 1080), so 1075x806 is kept.
        if ((wWidth > surfaceWidth) && (wHeight > surfaceHeight)) {
            wBaseWidth = surfaceWidth
            wBaseHeidht = surfaceHeight

            // 放大到刚好小于屏幕尺寸为止
            while (true) {
                xscale += 1.0f
                Log.d(TAG, "---xx----->" + xscale / 100.0)
                val tempWidth = (surfaceWidth * xscale / 100.0).toInt()
                val tempHeidht = (surfaceHeight * xscale / 100.0).toInt()
                if ((wWidth > tempWidth) && (wHeight > tempHeidht)) {
                    wBaseWidth = tempWidth
                    wBaseHeidht = tempHeidht
                } else {
                    break
                }
            }

            Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>")
        } else {
            // Shrink branch, which scales down in 1% steps until both sides are no larger than the
            // screen (equality allowed). For example, a 1920x1080 preview on a 1080x1920 screen is
            // too wide at 57% (1094) but fits at 56%, giving 1075x604.
            wBaseWidth = surfaceWidth
            wBaseHeidht = surfaceHeight

            // 缩小到不超过屏幕尺寸为止
            while ((wBaseWidth > wWidth) || (wBaseHeidht > wHeight)) {
                xscale -= 1.0f
                Log.d(TAG, "---xx----->" + xscale / 100.0)
                wBaseWidth = (surfaceWidth * xscale / 100.0).toInt()
                wBaseHeidht = (surfaceHeight * xscale / 100.0).toInt()
            }

            Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeidht > wHeight------>")
        }


        Log.d(TAG, wBaseWidth.toString() + "<--------W----setParameters-----H------->" + wBaseHeidht.toString())
        val lp = sv_preview.layoutParams

        lp.width = wBaseWidth
        lp.height = wBaseHeidht

        sv_preview.holder.setFixedSize(wBaseWidth, wBaseHeidht) //设置Surface分辨率
        sv_preview.layoutParams = lp//根据图片预览大小，设置surfaceView显示大小


        surfaceHolder = sv_preview.holder
        // 添加回调
        surfaceHolder!!.addCallback(this)
        //setType属性用于设置Surface类型，这个类型的值必须为下列之一
        // 3 : SURFACE_TYPE_PUSH_BUFFERS 表明该Surface不包含原生数据，Surface用到的数据由其他对象提供，在Camera图像预览中就使用该类型的Surface
        // 1: SURFACE_TYPE_HARDWARE 表明该Surface用于侵入方式来运行DMA(直接内存访问)引擎和硬件加速单元
        surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)//这里设置为Push Buffer的方式

        // The finder overlay receives the same computed size and the handler, so its frame matches
        // the preview view.
        finderView.initFinder(wBaseWidth, wBaseHeidht, mHandler)

    }


    private fun initView() {
        btCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Safe calls make a flash toggle a no-op while cameraManager is null.
        btFlash.initToggleFlash { isOpenFlash ->
            if (isOpenFlash) {
                cameraManager?.openFlashlight()
            } else {
                cameraManager?.closeFlashlight()
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        //打开并配置相机
        Log.d(TAG, "surfaceCreated")
        // After surfaceDestroyed has closed the camera, a new surface reopens it and re-runs the
        // sizing.
        if (!cameraManager!!.cameraOpened()) {
            cameraManager!!.openCamera()
            setParameters()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Returning here means no 206 is posted, so neither focus nor scanning starts for this
        // call.
        if (holder.surface == null) {
            Log.d(TAG, "holder.getSurface() == null")
            return
        }
        Log.v(TAG, "surfaceChanged. w=" + width + ". h=" + height)
        surfaceHolder = holder
        cameraManager!!.setPreviewDisplay(holder)//控制显示
        cameraManager!!.initDisplay()
        // The 500 ms delay lets the display settle before the first focus.
        mHandler.sendEmptyMessageDelayed(206, 500)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Log.d(TAG, "surfaceDestroyed")
        // Stop the scan, frame and focus loops; a new surface starts them again.
        mHandler.removeMessages(100)
        mHandler.removeMessages(200)
        mHandler.removeMessages(202)
        mHandler.removeMessages(206)
        autoFoucs = true
        // 关闭预览并释放资源
        cameraManager!!.closeCamera()
        surfaceHolder = null
    }

    /**
     * 结束时操作
     */
    private fun finishAll() {
        cameraManager?.closeCamera()
    }


    // Handler() with no Looper binds to the thread that builds the activity, so every branch runs
    // on the main thread and can touch views.
    private val mHandler: Handler = object : Handler() {
        /*
         * 消息处理
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                100 -> {
                    // 扫描线
                    finderView.scan()
                    // Reposts itself every 8 ms, so the scan line animates until message 100 is
                    // removed.
                    this.sendEmptyMessageDelayed(100, 8)
                }

                200 ->{
                    // Created on the first frame only; rect is computed once from the finder frame
                    // and reused for every later frame.
                    if (ocrManager == null) {
                        ocrManager = OcrManager(this, this@VehicleLicenseOcrActivity)
                        rect = cameraManager!!.getViewfinder(finderView.finder)
                    }

                    val yuv = msg.obj as ByteArray
                    // A non-empty frame queues the next focus/preview request after 100 ms. An
                    // empty one resets the finder line, warns the user, and retries after 500 ms,
                    // so the frame loop keeps running either way.
                    if (yuv.size > 0) {
                        ocrManager!!.recognBC(yuv, cameraManager!!.previewWidth, cameraManager!!.previewHeight, rect)
                        this.sendEmptyMessageDelayed(206, 100)
                    } else {
                        finderView.setLineRect(0)
                        Toast.makeText(baseContext, "相机出现问题，请重启手机！", Toast.LENGTH_SHORT).show()
                        this.sendEmptyMessageDelayed(206, 500)
                    }
                }

                201 -> {
                    // Clears every pending scan, focus and frame message so nothing runs against
                    // the camera after finish.
                    removeCallbacksAndMessages(null)
                    // Assumes a 200 message has already created ocrManager.
                    val result: VehicleInfo = ocrManager!!.getResult(getCacheImageFile().absolutePath)
                    val intent = Intent()
                    intent.putSerializableExtra(result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                202 ->{
                    cameraManager!!.autoFoucs()
                    // Periodic refocus every 2000 ms until the message is removed.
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
                206 -> {
                    // The first 206 on a surface focuses once, rechecks after 500 ms (which takes
                    // the else branch), and starts the 202 loop after 1800 ms. Later 206 messages
                    // request focus plus a preview frame.
                    if (autoFoucs) {
                        cameraManager!!.autoFoucs()
                        autoFoucs = false
                        this.sendEmptyMessageDelayed(206, 500)
                        this.sendEmptyMessageDelayed(202, 1800)
                    } else {
                        cameraManager!!.autoFocusAndPreviewCallback()
                    }
                }

                207 -> {
                    val position = msg.obj as Int
                    finderView.setLineRect(position)
                }

                else -> {
                    // Any other code re-initialises the display, restarts the 206 cycle after 500
                    // ms, and shows the raw code.
                    cameraManager!!.initDisplay()
                    this.sendEmptyMessageDelayed(206, 500)
                    Toast.makeText(baseContext, "<>" + msg.what, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-reposting loops before the camera is closed, so no queued message reaches
        // a closed camera.
        mHandler.removeMessages(200)
        mHandler.removeMessages(206)
        mHandler.removeMessages(202)
        mHandler.removeMessages(100)
        finishAll()
    }
}
