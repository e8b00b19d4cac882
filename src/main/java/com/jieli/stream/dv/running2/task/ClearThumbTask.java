/*
 * Walks the app folder tree on its own thread, deleting zero-length files in folders named Thumb,
 * and can be stopped midway.
 */
package com.jieli.stream.dv.running2.task;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.util.AppUtils;

import java.io.File;

/**
 * Deletes the empty thumbnail files that an interrupted save leaves behind, so they are fetched
 * again; then tells the listener.
 */
public class ClearThumbTask extends Thread {
    /**
     * Volatile because stopClear runs on a different thread from the walk.
     */
    private volatile boolean running = true;
    private OnClearThumbTaskListener listener;

    public ClearThumbTask() {
        super("ClearThumbTask");
    }

    public void setOnClearThumbTaskListener(OnClearThumbTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        clear(new File(AppUtils.splicingFilePath(Recorder.getAppName(), null, null, null)));
        // onFinish runs on this task's thread, including after stopClear.
        if (listener != null) listener.onFinish();
    }

    private void clear(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable or missing folder, which is then skipped.
        if (files == null) return;
        for (File file : files) {
            // Checked for each entry at every depth, so a stop unwinds the whole recursion.
            if (!running) return;
            if (file.isDirectory()) {
                clear(file);
            } else if (file.length() == 0 && file.getParentFile().getName().equals("Thumb")) {
                file.delete();
            }
        }
    }

    public void stopClear() {
        running = false;
    }

    public interface OnClearThumbTaskListener {
        void onFinish();
    }
}
