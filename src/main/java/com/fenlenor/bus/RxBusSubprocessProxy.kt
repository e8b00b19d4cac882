/*
 * Client stub for a subprocess binder: send writes the token, the sticky flag and the value in the
 * order RxBusSubprocessHost reads them. It waits for transact to return, because flags are 0.
 */
package com.fenlenor.bus

import android.os.IBinder
import android.os.Parcel

internal class RxBusSubprocessProxy(private val mRemote: IBinder) : RxBusSubprocessInterface {

    override fun send(sticky: Boolean, value: Any) {
        val data = Parcel.obtain()

        val reply = Parcel.obtain()

        try {
            data.writeInterfaceToken(RxBusSubprocessInterface.DESCRIPTOR)
            data.writeValue(sticky)
            data.writeValue(value)

            mRemote.transact(RxBusSubprocessInterface.TRANSACTION_SEND, data, reply, 0)
            // Rethrows a failure that the host wrote into reply.
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun asBinder() = mRemote
}
