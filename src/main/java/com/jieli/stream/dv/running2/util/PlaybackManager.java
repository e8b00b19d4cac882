package com.jieli.stream.dv.running2.util;

/**
 * Playback state of device videos; nothing is held between screens.
 */
public class PlaybackManager {
    public static void release() {
    }
}
