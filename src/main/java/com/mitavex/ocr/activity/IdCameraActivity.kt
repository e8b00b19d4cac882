/*
 * Shows a camera preview scaled to the screen, with a rectangle ImageView as the card's frame and
 * no scan line. onCreate opens the camera on a worker thread it waits for, then setParameters
 * sizes the preview view. Once a surface is attached, a Handler loop requests focus and frames.
 * Frames go to the OCR engine together with the rectangle's bounds. The result is returned under
 * ID_INFO before the screen finishes, while engine errors show a toast at the bottom and finish.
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
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import com.yunmai.cc.idcard.controler.CameraManager
import com.yunmai.cc.idcard.controler.OcrManager
import com.mitavex.ocr.R
import com.mitavex.ocr.getCacheImageFile
import com.mitavex.ocr.initToggleFlash
import com.mitavex.ocr.util.ViewUtils.showToastLongOnBottom

/** The ID card scanner that IdCardOcrHandler starts: answers the engine's IdCardInfo as ID_INFO. */
class IdCameraActivity : BaseOcrActivity(), SurfaceHolder.Callback {

	private var sv_preview: SurfaceView? = null
	private var mRectangle: ImageView? = null
	private var cameraManager: CameraManager? = null
	private var surfaceHolder: SurfaceHolder? = null
	private var ocrManager: OcrManager? = null
	private var rect: Rect? = null
	private var cameraError = false
	private var autoFoucs: Boolean = true
	// Opens the camera off the main thread; onCreate joins it at once.
	private var mCameraOpenThread: Thread? = Thread {
		try {
			// cameraManager is read when the thread runs, so onCreate must set it before start; a
			// null throws inside the try and counts as a camera error.
			cameraManager!!.openCamera()
		} catch (e: Exception) {
			e.printStackTrace()
			cameraError = true
		}
	}

	/**
	 * Handler() uses the looper of the building thread, the main thread here, so messages may
	 * touch views.
	 */
	private val mHandler: Handler = object : Handler() {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when (msg.what) {
				205 -> {
					showToastLongOnBottom(this@IdCameraActivity, "引擎初始化失败")
					finish()
				}
				203 -> {
					showToastLongOnBottom(this@IdCameraActivity, "引擎已过期")
					finish()
				}
				204 -> {
					// 授权失败, with the engine's code when it gives one
					showToastLongOnBottom(this@IdCameraActivity, "授权失败${msg.obj ?: ""}")
					finish()
				}
				200 -> {
					// a preview frame: the engine is made on the first one, with the frame's rect
					if (ocrManager == null) {
						ocrManager = OcrManager(this, this@IdCameraActivity)
						// The rectangle's bounds are its layout position within its parent, read
						// once on the first frame.
						rect = cameraManager!!.getViewfinder(getRectangleRect())
					}
					val frame = msg.obj as ByteArray
					// An empty frame shows a toast and retries after 500 ms instead of 100.
					if (frame.isNotEmpty()) {
						ocrManager!!.recognBC(frame, cameraManager!!.previewWidth, cameraManager!!.previewHeight, rect)
						// The next request comes only 100 ms after a frame is handed to recognBC,
						// so frames are taken one at a time.
						sendEmptyMessageDelayed(206, 100)
					} else {
						showToastLongOnBottom(this@IdCameraActivity, "相机出现问题，请重启手机！")
						sendEmptyMessageDelayed(206, 500)
					}
				}
				201 -> {
					// the engine's result: the card's picture and its head picture are saved
					removeCallbacksAndMessages(null)
					val result = ocrManager!!.getResult(getCacheImageFile().absolutePath, getCacheImageFile("_head").absolutePath)
					setResult(Activity.RESULT_OK, Intent().putExtra(ID_INFO, result))
					finish()
				}
				// The first 206 focuses once and starts the 2 s refocus loop; later ones ask for a frame.
				206 -> if (autoFoucs) {
					cameraManager!!.autoFoucs()
					autoFoucs = false
					// Frames are first requested 500 ms after the single focus, and the 202 loop
					// begins at 2 s.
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
					// Any other code reinitialises the display, retries after 500 ms and shows the
					// code in a toast.
					cameraManager!!.initDisplay()
					sendEmptyMessageDelayed(206, 500)
					Toast.makeText(getContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show()
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_id_camera)
		initView()
		// Must be set before the open thread starts, since the thread reads it.
		cameraManager = CameraManager(getContext(), mHandler)
		mCameraOpenThread!!.start()
		try {
			mCameraOpenThread!!.join()
			// Cleared once used, since a Thread can be started only once.
			mCameraOpenThread = null
		} catch (e: Exception) {
			e.printStackTrace()
			cameraError = true
		}
		// Set by a failed open or an interrupted join.
		if (cameraError) {
			showToastLongOnBottom(this, "照相机未启动！")
			finish()
			return
		}
		setParameters()
	}

	private fun setParameters() {
		// The flash starts off; the button in initView toggles it later.
		cameraManager!!.setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF)
		cameraManager!!.setPreviewSize()
		val previewWidth = cameraManager!!.previewWidth
		val previewHeight = cameraManager!!.previewHeight
		// With no preview size, the view keeps its layout size and no surface callback is added.
		if (previewWidth == 0 || previewHeight == 0) return
		val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
		val screenWidth = display.width
		var screenHeight = display.height
		// One device model has its screen height taken as 800.
		if (Build.MANUFACTURER == "Lenovo" && Build.MODEL == "IdeaTabS2110AH") {
			screenHeight = 800
		}
		// The largest size of the preview's proportions, in 1% steps, that stays inside the screen.
		var mod = 100
		// Example: a 1280x720 preview on a 720x1280 screen shrinks to 56, giving 716x403 after
		// truncation; a 640x480 preview on a 1080x1920 screen grows to 168, giving 1075x806.
		if (screenWidth > previewWidth && screenHeight > previewHeight) {
			while (screenWidth > (previewWidth * (mod + 1) / 100.0).toInt() && screenHeight > (previewHeight * (mod + 1) / 100.0).toInt()) mod++
		} else {
			while (screenWidth < (previewWidth * mod / 100.0).toInt() || screenHeight < (previewHeight * mod / 100.0).toInt()) mod--
		}
		val width = (previewWidth * mod / 100.0).toInt()
		val height = (previewHeight * mod / 100.0).toInt()

		val lp = sv_preview!!.layoutParams
		lp.width = width
		lp.height = height
		sv_preview!!.layoutParams = lp
		// The surface buffer gets the same size as the view.
		sv_preview!!.holder.setFixedSize(width, height)
		surfaceHolder = sv_preview!!.holder
		surfaceHolder!!.addCallback(this)
		surfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
	}

	private fun initView() {
		// initView must run before setParameters, which reads sv_preview through !!.
		sv_preview = findViewById(R.id.camera_sv)
		mRectangle = findViewById(R.id.iv_rectangle)
		findViewById<ImageView>(R.id.btCancel).setOnClickListener {
			// Cancel answers RESULT_CANCELED with no data.
			setResult(Activity.RESULT_CANCELED)
			finish()
		}
		findViewById<ImageView>(R.id.btFlash).initToggleFlash {
			// The ?. calls do nothing while cameraManager is null.
			if (it) cameraManager?.openFlashlight() else cameraManager?.closeFlashlight()
		}
	}

	/** The card's frame on the screen. */
	private fun getRectangleRect() = Rect(mRectangle!!.left, mRectangle!!.top, mRectangle!!.right, mRectangle!!.bottom)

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
		cameraManager!!.setPreviewDisplay(surfaceHolder)
		cameraManager!!.initDisplay()
		// The loop starts 500 ms after the surface is attached.
		mHandler.sendEmptyMessageDelayed(206, 500)
	}

	override fun surfaceDestroyed(holder: SurfaceHolder) {
		// Stop the frame and focus loops; a new surface starts them again.
		mHandler.removeMessages(200)
		mHandler.removeMessages(206)
		mHandler.removeMessages(202)
		// The next surface focuses once again and restarts the 202 loop.
		autoFoucs = true
		cameraManager!!.closeCamera()
		surfaceHolder = null
	}

	override fun onDestroy() {
		super.onDestroy()
		// No pending message may run after destroy; closeCamera runs here whether or not
		// surfaceDestroyed ran.
		mHandler.removeCallbacksAndMessages(null)
		cameraManager?.closeCamera()
	}

	companion object {
		const val ID_INFO = "ID_INFO"
	}
}
