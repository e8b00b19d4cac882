/*
 * Wraps a started MediaCodec decoder and feeds it synchronously, one input buffer per writeSample
 * call. Each call queues config data, a key frame, an ordinary frame or end-of-stream. It then
 * drains whatever decoded output is ready, renders each output buffer to the configured surface,
 * and paces frames to the interval derived from an H.264 SPS. The sample, format and FPS listeners
 * are plain fields that are read on the writing thread. The codec starts in init, so a wrapper is
 * live as soon as it is built, and close stops and releases the codec.
 */
package com.fenlenor.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import android.view.SurfaceView
import com.fenlenor.media.H264.H264Sample
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

//用于包装 MediaCodec
class MediaCodecWrapper<T : Sample>(private val mediaCodec: MediaCodec) {

    /**
     * Factories that create, configure and wrap a decoder whose output is rendered to a surface;
     * the SurfaceView overload just uses its holder's surface.
     */
    companion object {

        /**
         * 创建视频解码器
         * @param mediaFormat 需要解码的格式
         * @param surfaceView 解码器的输出纹理
         * @return 新建的视频解码器
         */
        fun <T : Sample> createVideoDecoder(
            mediaFormat: MediaFormat,
            surfaceView: SurfaceView
        ): MediaCodecWrapper<T> {
            return createVideoDecoder(mediaFormat, surfaceView.holder.surface)
        }

        /**
         * 创建视频解码器
         * @param mediaFormat 视频格式
         * @param surface 解码器的输出纹理
         * @return 新建的视频解码器
         */
        fun <T : Sample> createVideoDecoder(
            mediaFormat: MediaFormat,
            surface: Surface
        ): MediaCodecWrapper<T> {
            val mime: String = mediaFormat.getString(MediaFormat.KEY_MIME)
            // Only video MIME types are accepted; for example "audio/mp4a-latm" fails with
            // IllegalArgumentException before any codec is created.
            if (!mime.startsWith("video/")) {
                throw IllegalArgumentException("mime = $mime")
            }
            val mediaCodec = MediaCodec.createDecoderByType(mime)
            // If configure throws, the newly created codec is released before rethrowing, so
            // callers never get a codec that is created but unconfigured; on success the
            // constructor starts it.
            try {
                //surface 为输出
                mediaCodec.configure(mediaFormat, surface, null, 0)
                return MediaCodecWrapper(mediaCodec)
            } catch (e: Exception) {
                mediaCodec.release()
                throw e
            }
        }
    }

    //监听 Sample 输出
    private var onSampleListener: ((
        mediaCodecWrapper: MediaCodecWrapper<T>,
        bufferInfo: MediaCodec.BufferInfo,
        sampleList: List<T>,
        outputBytes: ByteArray) -> Unit)? = null
    /**
     * When true, each output buffer is copied into a new ByteArray for the sample listener; when
     * false the listener gets an empty array.
     */
    private var includeOutputBytes: Boolean = false
    //监听 format 变化
    private var onFormatChangedListener: ((inputFormat: MediaFormat, outputFormat: MediaFormat) -> Unit)? = null
    //FPS
    private var onFPSListener: ((fps: Int) -> Unit)? = null
    // 帧计数
    private var frameCount = 0
    // 本次统计的开始时间
    private var frameTime: Long = 0

    /**
     * Becomes true once a codec-config sample has been queued; until then writeSample ignores
     * every non-null sample that is not config, so decoding begins at the first config sample.
     */
    private var isConfig = false

    /**
     * Wall-clock time of the last rendered frame; zero means nothing has been rendered yet, so the
     * first frame is not delayed.
     */
    private var lastTime = 0L
    /**
     * Milliseconds between frames, taken from the SPS frame rate: 25 fps gives 1000 / 25 = 40, and
     * 30 fps gives 33.3, truncated to 33. It stays zero until an SPS arrives, so frames are not
     * paced before then.
     */
    private var timeInterval = 0L
    private var fps = 0f
    /**
     * Starts true and is cleared in init only after the codec has started.
     */
    private val isClose = AtomicBoolean(true)
    /**
     * Reused by every dequeueOutputBuffer call, so the listener is handed a copy instead.
     */
    private val bufferInfo = MediaCodec.BufferInfo()
    //已写入但尚未输出的 Sample
    private val writeSampleList = ArrayList<T>()
    private var inputBuffers: Array<ByteBuffer>
    private var outputBuffers: Array<ByteBuffer>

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
        onSampleListener = listener
        this.includeOutputBytes = includeOutputBytes
    }

    /**
     * 删除监听
     */
    fun removeOnSampleListener() {
        onSampleListener = null
    }

    /**
     * 设置format监听
     * @param listener format发生改变后调用的函数
     */
    fun setOnMediaFormatChangedListener(listener: (inputFormat: MediaFormat, outputFormat: MediaFormat) -> Unit) {
        onFormatChangedListener = listener
    }

    /**
     * 删除监听
     */
    fun removeOnMediaFormatChangedListener() {
        onFormatChangedListener = null
    }

    /**
     * 设置帧数监听，用来统计当前的帧率
     * @param listener 每秒统计一次帧率后调用的函数
     */
    fun setOnFPSListener(listener: (fps: Int) -> Unit) {
        onFPSListener = listener
    }

    /**
     * 删除监听
     */
    fun removeOnFPSListener() {
        onFPSListener = null
    }

    //计算fps
    private fun callWhenFrameDisplay() {
        // Frames are counted only while an FPS listener is set; the first counted frame also
        // starts the one-second measuring window.
        onFPSListener?.run {
            frameCount++
            val currentTime = System.currentTimeMillis()
            if (frameTime == 0L) {
                frameTime = currentTime
            } else if (currentTime - frameTime >= 1000) {
                // Integer division: 30 frames over 1200 ms gives 30 * 1000 / 1200 = 25.
                val fps = frameCount * 1000 / (currentTime - frameTime).toInt()
                invoke(fps)
                frameTime = currentTime
                frameCount = 0
            }
        }
    }

    //初始化所有缓冲区
    init {
        mediaCodec.start()
        isClose.set(false)
        // These array getters are captured once here and refreshed when the codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        inputBuffers = mediaCodec.inputBuffers
        outputBuffers = mediaCodec.outputBuffers
    }

    //输入 sample
    //写入完 sample 后继续尝试将解码完的 Sample 从 codec 中读出
    @Throws(InterruptedException::class)
    fun writeSample(sample: T?) {
        // Before any config sample, only end-of-stream or config samples get past this gate; a
        // closed wrapper returns here without touching the codec.
        if (isConfig || sample == null || sample.isConfig) {
            if (isClose.get()) {
                return
            }

            //根据 SPS 中的帧率计算帧间隔
            if (sample is H264Sample && sample.isSPS) {
                fps = sample.FPS
                timeInterval = (TimeUnit.SECONDS.toMillis(1) / fps).toLong()
            }

            //获取 MediaCodec 的可用输入缓冲
            val inIndex = mediaCodec.dequeueInputBuffer(-1)
            if (inIndex >= 0) {
                val byteBuffer = inputBuffers[inIndex]

                // A null sample copies nothing, and its zero-length buffer carries only the
                // end-of-stream flag.
                sample?.putData(byteBuffer)

                when {
                    // Every buffer is queued with presentation time 0; playback speed comes from
                    // the timeInterval sleep below.
                    sample == null -> mediaCodec.queueInputBuffer(inIndex, 0, 0,
                            0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    sample.isConfig -> {
                        mediaCodec.queueInputBuffer(inIndex, 0, sample.size,
                                0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
                        isConfig = true
                    }
                    sample.isKeyFrame -> mediaCodec.queueInputBuffer(inIndex, 0, sample.size,
                            0, MediaCodec.BUFFER_FLAG_KEY_FRAME)
                    else -> mediaCodec.queueInputBuffer(inIndex, 0, sample.size,
                            0, 0)
                }

                // Written samples are recorded so they can be reported with the next output
                // buffer.
                if (onSampleListener != null && sample != null) {
                    writeSampleList.add(sample)
                }

                // A timeout of 0 never blocks; the loop drains every ready output and stops at
                // INFO_TRY_AGAIN_LATER. After end of stream it waits for every remaining output.
                val outTimeoutUs = if (sample == null) -1L else 0L
                var outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, outTimeoutUs)
                while (outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
                        outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    when (outIndex) {
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                            //缓冲区已变化，重新获取
                            inputBuffers = mediaCodec.inputBuffers
                            outputBuffers = mediaCodec.outputBuffers
                            outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, outTimeoutUs)
                        }
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // Buffers-changed and format-changed results consume no output buffer,
                            // so each branch fetches the next index with the same timeout.
                            onFormatChangedListener?.invoke(mediaCodec.inputFormat, mediaCodec.outputFormat)
                            outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, outTimeoutUs)
                        }
                        else -> {
                            onSampleListener?.let {
                                // Copied because the shared bufferInfo is overwritten by the next
                                // dequeue.
                                val info = MediaCodec.BufferInfo().apply {
                                    set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags)
                                }
                                val outputBytes = if (includeOutputBytes) {
                                    val buffer = outputBuffers[outIndex]
                                    val length = bufferInfo.size
                                    // Reads with absolute indices from offset, leaving the
                                    // buffer's position unchanged; offset 0 and size 4096 give a
                                    // 4096-byte array.
                                    val result = ByteArray(length) { buffer.get(bufferInfo.offset + it) }
                                    result
                                } else {
                                    ByteArray(0)
                                }
                                // The listener gets its own copy of the list before the list is
                                // cleared.
                                it.invoke(this, info, writeSampleList.toList(), outputBytes)
                            }
                            writeSampleList.clear()

                            callWhenFrameDisplay()

                            // Sleeps until timeInterval has passed since the last render: with a
                            // 40 ms interval and 15 ms elapsed, it sleeps 25 ms, then rechecks.
                            var waitTime = 0L
                            if (lastTime == 0L) {
                                //第一次不进行延时
                            } else {
                                val expectTime = timeInterval
                                val actualTime = System.currentTimeMillis() - lastTime
                                //需要睡眠的时间
                                waitTime = expectTime - actualTime
                            }

                            while (waitTime > 0) {
                                //控制播放速度
                                Thread.sleep(waitTime)
                                val expectTime = timeInterval
                                val actualTime = System.currentTimeMillis() - lastTime
                                //需要睡眠的时间
                                waitTime = expectTime - actualTime
                            }

                            // Set after pacing but before release, so the next frame's wait is
                            // measured from this render.
                            lastTime = System.currentTimeMillis()

                            // Rendering with true sends the frame to the configured surface.
                            mediaCodec.releaseOutputBuffer(outIndex, true)
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, outTimeoutUs)
                            } else {
                                // -4 is neither a valid index nor one of the two info codes
                                // handled above, so the loop ends after the end-of-stream output
                                // is released.
                                outIndex = -4
                                close()
                            }
                        }
                    }
                }
            }
        }
    }


    //关闭后不能再次使用，只能重新实例化一个
    fun close(): Boolean {
        // Only the first call stops and releases the codec; later calls return false.
        if (isClose.compareAndSet(false, true)) {
            mediaCodec.stop()
            mediaCodec.release()
            writeSampleList.clear()
            return true
        }
        return false
    }
}
