/*
 * Activity that, on resume, registers for device notifications and asks to open the stream of the
 * current camera; the answer to that request creates a RealtimeStream and starts the video view on
 * a local TCP address. On pause it unregisters and stops the player; if a stream was made, it also
 * sends the close command and releases the stream. isSentOpenRtsCmd links the send result to the
 * answer, and mRealtimeStream holds at most one stream between resume and pause.
 */
package com.jieli.stream.dv.running2.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlenor.android.manager.ImmersiveManager;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.ui.base.BaseActivity;
import com.jieli.stream.dv.running2.ui.widget.media.IjkVideoView;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;

/**
 * The full-screen live view: opens the device's live stream while shown, closes it when left;
 * back returns to the caller (VideoFragment, request 4135).
 */
public class PlaybackActivity extends BaseActivity {
    private final String tag = getClass().getSimpleName();
    private IjkVideoView mVideoView;
    private ProgressBar mProgressBarLoading;
    private RealtimeStream mRealtimeStream;
    private boolean isSentOpenRtsCmd;

    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            // Notifications with any error type are ignored, so a failed open never starts the
            // player.
            if (info == null || info.getErrorType() != 0) return;
            String topic = info.getTopic();
            // Only the answer to this screen's open command starts the player.
            if (isSentOpenRtsCmd && ("OPEN_RT_STREAM".equals(topic) || "OPEN_PULL_RT_STREAM".equals(topic))) {
                // Cleared on the first matching answer so that repeated answers do not restart
                // playback.
                isSentOpenRtsCmd = false;
                // The topic picks the port, which is used only when the net mode is not 0.
                createStream("OPEN_PULL_RT_STREAM".equals(topic) ? 2225 : 2224);
                mVideoView.setRealtime(true);
                mVideoView.setVideoURI(Uri.parse("tcp://127.0.0.1:6789"));
                mVideoView.start();
                // The loading bar stays until the video view's prepared callback hides it.
                mProgressBarLoading.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersiveManager.INSTANCE.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        mVideoView = findViewById(R.id.video_view);
        mProgressBarLoading = findViewById(R.id.rts_loading);
        mVideoView.setOnPreparedListener(mp -> mProgressBarLoading.setVisibility(View.GONE));
        findViewById(R.id.imgTitleGoBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Every way out returns RESULT_OK, including the title's back button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the open command is sent so that its answer is not missed.
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        openRTS();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        closeRTS();
    }

    /** The open command of the camera shown, with its format, resolution and frame rate. */
    private void openRTS() {
        // Read once so the rate and the command refer to the same camera; 2 picks the rear rate
        // and any other value the front rate.
        final int camera = DeviceSettingInfo.cameraType;
        int[] resolution = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        int rate = camera == 2 ? DeviceSettingInfo.rearRate : DeviceSettingInfo.frontRate;
        ClientManager.getClient().tryToOpenRTStream(camera, AppUtils.getRtsFormat(), resolution[0], resolution[1], rate, error -> {
            // Only result 1 sets the flag; any other result is only logged.
            if (error == 1) {
                isSentOpenRtsCmd = true;
            } else {
                Dbug.e(tag, "Send failed!!!");
            }
        });
    }

    /** Net mode 0 takes the stream from the device address (port 2229), mode 1 on the opened port. */
    private void createStream(int port) {
        // One stream per resume: a second answer keeps the existing stream.
        if (mRealtimeStream != null) return;
        int netMode = Recorder.getDeviceDesc().getNetMode();
        mRealtimeStream = new RealtimeStream(netMode);
        if (netMode == 0) {
            mRealtimeStream.create(2229, ClientManager.getClient().getAddress());
        } else {
            mRealtimeStream.create(port);
        }
        mRealtimeStream.setSoTimeout(5000);
        mRealtimeStream.useDeviceTimestamp(true);
        mRealtimeStream.configure(6666, 1234);
    }

    private void closeRTS() {
        mVideoView.stopPlayback();
        mVideoView.release(true);
        mProgressBarLoading.setVisibility(View.GONE);
        if (mRealtimeStream != null) {
            // The close command is sent only when a stream was created, that is, after the answer
            // to the open command arrived.
            ClientManager.getClient().tryToCloseRTStream(DeviceSettingInfo.cameraType, null);
            mRealtimeStream.release();
            // Cleared so that the next resume's answer builds a new stream.
            mRealtimeStream = null;
        }
    }
}
