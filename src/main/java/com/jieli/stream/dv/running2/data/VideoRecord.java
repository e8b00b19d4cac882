/*
 * Opens a file named by time on prepare, appends raw packet bytes under a lock, and on close
 * reports the path; results go through tasks posted by HandlerUtil.
 */
package com.jieli.stream.dv.running2.data;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.HandlerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the live stream on the phone: each video and audio packet is appended to a file in the
 * local video folder, in the order it arrives.
 */
public class VideoRecord {
    private final boolean isFront;
    private FileOutputStream out;
    private String path;
    private OnRecordStateListener listener;

    public VideoRecord(boolean isFront, boolean withAudio) {
        this.isFront = isFront;
    }

    public void prepare(boolean withAudio, OnRecordStateListener listener) {
        this.listener = listener;
        String dir = AppUtils.splicingFilePath(Recorder.getAppName(), DeviceSettingInfo.UUID, isFront ? "FMedia" : "RMedia", "Download");
        // The name has one-second resolution: VID_ plus fourteen digits plus .avi. A missing
        // folder makes the open throw, which is reported through onError.
        path = dir + File.separator + "VID_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".avi";
        try {
            out = new FileOutputStream(path);
            HandlerUtil.post(listener::onPrepared);
        } catch (IOException e) {
            HandlerUtil.post(() -> listener.onError(e.getMessage()));
        }
    }

    /**
     * Shares its lock with close, so a write never overlaps the stream being closed. It returns
     * false before prepare, after close, or for null data.
     */
    public synchronized boolean write(int codecID, byte[] data) {
        if (out == null || data == null) return false;
        try {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void close() {
        // A second close, or a close after a failed prepare, returns here without reporting
        // completion.
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
        out = null;
        // Copied to locals because the posted task runs later.
        final OnRecordStateListener l = listener;
        final String file = path;
        if (l != null) HandlerUtil.post(() -> l.onCompletion(file));
    }
}
