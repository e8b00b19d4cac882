package com.fenlenor.media

import java.io.IOException

/**
 * @property mediaDataSource MediaDataSource the data source you want to parse.
 */
abstract class SampleExtractor<T : Sample>(protected val mediaDataSource: MediaDataSource) {
    /**
     * @return Sample the next sample data.
     */
    @Throws(IOException::class, InterruptedException::class)
    abstract fun getSample(): T?

    /**
     * release the resource.
     */
    @Throws(IOException::class)
    abstract fun close()

    /**
     * Subclasses decide when no further sample can be read.
     */
    abstract fun isFinish(): Boolean

}
