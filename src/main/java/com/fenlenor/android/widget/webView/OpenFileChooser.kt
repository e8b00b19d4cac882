/*
 * Abstracts the file picker a WebView asks for behind FileChooserParams. createIntent() builds the
 * intent to launch, and parseResult() turns the activity result into URIs. One implementation
 * wraps the platform WebChromeClient.FileChooserParams. The other builds a GET_CONTENT chooser
 * itself and can add a camera entry. That default implementation keeps the camera output URI
 * between the two calls, so both must be made on the same object.
 */
package com.fenlenor.android.widget.webView

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.fenlenor.util.ContextHolder
import java.io.File

/**
 * 处理WebView加载文件时的选择动作
 *
 */
interface OpenFileChooser {
    /**
     * @param params 文件输入的相关参数
     * @param callback 回调，需要在文件数据准备后调用
     */
    fun openFileChooser(params: FileChooserParams, callback: ValueCallback<Array<Uri>>)
    
    interface FileChooserParams {
        /**
         * 文件选择时的 title
         */
        fun getTitle(): CharSequence? = null
        
        /**
         * 文件的类型
         */
        fun getAcceptType(): String
        
        /**
         * 是否允许拍照
         */
        fun isCaptureEnabled(): Boolean = false
        
        /**
         * 创建文件选择的 Intent
         */
        fun createIntent(): Intent
        
        fun parseResult(resultCode: Int, data: Intent): Array<Uri>?
    }
    
    class AndroidLollipopFileChooserParams(private val params: WebChromeClient.FileChooserParams) : FileChooserParams {
        
        override fun getTitle(): CharSequence? {
            return params.title
        }
        
        override fun getAcceptType(): String {
            return params.acceptTypes.firstOrNull() ?: "*/*"
        }
        
        override fun isCaptureEnabled(): Boolean {
            return params.isCaptureEnabled
        }
        
        override fun createIntent(): Intent {
            return params.createIntent()
        }
        
        override fun parseResult(resultCode: Int, data: Intent): Array<Uri>? {
            return WebChromeClient.FileChooserParams.parseResult(resultCode, data)
        }
    }
    
    class DefaultFileChooserParams(private val acceptType: String, private val capture: Boolean) : FileChooserParams {
        
        private var captureUri: Uri? = null
        
        override fun getAcceptType(): String {
            return acceptType.takeUnless { it.isNullOrBlank() } ?: "*/*"
        }
        
        override fun isCaptureEnabled(): Boolean {
            return capture
        }
        
        override fun createIntent(): Intent {
            val acceptType = getAcceptType()
            val isImageFile = acceptType.startsWith("image/", true)
            val isUnknownType = acceptType.startsWith("*/")
            
            var intent = Intent(Intent.ACTION_GET_CONTENT)// 在文件管理器中打开
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = acceptType// application/json or image/jpeg or audio/* or image/* or text/plain or other...
            
            // This class never overrides getTitle(), so the title is always one of the two
            // fallbacks.
            intent = Intent.createChooser(intent, getTitle() ?: if (isImageFile) "图片选择" else "文件选择")
            
            // 拍摄取数据
            if (this.capture && (isImageFile || isUnknownType)) {
                val app = ContextHolder.get()
                // nanoTime in the name gives each call its own file under the external cache
                // capture folder.
                val imgFile = File(app.externalCacheDir, "capture/img_${System.nanoTime()}.jpg")
                imgFile.parentFile.mkdirs()
                val imgPath = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Uri.fromFile(imgFile)
                } else {
                    FileProvider.getUriForFile(app, app.packageName, imgFile)
                }
                val intent2 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, imgPath)
                // Each createIntent() overwrites this, so parseResult() can only return the latest
                // camera file.
                captureUri = imgPath
                // The camera intent appears as an extra entry in the chooser next to the file
                // pickers.
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(intent2))
            }
            return intent
        }
        
        override fun parseResult(resultCode: Int, data: Intent): Array<Uri>? {
            // The single data URI is read, or the camera output when no data is set; null unless
            // the result is RESULT_OK.
            if (resultCode != Activity.RESULT_OK) return null
            
            val singleFileUri = data.data// 象普通的打开方式
            return if (singleFileUri != null) {
                arrayOf(singleFileUri)
            } else {
                captureUri?.let { arrayOf(it) }
            }
        }
    }
}
