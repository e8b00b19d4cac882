/*
 * Reads the subclass's stream into the caller's array and returns -1, closing the source, at end
 * of stream or when there is no stream. On failure it logs any non-interrupt error, closes and
 * returns 0.
 */
package com.fenlenor.media

import com.fenlenor.log.Logger
import java.io.InputStream

abstract class InputStreamMediaDataSource : MediaDataSource {

  override fun readData(bytes: ByteArray): Int {
    try {
      if (isClose()) return -1
      val len = getInputStream()?.read(bytes) ?: -1
      if (len == -1) close()
      return len
    } catch (e: Exception) {
      if (e !is InterruptedException)
        Logger.printThrowable(e)
      close()
    }
    return 0
  }

  protected abstract fun getInputStream(): InputStream?
}
