/*
 * A callback that receives one result of type T when work ends.
 */
package com.jieli.stream.dv.running2.util.json.listener;

public interface OnCompletedListener<T> {
    void onCompleted(T result);
}
