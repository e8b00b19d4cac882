/*
 * Runs a camera preview screen that reads a VIN from live frames and hands it back to the caller
 * as an activity result, or hands back a picked image file instead. onCreate opens the camera on a
 * worker thread it waits for, sizes the preview to the screen, and registers itself as the surface
 * callback. surfaceChanged then starts a loop on mHandler: the SDK posts frames (200), each frame
 * goes to the OCR manager, and focus is retriggered (206, 202) until a result message (201) ends
 * the activity. Surface destruction and onDestroy cancel the pending loop messages and close the
 * camera.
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
import android.widget.TextView
import android.widget.Toast
import com.garrolia.xintent.putSerializableExtra
import com.garrolia.xintent.show
import com.ym.cc.vin.controler.CameraManager
import com.ym.cc.vin.controler.OcrManager
import com.ym.cc.vin.vo.ResultInfo
import com.mitavex.ocr.R
import com.mitavex.ocr.handler.PickFileHandler
import com.mitavex.ocr.initToggleFlash
import com.mitavex.ocr.util.ViewUtils.showToastLongOnBottom
import java.io.File

class VinCameraActivity : BaseOcrActivity(), SurfaceHolder.Callback {

	private var sv_preview: SurfaceView? = null
	private var mRectangle: ImageView? = null
	private var cameraManager: CameraManager? = null
	private var surfaceHolder: SurfaceHolder? = null
	private var ocrManager: OcrManager? = null
	private var rect: Rect? = null
	/**
	 * Set by the open thread or by a failed join, and checked once in onCreate to abort with a
	 * toast.
	 */
	private var cameraError = false
	private val TAG = "cc_smart"
	/**
	 * The body runs only after start() in onCreate, when cameraManager has already been assigned.
	 * The thread is joined at once, so the camera is open before setParameters reads the preview
	 * sizes.
	 */
	private var mCameraOpenThread: Thread? = Thread(
		Runnable {
			try {
				cameraManager!!.openCamera()
			} catch (e: Exception) {
				e.printStackTrace()
				cameraError = true
			}
		}
	)

	private val mHandler: Handler = object : Handler() {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			val what = msg.what
			when (what) {
				100 -> sendEmptyMessageDelayed(100, 8)
				101 -> cameraManager!!.autoFocusAndPreviewCallback()
				205 ->
					//引擎初始化失败
					{
						showToastLongOnBottom(this@VinCameraActivity, "引擎初始化失败")
						finish()
					}
				203 ->
					//引擎已过期
					{
						showToastLongOnBottom(this@VinCameraActivity, "引擎已过期")
						finish()
					}
				204 //授权失败
				-> {
					if (msg.obj != null) {
						val exceptionCode = msg.obj as Int
					}
					showToastLongOnBottom(this@VinCameraActivity, "授权失败")
					finish()
				}
				200 -> {
					//底层SDK返回一帧UI可用于处理的预览格式
					if (ocrManager == null) {
						// Created on the first frame, so the viewfinder rect is taken from the
						// rectangle view's position at that moment and reused for every later
						// frame.
						ocrManager = OcrManager(this, this@VinCameraActivity)
						rect = cameraManager!!.getViewfinder(getRectangleRect())
					}
					val frame = msg.obj as ByteArray
					if (frame.isNotEmpty()) {
						ocrManager!!.recognBC(
							frame,
							cameraManager!!.previewWidth,
							cameraManager!!.previewHeight,
							rect
						)
						// Each frame schedules the next focus or preview-callback step (206),
						// which paces recognition. An empty frame waits longer, 500 ms instead of
						// 100 ms.
						sendEmptyMessageDelayed(206, 100)
					} else {
						showToastLongOnBottom(this@VinCameraActivity, "相机出现问题，请重启手机！")
						sendEmptyMessageDelayed(206, 500)
					}
				}
				201 -> {
					//底层SDK返回识别结果
					removeCallbacksAndMessages(null)
					val result = ocrManager!!.getResult("")
					val intent = Intent()
					intent.putSerializableExtra(getVin(result))
					setResult(Activity.RESULT_OK, intent)
					finish()
				}
				207 -> {
				}
				206 ->
					if (autoFoucs) {
						cameraManager!!.autoFoucs()
						autoFoucs = false
						sendEmptyMessageDelayed(206, 500)
						sendEmptyMessageDelayed(202, 2000)
					} else {
						cameraManager!!.autoFocusAndPreviewCallback()
					}
				202 -> {
					cameraManager!!.autoFoucs()
					sendEmptyMessageDelayed(202, 2000)
				}
				else -> {
					cameraManager!!.initDisplay()
					sendEmptyMessageDelayed(206, 500)
					Toast.makeText(getContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show()
				}
			}
		}
	}
	/**
	 * Starts true and is reset by surfaceDestroyed, so each new surface repeats the initial focus
	 * sequence.
	 */
	private var autoFoucs: Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_vin_camera)
		initView()
		// Must run before the open thread starts, because the thread dereferences cameraManager.
		cameraManager = CameraManager(this.getContext(), mHandler)
		mCameraOpenThread!!.start()
		try {
			mCameraOpenThread!!.join()
			mCameraOpenThread = null
		} catch (e: Exception) {
			e.printStackTrace()
			cameraError = true
		}

		if (cameraError) {
			showToastLongOnBottom(this, "照相机未启动！")
			finish()
			return
		}
		setParameters()
		initSelectImage()
	}

	private fun initSelectImage() {
		// The album button is shown only when the string resource equals "1".
		findViewById<TextView>(R.id.btVinAlbum).show(getString(R.string.SHOW_VIN_ALBUM_BUTTON) == "1")
		findViewById<TextView>(R.id.btVinAlbum).apply {
			setOnClickListener {
				PickFileHandler(this@VinCameraActivity) {
					if (it != null) {
						val intent = Intent()
						// A picked path is returned as a File extra in place of a VIN string. A
						// null pick leaves the activity open.
						intent.putSerializableExtra(File(it))
						this@VinCameraActivity.setResult(Activity.RESULT_OK, intent)
						this@VinCameraActivity.finish()
					}
				}.start()
			}
		}
	}

	private fun setParameters() {
		cameraManager!!.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF)
		cameraManager!!.setPreviewSize()
		val previewWidth = cameraManager!!.previewWidth
		val previewHeight = cameraManager!!.previewHeight
		val defaultDisplay =
			(this.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
		var screenWidth = 0
		var screenHeight = 0
		// A missing display gives 0 by 0, which falls into the shrink branch.
		screenWidth = defaultDisplay?.width ?: 0
		screenHeight = defaultDisplay?.height ?: 0
		if (Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH") {
			screenHeight = 800
		}
		var width = previewWidth
		var height = previewHeight
		// Scales the preview up in 1% steps while it still fits inside the screen. For example, a
		// 640x480 preview on a 1280x720 screen reaches 960x720 at 150%, then steps back to 149%,
		// giving 953x715.
		if ((screenWidth > previewWidth && screenHeight > previewHeight)) {
			var mod = 100
			while (screenWidth > width && screenHeight > height) {
				// The ++mod inside this log call is the loop's only increment, so removing the log
				// line would hang the loop.
				Log.d(TAG, "---xx----->" + ++mod / 100.0)
				width = (previewWidth * mod / 100.0).toInt()
				height = (previewHeight * mod / 100.0).toInt()
			}
			// Undoes the last step, which made the preview reach or pass a screen edge.
			if (screenWidth <= width || screenHeight <= height) {
				width = (previewWidth * --mod / 100.0).toInt()
				height = (previewHeight * mod / 100.0).toInt()
			}
		} else if ((screenWidth < previewWidth || screenHeight < previewHeight)) {
			var mod = 100
			while (screenWidth < width || screenHeight < height) {
				// As above, the --mod in the log call drives the loop.
				Log.d(TAG, "---xx----->" + --mod / 100.0)
				width = (previewWidth * mod / 100.0).toInt()
				height = (previewHeight * mod / 100.0).toInt()
			}
		}

		val lp = sv_preview!!.layoutParams
		lp.width = width
		lp.height = height
		sv_preview!!.layoutParams = lp
		// Fixes the surface buffer to the scaled size so it matches the layout size set just
		// above.
		sv_preview!!.holder.setFixedSize(width, height)
		surfaceHolder = sv_preview!!.holder
		surfaceHolder!!.addCallback(this)
		surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
	}

	private fun initView() {
		sv_preview = findViewById<View>(R.id.camera_sv) as SurfaceView
		mRectangle = findViewById<View>(R.id.iv_rectangle) as ImageView

		findViewById<ImageView>(R.id.btCancel).setOnClickListener {
			setResult(Activity.RESULT_CANCELED)
			finish()
		}
		findViewById<ImageView>(R.id.btFlash).initToggleFlash {
			if (it) {
				cameraManager?.openFlashlight()
			} else {
				cameraManager?.closeFlashlight()
			}
		}
	}

	/**
	 * 获取矩形的rect
	 */
	private fun getRectangleRect(): Rect {

		// Left, top, right and bottom are relative to the view's parent, not to the screen.
		return Rect(
			mRectangle!!.left,
			mRectangle!!.top,
			mRectangle!!.right,
			mRectangle!!.bottom
		)
	}

	private fun getVin(resultInfo: ResultInfo): String {
		// The SDK returns the VIN as GBK-encoded bytes, which are decoded and trimmed of
		// surrounding whitespace.
		return java.lang.String(resultInfo.charInfo, "gbk").trim()
	}

	override fun surfaceCreated(holder: SurfaceHolder) {
		// Reopens the camera and reapplies sizing when a surface returns after surfaceDestroyed
		// closed it.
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
		// Starts the focus loop (206) and the first preview callback (101) once the display is
		// bound.
		mHandler.sendEmptyMessageDelayed(206, 100)
		mHandler.sendEmptyMessageDelayed(101, 5)
	}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		// Stop the frame and focus loops; a new surface starts them again.
		mHandler.removeMessages(200)
		mHandler.removeMessages(206)
		mHandler.removeMessages(202)
		mHandler.removeMessages(101)
		autoFoucs = true
		cameraManager!!.closeCamera()
		surfaceHolder = null
	}

	private fun finishAll() {
		// Closes the camera on destroy. onCreate may have finished early without one.
		if (cameraManager != null) cameraManager!!.closeCamera()
	}

	override fun onDestroy() {
		super.onDestroy()
		mHandler.removeMessages(200)
		mHandler.removeMessages(206)
		mHandler.removeMessages(202)
		finishAll()
	}
}
