/*
 * Base Android Service that publishes, through a single binder, the descriptor-keyed interfaces
 * that subclasses put in interfaceMap. The binder answers three calls: whether a descriptor
 * exists, the list of all descriptors, and the binder for a descriptor. A client turns the bound
 * IBinder into an IInterfaceQueryManager with asInterface. Inside the same process it gets the Sub
 * object itself; in another process it gets a proxy that marshals each call into a Parcel
 * transaction. Sub.onTransact and InterfaceQueryProxy must agree on transaction codes, the
 * interface token, and the order of values written and read.
 */
package com.fenlenor.ipc

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException

/**
 * 远程服务实现。
 */
abstract class RemoteService : Service() {

    /**
     * The keys are the descriptors clients ask for, and each value's asBinder() is what
     * queryInterface returns. Lookups happen on each incoming call.
     */
    protected abstract val interfaceMap: Map<String, IInterface>

    /**
     * Every bind receives the same Sub binder.
     */
    override fun onBind(intent: Intent) = sub.asBinder()

    override fun onDestroy() {
        super.onDestroy()
        stopSelf()
    }

    /** 偏向服务端 */
    private val sub = object : IInterfaceQueryManager.Sub() {

        // After attachInterface, queryLocalInterface(DESCRIPTOR) on this binder returns the object
        // itself. That is how asInterface avoids a proxy inside the service's own process. It also
        // sets interfaceDescriptor, which queryInterface compares against.
        init {
            // 将自身注册为该描述对应的本地接口
            attachInterface(this, IInterfaceQueryManager.DESCRIPTOR)
        }

        override fun hasInterface(descriptor: String) = descriptor in interfaceMap

        override fun getAllInterfaceDescriptorArray(): Array<String> = interfaceMap.keys.toTypedArray()

        // Asking for DESCRIPTOR returns this binder even though interfaceMap does not list it. For
        // an unknown descriptor, the thrown NullPointerException is written into the reply by
        // onTransact.
        override fun queryInterface(descriptor: String): IBinder {
            return if (descriptor != interfaceDescriptor) {
                // 根据描述查询对应的跨进程实现
                interfaceMap[descriptor]?.asBinder()
                    ?: throw NullPointerException("未找到服务 $descriptor，请检查是否已在远程服务器端注册")
            } else {
                // 查询的是查询管理器自身时返回自身
                asBinder()
            }
        }

    }

    /**
     * 查询管理器，内部包含了查询已注册服务，以及依据描述获取对应服务
     */
    interface IInterfaceQueryManager : IInterface {

        /**
         * 检查给定描述对应的接口实现是否存在。
         *
         * @param descriptor 描述
         * @return 给定描述对应的接口实现是否存在
         */
        @Throws(RemoteException::class)
        fun hasInterface(descriptor: String): Boolean

        /**
         * 获取已注册的全部接口实现对应的描述。
         *
         * @return 已注册的全部接口实现对应的描述
         */
        @Throws(RemoteException::class)
        fun getAllInterfaceDescriptorArray(): Array<String>

        /**
         * 根据给定描述查询对应的远程接口实现。
         *
         * @param descriptor 远程接口实现对应的描述
         * @return 给定描述的远程接口实现，找不到时应抛出异常
         */
        @Throws(RemoteException::class)
        fun queryInterface(descriptor: String): IBinder

        companion object {

            /**
             * The proxy writes this as the interface token and onTransact checks it with
             * enforceInterface, so both ends must use the same string.
             */
            const val DESCRIPTOR = "com.fenlenor.ipc.RemoteService.IInterfaceQueryManager"
            /**
             * The three codes are consecutive offsets from FIRST_CALL_TRANSACTION. They form the
             * wire protocol shared by Sub and the proxy.
             */
            private const val TRANSACTION_HAS_INTERFACE =
                IBinder.FIRST_CALL_TRANSACTION
            private const val TRANSACTION_GET_ALL_INTERFACE_DESCRIPTOR_ARRAY =
                IBinder.FIRST_CALL_TRANSACTION + 1
            private const val TRANSACTION_QUERY_INTERFACE =
                IBinder.FIRST_CALL_TRANSACTION + 2

            /**
             * 将 IBinder 转换为 IInterfaceQueryManager 的方法，由预定义的描述决定转换方式
             *
             * @param binder IBinder
             * @return IInterfaceQueryManager 实例
             */
            fun asInterface(binder: IBinder): IInterfaceQueryManager {
                // queryLocalInterface returns an object only for a binder living in this process.
                // A remote binder yields null, and that case falls to the proxy.
                return when (val queryInterface = binder.queryLocalInterface(DESCRIPTOR)) {
                    is IInterfaceQueryManager -> queryInterface
                    else -> InterfaceQueryProxy(binder)
                }
            }
        }

        /** 偏向服务端 */
        abstract class Sub : Binder(), IInterfaceQueryManager {

            override fun asBinder(): IBinder = this

            override fun onTransact(
                code: Int, data: Parcel, reply: Parcel, flags: Int
            ): Boolean {
                return when (code) {
                    // Answers the standard descriptor query that the framework sends when a remote
                    // caller asks for this binder's interface descriptor.
                    INTERFACE_TRANSACTION -> {
                        reply.writeString(DESCRIPTOR)
                        true
                    }
                    TRANSACTION_HAS_INTERFACE -> {
                        // Each branch catches every Exception and writes it into the reply, so the
                        // proxy's readException rethrows it on the client side. Returning true
                        // marks the code as handled either way.
                        try {
                            data.enforceInterface(DESCRIPTOR)
                            val descriptor = data.readString()
                            // A null string from the Parcel makes !! throw inside the try, and the
                            // error is sent back to the client.
                            val contains = hasInterface(descriptor!!)
                            reply.writeNoException()
                            // The value must follow writeNoException, mirroring the proxy, which
                            // calls readException before readValue. writeValue tags the Boolean
                            // with its type.
                            reply.writeValue(contains)
                        } catch (e: Exception) {
                            reply.writeException(e)
                        }
                        true
                    }
                    TRANSACTION_GET_ALL_INTERFACE_DESCRIPTOR_ARRAY -> {
                        try {
                            data.enforceInterface(DESCRIPTOR)
                            val descriptorArray = getAllInterfaceDescriptorArray()
                            reply.writeNoException()
                            // Pairs with createStringArray in the proxy.
                            reply.writeStringArray(descriptorArray)
                        } catch (e: Exception) {
                            reply.writeException(e)
                        }
                        true
                    }
                    TRANSACTION_QUERY_INTERFACE -> {
                        try {
                            data.enforceInterface(DESCRIPTOR)
                            val descriptor = data.readString()
                            val resultInterface = queryInterface(descriptor!!)
                            reply.writeNoException()
                            // Sends the binder reference itself, so the client receives a proxy to
                            // the same server object.
                            reply.writeStrongBinder(resultInterface)
                        } catch (e: Exception) {
                            reply.writeException(e)
                        }
                        true
                    }
                    else -> super.onTransact(code, data, reply, flags)
                }
            }

        }

        /** 偏向客户端 */
        private class InterfaceQueryProxy(private val mRemote: IBinder) : IInterfaceQueryManager {

            /**
             * Returning the remote binder lets IPCManager check isBinderAlive on it.
             */
            override fun asBinder() = mRemote

            override fun hasInterface(descriptor: String): Boolean {
                // Both Parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeString(descriptor)
                    // Flag 0 makes the call synchronous: the thread blocks until the service has
                    // written the reply.
                    mRemote.transact(TRANSACTION_HAS_INTERFACE, data, reply, 0)
                    reply.readException()
                    // The class loader is passed to readValue, and the boxed value is then cast
                    // back to Boolean.
                    return reply.readValue(javaClass.classLoader) as Boolean
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

            override fun getAllInterfaceDescriptorArray(): Array<String> {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    mRemote.transact(TRANSACTION_GET_ALL_INTERFACE_DESCRIPTOR_ARRAY, data, reply, 0)
                    reply.readException()
                    // createStringArray returns null if the reply holds a null array, and !! then
                    // throws.
                    return reply.createStringArray()!!
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

            override fun queryInterface(descriptor: String): IBinder {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeString(descriptor)
                    mRemote.transact(TRANSACTION_QUERY_INTERFACE, data, reply, 0)
                    reply.readException()
                    // The returned binder is what IPCManager.getInterface hands to the matching
                    // converter.
                    return reply.readStrongBinder()
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }

        }

    }

}
