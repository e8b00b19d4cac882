/*
 * Keeps one TCP connection to a host and port and exposes connecting, writing, reading and
 * request/response matching as RxJava streams. Writes go into a blocking queue that a write thread
 * drains, and a read thread splits incoming bytes into packets with the subclass's framing
 * function and publishes them to one subject that the read, response and push streams filter.
 * Connection state moves by compare-and-set on an atomic integer, and each successful change is
 * published to listeners. An I/O failure in either thread calls closeSocketAndReconnect. A
 * JobManager job sends the subclass's heartbeat packet, adapts the interval on success or failure
 * and reschedules itself, and close ends everything.
 */
package com.fenlenor.socket

import com.fenlenor.JobManager
import com.fenlenor.android.manager.NetworkManager
import com.fenlenor.extensions.takeOnce
import com.fenlenor.functional.Optional
import com.fenlenor.log.Logger
import com.fenlenor.util.RandomUtil

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.EOFException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Subclasses supply the framing, packet id, response and push rules; this class owns the socket,
 * its two threads and the heartbeat schedule.
 */
@Suppress("SpellCheckingInspection")
abstract class RxTCPSocket(private val host: String, private val port: Int, private val readBufferSize: Int = 2048) {

    /**
     * State codes: DISCONNECTED moves to CONNECTING, then to CONNECTED or back to DISCONNECTED,
     * and only close sets CLOSED.
     */
    companion object {
        val STATE_DISCONNECTED = 0
        var STATE_CONNECTING = 1
            private set
        var STATE_CONNECTED = 2
            private set
        var STATE_CLOSED = 3
            private set

        /**
         * Means "no packet" in two places: an empty heartbeat packet turns heartbeats off, and an
         * empty response stands for a failed request.
         */
        internal val EMPTY_BYTE_ARRAY = ByteArray(0)

        /**
         * Lives in the companion object, so it is shared by all instances and cleared by any
         * instance's close.
         */
        private val disposable = CompositeDisposable()
    }

    /**
     * One id per instance, so each socket schedules and cancels its own JobManager heartbeat job.
     */
    private val HEARTBEAT_JOB_ID = RandomUtil.getRandomInt(1000, 9999)

    private val state = AtomicInteger(STATE_DISCONNECTED)
    /**
     * Emits a state only when changeState succeeds; a late subscriber never sees the current
     * state.
     */
    private val stateSubject: Subject<Int> = PublishSubject.create()
    fun connectStateChangedListener(): Observable<Int> {
        return stateSubject
    }

    private var smartHeartbeat = SmartHeartbeat(0, 0)
    /**
     * Fixed interval: min, max and start are all set to the same value, and the pending heartbeat
     * is rescheduled at once.
     */
    fun setHeartbeatInterval(intervalSecond: Int) {
        smartHeartbeat = SmartHeartbeat(intervalSecond, intervalSecond, intervalSecond)
        resetHeartbeatJob()
    }
    /**
     * With no arguments this builds SmartHeartbeat(120, 300, 120, 30), because startHeartbeat
     * defaults to minHeartbeat.
     */
    fun setHeartbeat(minHeartbeat: Int = 120, maxHeartbeat: Int = 300, startHeartbeat: Int = minHeartbeat, degree: Int = 30) {
        smartHeartbeat = SmartHeartbeat(minHeartbeat, maxHeartbeat, startHeartbeat, degree)
        resetHeartbeatJob()
    }

    /**
     * With the default empty packet, sendHeartbeat does nothing, so it never reschedules and the
     * heartbeat cycle stops.
     */
    open fun getHeartbeatDataPacket(): ByteArray {
        return EMPTY_BYTE_ARRAY
    }

    private val heartbeatStateSubject: PublishSubject<Boolean> = PublishSubject.create()
    fun heartbeatStateListener(): Observable<Boolean> {
        return heartbeatStateSubject
    }

    /**
     * The job is cancelled first so each instance has at most one pending heartbeat, and nothing
     * is scheduled when the interval is zero or less.
     */
    private fun resetHeartbeatJob() {
        JobManager.cancel(HEARTBEAT_JOB_ID)
        val nextHeartbeatTime = smartHeartbeat.heartbeatByMillis
        if (nextHeartbeatTime > 0L) {
            JobManager.setExact(HEARTBEAT_JOB_ID, System.currentTimeMillis() + nextHeartbeatTime, true)
                    .subscribe {
                        sendHeartbeat()
                    }
        }
    }
    /**
     * Cancels the scheduled job so a manual call doesn't run a second heartbeat; a non-empty
     * response counts as success, while an empty response or any error counts as failure.
     */
    fun sendHeartbeat() {
        JobManager.cancel(HEARTBEAT_JOB_ID)

        val confirmDataPacket = getHeartbeatDataPacket()
        if (confirmDataPacket.isNotEmpty()) {
            writeAndReadResponseDataPacket(confirmDataPacket)
                    .map { it.isNotEmpty() }
                    .onErrorReturnItem(false)
                    .doOnSuccess {
                        // doOnSuccess runs before the subscriber, so on failure the reconnect
                        // starts before listeners hear false.
                        if (!it) {
                            closeSocketAndReconnect()
                        }
                    }
                    .subscribe { it: Boolean ->
                        heartbeatStateSubject.onNext(it)
                        if (it) {
                            smartHeartbeat.heartbeatSuccess()
                        } else {
                            smartHeartbeat.heartbeatFail()
                        }
                        // Reschedules with the interval SmartHeartbeat has just adjusted.
                        resetHeartbeatJob()

                    }
        }
    }

    /**
     * Receives every framed packet from the read thread; packets that arrive while nothing
     * subscribes are dropped.
     */
    private val readDataPacketSubject: Subject<ByteArray> = PublishSubject.create()
    /**
     * Cleared before the socket is closed, so a second closeSocket call finds None and does
     * nothing.
     */
    private var socketInfoOptional: Optional<Triple<Socket, WriteThread, ReadThread>> = Optional.None
    /**
     * Outlives single sockets: packets queued while disconnected are written by the next write
     * thread. Each entry carries the emitter of the writeDataPacket call that queued it.
     */
    private val writeDataPacketQueue: BlockingQueue<Pair<ByteArray, SingleEmitter<Boolean>>> = LinkedBlockingQueue()
    private val closeSocket: () -> Unit = {
        if (socketInfoOptional.isPresent()) {
            val (socket, writeThread, readThread) = socketInfoOptional.get()
            socketInfoOptional = Optional.None
            // If shutting down the streams throws, the catch still tries a plain close.
            try {
                writeThread.interrupt()
                readThread.interrupt()
                socket.shutdownInput()
                socket.shutdownOutput()
                socket.close()
            } catch (ignore: Exception) {
                try {
                    socket.close()
                } catch (ignore: Exception) {
                }
            }
        }
    }
    /**
     * Acts only when the state is DISCONNECTED or when it wins the CONNECTED to DISCONNECTED swap,
     * so calls made while CONNECTING or CLOSED do nothing.
     */
    internal fun closeSocketAndReconnect() {
        if (state.get() == STATE_DISCONNECTED || changeState(STATE_CONNECTED, STATE_DISCONNECTED)) {
            synchronized(this) { closeSocket() }
            connect().subscribe()
        }
    }

    /**
     * A negative oldState forces the new state without checking; close uses -1 for this.
     */
    private fun changeState(oldState: Int, newState: Int): Boolean {
        return if (oldState >= 0) {
            val result = state.compareAndSet(oldState, newState)
            if (result) {
                stateSubject.onNext(newState)
            }
            result
        } else {
            state.set(newState)
            stateSubject.onNext(newState)
            true
        }
    }

    /**
     * Only the caller that wins DISCONNECTED to CONNECTING opens a socket. Other callers get true
     * if already connected, wait for the next CONNECTED event if connecting, or get false.
     */
    fun connect(time: Long = 5, unit: TimeUnit = TimeUnit.SECONDS): Single<Boolean> {
        if (!NetworkManager.isConnected) {
            return Single.just(false)
        }
        val single = if (changeState(STATE_DISCONNECTED, STATE_CONNECTING)) {
            Single.create<Boolean> {
                try {
                    if (NetworkManager.isConnected) {
                        val socket = Socket()
                        socket.keepAlive = true
                        configSocketBeforeConnect(socket)
                        // The timeout is converted to milliseconds; a time of zero or less means a
                        // blocking connect with no limit.
                        if (time > 0) {
                            socket.connect(InetSocketAddress(host, port), unit.toMillis(time).toInt())
                        } else {
                            socket.connect(InetSocketAddress(host, port))
                        }

                        // Both threads share this instance's queue and subject and report failures
                        // through closeSocketAndReconnect.
                        val writeThread = WriteThread(socket, writeDataPacketQueue, ::closeSocketAndReconnect)
                                .apply { start() }

                        val readThread = ReadThread(socket, readBufferSize, ::findFirstReceiveDataPacketIndex, readDataPacketSubject, ::closeSocketAndReconnect)
                                .apply { start() }

                        socketInfoOptional = Optional.Some(Triple(socket, writeThread, readThread))
                        // The write thread is already running, so the heartbeat packet is sent at
                        // once and starts the heartbeat cycle.
                        sendHeartbeat()

                        it.onSuccess(true)
                    } else {
                        it.onSuccess(false)
                    }
                } catch (e: Exception) {
                    Logger.printThrowable(e)
                    it.onSuccess(false)
                }
            }.subscribeOn(Schedulers.single())
        } else {
            val socketState = state.get()
            if (socketState == STATE_CONNECTED) {
                Single.just(true)
            } else if (socketState == STATE_CONNECTING) {
                connectStateChangedListener()
                        .filter { it == STATE_CONNECTED }
                        .map { true }
                        .takeOnce()
                        .single(false)
            } else {
                Single.just(false)
            }
        }

        if (time > 0) {
            single.timeout(time, unit)
        }

        // Both swaps start from CONNECTING, so they do nothing for callers whose answer came while
        // the state was already past that point.
        return single.doOnSuccess {
            if (it) {
                changeState(STATE_CONNECTING, STATE_CONNECTED)
            } else {
                changeState(STATE_CONNECTING, STATE_DISCONNECTED)
            }
        }
    }

    /**
     * False when CLOSED or when no socket is held. Otherwise it sends one urgent byte as a probe,
     * and if that throws it starts a reconnect and returns false.
     */
    fun isConnected(): Boolean {
        return !((state.get() == STATE_CLOSED)
                || (if (socketInfoOptional.isPresent()) {
            val socket = socketInfoOptional.get().first
            try {
                socket.sendUrgentData(0xFF)
                return@isConnected true
            } catch (e: Exception) {
                Logger.printThrowable(e)
                closeSocketAndReconnect()
                return@isConnected false
            }
        } else {
            return@isConnected false
        }))
    }

    /**
     * Gives true only after the write thread has written and flushed the packet. If the link is
     * down, the packet stays queued for the socket the reconnect opens.
     */
    fun writeDataPacket(dataPacket: ByteArray, time: Long = 5, unit: TimeUnit = TimeUnit.SECONDS): Single<Boolean> {
        return Single.create<Boolean> {
            if (state.get() == STATE_CLOSED) {
                it.onSuccess(false)
            } else {
                writeDataPacketQueue.put(dataPacket to it)
                if (!isConnected()) {
                    closeSocketAndReconnect()
                }
            }
        }.timeout(time, unit)
                .doOnError {
                    // Removes queued packets whose callers have stopped waiting, including this one
                    // after its timeout.
                    writeDataPacketQueue.filter { it.second.isDisposed }.forEach { writeDataPacketQueue.remove(it) }
                }
                .onErrorReturnItem(false)
                .doOnSuccess {
                    // A successful write pushes the next heartbeat back, so heartbeats go out only
                    // after an idle interval.
                    if (it) {
                        resetHeartbeatJob()
                    }
                }
    }

    /**
     * RxJava's timeout measures the gap before each item: with the default of 15 seconds, the
     * stream errors if no packet arrives for 15 seconds. A time of zero or less means no limit.
     */
    fun readDataPacket(time: Long = 15, unit: TimeUnit = TimeUnit.SECONDS): Observable<ByteArray> {
        val observable = readDataPacketSubject
        if (time > 0) {
            return observable.timeout(time, unit)
        }
        return observable
    }

    /**
     * Tells whether an incoming packet answers a request; it is used together with getDataPacketId
     * to match it.
     */
    abstract fun isResponseDataPacket(dataPacket: ByteArray): Boolean
    abstract fun getDataPacketId(dataPacket: ByteArray): Long

    /**
     * The read subscription starts before the write is queued, so a fast reply isn't missed. A
     * read timeout surfaces as an error, which sendHeartbeat maps to false.
     */
    fun writeAndReadResponseDataPacket(dataPacket: ByteArray, writeTime: Long = 5, writeUnit: TimeUnit = TimeUnit.SECONDS, readTime: Long = 15, readUnit: TimeUnit = TimeUnit.SECONDS): Single<ByteArray> {
        val dataPacketId = getDataPacketId(dataPacket)
        // Listens for the response before the write starts, and a failed write ends the wait with
        // an empty packet.
        return readDataPacket(readTime, readUnit)
                .filter {
                    // Both the request and the reply must give the same id from getDataPacketId.
                    isResponseDataPacket(it) && getDataPacketId(it) == dataPacketId
                }
                .mergeWith(writeDataPacket(dataPacket, writeTime, writeUnit)
                        .filter { !it }
                        .map { EMPTY_BYTE_ARRAY }
                        .toObservable())
                .takeOnce()
                .single(EMPTY_BYTE_ARRAY)
                .observeOn(Schedulers.io())
    }

    /**
     * Identifies packets the server sends unasked, as opposed to replies.
     */
    abstract fun isPushReceiveDataPacket(dataPacket: ByteArray): Boolean
    /**
     * The default time of -1 means no timeout, so the stream stays open.
     */
    fun readPushDataPacket(time: Long = -1, unit: TimeUnit = TimeUnit.SECONDS): Observable<ByteArray> {
        return readDataPacket(time, unit)
                .filter { isPushReceiveDataPacket(it) }
    }

    /**
     * Returns the start and exclusive end of the first whole packet in the flipped buffer, or a
     * negative value when none is whole yet. For example, 10 buffered bytes and (0, 6) give a
     * 6-byte packet, leave the position at 6, and the next call looks at bytes 6 to 9.
     */
    abstract fun findFirstReceiveDataPacketIndex(receiveBuff: ByteBuffer): Pair<Int, Int>

    /**
     * Hook run after keepAlive is set and before connecting.
     */
    protected open fun configSocketBeforeConnect(socket: Socket) {

    }

    /**
     * Once CLOSED, writes return false at once and connect can't win the DISCONNECTED swap, so
     * this instance stays closed.
     */
    fun close() {
        changeState(-1, STATE_CLOSED)
        synchronized(this) { closeSocket() }
        JobManager.cancel(HEARTBEAT_JOB_ID)
        writeDataPacketQueue.clear()
        disposable.clear()
    }

    /**
     * Blocks on take between packets and completes each packet's emitter with true after the
     * flush; on an exception it reports false for the pair it holds and asks for a reconnect.
     */
    private class WriteThread(private val socket: Socket, private val dataPacketQueue: BlockingQueue<Pair<ByteArray, SingleEmitter<Boolean>>>, private val closeSocketAndReconnect: () -> Unit) : Thread("RxSocket_WriteThread") {
        override fun run() {
            val outputStream = socket.getOutputStream()
            var dataPacketPair: Pair<ByteArray, SingleEmitter<Boolean>>? = null
            try {
                while (!interrupted() && !socket.isClosed && !socket.isOutputShutdown) {
                    dataPacketPair = dataPacketQueue.take()
                    outputStream.write(dataPacketPair.first)
                    outputStream.flush()
                    dataPacketPair.second.onSuccess(true)
                }
            } catch (e: Exception) {
                Logger.printThrowable(e)
                dataPacketPair?.second?.onSuccess(false)
                closeSocketAndReconnect()
                currentThread().interrupt()
            }
        }
    }

    /**
     * Reads in 1024-byte chunks into a buffer of readBufferSize bytes that holds unframed data
     * across reads.
     */
    private class ReadThread(private val socket: Socket, readBufferSize: Int, private val findFirstDataPacketIndex: (ByteBuffer) -> Pair<Int, Int>, private val readSubject: Subject<ByteArray>, private val closeSocketAndReconnect: () -> Unit) : Thread("RxSocket_ReadThread") {
        private val readDataBuffer = ByteBuffer.allocate(readBufferSize)
        private val readBytes = ByteArray(1024)
        private var readSize = 0
        override fun run() {
            val inputStream = socket.getInputStream()
            try {
                while (!interrupted() && !socket.isClosed && !socket.isInputShutdown) {
                    // Blocks until data arrives; -1 means the peer closed the stream, which is
                    // raised as EOFException so it takes the reconnect path.
                    readSize = inputStream.read(readBytes)
                    if (readSize < 0) {
                        throw EOFException()
                    }
                    if (readSize > 0) {
                        // If more than readBufferSize unframed bytes build up, put throws, and the
                        // catch starts a reconnect.
                        readDataBuffer.put(readBytes, 0, readSize)
                        // Flips to read mode so the framing function sees bytes from zero up to
                        // the limit.
                        readDataBuffer.flip()

                        var (first, second) = findFirstDataPacketIndex(readDataBuffer)

                        while (first >= 0 && second >= 0) {
                            val dataLength = second - first
                            val dataBytes = ByteArray(dataLength)
                            repeat(dataLength) {
                                dataBytes[it] = readDataBuffer[first + it]
                            }
                            // Moving the position past the packet marks it as used for the next
                            // framing call.
                            readDataBuffer.position(second)
                            readSubject.onNext(dataBytes)
                            findFirstDataPacketIndex(readDataBuffer).run {
                                first = this.first
                                second = this.second
                            }
                        }

                        // Moves unused tail bytes to the front and returns to write mode, so a
                        // partial packet is completed by the next read.
                        readDataBuffer.compact()
                    }
                }
            } catch (e: Exception) {
                Logger.printThrowable(e)
                closeSocketAndReconnect()
                currentThread().interrupt()
            }
            // Runs after the loop ends by either path, emptying the buffer.
            readDataBuffer.clear()
        }
    }
}
