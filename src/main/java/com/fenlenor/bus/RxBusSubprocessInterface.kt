package com.fenlenor.bus

import android.os.IBinder
import android.os.IInterface

interface RxBusSubprocessInterface : IInterface {

    companion object{

        /**
         * Must equal the token callers write and enforceInterface checks.
         */
        const val DESCRIPTOR = "com.fenlenor.bus.RxBusSubprocessInterface"

        /** Cast an IBinder object into an RxBusSubprocessInterface, generating a proxy if needed.  */
        fun asInterface(binder: IBinder): RxBusSubprocessInterface {
            val iin = binder.queryLocalInterface(DESCRIPTOR)
            // In the same process the local object is returned directly, skipping Parcel
            // marshalling.
            return iin  as? RxBusSubprocessInterface ?: RxBusSubprocessProxy(binder)
        }

        /** Transaction call number for发送事件 (#1)  */
        const val TRANSACTION_SEND = IBinder.FIRST_CALL_TRANSACTION + 0
    }

    // 子进程的暴露接口
    fun send(sticky: Boolean, value: Any)
}
