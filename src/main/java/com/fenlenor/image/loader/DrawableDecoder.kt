/*
 * Defines how raw bytes become a Drawable, with a BitmapFactory-based default. decode samples down
 * from the image bounds when a size is requested, then reads the EXIF orientation from the same
 * bytes. It rotates the bitmap when needed and wraps the final bitmap as a BitmapDrawable sized to
 * its pixels.
 */
package com.fenlenor.image.loader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import com.fenlenor.image.BitmapProcess
import com.fenlenor.util.ContextHolder
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream

/**
 * [Drawable] 解码
 */
interface DrawableDecoder {
	fun decode(bytes: ByteArray, width:Int, height:Int, bitmapConfig: Bitmap.Config?): Drawable

	/**
	 * 默认使用[BitmapFactory] 转换为 [BitmapDrawable]
	 */
	class BitmapDrawableDecoder : DrawableDecoder {

		override fun decode(bytes: ByteArray, width:Int, height:Int, bitmapConfig: Bitmap.Config?): Drawable {

			val decodeOptions = BitmapFactory.Options().apply {
				//指定解码的颜色格式
				inPreferredConfig = bitmapConfig

				// The bounds-only pass runs only when at least one of width or height is positive,
				// so calcScale sees the real outWidth and outHeight. For example, 4000x3000 with
				// width 1000 and height 0 yields inSampleSize 4.
				if(width > 0 || height > 0){
					//仅解析图片外框尺寸
					inJustDecodeBounds = true
					//解码
					BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
					//解码全部
					inJustDecodeBounds = false
					//计算缩放
					inSampleSize = calcScale(outWidth, outHeight, width, height)
				}
			}
			//生成Bitmap
			val bitmap : Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decodeOptions) ?: throw NullPointerException("bitmap is null")

			//兼容Exif旋转问题
			// < 24　必须文件
			val orientation = try {
				when {
					// Any exception in either branch falls through to ORIENTATION_NORMAL, so a bad
					// EXIF never stops the decode.
					Build.VERSION.SDK_INT >=24 -> ByteArrayInputStream(bytes).use {
						ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
					}
					else -> {
						// Below SDK 24 the bytes are written to a temp file and EXIF is read from
						// its path. The file is removed once EXIF has been read.
						val temp = File.createTempFile("img", ".tmp")
						try {
						//写入文件
						when {
							// If the temp file cannot be written, the chain yields null and the
							// orientation falls back to normal; the finally block deletes the file
							// in every case.
							temp.exists() && temp.canWrite() -> {
								//写入文件
								FileOutputStream(temp).use { it.write(bytes) }
								//read exif
								ExifInterface(temp.absolutePath)
							}
							else -> null
						}?.apply {
							//删除文件
							temp.delete()
						}?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL
						} finally {
							temp.delete()
						}
					}
				}
			} catch (e: Exception) {
				ExifInterface.ORIENTATION_NORMAL
			}

			//角度
			val angle = when(orientation){
				// Only pure rotations map to an angle; flipped or transposed orientations fall to
				// 0 and are left unrotated.
				ExifInterface.ORIENTATION_ROTATE_90 -> 90f
				ExifInterface.ORIENTATION_ROTATE_180 -> 180f
				ExifInterface.ORIENTATION_ROTATE_270 -> 270f
				else -> 0f
			}

			//存在指定角度，必须要再次处理
			val bm = if(angle != 0f){
				BitmapProcess.on(bitmap).setRotate(angle).process()
			}else{
				bitmap
			}
			//回收原始Bitmap
			if(bm != bitmap){
				// The original is recycled only when rotation produced a different bitmap, since
				// recycling the returned bitmap would leave the drawable unusable.
				bitmap.recycle()
			}

			//转为Drawable
			return BitmapDrawable(ContextHolder.get().resources, bm).apply {
				setBounds(0, 0, bm.width, bm.height)
			}
		}

	}

}
