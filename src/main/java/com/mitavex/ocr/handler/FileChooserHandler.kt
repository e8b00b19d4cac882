/*
 * Lets the user pick images from the album or take a photo, then compresses them and returns file
 * URIs, or null on cancel, denial or a failed result. start checks file permission and shows a
 * two-item dialog. The album or camera screen it opens is started with MY_REQUEST_CODE, and its
 * result arrives in handleResult. Compression runs on a worker thread, and the callback is invoked
 * on the UI thread.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebChromeClient
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.yanzhenjie.album.Album
import com.mitavex.ocr.R
import top.zibin.luban.Luban
import java.io.File

class FileChooserHandler(
    activity: Activity,
    private val fileChooserParams: WebChromeClient.FileChooserParams?,
    private val callback: (Array<Uri>?) -> Unit
) : BaseResultHandler(activity) {

    override fun handleResult(isOK: Boolean, data: Intent?) {
        if (isOK) parseResult(data)
        else callback(null)
    }

    private fun parseResult(data: Intent?) {
        val files = Album.parseResult(data)
        Thread {
            val parsed = compressFile(activity, files)
            activity.runOnUiThread { callback(parsed.map { Uri.fromFile(it) }.toTypedArray()) }
        }.start()
    }

    /**
     * Luban's get() compresses synchronously and can block, which is why parseResult calls this
     * off the UI thread. ignoreBy(500) sets the size below which a file is left uncompressed.
     */
    private fun compressFile(context: Context, imgs: List<String?>): List<File> {
        // skip empty paths and GIFs
        return Luban.with(context).load(imgs).ignoreBy(500).filter { path -> path.isNotEmpty() && !path.endsWith(".gif") }.get()
    }

    private fun showFileChooser() {
        AlertDialog.Builder(activity).setCancelable(false).setItems(arrayOf("从相册选择", "拍照")) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            if (which == 0) selectAlbum()
            else if (which == 1) Album.camera(activity).start(MY_REQUEST_CODE)
        }.setNegativeButton("取消") { dialog: DialogInterface?, which: Int ->
            resultOwner.unregister(this)
            // The handler is already unregistered from resultOwner, so it receives no later
            // result, but the caller still gets a null answer.
            callback.invoke(null)
        }.show()
    }

    private fun selectAlbum() {
        Album.album(activity).toolBarColor(ContextCompat.getColor(activity, R.color.colorAccent)).statusBarColor(ContextCompat.getColor(activity, R.color.colorAccent)).navigationBarColor(ActivityCompat.getColor(activity, R.color.colorAccent)).columnCount(2).selectCount(9).camera(true).start(MY_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_REQUEST_CODE) {
            // A single non-granted entry marks the request denied. For example, results [GRANTED,
            // DENIED] give -1 and a null callback, while all granted leaves 0 and no callback.
            var isDenied = 0
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isDenied = -1
                    break
                }
            }
            if (isDenied != 0) callback.invoke(null)
        }
    }

    override fun start() {
        super.start()
        if (lackFilePermission(true)) return
        showFileChooser()
    }
}
