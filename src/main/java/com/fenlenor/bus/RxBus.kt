/*
 * Provides an in-process event bus over a serialized PublishSubject and a per-class cache of
 * sticky events, and can also mirror posted events to other processes through a bound service.
 * Local delivery always happens first. When otherProcess is true, the event is also handed to the
 * remote interface, but only while the binder is alive and the value passes
 * canSendToRemoteProcess. connect binds the service and registers this process's callback. The
 * state counter, the bound flag and remoteInterface are shared by connect, isConnected, disconnect
 * and the ServiceConnection, and isConnected resets all three when the remote binder has died.
 */
package com.fenlenor.bus

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.RemoteException
import com.fenlenor.functional.Optional
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.ProcessUtil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.Serializable
import java.lang.reflect.Array
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 基于RxJava封装的事件总线 <br/>
 * 支持跨进程传递、Sticky[黏性事件]
 */
class RxBus {
    companion object {
        private var STATE_CONNECTING = 1
        private var STATE_CONNECTED = 2
        private var STATE_DISCONNECTED = 3
        val INSTANCE by lazy { RxBus() }
    }

    /**
     * toSerialized lets post and postSticky be called from several threads at once, such as
     * callbacks arriving from other processes, without breaking the subject's rule of serial
     * emission.
     */
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    /**
     * Keyed by the event's runtime class, so each class keeps only its latest sticky event, and a
     * subclass instance is stored under the subclass, not its parent.
     */
    private val stickyCache = ConcurrentHashMap<Class<*>, Any>()

    private val state = AtomicInteger(STATE_DISCONNECTED)
    private val bound = AtomicBoolean(false)
    /**
     * Callback registered with the remote host. It reposts with otherProcess = false, so an event
     * received from another process is delivered locally only and is not sent back to the host to
     * be forwarded again.
     */
    private val rxBusSubprocess = object : RxBusSubprocessHost() {
        override fun send(sticky: Boolean, value: Any) {
            if (sticky) {
                this@RxBus.postSticky(value, false)
            } else {
                this@RxBus.post(value, false)
            }
        }
    }
    /**
     * Volatile because the ServiceConnection callbacks replace it while other threads read it when
     * posting or checking the connection.
     */
    @Volatile
    private var remoteInterface: Optional<RxBusRemoteInterface> = Optional.None


    /**
     * 发送一个新Event
     *
     * @param event        事件Event
     * @param otherProcess 是否要在另一个进程中传递，传递的Event必须支持序列化
     */
    fun post(event: Any, otherProcess: Boolean = false) {
        // Local subscribers receive the event before any remote send is tried, and an event that
        // cannot cross processes is still delivered locally.
        bus.onNext(event)
        if (otherProcess) sendToRemote(false, event)
    }

    /**
     * 发送一个特定的事件，让该事件处于sticky状态[黏性事件]
     * 和bus不同的是，该事件必须以class为key映射保存该事件， 使下一个订阅该事件的订阅者能够收到已经发过的事件
     *
     * @param event        事件Event
     * @param otherProcess 是否要在另一个进程中传递，传递的Event必须支持序列化
     */
    fun postSticky(event: Any, otherProcess: Boolean = false) {
        // Replaces any earlier sticky event of the same class before emitting, so a later
        // toObservableSticky subscriber gets this instance.
        stickyCache[event.javaClass] = event
        bus.onNext(event)
        if (otherProcess) sendToRemote(true, event)
    }

    /**
     * 查看该事件是否作为黏性事件保存着
     */
    fun isSticky(event: Any): Boolean = stickyCache.contains(event)

    /**
     * 返回指定类型的黏性事件
     *
     * @param type 事件类型（事件的Class类）
     * @param <T>  事件类型泛型
     * @return 指定类型的事件实例
     */
    fun <T> getSticky(type: Class<T>): T? = stickyCache[type] as? T

    /**
     * 移除指定type的黏性事件
     *
     * @param type 事件类型（事件的Class类）
     */
    fun removeSticky(type: Class<*>) {
        stickyCache.remove(type)
    }

    /**
     * 移除所有黏性事件
     */
    fun removeAllSticky() {
        stickyCache.clear()
    }

    /**
     * 创建观察者Observable对象，类似于EventBus中的subscription()方法
     *
     * @return Observable对象 EventType
     */
    fun toObservable(): Observable<Any> = bus

    /**
     * 封装创建观察者Observable指定事件的方法，类似于EventBus中subscription()
     *
     * @param eventType 事件的Class类
     * @param <T>       事件类型泛型
     * @return Observable<T>
    </T> */
    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        return bus.ofType(eventType)
    }

    /**
     * 以Sticky方式创建观察者Observable，并过滤指定类型的事件Event
     *
     * @param eventType 事件类型
     * @param <T>       事件泛型
     * @return Observable事件
     *
     *
     * 先用ofType()操作符构造过滤指定类型事件的Observable，
     * 若存在该类型的黏性事件，则用Observable.merge把它与Observable.just(sticky)合并返回
     *
    </T> */
    fun <T> toObservableSticky(eventType: Class<T>): Observable<T> {
        // The sticky value is read once, when this method is called, not at subscription. On
        // subscribe, merge first attaches to the live subject and then Observable.just emits the
        // cached value at once; later events of the type follow from the subject.
        val sticky = getSticky(eventType)

        return if (sticky == null) {
            toObservable(eventType)
        } else {
            // Observable.merge合并两个Observable对象，按照发送顺序合并
            Observable.merge(toObservable<T>(eventType), Observable.just<T>(sticky))
        }
    }

    /**
     * 判断是否有订阅了该subject，类似于EventBus中的hasSubscriberForEvent()
     * 当前被观察者是否有观察者监听
     *
     * @return true->有  false->无
     */
    fun hasObservers(): Boolean = bus.hasObservers()


    // 多进程事件分发


    fun connect(remoteService: Class<out RxBusRemoteService>) {
        // If isConnected finds a dead binder while state says CONNECTED, it resets state to
        // DISCONNECTED, so this call can bind again. The compareAndSet lets only one of several
        // concurrent callers move to CONNECTING and bind.
        if (!isConnected()) {
            if (state.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
                // Set before binding so that isConnected and disconnect know an unbindService call
                // is owed.
                bound.set(true)
                ContextHolder.get().bindService(
                    Intent(ContextHolder.get(), remoteService), conn,
                    Context.BIND_AUTO_CREATE
                )
            }
        }
    }

    private val conn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // Only a CONNECTED binding drops to DISCONNECTED. The binding itself is kept, so a
            // later onServiceConnected is accepted from the DISCONNECTED state.
            if (state.compareAndSet(STATE_CONNECTED, STATE_DISCONNECTED)) {
                remoteInterface = Optional.None
            }
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val current = state.get()
            // Accepting DISCONNECTED covers a reconnect after onServiceDisconnected; a callback
            // arriving while already CONNECTED is ignored.
            if (current == STATE_CONNECTING || current == STATE_DISCONNECTED) {
                val rbri = RxBusRemoteInterface.asInterface(service)
                // Registers under this process's name, which the host uses to route events to this
                // callback and to skip this process when it is the sender.
                rbri.register(
                    ProcessUtil.getProcessName(),
                    rxBusSubprocess
                )
                // The interface is published before the state changes, so any thread that sees
                // CONNECTED also finds it. The compareAndSet leaves the state alone if another
                // thread changed it meanwhile.
                remoteInterface = Optional.Some(rbri)
                state.compareAndSet(current, STATE_CONNECTED)
            }
        }
    }

    fun isConnected(): Boolean {
        // pingBinder checks on every call that the remote process is still alive. When it is not
        // but state still says CONNECTED, state and interface are cleared and the binding is
        // released once, guarded by bound.
        val isConnected = remoteInterface.isPresent() && remoteInterface.get().asBinder().pingBinder()
        if (!isConnected && state.get() == STATE_CONNECTED) {
            state.set(STATE_DISCONNECTED)
            remoteInterface = Optional.None
            if (bound.compareAndSet(true, false)) ContextHolder.get().unbindService(conn)
        }
        return isConnected
    }

    fun disconnect() {
        if (isConnected()) {
            remoteInterface.ifPresent {
                // Unregisters before dropping the binding so the host stops forwarding events to
                // this process.
                it.unregister(ProcessUtil.getProcessName())
            }
            state.set(STATE_DISCONNECTED)
            remoteInterface = Optional.None
            if (bound.compareAndSet(true, false)) ContextHolder.get().unbindService(conn)
        } else if (bound.compareAndSet(true, false)) {
            // Not connected but still bound, e.g. after the host died; release the binding.
            state.set(STATE_DISCONNECTED)
            ContextHolder.get().unbindService(conn)
        }
    }

    /**
     * isConnected is evaluated first, so remoteInterface.get() runs only when an interface is
     * present; otherwise the result is false without a remote call.
     */
    @Throws(RemoteException::class)
    fun isAccessible(processName: String) =
        isConnected() && remoteInterface.get().isAccessible(processName)


    private fun canSendToRemoteProcess(value: Any): Boolean {
        // Boxed primitives pass at once (an Int 5 has javaPrimitiveType int), as do Parcelable,
        // Serializable and Bundle values. Any other value ends up false unless the container
        // checks below accept it, and sendToRemote then silently skips the remote copy.
        if (value::class.javaPrimitiveType == null &&
            !Parcelable::class.isInstance(value) &&
            !Serializable::class.isInstance(value) &&
            !Bundle::class.isInstance(value)
        ) {

            if (value.javaClass.isArray) {
                if (Array.getLength(value) == 0) {
                    return true
                } else {
                    val v = Array.get(value, 0)!!
                    if (canSendToRemoteProcess(v)) {
                        return true
                    }
                }
            }
            if (value is ArrayList<*>) {
                if (value.isEmpty()) {
                    return true
                } else {
                    val v = value.first()!!
                    if (canSendToRemoteProcess(v)) {
                        return true
                    }
                }
            }
            if (value is HashMap<*, *>) {
                if (!value.isEmpty()) {
                    val key = value.keys.first()!!
                    if (!canSendToRemoteProcess(key)) {
                        return false
                    }
                    val v = value.values.first()!!
                    if (!canSendToRemoteProcess(v)) {
                        return false
                    }
                }
                return true
            }
            return false
        }
        return true
    }

    private fun sendToRemote(sticky: Boolean, value: Any) {
        // Whatever these checks decide, the caller has already delivered the event locally;
        // failing them only drops the cross-process copy. The sender's process name lets the host
        // leave this process out.
        if (isConnected() && canSendToRemoteProcess(value)) {
            remoteInterface.ifPresent {
                it.send(
                    ProcessUtil.getProcessName(),
                    sticky,
                    value
                )
            }
        }
    }
}
