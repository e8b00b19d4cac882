/*
 * Reads media data from a TCP socket that is created and connected only when mSocket is first
 * accessed. configSocket runs before connect and beforeReadData runs after it. If any step throws,
 * mSocket becomes null, getInputStream returns null and isClose reports true.
 */
package com.fenlenor.media

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket

/**
 * A data source that reads media data from a socket.
 */
class SocketMediaDataSource(private val host: String, private val port: Int, private val configSocket: (Socket) -> Unit = {}, private val beforeReadData: (Socket) -> Unit = {}) : InputStreamMediaDataSource() {


    private val mSocket by lazy {
        Socket().apply {
            try {
                configSocket.invoke(this)
                connect(InetSocketAddress(host, port))
                beforeReadData(this)
            } catch (e: Exception) {
                // The lazy initializer returns null and that result is cached, so a failed
                // connection is never retried by this instance.
                if (isConnected) close()
                return@lazy null
            }
        }
    }

    private val mInputStream: InputStream? by lazy {
        mSocket?.takeIf { it.isConnected }?.inputStream?.let {
            BufferedInputStream(it)
        }
    }

    override fun getInputStream() = mInputStream

    @Throws(IOException::class)
    override fun close() {
        if (!isClose()) {
            mSocket?.shutdownInput()
            mSocket?.close()
        }
    }

    // True when the socket is null, not connected or already closed.
    override fun isClose() = !(mSocket?.let { it.isConnected && !it.isClosed } ?: false)
}
