package com.fenlenor.media

import java.nio.ByteBuffer

/**
 * Base class for the data of a sample.
 * @property bytes ByteArray the raw bytes of the sample.
 */
abstract class Sample(val bytes: ByteArray, protected val parser: SampleParser = SampleParser.DefaultParser()) {

    /**
     * Runs inside the base constructor, before any subclass property is initialised, so a subclass
     * cannot prepare state the parser relies on. Parsed values are ready as soon as construction
     * ends.
     */
    init {
        parser.parse(bytes)
    }

    abstract val size: Int
    abstract val isConfig: Boolean
    abstract val isKeyFrame: Boolean

    /**
     * clear() resets position and limit but keeps the old bytes. A sample larger than the buffer's
     * capacity throws BufferOverflowException. The buffer is not flipped, so position ends at
     * bytes.size.
     */
    open fun putData(byteBuffer: ByteBuffer) {
        byteBuffer.run {
            clear()
            put(bytes)
        }
    }

    /**
     * 按名称获取 sample 解析后的 Int 值
     *
     * @return 解析得到的值，不存在时返回 defaultValue
     * */
    fun getInt(name: String, defaultValue: Int = -1) = parser.getInt(name, defaultValue)


    /**
     * 按名称获取 sample 解析后的字节数组
     *
     * @return 解析得到的值，不存在时返回 defaultValue
     * */
    fun getByteArray(name: String, defaultValue: ByteArray = ByteArray(0)) = parser.getByteArray(name, defaultValue)


    /**
     * 按名称获取 sample 解析后的 Int 数组
     *
     * @return 解析得到的值，不存在时返回 defaultValue
     * */
    fun getIntArray(name: String, defaultValue: IntArray = IntArray(0)) = parser.getIntArray(name, defaultValue)

}
