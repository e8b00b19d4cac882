/*
 * Shows the name and creation time of a device video, then builds its URL from the connected
 * client's address and the video path and hands it to an IjkVideoView. The single play button
 * either stops or plays. After every toggle, completion or error, the icon is read again from the
 * view's isPlaying, so the icon follows the view's state rather than the click.
 */
package com.jieli.stream.dv.running2.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.ui.base.BaseActivity;
import com.jieli.stream.dv.running2.ui.widget.media.IjkVideoView;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays back a video stored on the device (extras video_path, video_create_time, video_offset):
 * the player reads the file from the device's HTTP server.
 */
public class PlaybackDialogActivity extends BaseActivity {
    private IjkVideoView mVideoView;
    private ImageButton mPlayButton;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_dialog);
        videoPath = getIntent().getStringExtra("video_path");
        // A missing extra gives 0, so the time row then shows the epoch in the local time zone.
        long createTime = getIntent().getLongExtra("video_create_time", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(videoPath == null ? "" : new File(videoPath).getName());
        ((TextView) findViewById(R.id.tvCreateTime)).setText(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(createTime)));
        findViewById(R.id.imgTitleGoBack).setOnClickListener(v -> finish());
        mVideoView = findViewById(R.id.video_view);
        mPlayButton = findViewById(R.id.playback_play);
        mVideoView.setOnCompletionListener(mp -> showPlayState());
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            ToastUtil.showToastShort(getString(R.string.fail_to_play));
            // After the toast the button is refreshed from isPlaying, so it shows whatever state
            // the view is left in.
            showPlayState();
            return true;
        });
        mPlayButton.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            } else {
                play();
            }
            // When play() returns early (device not connected or no URL), isPlaying stays false
            // and the icon goes back to play.
            showPlayState();
        });
        play();
        showPlayState();
    }

    private void play() {
        if (!Recorder.isDevConnected()) {
            ToastUtil.showToastShort(getString(R.string.please_connect_device_to_use));
            return;
        }
        // formatUrl gives null for an empty client address or a null video_path extra. The port
        // can be redirected by the jieli.dv.port.8080 system property.
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, videoPath);
        if (url == null) return;
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    private void showPlayState() {
        mPlayButton.setImageResource(mVideoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDestroy() {
        // Stop first, then release(true), which also drops the URI, so the view keeps no source
        // after the screen is gone.
        mVideoView.stopPlayback();
        mVideoView.release(true);
        super.onDestroy();
    }
}
