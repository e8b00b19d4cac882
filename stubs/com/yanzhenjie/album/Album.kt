// Stand-in for Album 1.x (com.yanzhenjie.album), whose API the code calls and which no registry
// serves (the served Album 2 has another API). album() opens the system image picker, camera()
// the system camera; parseResult turns the answer into file paths, copying picked images and the
// camera's picture into the cache folder. The look options (colours, columns) are the picker's own.
package com.yanzhenjie.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object Album {
    private var context: Context? = null

    class AlbumWrapper internal constructor(private val activity: Activity) {
        private var selectCount = 1

        fun toolBarColor(color: Int) = this
        fun statusBarColor(color: Int) = this
        fun navigationBarColor(color: Int) = this
        fun columnCount(count: Int) = this
        fun camera(hasCamera: Boolean) = this
        fun selectCount(count: Int) = apply { selectCount = count }

        fun start(requestCode: Int) = activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount > 1), requestCode)
    }

    class CameraWrapper internal constructor(private val activity: Activity) {
        fun start(requestCode: Int) =
            activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode)
    }

    @JvmStatic
    fun album(activity: Activity): AlbumWrapper {
        context = activity.applicationContext
        return AlbumWrapper(activity)
    }

    @JvmStatic
    fun camera(activity: Activity): CameraWrapper {
        context = activity.applicationContext
        return CameraWrapper(activity)
    }

    @JvmStatic
    fun parseResult(data: Intent?): ArrayList<String> {
        val paths = ArrayList<String>()
        val context = context ?: return paths
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        uris.forEach { uri -> paths.add(if (uri.scheme == "file") uri.path!! else copy(context, uri)) }
        @Suppress("DEPRECATION")
        (data?.extras?.get("data") as? Bitmap)?.let { bitmap ->
            val file = newFile(context)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            paths.add(file.path)
        }
        return paths
    }

    private fun copy(context: Context, uri: Uri): String {
        val file = newFile(context)
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    private fun newFile(context: Context) =
        File(File(context.cacheDir, "album").apply { mkdirs() }, "${System.nanoTime()}.jpg")
}
