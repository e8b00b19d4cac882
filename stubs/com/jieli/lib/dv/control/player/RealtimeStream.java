// Stand-in for the Jieli DV SDK's RealtimeStream (com.jieli.lib.dv.control), which no registry
// serves: the live stream from the device, relayed to the local player. The stand-in device sends
// no video, so an open stream receives nothing; it only keeps its settings and state.
package com.jieli.lib.dv.control.player;

import java.util.ArrayList;
import java.util.List;

public class RealtimeStream {
    private final List<OnRealTimeListener> listeners = new ArrayList<>();
    private boolean receiving;

    public RealtimeStream(int mode) {
    }

    public void registerStreamListener(OnRealTimeListener listener) {
        listeners.add(listener);
    }

    public void unregisterStreamListener(OnRealTimeListener listener) {
        listeners.remove(listener);
    }

    public void create(int port, String address) {
        receiving = true;
    }

    public void create(int port) {
        receiving = true;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void setSoTimeout(int millis) {
    }

    public void useDeviceTimestamp(boolean use) {
    }

    public void configure(int rtpVideoPort, int rtpAudioPort) {
    }

    public void setResolution(int width, int height) {
    }

    public void setFrameRate(int fps) {
    }

    public void setSampleRate(int rate) {
    }

    public void close() {
        receiving = false;
    }

    public void release() {
        close();
        listeners.clear();
    }
}
