/*
 * Declares the binder contract between each process's RxBus and the hosting service: register a
 * callback per process name, remove it, ask whether a process is reachable, and send an event to
 * the others. asInterface returns the local object when the binder lives in this process, and
 * otherwise wraps it in RxBusRemoteInterfaceProxy.
 */
package com.fenlenor.bus

import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException

interface RxBusRemoteInterface : IInterface {
    companion object {
        /**
         * Both sides must use the same value: the host attaches it and enforces it on every call.
         */
        const val DESCRIPTOR = "com.fenlenor.bus.RxBusRemoteInterface"

        /**
         * These are the codes the host's onTransact dispatches on, so the calling side must send
         * the same numbers for each method.
         */
        const val TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 0
        const val TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 1
        const val TRANSACTION_IS_ACCESSIBLE = IBinder.FIRST_CALL_TRANSACTION + 2
        const val TRANSACTION_SEND = IBinder.FIRST_CALL_TRANSACTION + 3

        /**
         * Cast an IBinder object into an com.fenlenor.bus.RxBusRemoteInterface interface,
         * generating a proxy if needed.
         */
        fun asInterface(obj: IBinder): RxBusRemoteInterface {
            val iin = obj.queryLocalInterface(DESCRIPTOR)

            return if (iin is RxBusRemoteInterface)
                iin
            else
                RxBusRemoteInterfaceProxy(obj)
        }
    }

    fun register(processName: String, iin: RxBusSubprocessInterface)

    fun unregister(processName: String)

    @Throws(RemoteException::class)
    fun isAccessible(processName: String): Boolean

    fun send(processName: String, sticky: Boolean, value: Any)
}
