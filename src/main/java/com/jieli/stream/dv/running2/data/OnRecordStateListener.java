/*
 * Recording events: ready, stopped, finished with its file, or failed.
 */
package com.jieli.stream.dv.running2.data;

public interface OnRecordStateListener {
    void onPrepared();

    void onStop();

    void onCompletion(String filepath);

    void onError(String errorMsg);
}
