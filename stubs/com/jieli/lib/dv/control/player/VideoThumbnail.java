// Stand-in for the Jieli DV SDK's VideoThumbnail (com.jieli.lib.dv.control), which no registry
// serves: receives video cover frames from the device. The stand-in device sends no video, so
// each stream ends at once, reported on the main thread.
package com.jieli.lib.dv.control.player;

import android.os.Handler;
import android.os.Looper;

public class VideoThumbnail {
    private OnCompletedListener onCompletedListener;
    private boolean open;

    public void create(int port, String address) {
        open = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (open && onCompletedListener != null) onCompletedListener.onCompleted();
            open = false;
        });
    }

    public void setOnFrameListener(OnFrameListener listener) {
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        onCompletedListener = listener;
    }

    public void close() {
        open = false;
    }

    public void release() {
        close();
        onCompletedListener = null;
    }
}
