/*
 * Runs in the service's process as the binder that every RxBus client calls, keeping one
 * subprocess callback per process name. onTransact unpacks each incoming call, checks the
 * descriptor, and dispatches to register, unregister, isAccessible or send. send forwards an event
 * to each registered callback except the sender's, and drops callbacks whose binder no longer
 * answers a ping.
 */
package com.fenlenor.bus

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.fenlenor.log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * RxBusRemote业务代码:
 * 这里简单使用ConcurrentHashMap来保存各进程的注册信息
 */
internal class RxBusRemoteInterfaceHost : Binder(), RxBusRemoteInterface {

    /**
     * A second register under the same process name replaces the earlier callback.
     */
    private val rxBusMap: MutableMap<String, RxBusSubprocessInterface> = ConcurrentHashMap()

    init {
        this.attachInterface(this, RxBusRemoteInterface.DESCRIPTOR)
    }

    override fun register(processName: String, iin: RxBusSubprocessInterface) {
        rxBusMap[processName] = iin
    }

    override fun unregister(processName: String) = rxBusMap.remove(processName).run { }

    /**
     * False when the process never registered or its callback binder is no longer alive.
     */
    override fun isAccessible(processName: String) =
        rxBusMap[processName]?.run {
            asBinder()?.run {
                isBinderAlive
            }
        } ?: false

    override fun send(processName: String, sticky: Boolean, value: Any) {
        // ConcurrentHashMap's iterator tolerates concurrent register and unregister calls and
        // supports remove, so dead entries are pruned during the loop. For example, with A, B and
        // C registered and A sending, only B and C receive the event.
        val iter = rxBusMap.entries.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val key = entry.key
            val value1 = entry.value
            if (key == processName) {
                continue
            }
            if (!value1.asBinder().pingBinder()) {
                iter.remove()
                continue
            }
            value1.send(sticky, value)
        }
    }

    override fun asBinder(): IBinder {
        return this
    }

    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        // Every handled code returns true. A failure is logged and written back with
        // writeException, so the caller sees it in place of a result. A Unit result writes nothing
        // after writeNoException, so register, unregister and send reply with no value, while
        // isAccessible writes its Boolean.
        val transactBody: (() -> Any?) -> Boolean = { body ->
            try {
                data.enforceInterface(RxBusRemoteInterface.DESCRIPTOR)
                val result = body()
                reply?.writeNoException()
                if (result != Unit) reply?.writeValue(result)
            } catch (e: Exception) {
                Logger.printThrowable(e)
                reply?.writeException(e)
            }
            true
        }
        return when (code) {
            RxBusRemoteInterface.TRANSACTION_REGISTER -> transactBody {
                val s = data.readString()!!
                val binder = data.readStrongBinder()
                val rbsi = RxBusSubprocessInterface.asInterface(binder)
                register(s, rbsi)
            }
            RxBusRemoteInterface.TRANSACTION_UNREGISTER -> transactBody {
                val s = data.readString()!!
                unregister(s)
            }
            RxBusRemoteInterface.TRANSACTION_IS_ACCESSIBLE -> transactBody {
                val s = data.readString()!!
                isAccessible(s)
            }
            RxBusRemoteInterface.TRANSACTION_SEND -> transactBody {
                val s = data.readString()!!
                // Reads in the order the caller wrote: process name, sticky flag, then the event.
                // This class's loader is used to resolve the event's Parcelable or Serializable
                // type.
                val booleanValue = data.readValue(javaClass.classLoader) as Boolean
                val v = data.readValue(javaClass.classLoader)!!
                send(s, booleanValue, v)
            }
            IBinder.INTERFACE_TRANSACTION -> {
                reply?.writeString(RxBusRemoteInterface.DESCRIPTOR)
                true
            }
            else ->
                super.onTransact(code, data, reply, flags)
        }
    }
}
