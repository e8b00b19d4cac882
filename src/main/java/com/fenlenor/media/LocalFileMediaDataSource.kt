/*
 * Reads a local file as a media source whose size is read lazily, and which closes itself once the
 * bytes read reach that size.
 */
package com.fenlenor.media

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class LocalFileMediaDataSource(filePath: String) : InputStreamMediaDataSource() {
  private val totalSize by lazy {
    File(filePath).let { file ->
      if (file.exists()
        && file.isFile
        && file.canRead()
      ) file.length()
      else 0L
    }
  }
  /**
   * The stream is opened in the constructor, so a missing file throws FileNotFoundException when
   * the object is created.
   */
  private val inputStream = FileInputStream(filePath)
  private var mClose = false
  override fun getInputStream(): InputStream {
    return inputStream
  }

  override fun close() {
    if (!mClose) {
      inputStream.close()
      mClose = true
    }
  }

  override fun isClose(): Boolean {
    return mClose
  }

  override fun getSize(): Long {
    return totalSize
  }

  private var totalReadSize = 0L

  override fun readData(bytes: ByteArray): Int {
    // A missing, unreadable or empty file reports size 0, so it returns -1 without reading.
    if (totalSize == 0L) return -1
    return super.readData(bytes).apply {
      if (this > 0) {
        totalReadSize += this
        // With size 1000, reads of 600 and 400 reach 1000 and close the source, so the next read
        // returns -1.
        if (totalSize <= totalReadSize) close()
      }
    }
  }
}
