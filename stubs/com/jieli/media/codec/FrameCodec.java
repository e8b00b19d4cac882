// Stand-in for the Jieli codec's FrameCodec (com.jieli.media.codec), which no registry serves: turns
// a thumbnail frame into a JPEG. The native decoder is not here: a frame that already is a JPEG
// is passed through, any other frame is reported as an error.
package com.jieli.media.codec;

import com.jieli.media.codec.bean.MediaMeta;

public class FrameCodec {
    private OnFrameCodecListener listener;

    public void setOnFrameCodecListener(OnFrameCodecListener listener) {
        this.listener = listener;
    }

    public boolean convertToJPG(byte[] frame, int width, int height, String path) {
        if (listener == null) return false;
        if (frame.length > 1 && (frame[0] & 0xff) == 0xff && (frame[1] & 0xff) == 0xd8) {
            listener.onCompleted(frame, new MediaMeta(path));
        } else {
            listener.onError("Not a JPEG frame: " + path);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }

    public interface OnFrameCodecListener {
        void onCompleted(byte[] frameData, MediaMeta mediaMeta);

        void onError(String errString);
    }
}
