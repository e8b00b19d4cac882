/*
 * Opens the system picker for the given MIME type, images by default, and returns the chosen
 * item's file path, or null on cancel.
 */
package com.mitavex.ocr.handler

import android.app.Activity
import android.content.Intent

class PickFileHandler(
    activity: Activity,
    private val fileType: String = "image/*",
    private val callback: (String?) -> Unit
) : BaseResultHandler(activity) {
    override fun handleResult(isOK: Boolean, data: Intent?) {
        if (isOK) {
            callback.invoke(getImagePath(data!!))
        } else callback.invoke(null)
    }

    private fun getImagePath(data: Intent): String? {
        val uri = data.data
        // For content URIs the path comes from the _data column, index 1 of the projection, and
        // only when the query returns exactly one row. Otherwise the result is an empty string,
        // not null. Other schemes use the URI path directly.
        if (uri?.scheme == "content") {
            val cursor = activity.contentResolver.query(uri, arrayOf("mime_type", "_data"), null, null, null)
            val picPath = if (cursor != null && cursor.count == 1) {
                cursor.moveToFirst()
                cursor.getString(1)
            } else ""
            cursor?.close()
            return picPath
        } else {
            return uri?.path
        }
    }

    override fun start() {
        super.start()
        if (lackFilePermission(true)) return
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = fileType
        activity.startActivityForResult(intent, MY_REQUEST_CODE)
    }
}
