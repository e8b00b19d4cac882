package com.garrolia.retrofitrxutil

/**
 * How a request shows that it is running. Implement showProgress and one of the two dismissProgress.
 */
interface StyledProgress {
    fun showProgress()

    /**
     * @param delay true when the request succeeded: the progress may stay up a moment, so a request
     * that follows at once goes on under the same progress
     */
    fun dismissProgress(delay: Boolean): Unit = dismissProgress()

    fun dismissProgress(): Unit = dismissProgress(false)
}

/** Makes the progress style of each request. */
interface StyledProgressGenerator {
    fun generate(observer: IObserverX): StyledProgress
}
