/*
 * Binds this process to the given RemoteService subclass and gives callers typed access to the
 * interfaces that service publishes. An atomic state moves between connecting, connected and
 * disconnected. A separate bound flag records whether bindService is still in effect. When the
 * ServiceConnection reports the binder, the binder is wrapped as a query manager and all state
 * listeners are notified. hasInterface, getAllInterfaceDescriptorArray and uncached getInterface
 * calls require a live connection first, via connect or rxConnect; otherwise they throw
 * IllegalStateException. getInterface fetches a binder by descriptor, converts it with the
 * matching binderConvertMap entry, and caches the result until disconnect.
 */
package com.fenlenor.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.RemoteException
import com.fenlenor.functional.Optional
import com.fenlenor.log.Logger
import com.fenlenor.util.ContextHolder
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 跨进程通信管理器。
 *
 * 主进程通过此类实例与远程服务器建立连接，然后查询远程服务器提供的跨进程接口访问对象。
 *
 * @param remoteServiceClass 远程服务器实现类
 * @param binderConvertMap 用于将远程服务器提供的 IBinder 对象转换为已知的 IInterface 的转换器映射表
 */
class IPCManager(
    private val remoteServiceClass: Class<out RemoteService>,
    private val binderConvertMap: Map<String, ((IBinder) -> IInterface?)>
) {

    /**
     * These state codes are only compared for equality. Every transition between them goes through
     * compareAndSet.
     */
    companion object {
        private val STATE_CONNECTING = 1
        private val STATE_CONNECTED = 2
        private val STATE_DISCONNECTED = 3
    }

    /**
     * Because each transition is a compareAndSet, only one caller wins it. For example, two
     * threads calling connect at once produce a single bindService call.
     */
    private val state = AtomicInteger(STATE_DISCONNECTED)
    /**
     * Kept apart from state because the service can drop (onServiceDisconnected) while the binding
     * stays in place. The compareAndSet on this flag makes unbindService run at most once per
     * bind.
     */
    private val bound = AtomicBoolean(false)
    /**
     * Copy-on-write lets listeners be added and removed, as connect and rxConnect do, while
     * callListener is iterating.
     */
    private val stateListeners = CopyOnWriteArrayList<(connected: Boolean) -> Unit>()
    /**
     * Holds Some only between onServiceConnected and the next path that moves the state to
     * disconnected.
     */
    private var queryManager: Optional<RemoteService.IInterfaceQueryManager> = Optional.None
    /**
     * Keyed by descriptor. Entries are added only after a successful conversion and are cleared on
     * disconnect.
     */
    private val interfaceCache = ConcurrentHashMap<String, IInterface>()

    /** 添加连接状态监听器 */
    fun addStateListener(listener: (connected: Boolean) -> Unit) {
        stateListeners.add(listener)
    }

    /** 移除连接状态监听器 */
    fun removeStateListener(listener: (connected: Boolean) -> Unit) {
        stateListeners.remove(listener)
    }

    /**
     * Lazy so that bindService and unbindService always receive the same ServiceConnection
     * instance, which unbindService needs in order to find the binding.
     */
    private val conn by lazy {
        object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                // Only a CONNECTED to DISCONNECTED transition notifies. If disconnect already
                // moved the state, listeners are not told twice.
                if (state.compareAndSet(STATE_CONNECTED, STATE_DISCONNECTED)) {
                    queryManager = Optional.None
                    callListener(false)
                }
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Also accepts DISCONNECTED, which covers the system reconnecting a still-bound
                // service after it died.
                if (state.compareAndSet(STATE_CONNECTING, STATE_CONNECTED) ||
                    state.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTED)
                ) {
                    queryManager = Optional.Some(RemoteService.IInterfaceQueryManager.asInterface(service))
                    callListener(true)
                }
            }
        }
    }

    /**
     * Runs each listener on whichever thread caused the change.
     */
    private val callListener = { connected: Boolean ->
        stateListeners.forEach { it(connected) }
        Unit
    }

    /**
     * error() throws IllegalStateException. isConnected may also tear the connection down as a
     * side effect.
     */
    private val checkConnected = {
        if (!isConnected()) {
            error("尚未连接到远程服务端")
        }
    }

    /**
     * 连接远程服务端。
     *
     * @param block 是否阻塞等待连接完成
     * @param timeout 超时时间
     * @param timeUnit 时间单位
     */
    fun connect(
        block: Boolean = false, timeout: Long = 5, timeUnit: TimeUnit = TimeUnit.SECONDS
    ) {
        // Only the caller that wins DISCONNECTED to CONNECTING binds. Callers in any other state
        // go straight to the optional wait.
        if (state.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            val intent = Intent(ContextHolder.get(), remoteServiceClass)
            bound.set(true)
            ContextHolder.get().bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }
        // There is no wait when block is false or when the state has already moved past
        // CONNECTING.
        if (state.get() == STATE_CONNECTING && block) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger.w("不应阻塞主线程，请使用线程或 rxConnect 方法")
            } else {
                val cd = CountDownLatch(1)
                val listener = { _: Boolean -> cd.countDown() }
                addStateListener(listener)
                // Re-checking after the listener is registered avoids waiting the full timeout if
                // the connection finished in between. A timeout is silent, so callers must check
                // isConnected afterwards.
                if (state.get() == STATE_CONNECTING) cd.await(timeout, timeUnit)
                removeStateListener(listener)
            }
        }
    }

    /**
     * 连接远程服务端。如果已连接则直接告知，否则会尝试去连接。
     *
     * @return 连接状态
     */
    fun rxConnect(): Single<Boolean> {
        // Fast path: no listener is registered when the state is already CONNECTED.
        return if (state.get() == STATE_CONNECTED) {
            Single.just(true)
        } else {
            Single.create { emitter ->
                // 通过状态监听器转换为 Rx 可以取消的方式去处理
                val listener = { connected: Boolean -> emitter.onSuccess(connected) }
                addStateListener(listener)
                connect()
                // Covers a connection that completed before the listener could fire. The
                // cancellable removes the listener once the Single succeeds or is disposed.
                if (state.get() == STATE_CONNECTED) emitter.onSuccess(true)
                emitter.setCancellable { removeStateListener(listener) }
            }
        }
    }

    /** 断开连接 */
    fun disconnect() {
        // Nothing happens unless the state is connected, or disconnected while still bound. A
        // call made while still CONNECTING does not unbind.
        if (state.compareAndSet(STATE_CONNECTED, STATE_DISCONNECTED)) {
            if (bound.compareAndSet(true, false)) ContextHolder.get().unbindService(conn)
            queryManager = Optional.None
            interfaceCache.clear()
            callListener(false)
        } else if (state.get() == STATE_DISCONNECTED && bound.compareAndSet(true, false)) {
            ContextHolder.get().unbindService(conn)
            interfaceCache.clear()
        }
    }

    /**
     * 检查连接状态。
     *
     * @return 连接状态。
     */
    fun isConnected(): Boolean {
        // The state alone is not trusted. A query manager must be present and its binder must
        // still be alive.
        val connected = queryManager.isPresent() && queryManager.get().asBinder().isBinderAlive
        // A dead binder found here drives the same teardown as disconnect, except that the cache
        // is left as is.
        if (!connected && state.compareAndSet(STATE_CONNECTED, STATE_DISCONNECTED)) {
            callListener(false)
            queryManager = Optional.None
            if (bound.compareAndSet(true, false)) ContextHolder.get().unbindService(conn)
        }
        return connected
    }

    /**
     * 检查远程服务器是否提供给定描述对应的接口实现。
     *
     * @param descriptor 描述
     */
    @Throws(RemoteException::class)
    fun hasInterface(descriptor: String): Boolean {
        checkConnected()
        return queryManager.get().hasInterface(descriptor)
    }

    /**
     * 获取远程服务器提供的所有接口的描述。
     *
     * @return 所有已提供的 IInterface 实现对象的描述
     */
    @Throws(RemoteException::class)
    fun getAllInterfaceDescriptorArray(): Array<String> {
        checkConnected()
        return queryManager.get().getAllInterfaceDescriptorArray()
    }

    /**
     * 根据描述获取操作远程服务器 IInterface 实现对象的接口。
     *
     * @param description 描述
     * @return IInterface 实现对象
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : IInterface> getInterface(description: String): T {
        // A cache hit skips the connection check entirely.
        return getCacheInterface<T>(description) ?: run {
            checkConnected()
            // 从远程服务器查询 Binder 及将 Binder 转换成 AIDL 接口
            val binderConvert = queryManager.get()::queryInterface
            // A descriptor the server lacks comes back as an exception from queryInterface. A
            // missing converter, or a converter returning null, ends in the NullPointerException
            // below.
            binderConvert(description)?.let {
                binderConvertMap[description]?.invoke(it)?.apply<IInterface> {
                    // 将转换过的结果缓存起来
                    interfaceCache[description] = this
                }
            } as T? ?: throw NullPointerException("未发现 $description 对应 IBinder 到 IInterface 的转换器")
        }
    }

    // 获取本地缓存的 IInterface 实现
    private fun <T : IInterface> getCacheInterface(description: String) =
        interfaceCache[description]?.takeIf { it.asBinder().pingBinder() }?.let {
            @Suppress("UNCHECKED_CAST")
            it as T?
        } ?: run {
            // Runs both on a cache miss and when pingBinder reports the cached binder dead. In
            // both cases the entry is dropped so the next call queries the server again.
            interfaceCache -= description
            null
        }

}
