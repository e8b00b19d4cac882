/*
 * Client side of the remote bus interface: each call writes the interface token and its arguments
 * into a Parcel and sends it through the wrapped IBinder under a fixed code. The calls that return
 * nothing share transactBody, whose block writes the arguments and returns the code. isAccessible
 * repeats these steps by hand so it can read a result back.
 */
package com.fenlenor.bus

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

// 服务暴露部分的实现类
internal class RxBusRemoteInterfaceProxy(private val mRemote: IBinder) : RxBusRemoteInterface {

    /**
     * data.block() runs inside transact's argument list, after the token is written, so the
     * arguments follow it; finally recycles both parcels even when readException rethrows.
     */
    private val transactBody: (block: Parcel.() -> Int) -> Unit = { block ->
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken("com.fenlenor.bus.RxBusRemoteInterface")
            mRemote.transact(data.block(), data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun register(processName: String, iin: RxBusSubprocessInterface) = transactBody{
        writeString(processName)
        writeStrongBinder(iin.asBinder())
        1
    }

    override fun unregister(processName: String) = transactBody{
        writeString(processName)
        2
    }

    // 用来查询的远程方法，需要返回值
    @Throws(RemoteException::class)
    override fun isAccessible(processName: String): Boolean {
        val data = Parcel.obtain()

        val reply = Parcel.obtain()

        var rv: Boolean

        try {
            data.writeInterfaceToken("com.fenlenor.bus.RxBusRemoteInterface")
            data.writeString(processName)

            mRemote.transact(3, data, reply, 0)
            reply.readException()
            // The value is read before finally recycles reply; a missing or non-Boolean value
            // fails the cast.
            rv = reply.readValue(javaClass.classLoader) as Boolean
        } finally {
            data.recycle()
            reply.recycle()
        }

        return rv
    }

    override fun send(processName: String, sticky: Boolean, value: Any) = transactBody{
        writeString(processName)
        writeValue(sticky)
        writeValue(value)
        4
    }

    override fun asBinder() = mRemote

}
