package com.fenlenor.rx.life

import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Items pass through only while the lifecycle is at least STARTED. Otherwise they are held
 * according to lifecycleStrategy, and everything is torn down at mDisposeEvent.
 */
abstract class AbstractLifecycle<T, D>(
    private val mLifecycle: Lifecycle,// Life cycle hold to determine whether Rx stream should be dispatched
    private val mDisposeEvent: Lifecycle.Event,// The event when should dispose all
    private val lifecycleStrategy: LifecycleStrategy
) :
    LifecycleEventObserver, Disposable {

    private val mBuffer =
        when (lifecycleStrategy) {
            LifecycleStrategy.MISSING -> ArrayList<D>(0)//Can never be filled
            LifecycleStrategy.BUFFER -> ArrayList<D>()//Unlimited Size
            LifecycleStrategy.DROP -> ArrayList<D>(1)//Fill until empty once
            LifecycleStrategy.LATEST -> ArrayList<D>(1)//Keep just latest one
        }

    private var mUpStreamDisposed = false// If this stream is disposed while lifecycle is not matched downStreamDispatchable

    private var mUpStreamException: Throwable? = null// Error transmit if up-stream is not matches downStreamDispatchable

    private var mUpStreamComplete = false// Complete event is transmitted

    private var mDownStreamDisposed = false// All resource is no longer required by downStream

    private var mShouldBeDispatch = false// Dispatchable flag by lifecycle

    private fun dispatchBuffer() {
        if (mDownStreamDisposed)
            return disposeAll()// Dispose all if downStream is disposed

        if (!mShouldBeDispatch)
            return// Return if should not be dispatched

        // Transmit a pending error signal instead of the buffered items
        mUpStreamException?.let {
            downStreamOnError(it)
            mUpStreamException = null// Cleared to avoid a second signal
            // After an error the stream counts as finished, so the check below runs disposeAll.
            mUpStreamDisposed = true
            downStreamDispose()
        } ?: kotlin.run {
            // Items are drained and cleared under one lock, so an item added concurrently cannot
            // be cleared without being delivered.
            synchronized(mBuffer) {
                mBuffer.forEach {
                    downStreamOnNext(it)
                }
                mBuffer.clear()
            }
            // Completion is delivered only after the buffered items.
            if (mUpStreamComplete)
                downStreamOnComplete()
        }
        if (mUpStreamDisposed) disposeAll()
    }

    protected fun downStreamDispose() {
        mDownStreamDisposed = true
    }

    protected fun isDownStreamDisposed() = mDownStreamDisposed

    protected fun onNextWithLifecycle(d: D) {

        // Items that arrive after success, error or completion are dropped.
        if (mUpStreamDisposed) return

        if (mShouldBeDispatch) {
            // Buffered items go first so older items precede d.
            dispatchBuffer()
            downStreamOnNext(d)
        } else {
            synchronized(mBuffer) {
                when (lifecycleStrategy) {
                    LifecycleStrategy.MISSING -> {
                        downStreamOnNext(d)
                    }
                    LifecycleStrategy.BUFFER -> {
                        mBuffer.add(d)
                    }
                    LifecycleStrategy.DROP -> {
                        // Keeps the first held item. If a, b and c arrive while stopped, only a is
                        // delivered later.
                        if (mBuffer.isEmpty()) mBuffer.add(d) else Unit
                    }
                    LifecycleStrategy.LATEST -> {
                        // Keeps the last held item. If a, b and c arrive while stopped, only c is
                        // delivered later.
                        mBuffer.clear()
                        mBuffer.add(d)
                    }
                }
            }
        }
    }

    protected fun onSuccessWithLifecycle(d: D) {
        onNextWithLifecycle(d)
        // Set after delivery so that the check in onNextWithLifecycle does not reject d itself.
        mUpStreamDisposed = true
    }

    protected fun onErrorWithLifecycle(e: Throwable) {
        mUpStreamDisposed = true
        if (mUpStreamException == null)
            mUpStreamException = e// Just first one can be dispatched
        dispatchBuffer()
    }


    protected fun onCompleteWithLifecycle() {
        mUpStreamDisposed = true
        mUpStreamComplete = true
        dispatchBuffer()
    }

    /**
     * STARTED and RESUMED are dispatchable. INITIALIZED, CREATED and DESTROYED are not.
     */
    private fun updateState() {
        // When State is equal or bigger than STARTED state, we should be dispatched
        mShouldBeDispatch = mLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Tears down without flushing, so buffered items and a pending error are discarded.
            mDisposeEvent -> disposeAll()
            else -> {
                // Other states, we just dispatch buffer
                updateState()
                dispatchBuffer()
            }
        }
    }

    protected fun addLifecycleObserver() {
        // LifecycleRegistry must run on main thread
        if (isMainThread()) {
            mLifecycle.addObserver(this)
            updateState()
        } else {
            // Until this posted task runs, mShouldBeDispatch stays false and early items go
            // through the strategy branch.
            AndroidSchedulers.mainThread().scheduleDirect {
                addLifecycleObserver()
                updateState()
            }
        }
    }

    private fun removeLifecycleObserver() {
        // LifecycleRegistry must run on main thread
        if (isMainThread()) {
            mLifecycle.removeObserver(this)
        } else {
            AndroidSchedulers.mainThread().scheduleDirect { removeLifecycleObserver() }
        }
    }

    private fun isMainThread(): Boolean {
        return Thread.currentThread() == Looper.getMainLooper().thread
    }

    // Fully Dispose flow to save resources
    private fun disposeAll() {
        // dispose() comes from Disposable and is implemented by the subclass.
        dispose()// DownStream has no more dispatch
        removeLifecycleObserver() // Do not observe any more
        synchronized(mBuffer) {
            mBuffer.clear()// Empty buffer
        }
        mUpStreamException = null// Do not dispatch error any more
    }


    protected abstract fun downStreamOnNext(d: D)

    protected abstract fun downStreamOnError(e: Throwable)

    protected abstract fun downStreamOnComplete()
}
