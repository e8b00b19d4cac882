package com.garrolia.retrofitrxutil;

/**
 * The status a response carries. A response that is not a success goes to ObserverX.onFailed.
 */
public interface IResponseStatus extends IError {
    boolean isSuccess();
}
