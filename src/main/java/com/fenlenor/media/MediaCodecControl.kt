/*
 * Drives a decoder with two worker threads. One thread pulls samples from the SampleExtractor into
 * a locked FIFO queue. The other takes them from the head of the queue and hands them to the
 * MediaCodecWrapper. Both threads share the queue, its condition and the sampleEnded flag, and
 * each loops until the status becomes CLOSE or it is interrupted. start moves NONE to START and
 * launches both threads, pause and resume switch between START and PAUSE, and close tears
 * everything down from either state; once the status leaves NONE, start never succeeds again.
 */
package com.fenlenor.media

import android.media.MediaCodec
import android.media.MediaFormat
import com.fenlenor.log.Logger
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

/**
 * 控制 MediaCodec 解码器
 *
 * @param mediaCodecWrapper 对 MediaCodec 的包装
 * @param sampleExtractor 提取要写入到 MediaCodec 的数据
 */
class MediaCodecControl<T : Sample>(
    private val mediaCodecWrapper: MediaCodecWrapper<T>,
    private val sampleExtractor: SampleExtractor<out T>
) {

    /**
     * 改变状态的回调接口
     */
    private var statusChangedListener: ((status: Status) -> Unit)? = null
    /**
     * Changes only through compareAndSet, so when two callers race for the same transition exactly
     * one of them wins it and notifies the listener.
     */
    private val status = AtomicReference(Status.NONE)
    //控制暂停期间是否丢弃 sample
    private val rejectSampleWhenPause = AtomicBoolean(true)
    //抽取是否已到达数据末尾
    private val sampleEnded = AtomicBoolean(false)

    //队列锁
    private val lock = ReentrantLock()
    /**
     * Signalled by the extraction thread after each enqueue and at end of data; the writer thread
     * awaits it while the queue is empty and extraction may still produce more.
     */
    private val noEmpty = lock.newCondition()
    /**
     * Accessed under lock on the enqueue and dequeue paths; extraction appends to the tail and the
     * writer polls the head, so samples reach the codec in extraction order.
     */
    private val sampleQueue = LinkedList<T>()

    //Sample 抽取线程
    private val sampleExtractorThread = thread(start = false) {
        var sample: T

        while (status.get() != Status.CLOSE && !Thread.currentThread().isInterrupted) {
            try {
                //中断会走到 catch 里再跳出 while 循环
                //返回 null 时结束抽取
                val next = sampleExtractor.getSample()
                // A null return means no more data; setting sampleEnded and signalling under the
                // lock wakes a writer blocked on an empty queue so it can see extraction has
                // stopped.
                if (next == null) {
                    lock.withLock {
                        sampleEnded.set(true)
                        noEmpty.signal()
                    }
                    break
                }
                sample = next
                //队列部分
                lock.withLock {
                    sampleQueue.addLast(sample)
                    noEmpty.signal()
                }
            } catch (e: InterruptedException) {
                // Interruption from close ends extraction, while any other exception is logged
                // below and the loop asks for the next sample.
                break
            } catch (e: Exception) {
                //error走到这里输出
                Logger.printThrowable(e)
            }
        }
    }

    //写入 MediaCodec 的线程
    private val mediaCodecThread = thread(start = false) {
        var sample: T?
        while (status.get() != Status.CLOSE &&
            !Thread.currentThread().isInterrupted
        ) {
            try {
                // The first branch runs while samples may still arrive or are queued; once
                // extraction has ended and the queue is drained, the else branch writes the
                // end-of-stream marker and closes.
                when {
                    (sampleExtractorThread.isAlive && !sampleEnded.get()) || sampleQueue.isNotEmpty() -> {
                        lock.withLock {
                            // The condition is rechecked after every wakeup, so the wait ends only
                            // when a sample is queued, extraction has ended, or the extraction
                            // thread has died.
                            while (sampleExtractorThread.isAlive && !sampleEnded.get() && sampleQueue.isEmpty()) {
                                //抽取线程存活且队列为空时等待数据
                                noEmpty.await()
                            }
                            // Empty only once extraction has stopped; the null sample then writes
                            // end-of-stream and closes.
                            sample = sampleQueue.pollFirst()
                        }
                        // In START the sample is written at once; in PAUSE with the default reject
                        // flag it is dropped, and with reject false the thread polls every 10 ms
                        // until the status changes, then writes it.
                        if (status.get() != Status.PAUSE) {
                            mediaCodecWrapper.writeSample(sample)
                        } else if (!rejectSampleWhenPause.get()) {
                            while (status.get() == Status.PAUSE && !Thread.currentThread().isInterrupted) {
                                //暂停期间等待恢复
                                Thread.sleep(10)
                            }
                            mediaCodecWrapper.writeSample(sample)
                        }
                        // A null sample ends the run, and the control closes itself even when a
                        // rejecting pause dropped that null instead of writing it.
                        if (sample == null) {
                            //没有可写入的 sample，结束
                            close()
                            break
                        }
                    }
                    else -> {
                        //所有数据已写入，写入结束标记
                        mediaCodecWrapper.writeSample(null)
                        // close() here runs on this writer thread, which interrupts itself; break
                        // leaves the loop either way.
                        close()
                        break
                    }
                }
            } catch (e: InterruptedException) {
                break
            } catch (e: Exception) {
                //error走到这里输出
                Logger.printThrowable(e)
            }
        }
    }

    /**
     * 设置状态改变的监听器
     */
    fun setOnStatusChangedListener(listener: (status: Status) -> Unit) {
        statusChangedListener = listener
    }

    /**
     * 删除状态改变的监听器
     */
    fun removeOnStatusChangedListener() {
        statusChangedListener = null
    }

    /**
     * 监听解码输出的情况
     * @param includeOutputBytes 是否包含输出的数据
     * @param listener 监听回调
     */
    fun setOnSampleListener(
        includeOutputBytes: Boolean = false,
        listener: (mediaCodecWrapper: MediaCodecWrapper<T>,
            info: MediaCodec.BufferInfo,
            writeSampleList: List<T>,
            outputBytes: ByteArray) -> Unit
    ) {
        mediaCodecWrapper.setOnSampleListener(includeOutputBytes, listener)
    }

    /**
     * 删除监听
     */
    fun removeOnSampleListener() {
        mediaCodecWrapper.removeOnSampleListener()
    }

    /**
     * @param listener 监听输入和输出 format 变化的情况
     */
    fun setOnMediaFormatChangedListener(listener: (inputFormat: MediaFormat, outputFormat: MediaFormat) -> Unit) {
        mediaCodecWrapper.setOnMediaFormatChangedListener(listener)
    }

    /**
     * 删除监听
     */
    fun removeOnMediaFormatChangedListener() {
        mediaCodecWrapper.removeOnMediaFormatChangedListener()
    }

    /**
     * @param listener 监听当前的播放FPS
     */
    fun setOnFPSListener(listener: (fps: Int) -> Unit) {
        mediaCodecWrapper.setOnFPSListener(listener)
    }

    /**
     * 删除监听
     */
    fun removeOnFPSListener() {
        mediaCodecWrapper.removeOnFPSListener()
    }

    /**
     * 调用状态改变的回调处理函数
     */
    private fun callStatusChangedListener(status: Status) {
        // Runs on whichever thread changed the status, which is the writer thread when data runs
        // out.
        statusChangedListener?.invoke(status)
    }

    /**
     * 启动抽取线程和写入线程
     */
    fun start(): Boolean {
        // Only the first call from NONE starts both threads; the listener is told START on the
        // calling thread.
        if (status.compareAndSet(Status.NONE, Status.START)) {
            sampleExtractorThread.start()
            mediaCodecThread.start()
            callStatusChangedListener(Status.START)
            return true
        }
        return false
    }

    /**
     * 暂停
     * @param reject 暂停期间是否丢弃 Sample
     */
    fun pause(reject: Boolean): Boolean {
        // The reject flag is stored only when the pause takes effect, so a pause call that returns
        // false leaves the previous setting in place.
        if (status.compareAndSet(Status.START, Status.PAUSE)) {
            rejectSampleWhenPause.set(reject)
            callStatusChangedListener(Status.PAUSE)
            return true
        }
        return false
    }

    /**
     * 暂停后继续
     */
    fun resume(): Boolean {
        if (status.compareAndSet(Status.PAUSE, Status.START)) {
            callStatusChangedListener(Status.START)
            return true
        }
        return false
    }

    /**
     * 释放所有资源
     */
    @Throws(IOException::class)
    fun close(): Boolean {
        // Both START and PAUSE can close. The writer is interrupted before the codec is released,
        // and the extractor thread before the extractor is closed.
        if (status.compareAndSet(Status.START, Status.CLOSE) ||
            status.compareAndSet(Status.PAUSE, Status.CLOSE)) {
            mediaCodecThread.interrupt()
            mediaCodecWrapper.close()
            sampleExtractorThread.interrupt()
            sampleExtractor.close()
            sampleQueue.clear()
            callStatusChangedListener(Status.CLOSE)
            return true
        }
        return false
    }

    /**
     * 当前的状态
     */
    fun getStatus(): Status = status.get()
}
