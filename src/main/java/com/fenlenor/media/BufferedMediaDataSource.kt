/*
 * Wraps another MediaDataSource with a background thread that pulls data ahead of the consumer
 * into a queue of byte chunks. The thread starts on the first readData and uses a reusable 1 MiB
 * buffer. readData waits under the lock on noEmpty until a chunk, an end or an error arrives. It
 * then drains as many queued chunks as fit into the caller's array.
 */
package com.fenlenor.media

import com.fenlenor.extensions.copyTo
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import kotlin.math.min

class BufferedMediaDataSource(private val source: MediaDataSource) :
  MediaDataSource {

  private val lock = ReentrantLock()
  private val noEmpty: Condition = lock.newCondition()

  private val streams = LinkedList<ByteArray>()
  private var readThreadRun = AtomicBoolean(false)
  private var readError: Exception? = null
  private var readEnd = false

  /**
   * Created unstarted; readData starts it exactly once through the compareAndSet on readThreadRun.
   */
  private val readThread = thread(false) {
    try {
      val tmp = ByteArray(1024 * 1024)
      while (!Thread.currentThread().isInterrupted) {
        val readData = source.readData(tmp)
        if (readData == -1) break
        if (readData == 0) continue
        // tmp is reused by the next read, so each chunk gets its own copy of exactly readData
        // bytes.
        val result = ByteArray(readData)
        tmp.copyTo(0, readData, result, 0)
        //如果前一个操作抛异常 就不用加锁提交数据
        lock.withLock {
          streams.addLast(result)
          noEmpty.signal()
        }
      }
    } catch (e: Exception) {
      // The error is stored for the consumer, and readData throws it once the queue is empty.
      lock.withLock { readError = e }
    } finally {
      // readEnd is set on every exit path, and signalAll wakes every waiting reader, so none
      // blocks forever after the source ends.
      lock.withLock {
        readEnd = true
        noEmpty.signalAll()
      }
    }
  }

  override fun getSize(): Long {
    return source.getSize()
  }

  override fun close() {
    source.close()
    readThread.interrupt()
  }

  override fun isClose(): Boolean {
    return source.isClose() && streams.isEmpty()
  }

  override fun readData(bytes: ByteArray): Int {
    if (readThreadRun.compareAndSet(false, true))
      readThread.start()
    lock.withLock {
      if (streams.isEmpty() && source.isClose())
        return -1
      while (streams.isEmpty()) {
        if (source.isClose()) return -1
        // Queued data is handed out before a stored error is thrown, because this check only runs
        // while the queue is empty.
        readError?.let { throw it }
        if (readEnd) return -1
        noEmpty.await()
      }
      var readSize = 0
      bytes.apply {
        var offset = 0
        val size = size
        // For a 100-byte array and chunks of 60 and 80 bytes, 60 is copied, then 40 of the 80, and
        // the remaining 40 go back to the head of the queue.
        while (streams.isNotEmpty() && readSize < size) {
          val source = streams.removeFirst()
          val needCpySize = min(size - readSize, source.size)
          source.copyTo(0, needCpySize, this, offset)
          offset += needCpySize
          readSize += needCpySize
          if (needCpySize >= source.size) continue
          // put the part that did not fit back at the head of the queue
          val remainSource = ByteArray(source.size - needCpySize)
          source.copyTo(needCpySize, remainSource.size, remainSource, 0)
          streams.addFirst(remainSource)
        }
      }
      return readSize
    }
  }
}
