/*
 * Wraps one Android USB device so it can be addressed by vendor and product ID, given permission,
 * connected and used for bulk-style transfers through one-shot RxJava observables. A caller picks
 * an interface with interfaceByType, waits on hasPermission, then calls connect, which claims that
 * interface and stores one IN and one OUT endpoint of the requested transfer type. sendBytes and
 * readBytes use the shared connection and endpoints only while the connected flag is set, and
 * close releases everything and clears that flag.
 */
package com.fenlenor.usb

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest

import com.fenlenor.extensions.takeOnce
import com.fenlenor.rx.RxBroadcast
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Pools

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.nio.ByteBuffer
import java.util.UUID

@SuppressLint("CheckResult")
class USBDevice(internal val usbMgr: UsbManager, internal val device: UsbDevice) {

    // Unique broadcast action used for this device's permission request
    internal val REQUEST_USB_PERMISSION = UUID.randomUUID().toString().replace(":", "")

    private lateinit var deviceConnection: UsbDeviceConnection

    private lateinit var endPointIn: UsbEndpoint

    private lateinit var endPointOut: UsbEndpoint

    /**
     * The interfaces are read once at construction, and currentInterface starts at index 0, so the
     * device must expose at least one interface.
     */
    private val interfaces = Array(device.interfaceCount) { device.getInterface(it) }

    private var currentInterface: UsbInterface = interfaces[0]

    /**
     * Only connect and close change this flag, and sendBytes and readBytes check it before
     * touching the lateinit connection or endpoints.
     */
    private var connected:Boolean = false

    /**
     * Holds at most three UsbRequest objects, and the factory creates a new request when none is
     * free.
     */
    private val inRequestPool = Pools.SynchronizedPool(3, { UsbRequest() })

    /**
     * 根据设备的 PID 和 VID 来判断是否为同一设备
     */
    fun equals(pid: Int,vid: Int): Boolean {
        // Matching uses only product and vendor ID, so two attached units of the same model
        // compare equal.
        return this.device.productId == pid && this.device.vendorId == vid
    }


    /**
     * Selects the first interface whose class equals type and returns whether one was found; an
     * open connection is closed first, so connect must be called again after switching.
     */
    fun interfaceByType(type: Int): Boolean {
        val uii = interfaces.find { it.interfaceClass == type }
        uii?.let {
            if (connected) close()
            currentInterface = it
        }
        return uii !=null
    }


    /**
     * Emits true at once if permission is already held; otherwise it requests permission and maps
     * the matching reply broadcast to its EXTRA_PERMISSION_GRANTED value, defaulting to false.
     */
    fun hasPermission(): Observable<Boolean>{
        return Observable.create<Boolean> {
            it.onNext(usbMgr.hasPermission(device))
            it.onComplete()
        }.flatMap{
            if(it) Observable.just(it)
            else{
                val pendingIntent = PendingIntent.getBroadcast(ContextHolder.get(), 0, Intent(REQUEST_USB_PERMISSION), 0)
                usbMgr.requestPermission(device,pendingIntent)
                RxBroadcast.broadcast(REQUEST_USB_PERMISSION).map {
                    it.second.action == REQUEST_USB_PERMISSION && it.second.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                }.takeOnce()
            }
        }
    }


    fun connect(endPointType: Int = UsbConstants.USB_ENDPOINT_XFER_BULK): Observable<Boolean>{

        return Observable.create<Boolean> {
            connected = false
            // If openDevice returns null, false is emitted and the rest of the block is skipped.
            deviceConnection = (usbMgr.openDevice(device)?:kotlin.run {
                it.onNext(false)
                it.onComplete()
                return@create
            })
            // Passing true as force lets the claim detach a kernel driver that holds the
            // interface.
            if(deviceConnection.claimInterface(currentInterface, true)){
                var c = 0
                // Stops once an endpoint of the requested type is stored for each direction.
                for( i in 0..currentInterface.endpointCount - 1){
                    var item = currentInterface.getEndpoint(i)
                    if(item.type == endPointType){
                        if(item.direction == UsbConstants.USB_DIR_IN){
                            endPointIn = item
                            // Each direction sets its own bit: IN gives 1, OUT gives 2, and
                            // finding both gives 1 or 2 = 3.
                            c = c or 1
                        }else{
                            endPointOut = item
                            c = c or 2
                        }
                        if(c == 3) break
                    }
                }
                // Connected only when both directions were found; otherwise the connection
                // is closed again.
                connected = c == 3
            }
            // Reached both when the claim fails and when an endpoint direction is missing.
            if(!connected) deviceConnection.close()
            it.onNext(connected)
            it.onComplete()
        }.subscribeOn(Schedulers.computation()).takeOnce()
    }


    fun sendBytes(bytes: ByteArray): Observable<Boolean>{
        return Observable.create<Boolean> {
            var code = false
            if(connected){
                // Uses a 15000 ms timeout, and any non-negative byte count, zero included, counts
                // as success.
                code = deviceConnection.bulkTransfer(endPointOut,bytes,bytes.size,15000) >=0
            }
            it.onNext(code)
            it.onComplete()
        }.subscribeOn(Schedulers.computation()).takeOnce()
    }


    /**
     * Reads at most one packet of endPointIn.maxPacketSize bytes by queuing a UsbRequest and
     * blocking in requestWait.
     */
    fun readBytes(): Observable<ByteArray>{
        return Observable.create<ByteArray> {
            if(connected){
                val maxPacketSize = endPointIn.maxPacketSize
                val buffer = ByteBuffer.allocate(maxPacketSize)
                val request = inRequestPool.acquire().apply {
                    initialize(deviceConnection, endPointIn)
                    queue(buffer, maxPacketSize)
                }
                // requestWait returns whichever queued request finished, so any other result
                // produces an empty array.
                val data: ByteArray = if (deviceConnection.requestWait() == request) {
                    // flip sets the limit to the received length, so only those bytes are copied.
                    buffer.flip()
                    buffer.array().copyOf(buffer.limit())
                } else {
                    byteArrayOf()
                }
                request.close()
                it.onNext(data)
            }
            else it.onError(IllegalStateException("usbDevice is not connection"))
            it.onComplete()
        }.subscribeOn(Schedulers.computation()).takeOnce()
    }


    /**
     * Needs a prior successful connect, because deviceConnection is lateinit.
     */
    fun close(){
        deviceConnection.releaseInterface(currentInterface)
        deviceConnection.close()
        connected = false
    }


}
