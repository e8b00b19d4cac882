/*
 * Gives each View its own LifecycleOwner whose state comes from polling, not callbacks. The
 * View.lifecycleOwner getter creates and caches one ViewLifecycleOwner per view. Each instance
 * registers a Callable with a shared main-looper handler. Every 50 ms that callable recomputes the
 * state from the view's window attachment, its visibility and, when the context is a
 * LifecycleOwner, the host lifecycle. A callable that reports DESTROYED is dropped from the poll
 * list; polling stops when the list empties and restarts on the next registration.
 */
package com.fenlenor.rx.life

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.fenlenor.util.ViewUtil
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import java.util.concurrent.Callable

/**
 * Weak keys let a collected view lose its entry. Values must not hold their view strongly, or the
 * key would stay reachable, so ViewLifecycleOwner keeps only a WeakReference.
 */
private val mLifecycleOwnerCache = WeakHashMap<View, LifecycleOwner>()

// 每个view独有的LifecycleOwner
val View.lifecycleOwner: LifecycleOwner
    get() = mLifecycleOwnerCache.getOrPut(this) {
        ViewLifecycleOwner(this).apply {
        val viewRef = WeakReference(this@lifecycleOwner)
        // UI绑定，当view声明周期变为DESTROYED值的时候表示view被回收了就移除掉Cache
        this.lifecycle.addObserver(
                LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // Drops the entry as soon as the owner reaches DESTROYED instead of
                        // waiting for garbage collection; if the view is already collected, the
                        // weak map has cleared it already.
                        viewRef.get()?.let { mLifecycleOwnerCache.remove(it) }
                    }
                }
        )
        }
    }

class ViewLifecycleOwner(view: View) : LifecycleOwner {

    private val viewRef = WeakReference<View>(view)
    /**
     * Becomes true once the view has been seen attached. It lets getViewLifecycle tell a view not
     * yet attached (CREATED) from one detached after attaching (DESTROYED).
     */
    private var isViewAttached = false
    private val mLifecycle = LifecycleRegistry(this)
    /**
     * Runs on the main looper at each tick. Returning DESTROYED makes the handler stop polling
     * this owner.
     */
    private val mCheckLifecycleCallable = Callable<Lifecycle.State> {
        val view = viewRef.get()
        if (view == null) {
            mLifecycle.currentState = Lifecycle.State.DESTROYED
        } else {
            dispatchLifecycle(view)
        }
        lifecycle.currentState
    }

    // 添加心跳包
    init {
        addCheckLifecycleCallback(mCheckLifecycleCallable)
        mLifecycle.currentState = Lifecycle.State.CREATED
    }

    // 只需要操作lifecycle
    override fun getLifecycle(): Lifecycle = mLifecycle

    /**
     * Caps the view-derived state at maxState. Example: with the host STARTED and the view
     * attached and visible, RESUMED is returned as STARTED; a view detached after attaching gives
     * DESTROYED, which is below the cap and is returned unchanged.
     */
    private fun getViewLifecycle(view: View, maxState: Lifecycle.State = Lifecycle.State.RESUMED): Lifecycle.State {
        val state = if (!view.isAttachedToWindow) {
            if (isViewAttached) Lifecycle.State.DESTROYED else Lifecycle.State.CREATED
        } else if (ViewUtil.isViewVisibility(view)) {
            Lifecycle.State.RESUMED
        } else {
            Lifecycle.State.CREATED
        }
        return if (state.isAtLeast(maxState)) maxState else state
    }

    private fun dispatchLifecycle(view: View) {
        // 只要进入了Window，就一直会变为true
        isViewAttached = if (isViewAttached) true else view.isAttachedToWindow
        // Only a context that is itself a LifecycleOwner bounds the state; any other context falls
        // back to attachment and visibility alone, capped at RESUMED.
        val lifecycleOwner = view.context
        val liveLifecycle = if (lifecycleOwner is LifecycleOwner) {
            val lifecycle = (lifecycleOwner as LifecycleOwner).lifecycle
            val lifecycleState = lifecycle.currentState
            // 1. activity 已经  destroyed!!!
            if (lifecycleState == Lifecycle.State.DESTROYED) Lifecycle.State.DESTROYED
            // 2. activity已启动
            else if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) getViewLifecycle(view, lifecycleState)
            else Lifecycle.State.CREATED
        } else {
            getViewLifecycle(view)
        }
        mLifecycle.currentState = liveLifecycle
    }

    companion object {
        private val mCheckLifecycleCallableList = ArrayList<Callable<Lifecycle.State>>()
        private val mHandler = LifecycleCheckHandler(mCheckLifecycleCallableList, 50)

        private fun addCheckLifecycleCallback(callable: Callable<Lifecycle.State>) {
            // The handler empties this list while it polls, so a size of 1 right after adding
            // means no tick is pending and one must be sent.
            synchronized(mCheckLifecycleCallableList) {
                mCheckLifecycleCallableList.add(callable)
                if (mCheckLifecycleCallableList.size == 1) { // 说明心跳已经停掉了，需要重新启动
                    mHandler.removeMessages(0)
                    mHandler.sendEmptyMessage(0)
                }
            }
        }
    }

    private class LifecycleCheckHandler(
            private val callableList: ArrayList<Callable<Lifecycle.State>>,
            private val delayMillis: Long
    ) : Handler(Looper.getMainLooper()) {

        private val mList = ArrayList<Callable<Lifecycle.State>>()
        private val mStartedList = ArrayList<Callable<Lifecycle.State>>()

        override fun handleMessage(msg: Message) {
            // Takes a snapshot under the lock and calls each callable without holding it.
            // Survivors are then appended back after any callables registered during the poll.
            mList.clear()
            mStartedList.clear()
            synchronized(callableList) {
                mList.addAll(callableList)
                callableList.clear()
            }

            // Returning without rescheduling stops the heartbeat until a registration brings the
            // list size back to one.
            if (mList.isEmpty()) {
                return
            }

            for (callable in mList) {
                // 判断条件为不是DESTROYED
                val state = callable.call()
                if (state != Lifecycle.State.DESTROYED) {
                    // 说明仍然存活，加入到mStartedList当中，重新分发心跳
                    mStartedList.add(callable)
                }
            }
            if (mStartedList.isNotEmpty()) {
                synchronized(callableList) {
                    callableList.addAll(mStartedList)
                }
                mStartedList.clear()
            }

            // Cancels a tick that a registration may have queued during this poll, so only one
            // tick is pending at a time.
            removeMessages(0)
            sendEmptyMessageDelayed(0, delayMillis)
        }

    }
}
