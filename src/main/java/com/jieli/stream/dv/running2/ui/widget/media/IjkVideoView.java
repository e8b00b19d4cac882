/*
 * Holds a video source, a playing flag, an aspect ratio, a realtime flag and three player
 * listeners as plain fields. Playing is only a flag: start sets it when a URI is present,
 * stopPlayback and release clear it, and isPlaying reads it back. The setters only store their
 * values.
 */
package com.jieli.stream.dv.running2.ui.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video view of the live view and playback. Decoding and drawing are ijkplayer's native part;
 * this view keeps the source, the play state, the aspect ratio and the player listeners.
 */
public class IjkVideoView extends FrameLayout {
    private Uri uri;
    private boolean playing, realtime;
    private int aspectRatio;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void start() {
        // Starting with no URI leaves playing false, e.g. after release(true), a start without a
        // new setVideoURI does nothing.
        playing = uri != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    public void release(boolean clearTargetState) {
        playing = false;
        // With false the URI is kept, so a later start plays the same source again; with true it
        // is dropped.
        if (clearTargetState) uri = null;
    }

    public void stopBackgroundPlay() {
    }
}
