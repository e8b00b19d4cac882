package com.garrolia.retrofitrxutil.sample

import com.garrolia.retrofitrxutil.IObserverX
import com.garrolia.retrofitrxutil.StyledProgress
import com.garrolia.retrofitrxutil.StyledProgressGenerator
import com.garrolia.retrofitrxutil.activityOf

/**
 * Shows the progress dialog of the request's activity (none without one); cancelling the dialog
 * cancels the request.
 */
class SampleStyledProgressGenerator : StyledProgressGenerator {
    override fun generate(observer: IObserverX): StyledProgress = object : StyledProgress {
        override fun showProgress() {
            val activity = activityOf(observer.context) ?: return
            com.garrolia.retrofitrxutil.showProgress(activity).addOnCancelListenerOnce { observer.cancel() }
        }

        override fun dismissProgress(delay: Boolean) {
            com.garrolia.retrofitrxutil.dismissProgress(observer.context, delay)
        }
    }
}
