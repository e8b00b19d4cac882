/*
 * Checks a frame, writes it to a new photo file, then reports the outcome in a task posted through
 * HandlerUtil.
 */
package com.jieli.stream.dv.running2.data;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.HandlerUtil;

import java.io.File;

/**
 * Takes a photo on the phone from one live-view frame (JPEG), saved in the local photo folder.
 */
public class VideoCapture {
    private OnVideoCaptureListener listener;

    public void setOnCaptureListener(OnVideoCaptureListener listener) {
        this.listener = listener;
    }

    public void capture(byte[] frame) {
        String dir = AppUtils.splicingFilePath(Recorder.getAppName(), DeviceSettingInfo.UUID, Recorder.getCameraDir(), "Download");
        // A frame counts only if it has at least two bytes and starts with the JPEG start-of-image
        // marker FF D8; otherwise nothing is written.
        boolean saved = frame != null && frame.length > 1 && (frame[0] & 0xff) == 0xff && (frame[1] & 0xff) == 0xd8
                && AppUtils.bytesToFile(frame, dir + File.separator + AppUtils.getLocalPhotoName());
        HandlerUtil.post(() -> {
            // The listener is read when the task runs, so calling destroy before then drops the
            // result.
            if (listener == null) return;
            if (saved) {
                listener.onCompleted();
            } else {
                listener.onFailed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
