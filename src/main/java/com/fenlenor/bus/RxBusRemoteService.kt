/*
 * Bound service that gives each client the binder of a RxBusRemoteInterfaceHost, which each
 * service instance creates once. The ten empty subclasses are separate component classes with this
 * same behaviour, and each gets its own host object.
 */
package com.fenlenor.bus

import android.app.Service
import android.content.Intent
import android.os.IBinder

sealed class RxBusRemoteService : Service() {

    // 暴露出去的对象
    private val rxBusRemoteInterface = RxBusRemoteInterfaceHost()

    /**
     * Every bind to the same instance returns the same binder.
     */
    override fun onBind(intent: Intent): IBinder = rxBusRemoteInterface.asBinder()

    override fun onDestroy() {
        super.onDestroy()

        stopSelf()
    }

    class RxBusRemoteService0 : RxBusRemoteService()
    class RxBusRemoteService1 : RxBusRemoteService()
    class RxBusRemoteService2 : RxBusRemoteService()
    class RxBusRemoteService3 : RxBusRemoteService()
    class RxBusRemoteService4 : RxBusRemoteService()
    class RxBusRemoteService5 : RxBusRemoteService()
    class RxBusRemoteService6 : RxBusRemoteService()
    class RxBusRemoteService7 : RxBusRemoteService()
    class RxBusRemoteService8 : RxBusRemoteService()
    class RxBusRemoteService9 : RxBusRemoteService()
}
