/*
 * Receiving side of the subprocess interface: onTransact unpacks a send call and passes it to the
 * subclass's send. It answers descriptor queries itself and passes any other code to Binder.
 */
package com.fenlenor.bus

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

import com.fenlenor.log.Logger

abstract class RxBusSubprocessHost : Binder(), RxBusSubprocessInterface {

    override fun asBinder(): IBinder = this

    @Throws(RemoteException::class)
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        return when (code) {
            RxBusSubprocessInterface.TRANSACTION_SEND -> {

                try {
                    data.enforceInterface(RxBusSubprocessInterface.DESCRIPTOR)
                    // These are read in the order the proxy wrote them: the sticky flag first,
                    // then the value.
                    val sticky = data.readValue(javaClass.classLoader) as Boolean
                    val value = data.readValue(javaClass.classLoader)
                    send(sticky, value!!)
                    reply?.writeNoException()
                } catch (e: Exception) {
                    Logger.printThrowable(e)
                    reply?.writeException(e)
                }

                true
            }

            IBinder.INTERFACE_TRANSACTION -> {
                reply?.writeString(RxBusSubprocessInterface.DESCRIPTOR)
                true
            }

            else -> super.onTransact(code, data, reply, flags)
        }
    }

}
