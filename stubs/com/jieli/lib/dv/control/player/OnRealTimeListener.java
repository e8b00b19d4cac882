// Stand-in for the Jieli DV SDK's OnRealTimeListener (com.jieli.lib.dv.control), which no registry
// serves: frames and states of the live stream.
package com.jieli.lib.dv.control.player;

public interface OnRealTimeListener {
    void onVideo(int codecID, int packIndex, byte[] data, long timestamp, long timestampL);

    void onAudio(int codecID, int packIndex, byte[] data, long timestamp, long timestampL);

    void onStateChanged(int newState);

    void onError(int error, String errorMsg);
}
