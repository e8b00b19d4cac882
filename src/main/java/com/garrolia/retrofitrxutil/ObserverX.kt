package com.garrolia.retrofitrxutil

import android.content.Context
import com.garrolia.retrofitrxutil.sample.SampleStyledProgressGenerator
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Observes a request: shows its progress while it runs, hands a response to onResponse, a response
 * whose status is not a success to onFailed and an error to the default error handler.
 *
 * @param showProgress false to show no progress
 * @param successOnly false to hand every response to onResponse, whatever its status
 */
open class ObserverX<T : Any> @JvmOverloads constructor(
    override val context: Context,
    private val showProgress: Boolean = true,
    private val successOnly: Boolean = true
) : Observer<T>, IObserverX {
    private var disposable: Disposable? = null
    private var styledProgress: StyledProgress? = null

    open fun getStyledProgress(): StyledProgress? = if (showProgress) generator.generate(this) else null

    open fun onResponse(response: T) {}

    open fun onFailed(status: IResponseStatus) {
        styledProgress?.dismissProgress(false)
        activityOf(context)?.let { errorHandler?.onActivityError(it, status) }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        styledProgress = getStyledProgress()
        styledProgress?.showProgress()
    }

    override fun onNext(t: T) {
        if (successOnly && t is IResponseStatus && !t.isSuccess) onFailed(t) else onResponse(t)
    }

    override fun onError(e: Throwable) {
        styledProgress?.dismissProgress(false)
        errorHandler?.onError(this, e)
    }

    override fun onComplete() {
        styledProgress?.dismissProgress(true)
    }

    override fun cancel() {
        disposable?.dispose()
        styledProgress?.dismissProgress(false)
    }

    companion object {
        private var generator: StyledProgressGenerator = SampleStyledProgressGenerator()
        private var errorHandler: BaseErrorHandler? = null

        @JvmStatic
        fun setDefaultStyledProgressGenerator(generator: StyledProgressGenerator) {
            this.generator = generator
        }

        @JvmStatic
        fun setDefaultErrorHandler(errorHandler: BaseErrorHandler) {
            this.errorHandler = errorHandler
        }
    }
}
