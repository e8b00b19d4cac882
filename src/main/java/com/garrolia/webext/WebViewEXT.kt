package com.garrolia.webext

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.URLUtil
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.xintent.toast

import io.reactivex.rxjava3.core.Observable

import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.ResponseBody

/**
 * 长按图片保存扩展方法
 * 长按图片时，弹出对话框，询问是否保存图片至相册
 */
fun WebView.initLongClickSaveImage(downloadApi: (String) -> Observable<ResponseBody>) {
    // The listener returns true only when an image hit is handled, so other long presses keep
    // their default behavior.
    setOnLongClickListener { _ ->
        val result = hitTestResult
        // For IMAGE_TYPE hits, hitTestResult.extra holds the image source that is passed on below.
        if (result.type == WebView.HitTestResult.IMAGE_TYPE) {
            context.handleLongClickImageEvent(result.extra, downloadApi)
        } else {
            false
        }
    }
}

/**
 * Returns whether the press was consumed: true means a confirm dialog was shown, false means the
 * source is neither a valid URL nor a data:image URI.
 */
fun Context.handleLongClickImageEvent(
    imageUrl: String?,
    downloadApi: (String) -> Observable<ResponseBody>
): Boolean {
    when {
        // isValidUrl rejects null, so the non-null assertion below holds for network URLs, which
        // are fetched through downloadApi.
        URLUtil.isValidUrl(imageUrl) -> {
            confirmDialog {
                saveImageToGallery(imageUrl!!, downloadApi)
            }
            return true
        }

        // Data URIs are decoded locally without any download and are named by the current
        // timestamp.
        imageUrl.isBase64Image() -> {
            confirmDialog {
                saveImageToGallery(this, getBase64ImageData(imageUrl!!), getImageName())
                toast("保存成功")
            }
            return true
        }

        else -> return false
    }
}

/**
 * A null receiver yields false, so a missing hit extra falls through to the else branch.
 */
private fun String?.isBase64Image(): Boolean {
    return this?.startsWith("data:image/") ?: false
}

fun getBase64ImageData(data: String): ByteArray {
    var pureBase64EncodedImg = data
    // Drops everything up to the first comma, e.g. "data:image/png;base64,iVBO" becomes "iVBO";
    // input without a comma is decoded whole.
    val index = data.indexOf(",")
    if (index != -1) {
        pureBase64EncodedImg = data.substring(index + 1)
    }
    return Base64.decode(pureBase64EncodedImg, Base64.DEFAULT)
}

/**
 * The callback runs only after the positive button is pressed; the negative button just closes the
 * dialog.
 */
private fun Context.confirmDialog(callback: () -> Unit) {
    AlertDialog.Builder(this).setTitle("提示")
        .setMessage("确定保存图片吗？")
        .setNegativeButton("返回", null)
        .setPositiveButton("保存") { di, _ ->
            di.dismiss()
            callback()
        }
        .show()
}

/**
 * The name has one-second resolution and always ends in .jpg whatever the real format, so two
 * saves within the same second share a name.
 */
fun getImageName(): String {
    return SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(
        System.currentTimeMillis()
    ) + ".jpg"
}

private fun Context.saveImageToGallery(
    url: String,
    downloadApi: (String) -> Observable<ResponseBody>
) {
    // The whole body is read into memory and written before it is closed, so the success toast
    // fires only after the write returns.
    downloadApi(url).map {
        saveImageToGallery(this, it.bytes())
        it.close()
        true
    }.subscribeX(this) {
        toast("保存成功")
    }
}

/**
 * 保存图片信息到相册,保存图片到系统相册
 */
fun saveImageToGallery(context: Context, byteArray: ByteArray, imageName: String = getImageName()) = with(context) {
    // The MIME type comes from the file extension, so a .jpg name maps to image/jpeg.
    val mimeType = getMimeType(imageName)
    var imageFile: File? = null
    // API 29 and later insert a MediaStore row under DCIM and write through its content URI; older
    // versions write a file straight into the public Pictures directory.
    val imageUri = if (Build.VERSION.SDK_INT >= 29) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)

        contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
    } else {
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        imageFile = File(directory, imageName)
        Uri.fromFile(imageFile)
    }

    // insert can return null, in which case nothing is written.
    if (imageUri != null) {
        val out = contentResolver.openOutputStream(imageUri)!!
        out.use {
            out.write(byteArray)
            out.flush()
        }

        // Only the direct-file path needs a media scan; on the MediaStore path imageFile stays
        // null.
        if (imageFile != null) {
            MediaScannerConnection.scanFile(
                this,
                arrayOf(imageFile.path),
                arrayOf(mimeType),
                null
            )
        }
    }
}

private fun getMimeType(fileName: String): String {
    val fileNameMap = URLConnection.getFileNameMap()
    return fileNameMap.getContentTypeFor(fileName)
}
