/*
 * Bridges a LiveData into an RxJava Observable. Each subscription builds a LiveDataObserver and
 * hands it to the subscriber as its Disposable. It then registers that observer on the main
 * thread, bound to owner, or forever when owner is null. Non-null values go straight downstream. A
 * null value calls nullCallback with onNext so it can emit a substitute, and an exception thrown
 * there becomes onError.
 */
package com.fenlenor.extensions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * 将 LiveData 转为 Observable；LiveData 的值为 null 时调用 [nullCallback]，
 * 可通过其参数向下游发送替代值
 */
internal class LiveDataObservable<T>(
        private val owner: LifecycleOwner?,
        private val liveData: LiveData<T>,
        private val nullCallback: ((T) -> Unit) -> Unit
) : Observable<T>() {

    private val mMainHandler = Handler(Looper.getMainLooper())

    override fun subscribeActual(observer: Observer<in T>) {
        val liveDataObserver = LiveDataObserver<T>(liveData, nullCallback, observer)
        observer.onSubscribe(liveDataObserver)
        // Posted because LiveData observers must be added on the main thread. The isDisposed check
        // skips registration when the subscriber disposed before the post ran.
        mMainHandler.post {
            if (liveDataObserver.isDisposed) return@post
            if (owner == null) {
                liveData.observeForever(liveDataObserver)
            } else {
                liveData.observe(owner, liveDataObserver)
            }
        }
    }

    internal class LiveDataObserver<T>(
            private val liveData: LiveData<T>,
            private val nullCallback: ((T) -> Unit) -> Unit,
            private val upstream: Observer<in T>
    ) : MainThreadDisposable(), androidx.lifecycle.Observer<T> {

        override fun onDispose() {
            liveData.removeObserver(this)
        }

        override fun onChanged(t: T?) {
            if (null != t) {
                upstream.onNext(t)
            } else {
                try {
                    nullCallback(upstream::onNext)
                } catch (e: Exception) {
                    upstream.onError(e)
                }
            }
        }
    }
}
