/*
 * Maps a content or file Uri to a filesystem path string. The authority checks decide which
 * DocumentsContract id format applies. realPath turns external-storage, downloads and media
 * document ids, or plain content and file Uris, into a path, reading the MediaStore DATA column
 * through a local helper. Unresolved cases give an empty string, and an unrecognised media type
 * throws.
 */
package com.fenlenor.extensions

import android.annotation.SuppressLint
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.fenlenor.util.ContextHolder

/**
 * The authority is compared exactly, so a null authority yields false.
 */
fun Uri.isExternalStorageDocument() : Boolean {
    return authority == "com.android.externalstorage.documents"
}

fun Uri.isDownloadsDocument():Boolean{
    return authority == "com.android.providers.downloads.documents"
}

fun Uri.isMediaDocument():Boolean{
    return authority == "com.android.providers.media.documents"
}


val Uri.realPath:String
    /**
     * NewApi is suppressed because the DocumentsContract calls only run behind the KITKAT check
     * below.
     */
    @SuppressLint("NewApi")
    get() {
    val context = ContextHolder.get()
    // Returns the DATA column of the first row, or "" when the query gives no cursor or no rows.
    // The cursor is closed by use.
    val getDataColumnPath : (uri:Uri,selection:String?,selectionArgs:Array<String>?)->String = {
            uri, selection, selectionArgs ->
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri,projection,selection,selectionArgs,null)
        cursor?.use {
            if(it.moveToFirst()){
                val columnIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                it.getString(columnIndex)
            }else ""
        }?:""

    }

    when(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        true -> {
            if (DocumentsContract.isDocumentUri(context, this)) {
                val docId = DocumentsContract.getDocumentId(this)
                return if (isExternalStorageDocument()) {
                    // Example: id "primary:Pictures/a.jpg" gives the external storage directory
                    // plus "/Pictures/a.jpg", and any other volume name gives "".
                    val split = docId.split(":")
                    val type = split[0] //primary等
                    if ("primary" == type.toLowerCase()) {
                        Environment.getExternalStorageDirectory()
                            .absolutePath + "/" + split[1]
                    } else {
                        ""
                    }
                } else if (isDownloadsDocument()) {
                    // A "raw:" downloads document id carries the path itself; other non-numeric ids give "".
                    val id = docId.toLongOrNull()
                    if (docId.startsWith("raw:")) {
                        docId.substring(4)
                    } else if (id == null) {
                        ""
                    } else {
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id
                        )
                        getDataColumnPath(contentUri, null, null)
                    }
                } else if (isMediaDocument()) {
                    // An id such as "image:42" queries the images table with _id bound to 42.
                    val split = docId.split(":")
                    val type = split[0] //image,video,audio
                    when (type.toLowerCase()) {
                        "image" -> {
                            return getDataColumnPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                        }
                        "audio" -> {
                            return getDataColumnPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                        }
                        "video" -> {
                            return getDataColumnPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                        }
                        else -> throw IllegalArgumentException("media type is ${split[0]}")
                    }
                } else ""
            } else {
                // Outside DocumentsContract, content Uris query their own DATA column and file
                // Uris return their path. Other schemes give "".
                when (scheme.toLowerCase()) {
                    "content" -> return getDataColumnPath(this, null, null)
                    "file" -> return this.path
                    else -> return ""
                }
            }
        }
        else->{
            // Before KitKat only the scheme is checked, with the same content and file handling.
            return when(scheme.toLowerCase()){
                "content" -> {
                    return getDataColumnPath(this,null,null)
                }
                "file" -> this.path
                else->""

            }
        }
    }
}
