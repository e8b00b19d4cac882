/*
 * Wraps one DatagramSocket, opened at construction and bound to the given address or to any free
 * port, with blocking and RxJava calls. Every send path builds a DatagramPacket and ends in
 * sendBlocking(DatagramPacket), which reports failure as false instead of throwing. The send
 * variants run that call on the computation scheduler as a Single. receiveBlocking sets SO_TIMEOUT
 * before each read, and receive loops over it to emit packets until a total time budget runs out
 * or the socket closes.
 */
package com.fenlenor.socket

import com.fenlenor.log.Logger
import com.fenlenor.util.Stopwatch
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.util.concurrent.TimeUnit

/**
 *
 * UDPSocket的Rx封装
 *
 */
class RxUDPSocket(socketAddress: SocketAddress? = null) {

    private val socket = if (socketAddress == null) DatagramSocket() else DatagramSocket(socketAddress)

    constructor(address: InetAddress, port: Int) : this(InetSocketAddress(address, port))
    constructor(port: Int) : this(InetSocketAddress(port))
    constructor(hostname: String, port: Int) : this(InetSocketAddress(hostname, port))

    /**
     * 作用于receive
     * SO_TIMEOUT，超时后将抛出SocketTimeoutException
     */
    fun setSoTimeout(timeout: Int) {
        // Skipped once the socket is closed; errors are logged, not thrown.
        try {
            if (!isClose())
                socket.soTimeout = timeout
        } catch (e: Throwable) {
            Logger.printThrowable(e)
        }

    }

    fun sendBlocking(data: ByteArray): Boolean = sendBlocking(data, null)

    fun sendBlocking(datagramPacket: DatagramPacket): Boolean {
        return if (isClose()) {
            false
        } else {
            try {
                socket.send(datagramPacket)
                true
            } catch (e: Exception) {
                Logger.printThrowable(e)
                false
            }
        }
    }

    /**
     * With a null address the packet has no destination of its own, so DatagramSocket sends it to
     * the connected peer; on an unconnected socket send throws and this returns false.
     */
    fun sendBlocking(data: ByteArray, address: SocketAddress? = null): Boolean {
        return sendBlocking(
                if (address == null) DatagramPacket(data, data.size)
                else DatagramPacket(data, data.size, address)
        )
    }

    fun sendBlocking(data: ByteArray, address: InetAddress, port: Int): Boolean =
            sendBlocking(data, InetSocketAddress(address, port))

    fun sendBlocking(data: ByteArray, port: Int): Boolean =
            sendBlocking(data, InetSocketAddress(port))

    fun sendBlocking(data: ByteArray, hostname: String, port: Int): Boolean =
            sendBlocking(data, InetSocketAddress(hostname, port))


    fun send(data: ByteArray): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            emitter.onSuccess(sendBlocking(data))
        }.subscribeOn(Schedulers.computation())
    }

    fun send(data: ByteArray, address: SocketAddress): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            emitter.onSuccess(sendBlocking(data, address))
        }.subscribeOn(Schedulers.computation())
    }

    fun send(data: ByteArray, address: InetAddress, port: Int): Single<Boolean> =
            send(data, InetSocketAddress(address, port))

    fun send(data: ByteArray, port: Int): Single<Boolean> =
            send(data, InetSocketAddress(port))

    fun send(data: ByteArray, hostname: String, port: Int): Single<Boolean> =
            send(data, InetSocketAddress(hostname, port))

    /**
     * 返回收到的数据包
     * 一般根据数据包的 getLength， getData 和 getSocketAddress 获得长度、数据和来源主机信息。
     */
    fun receiveBlocking(datagramPacket: DatagramPacket, timeout: Long = 0, unit: TimeUnit = TimeUnit.SECONDS): DatagramPacket {
        // A timeout of zero or less maps to 0, which DatagramSocket treats as waiting without
        // limit; 2 with SECONDS becomes 2000 ms. A read that times out throws
        // SocketTimeoutException to the caller.
        socket.soTimeout = if (timeout <= 0) 0 else unit.toMillis(timeout).toInt()
        socket.receive(datagramPacket)
        return datagramPacket
    }

    /**
     * len :外部代入要接收数据的字节数组长度
     */
    fun receiveBlocking(len: Int, timeout: Long = 0, unit: TimeUnit = TimeUnit.SECONDS): DatagramPacket {
        return receiveBlocking(DatagramPacket(ByteArray(len), len), timeout, unit)
    }

    /**
     * len :外部代入要接收数据的字节数组长度
     */
    @Suppress("CheckResult")
    fun receive(len: Int, timeout: Long = 0, unit: TimeUnit = TimeUnit.SECONDS): Observable<DatagramPacket> {
        // No scheduler is applied, so the loop blocks the subscribing thread.
        return Observable.create<DatagramPacket> { emitter ->
            try {
                // This is one budget for the whole stream, not a limit per packet. Example: a
                // timeout of 5 s gives 5000 ms; a packet that arrives after 1200 ms leaves 3800 ms
                // as the limit for the next read. The stream completes once the budget reaches
                // zero or less.
                var timeoutCountDown = if (timeout <= 0) 0L else unit.toMillis(timeout)
                val stopwatch = Stopwatch.start()
                // Disposal is checked only between packets; a read that is already blocked waits
                // for a packet, its timeout or close.
                while (!emitter.isDisposed && !isClose()) {
                    stopwatch.restart()
                    val datagramPacket = receiveBlocking(len, timeoutCountDown, TimeUnit.MILLISECONDS)
                    // Only the read itself is timed, so time spent in downstream onNext handling
                    // is not taken from the budget.
                    stopwatch.end()
                    emitter.onNext(datagramPacket)
                    if (timeoutCountDown <= 0) {
                        continue
                    } else {
                        timeoutCountDown -= stopwatch.getDuration(TimeUnit.MILLISECONDS)
                        if (timeoutCountDown <= 0) {
                            break
                        }
                    }
                }
                emitter.onComplete()
            } catch (e: Exception) {
                Logger.printThrowable(e)
                emitter.onComplete()
            }

        }
    }

    fun close() {
        if (!socket.isClosed) {
            socket.close()
        }
    }

    fun isClose(): Boolean = socket.isClosed
}
