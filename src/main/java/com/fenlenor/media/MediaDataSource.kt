package com.fenlenor.media

import java.io.IOException

/**
 * 多媒体数据源
 */
interface MediaDataSource {

    /**
     * 数据源长度
     * @return 数据源长度（字节数）
     */
    fun getSize() : Long {return -1}

    /**
     * 是否关闭
     * @return 是否关闭
     */
    fun isClose() : Boolean {return false}

    /**
     * 从数据源读取数据
     * @param bytes 接收数据的数组
     * @return 读取的数据大小
     */
    @Throws(IOException::class, InterruptedException::class)
    fun readData(bytes: ByteArray): Int

    /**
     * Unless overridden, getSize reports -1 and isClose reports false, even after close.
     */
    @Throws(IOException::class)
    fun close()
}
