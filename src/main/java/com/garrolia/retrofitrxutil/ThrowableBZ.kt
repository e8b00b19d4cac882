package com.garrolia.retrofitrxutil

/**
 * A failed response status sent down a stream's error path; the error handler shows its message.
 */
class ThrowableBZ(val status: IResponseStatus) : Throwable(status.message)
