/*
 * Tells whether saving a captured frame as a photo succeeded.
 */
package com.jieli.stream.dv.running2.data;

public interface OnVideoCaptureListener {
    void onCompleted();

    void onFailed();
}
