/*
 * Shows a live stream from a connected recorder device in an IjkVideoView, with controls for
 * photos and recording and a tab bar that switches a thumbnail grid between three file sources.
 * Opening the stream is a two-step handshake: openRTS sends an open command and sets
 * isSentOpenRtsCmd, then the device's OPEN_RT_STREAM or OPEN_PULL_RT_STREAM notification builds
 * the RealtimeStream and starts the player on a loopback URL. Stream frames pass through
 * realtimePlayerListener into VideoRecord and VideoCapture only while their prepared flags are
 * set. recordStatus is synced from DeviceSettingInfo and from device notifications, and it drives
 * the blinking record flag and the wake lock. Lifecycle callbacks register and unregister the
 * notify listener, open the stream on resume and tear it down on pause.
 */
package com.jieli.stream.dv.running2.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenor.util.PhoneUtil;
import com.fenlenor.util.ScreenFitHelper;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.projection.OnSendStateListener;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.data.OnRecordStateListener;
import com.jieli.stream.dv.running2.data.OnVideoCaptureListener;
import com.jieli.stream.dv.running2.data.VideoCapture;
import com.jieli.stream.dv.running2.data.VideoRecord;
import com.jieli.stream.dv.running2.fileInfo.FileInfoAdapter;
import com.jieli.stream.dv.running2.fileInfo.LocalFileInfoAdapter;
import com.jieli.stream.dv.running2.fileInfo.RecorderFileInfoAdapter;
import com.jieli.stream.dv.running2.fileInfo.RecorderFileListManager;
import com.jieli.stream.dv.running2.interfaces.OnClickStateListener;
import com.jieli.stream.dv.running2.interfaces.OnItemClickListener;
import com.jieli.stream.dv.running2.ui.activity.GenericActivity;
import com.jieli.stream.dv.running2.ui.activity.PlaybackActivity;
import com.jieli.stream.dv.running2.ui.activity.PlaybackDialogActivity;
import com.jieli.stream.dv.running2.ui.activity.me.DeviceSettingActivity;
import com.jieli.stream.dv.running2.ui.adapter.DeviceMediaThumbAdapter;
import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;
import com.jieli.stream.dv.running2.ui.base.BaseFragment;
import com.jieli.stream.dv.running2.ui.dialog.NotifyDialog;
import com.jieli.stream.dv.running2.ui.widget.media.IjkVideoView;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.HandlerUtil;
import com.jieli.stream.dv.running2.util.PreferencesHelper;
import com.jieli.stream.dv.running2.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Clicks from the title bar, the player controls and the record and photo buttons all go to
 * onClick. Device connect and disconnect events arrive through onChanged, which opens or releases
 * the stream. The send-state callback onState is implemented but left empty.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener, OnSendStateListener, Recorder.OnDeviceConnectStateChangedListener {
    private IjkVideoView mVideoView;
    private RecyclerView mGridView;
    private DeviceMediaThumbAdapter mAdapter;
    /**
     * Phone-side recorder used when the device has no SD card. It is created in
     * startLocalRecording and closed and nulled in stopLocalRecording. Being non-null is not
     * enough for frames to be written; isRecordPrepared also has to be true.
     */
    private VideoRecord mRecordVideo;
    /**
     * Created lazily on the first phone-side photo request and kept for later ones. closeRTS
     * destroys it and sets it back to null.
     */
    private VideoCapture mVideoCapture;
    /**
     * Holds only one dialog at a time. closeDialog dismisses it and clears the reference, but only
     * while it is showing.
     */
    private BaseDialogFragment mDialog;
    private ImageButton mRTSPlayButton;
    private ImageButton mRecordButton;
    private ImageView ivRecordFlag;
    private ProgressBar mProgressBarLoading;
    private View mView;
    /**
     * Created in onActivityCreated with reference counting off, so a single release undoes any
     * number of acquire calls. showVideoUI acquires it; hideVideoUI and onDestroy release it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * isPlaying is true only while this is non-null and receiving, so the stream object, not the
     * player, decides whether live view counts as on.
     */
    private RealtimeStream mRealtimeStream;
    // 0: idle, 1: recording, 2: stopped
    private int recordStatus;
    private final String tag = getClass().getSimpleName();
    /**
     * Set to true only from VideoRecord's onPrepared callback and cleared by stopLocalRecording.
     * Both realtime frame callbacks check it before writing.
     */
    public boolean isRecordPrepared = false;
    /**
     * Set to true when a phone-side photo is requested. Every video frame goes to VideoCapture
     * until the capture listener's onCompleted or onFailed clears the flag.
     */
    private boolean isCapturePrepared = false;
    /**
     * Pairs native_profileBegin in initPlayer with native_profileEnd in deinitPlayer, so the end
     * call runs only after a begin.
     */
    private boolean isIJKPlayerOpen = false;
    /**
     * Set when the device accepts the open command, and cleared by the first OPEN_* notification
     * that follows. A repeat notification with no new command only logs a warning and does not
     * rebuild the player.
     */
    private boolean isSentOpenRtsCmd = false;
    /**
     * Copied from DeviceSettingInfo.cameraType in syncDeviceState and onActivityResult. The
     * PULL_VIDEO_STATUS handler compares it with 2 to decide whether to restart the stream.
     */
    private int mCameraType = 1;

    /**
     * Delay in milliseconds for the record and photo messages. onClick removes any pending copy
     * before sending a new one, so taps less than 100 ms apart collapse into one action.
     */
    private final static int DELAY_TIME = 100;
    private static final int MSG_TAKE_VIDEO = 0x0A00;
    private static final int MSG_TAKE_PHOTO = 0x0A01;
    private LinearLayout llTabBar;

    /**
     * Routes a grid tap by item type. A local video opens in the local player, a device video
     * opens in the playback dialog activity, and anything that is not a video opens the picture
     * viewer.
     */
    private final OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Dbug.w(tag, "onItemClick pos =" + position + ", " + mAdapter.getItemCount());
            // Returns early once the fragment is detached, because every branch below needs an
            // activity to start from.
            if (mAdapter == null || getActivity() == null) return;
            FileInfo item = (FileInfo) mAdapter.getItem(position);
            if (getActivity() != null && item != null) {
                if (item.isVideo()) {
                    if (item.isLocalFile()) {
                        toPlayLocalVideo(item);
                    } else {
                        toPlayBackActivity(item);
                    }
                } else {
                    toPhotoViewFragment(item);
                }
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {

        }
    };


    /**
     * Hides the loading spinner that initPlayer showed, once the player has prepared the loopback
     * stream.
     */
    private final IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            mProgressBarLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the play button again when playback ends, so the user can reopen the stream.
     */
    private final IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mRTSPlayButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Receives the demuxed frames of the live stream. Audio and video both go to the same
     * VideoRecord with their codec id, and only video frames go to VideoCapture.
     */
    private final OnRealTimeListener realtimePlayerListener = new OnRealTimeListener() {
        @Override
        public void onVideo(int codecID, int packIndex, byte[] pData, long timestamp, long timestampL) {
            // A failed write is only logged. Later frames are still offered to the recorder, and
            // recording stops only through stopLocalRecording.
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(codecID, pData)) {
                    Dbug.e(tag, "Write video failed");
                }
            }
            if (mVideoCapture != null && isCapturePrepared) {
                mVideoCapture.capture(pData);
            }

        }

        @Override
        public void onAudio(int codecID, int packIndex, byte[] pData, long timestamp, long timestampL) {
            if (mRecordVideo != null && isRecordPrepared) {
                if (!mRecordVideo.write(codecID, pData)) {
                    Dbug.e(tag, "Write audio failed");
                }
            }
        }

        @Override
        public void onStateChanged(int newState) {
            Dbug.e(tag, "onStateChanged:state=" + newState);
            switch (newState) {
                case 1:
                    break;
                case 5:
                    if (mProgressBarLoading.getVisibility() == View.VISIBLE) {
                        mProgressBarLoading.setVisibility(View.GONE);
                    }
                    if (mRTSPlayButton.getVisibility() != View.VISIBLE) {
                        mRTSPlayButton.setVisibility(View.VISIBLE);
                    }
                    stopLocalRecording();
                    break;
                case 2:
                    break;
            }

        }

        @Override
        public void onError(int error, String errorMsg) {

        }
    };

    /**
     * Closes the stream on every player error. Error -10000 is then absorbed silently, while any
     * other error replaces the current dialog with a failure notice whose OK button also presses
     * Back on the activity. Returning true tells the player the error has been handled.
     */
    private final IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int frameworkErr, int implErr) {
            Dbug.e(tag, "Error: framework_err=" + frameworkErr + ",impl_err=" + implErr);
            closeRTS();
            if (frameworkErr == -10000) {
                return true;
            }
            closeDialog();
            mDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.fail_to_play, R.string.dialog_ok, new
                    NotifyDialog.OnConfirmClickListener() {
                        @Override
                        public void onClick() {
                            closeDialog();
                            getActivity().onBackPressed();
                        }
                    });
            mDialog.show(getActivity().getSupportFragmentManager(), "ViewDialog");
            return true;
        }
    };

    /**
     * Index of the tab chosen last. onResume clicks it again to refresh the grid, and onChanged
     * clicks it again after a reconnect when it is the device tab.
     */
    private int selectedTabIndex = 0;
    /**
     * Handles the debounced photo and record requests sent by onClick. Each branch checks whether
     * the device has an SD card: with a card the device does the work, and without one the phone
     * captures or records from the live stream. It always returns false.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are delayed, so the fragment may have been detached by the time one runs.
            // In that case the message is dropped.
            if (getActivity() == null || msg == null) return false;
            switch (msg.what) {
                case MSG_TAKE_PHOTO:
                    // With an SD card the device takes the photo itself. A response of 1 shows the
                    // success toast, and any other value shows the failure toast.
                    if (DeviceSettingInfo.sdcardExist) {
                        ClientManager.getClient().tryToTakePhoto(new SendResponse() {
                            @Override
                            public void onResponse(Integer error) {
                                ToastUtil.showToastShort(error == 1 ? "拍照成功" : "拍照失败");
                            }
                        });
                    } else {
                        // Without a card a photo can only come from the live stream. Setting
                        // isCapturePrepared makes the next video frames go to VideoCapture, and
                        // the shutter sound plays straight away.
                        if (isPlaying()) {
                            if (mVideoCapture == null) {
                                mVideoCapture = new VideoCapture();
                                mVideoCapture.setOnCaptureListener(new OnVideoCaptureListener() {
                                    @Override
                                    public void onCompleted() {
                                        isCapturePrepared = false;
                                        ToastUtil.showToastShort("拍照成功");
                                    }

                                    @Override
                                    public void onFailed() {
                                        isCapturePrepared = false;
                                        ToastUtil.showToastShort(getString(R.string.failure_photo));
                                    }
                                });
                            }
                            isCapturePrepared = true;
                            shootSound();
                        } else {
                            // While a resolution change is in progress the stream is expected to
                            // be closed, so the open-stream tip is not shown.
                            if (!isAdjustResolution) {
                                ToastUtil.showToastShort(getString(R.string.open_rts_tip));
                            }
                        }
                    }
                    break;
                case MSG_TAKE_VIDEO:
                    if (DeviceSettingInfo.sdcardExist) {
                        // With a card the tap is a toggle driven by recordStatus. Status 0 only
                        // shows a tip, 1 sends a stop command (false), and 2 sends a start command
                        // (true). For example, with status 2 a tap sends tryToRecordVideo(true),
                        // and the UI changes only later, when the VIDEO_CTRL notification updates
                        // recordStatus.
                        switch (recordStatus) {
                            case 0:
                                ToastUtil.showToastShort(getString(R.string.open_video_tip));
                                break;
                            case 1: {
                                ClientManager.getClient().tryToRecordVideo(false, new SendResponse() {
                                    @Override
                                    public void onResponse(Integer error) {
                                        if (error != 1) {
                                            Dbug.e(tag, "Send failed");
                                        }
                                    }
                                });
                            }
                            break;
                            case 2: {
                                ClientManager.getClient().tryToRecordVideo(true, new SendResponse() {
                                    @Override
                                    public void onResponse(Integer error) {
                                        if (error != 1) {
                                            Dbug.e(tag, "Send failed");
                                        }
                                    }
                                });
                            }
                            break;
                        }

                    } else {
                        // Without a card, recording needs live frames. Taps are throttled to one
                        // every 2000 ms. The first accepted tap asks for confirmation before
                        // starting phone-side recording, and the next accepted tap stops it.
                        if (isPlaying()) {
                            if (!AppUtils.isFastDoubleClick(2000)) {
                                Dbug.e(tag, "---is playing " + isPlaying());
                                if (!isRecordPrepared) {
                                    showLocalRecordDialog();
                                } else {
                                    stopLocalRecording();
                                }
                            } else {
                                ToastUtil.showToastShort(getString(R.string.dialod_wait));
                            }
                        } else {
                            ToastUtil.showToastShort(getString(R.string.open_rts_tip));
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Handles notifications pushed by the device. Keep-alive and empty topics are dropped first.
     * Errored notifications are handled in the errorType block and return early, so the topic
     * switch below only ever sees successful ones.
     */
    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if (info == null) {
                return;
            }
            String topic = info.getTopic();
            if (TextUtils.isEmpty(topic) || topic.equals("CTP_KEEP_ALIVE")) {
                return;
            }
            Dbug.i(tag, "Topic=" + info.getTopic());
            // On any error, an idle status is moved to 2 so that the next record tap sends a start
            // command. A resolution change in progress is cancelled and its dialog closed.
            if (info.getErrorType() != 0) {
                if (recordStatus == 0) {
                    recordStatus = 2;
                }
                if (isAdjustResolution) {
                    isAdjustResolution = false;
                    closeDialog();
                }
            }
            int errorType = info.getErrorType();
            if (errorType != 0) {
                switch (errorType) {
                    // Error 15 shows a rear-camera-offline toast. Error 16 forces cameraType to 1
                    // in the shared settings, so later calls to openRTS ask for camera 1. Error 17
                    // closes the stream. Any other error only shows a toast for VIDEO_CYC_SAVEFILE
                    // and is logged otherwise.
                    case 15:
                        ToastUtil.showToastShort(getString(R.string.rear_camera_offline));
                        break;
                    case 16:
                        DeviceSettingInfo.cameraType = 1;
                        Dbug.w(tag, "The device does not support rear camera");
                        break;
                    case 17:
                        closeRTS();
                        break;
                    default:
                        if (topic.equals("VIDEO_CYC_SAVEFILE")) {
                            Dbug.w(tag, "CYC SAVE VIDEO failed, reason : " + Code.getCodeDescription(info.getErrorType()));
                            ToastUtil.showToastShort(getString(R.string.cyc_save_video_failed));
                        } else {
                            Dbug.e(tag, "Topic=" + info.getTopic() + ", " + Code.getCodeDescription(info.getErrorType()));
                        }
                        break;
                }
                return;
            }
            switch (topic) {
                case "OPEN_RT_STREAM":
                case "OPEN_PULL_RT_STREAM":
                    // The port depends on the topic: 2224 for OPEN_RT_STREAM and 2225 for
                    // OPEN_PULL_RT_STREAM. The pull case also clears this device's
                    // auto-rear-camera preference if it is set.
                    int port = 2224;
                    if (topic.equals("OPEN_PULL_RT_STREAM")) {
                        port = 2225;
                        if (PreferencesHelper.getSharedPreferences(Recorder.getAppContext())
                                .getBoolean(AppUtils.getAutoRearCameraKey(DeviceSettingInfo.UUID), false)) {
                            PreferencesHelper.putBooleanValue(Recorder.getAppContext(),
                                    AppUtils.getAutoRearCameraKey(DeviceSettingInfo.UUID), false);
                        }
                    }
                    Dbug.i(tag, "port : " + port + ", Open result:" + info);
                    if (isSentOpenRtsCmd) {
                        Dbug.e(tag, "open=ok=" + topic);
                        isSentOpenRtsCmd = false;
                        if (info.getParams() != null) {
                            // Port 2224 counts as hard decode, which selects the front frame and
                            // sample rates. Port 2225 selects the rear ones.
                            boolean isHardDecode = port == 2224;
                            // Each parameter falls back to a default when it is missing or
                            // contains a non-digit, including a minus sign: 0 for w and h, -1 for
                            // format. For example, {"w":"1280","h":"720","format":"0"} gives 1280,
                            // 720 and 0, and a missing "format" leaves it at -1.
                            int w = 0;
                            if (!TextUtils.isEmpty(info.getParams().get("w")) && TextUtils.isDigitsOnly(info.getParams().get("w"))) {
                                w = Integer.valueOf(info.getParams().get("w"));
                            }
                            int h = 0;
                            if (!TextUtils.isEmpty(info.getParams().get("h")) && TextUtils.isDigitsOnly(info.getParams().get("h"))) {
                                h = Integer.valueOf(info.getParams().get("h"));
                            }
                            int format = -1;
                            if (!TextUtils.isEmpty(info.getParams().get("format")) && TextUtils.isDigitsOnly(info.getParams().get("format"))) {
                                format = Integer.valueOf(info.getParams().get("format"));
                            }
                            // In net mode 1, or when no stream object exists yet, a mode-1 stream
                            // is created on the port chosen above. In net mode 0 the stream that
                            // openRTS already created on port 2229 is reused.
                            if (Recorder.getDeviceDesc().getNetMode() == 1 || mRealtimeStream == null) {
                                createStream(1, port);
                            }
                            // Width and height are passed to the stream only when format is 0. Any
                            // other format leaves the stream's own resolution unchanged.
                            if (format == 0) {
                                mRealtimeStream.setResolution(w, h);
                            }

                            if (isHardDecode) {
                                mRealtimeStream.setFrameRate(DeviceSettingInfo.frontRate);
                                mRealtimeStream.setSampleRate(DeviceSettingInfo.frontSampleRate);
                            } else {
                                mRealtimeStream.setFrameRate(DeviceSettingInfo.rearRate);
                                mRealtimeStream.setSampleRate(DeviceSettingInfo.rearSampleRate);
                            }
                            // The player reads from a fixed loopback TCP address, not from the
                            // device's address.
                            initPlayer("tcp://127.0.0.1:6789");
                            // Rear is reported as true only for port 2225. updateResolutionUI does
                            // nothing unless a resolution change is in progress.
                            updateResolutionUI(port == 2225, w, h);
                        }
                    } else {
                        Dbug.w(tag, "Please don't do it again.");
                    }
                    break;
                case "CLOSE_RT_STREAM":
                case "CLOSE_PULL_RT_STREAM":
                    // A successful close matters only during a resolution change. It finishes that
                    // step, closes the dialog and reopens the stream with the new settings.
                    if (info.getParams() != null && "1".equals(info.getParams().get("status"))) {
                        if (isAdjustResolution) {
                            Dbug.e(tag, "close=ok=" + topic);
                            if (isAdjustResolution) {
                                isAdjustResolution = false;
                            }
                            closeDialog();
                            openRTS();
                        }
                    }
                    break;
                // The device reports its recording state here. A status of "1" maps to 1 and any
                // other non-empty value maps to 2, after which the record UI is redrawn. Missing
                // params or an empty status leave the UI unchanged.
                case "VIDEO_CTRL":
                    if (info.getParams() == null) {
                        Dbug.e(tag, "VIDEO_CTRL: param is null");
                        return;
                    }
                    String state = info.getParams().get("status");
                    if (TextUtils.isEmpty(state)) {
                        Dbug.e(tag, "state is empty");
                    } else {
                        if ("1".equals(state)) {
                            recordStatus = 1;
                        } else {
                            recordStatus = 2;
                        }
                        handlerVideoUI();
                        Dbug.w(tag, "VIDEO_CTRL:state=" + state + ", dir=" + info.getParams().get("path"));
                    }
                    break;
                case "SD_STATUS":
                    if (info.getParams() == null) return;
                    Dbug.e(tag, "TF state:" + info + ", recordStatus=" + recordStatus);
                    // When the card comes online the device can record for itself, so any
                    // phone-side recording is stopped.
                    if ("1".equals(info.getParams().get("online"))) {
                        Dbug.i(tag, "TF state online ");
                        stopLocalRecording();
                        return;
                    }
                    // When the card is not online while recording, only the indicator is hidden;
                    // recordStatus itself is not changed here.
                    if (recordStatus == 1) {
                        hideVideoUI();
                    }
                    break;
                case "VIDEO_FINISH": //录像结束
                    if (info.getParams() == null) return;
                    // Uses the same mapping as VIDEO_CTRL: a status of "1" gives 1, and anything
                    // else gives 2.
                    if ("1".equals(info.getParams().get("status"))) { //录像中
                        recordStatus = 1;
                    } else {
                        recordStatus = 2;
                    }
                    handlerVideoUI();
                    break;
                case "PHOTO_CTRL":
                    if (info.getParams() == null) return;
                    // Plays the local shutter sound whenever the device reports a photo, including
                    // photos the device took without a tap in this app.
                    shootSound();
                    break;
                case "VIDEO_CYC_SAVEFILE":
                    if (info.getParams() != null) {
                        boolean result = "1".equals(info.getParams().get("status"));
                        Dbug.w(tag, "cyc save video : " + result);
                        if (!result) {
                            ToastUtil.showToastShort(getString(R.string.cyc_save_video_failed));
                        }
                    }
                    break;
                case "PULL_VIDEO_STATUS":
                    if (info.getParams() == null) {
                        return;
                    }
                    Dbug.w(tag, "PULL_VIDEO_STATUS >>>>>>>>>>>>>>>>>>>>>>>");

                    // After 100 ms, if there is no rear view and camera 2 is currently playing,
                    // the stream is closed and reopened 250 ms later. In every case the delayed
                    // task ends by syncing record and camera state from DeviceSettingInfo.
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!DeviceSettingInfo.isExistRearView) {
                                    Dbug.w(tag, "is playing " + isPlaying() + ", mCameraType=" + mCameraType);
                                    if (isPlaying() && mCameraType == 2) {
                                        closeRTS();
                                        if (mHandler != null) {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openRTS();
                                                }
                                            }, 250);
                                        }
                                    }
                                } else {
                                    PreferencesHelper.getSharedPreferences(Recorder.getAppContext())
                                            .getBoolean(AppUtils.getAutoRearCameraKey(DeviceSettingInfo.UUID), false);
                                }
                                syncDeviceState();
                            }
                        }, 100);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps each tab label to the source that fills the shared grid adapter. onClickTab matches
     * these keys against the tab's displayed text, so they have to equal the labels in initTabBar
     * exactly. The boolean passed to each adapter selects videos (true) or pictures (false).
     */
    private final Map<String, FileInfoAdapter> mTabDataMap = new HashMap<String, FileInfoAdapter>(4) {
        {
            put("本地视频", new LocalFileInfoAdapter(true));
            put("本地图片", new LocalFileInfoAdapter(false));
            put("历史视频", new RecorderFileInfoAdapter(true));
        }
    };

    /**
     * Builds one TextView per label, with a start margin scaled by screen width, and sends its
     * click to onClickTab with its position. The first tab is then clicked from a posted task, so
     * the grid starts on tab 0.
     */
    private void initTabBar() {
        String[] tabNames = new String[]{"本地视频", "本地图片", "历史视频"};
        for (int i = 0; i < tabNames.length; i++) {
            String tabName = tabNames[i];
            TextView child = new TextView(requireContext());
            child.setText(tabName);
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childLp.setMarginStart((int) ScreenFitHelper.INSTANCE.calcByWidth(15));
            llTabBar.addView(child, childLp);
            final int index = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTab(index);
                }
            });
        }

        // Posted so that the click runs after the children are attached. performClick goes through
        // the same onClickTab path as a real tap.
        llTabBar.post(new Runnable() {
            @Override
            public void run() {
                View childAt = llTabBar.getChildAt(0);
                if (null != childAt) {
                    childAt.performClick();
                }
            }
        });

    }

    /**
     * Runs 100 ms after onResume, before the 200 ms openRTS, to redraw the record UI and the play
     * and spinner controls from the current device state.
     */
    private final Runnable updateUIFromDev = new Runnable() {
        @Override
        public void run() {
            syncDeviceState();
            if (isPlaying()) {
                mProgressBarLoading.setVisibility(View.GONE);
                mRTSPlayButton.setVisibility(View.GONE);
            } else {
                mRTSPlayButton.setVisibility(View.VISIBLE);
            }
            // Whenever the play button is visible the spinner is hidden, so the two are never
            // shown together.
            if (mRTSPlayButton.getVisibility() == View.VISIBLE) {
                mProgressBarLoading.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Marks a resolution change in progress. While it is set, the open-stream tip is suppressed, a
     * successful close notification reopens the stream, and updateResolutionUI stores the new
     * level. Any errored notification clears it.
     */
    private boolean isAdjustResolution;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PowerManager pm = (PowerManager) (getActivity().getSystemService(Context.POWER_SERVICE));
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
        }
        wakeLock.setReferenceCounted(false);
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
        mGridView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new DeviceMediaThumbAdapter();
        mAdapter.setOnItemClickListener(onItemClickListener);
        mGridView.setAdapter(mAdapter);
        initTabBar();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4135 is the one toFullScreen uses. The notify listener it removed is
        // registered again, and the camera type is read again because the full-screen screen may
        // have switched cameras.
        if (requestCode == 4135) {
            ClientManager.getClient().registerNotifyListener(onNotifyResponse);
            mCameraType = DeviceSettingInfo.cameraType;
        }
    }

    @Override
    public void onChanged(boolean b) {
        if (b) {
            if (!isPlaying()) {
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openRTS();
                    }
                }, 200);
            }
            if (selectedTabIndex >= 2) {
                llTabBar.getChildAt(selectedTabIndex).performClick();
            }
        } else {
            closeRTS();
            if (mRealtimeStream != null) {
                mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
                mRealtimeStream.release();
                mRealtimeStream = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back works with no device connected. Every other control first requires a device
        // connection, and otherwise offers the Wi-Fi settings dialog.
        if (v == null || getActivity() == null) return;
        final int vId = v.getId();
        if (vId == R.id.imgTitleGoBack) {
            requireActivity().onBackPressed();
            return;
        }
        if (!Recorder.isDevConnected()) {
            showGotoWifiSettingDialog("设备未连接，是否连接行车记录仪 WIFI？");
            return;
        }
        if (vId == R.id.imgSettings) {
            showSettingFragment();
        } else if (vId == R.id.rts_play) {
            openRTS();
        } else if (vId == R.id.rts_fullscreen) {
            // Going full screen during phone-side recording first asks whether to stop it. If
            // confirmed, recording stops and full screen opens 100 ms later. If cancelled, nothing
            // happens.
            if (isRecordPrepared) {
                showStopLocalRecordingDialog(new OnClickStateListener() {
                    @Override
                    public void onConfirm() {
                        stopLocalRecording();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toFullScreen();
                            }
                        }, 100);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                toFullScreen();
            }
        } else if (vId == R.id.record_control) {
            // Removing the pending message before posting a new one debounces taps to one action
            // per DELAY_TIME.
            mHandler.removeMessages(MSG_TAKE_VIDEO);
            mHandler.sendEmptyMessageDelayed(MSG_TAKE_VIDEO, DELAY_TIME);
        } else if (vId == R.id.take_photo_control) {
            mHandler.removeMessages(MSG_TAKE_PHOTO);
            mHandler.sendEmptyMessageDelayed(MSG_TAKE_PHOTO, DELAY_TIME);
        }
    }

    private void onClickTab(int index) {
        // The device tab (index 2 and above) needs a connection. Without one, the selection does
        // not change and the Wi-Fi dialog is shown.
        if (index >= 2) {
            if (!Recorder.isDevConnected()) {
                showGotoWifiSettingDialog("设备未连接，是否连接行车记录仪 WIFI？");
                return;
            }
        }
        selectedTabIndex = index;
        int childCount = llTabBar.getChildCount();
        String tabName = "";
        // Restyles every tab. The selected one gets larger blue text and an 18 by 2 indicator
        // under it, with all sizes scaled by screen width. The others get smaller grey text and no
        // indicator.
        for (int i = 0; i < childCount; i++) {
            Object tag = llTabBar.getChildAt(i);
            TextView child = (TextView) tag;
            if (index == i) {
                tabName = child.getText().toString();
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenFitHelper.INSTANCE.calcByWidth(18));
                child.setTextColor(Color.parseColor("#017AFD"));
                Drawable indicatorDrawable = getCompartDrawable(R.drawable.video_tab_indicator);
                indicatorDrawable.setBounds(0,
                        0,
                        (int) ScreenFitHelper.INSTANCE.calcByWidth(18)
                        , (int) ScreenFitHelper.INSTANCE.calcByWidth(2)
                );
                child.setCompoundDrawables(null, null, null, indicatorDrawable);
                child.setCompoundDrawablePadding((int) ScreenFitHelper.INSTANCE.calcByWidth(10));
            } else {
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenFitHelper.INSTANCE.calcByWidth(16));
                child.setTextColor(Color.parseColor("#BFCCD5"));
                child.setCompoundDrawables(null, null, null, null);
            }
        }
        // Exactly one source is attached to the grid adapter: the one whose key matches the
        // selected label. For example, index 1 attaches the second label's adapter and detaches
        // the other two.
        for (Map.Entry<String, FileInfoAdapter> entry : mTabDataMap.entrySet()) {
            if (entry.getKey().equals(tabName)) {
                entry.getValue().attach(mAdapter);
            } else {
                entry.getValue().detach();
            }
        }
    }

    private RelativeLayout rvTitleBar;

    /**
     * Loads a drawable through the fragment's context, so it must only be called while the
     * fragment is attached.
     */
    private Drawable getCompartDrawable(int vTabIndicator) {
        return ContextCompat.getDrawable(requireContext(), vTabIndicator);
    }

    /**
     * Inflates the layout, routes all control clicks to onClick and attaches the player listeners.
     * It then sizes the video view and registers for device connect events, which onDestroy
     * unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video, container, false);
        rvTitleBar = mView.findViewById(R.id.rlTitleBar);
        ImageView imgTitleGoBack = mView.findViewById(R.id.imgTitleGoBack);
        mVideoView = mView.findViewById(R.id.video_view);
        mVideoView.setAspectRatio(3);
        mGridView = mView.findViewById(R.id.video_device_media);
        mRTSPlayButton = mView.findViewById(R.id.rts_play);
        ImageButton mFullScreenButton = mView.findViewById(R.id.rts_fullscreen);
        mRecordButton = mView.findViewById(R.id.record_control);
        ivRecordFlag = mView.findViewById(R.id.record_flag);
        ImageButton mTakePhotoButton = mView.findViewById(R.id.take_photo_control);
        mProgressBarLoading = mView.findViewById(R.id.rts_loading);
        llTabBar = mView.findViewById(R.id.llTabBar);

        View btnSettings = mView.findViewById(R.id.imgSettings);
        btnSettings.setOnClickListener(this);
        mRTSPlayButton.setOnClickListener(this);
        mFullScreenButton.setOnClickListener(this);
        mRecordButton.setOnClickListener(this);
        mTakePhotoButton.setOnClickListener(this);
        imgTitleGoBack.setOnClickListener((this));
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        initVideoSize();
        Recorder.registerOnDeviceConnectStateChangedListener(this);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        closeRTS();
        mHandler.removeCallbacksAndMessages(null);
        closeDialog();
        for (FileInfoAdapter fileInfoAdapter : mTabDataMap.values()) {
            fileInfoAdapter.release();
        }
        RecorderFileListManager.getInstance().release();
        Recorder.unregisterOnDeviceConnectStateChangedListener(this);
        System.gc();
    }

    @Override
    public void onPause() {
        // Leaving the screen always closes the stream, so onResume can reopen it from scratch.
        super.onPause();
        closeRTS();
        if (mRealtimeStream != null) {
            mRealtimeStream.unregisterStreamListener(realtimePlayerListener);
            mRealtimeStream.release();
            mRealtimeStream = null;
        }
    }

    @Override
    public void onResume() {
        // The 100 ms UI sync runs before the 200 ms stream open. The selected tab is clicked again
        // because onStop detached every tab source.
        super.onResume();
        mHandler.postDelayed(updateUIFromDev, 100);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openRTS();
            }
        }, 200);
        if (selectedTabIndex >= 0 && selectedTabIndex < llTabBar.getChildCount()) {
            llTabBar.getChildAt(selectedTabIndex).performClick();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dbug.i(tag, "onStart...");
        // Registers here so that notifications arrive while the fragment is visible; onStop
        // removes the listener again.
        ClientManager.getClient().registerNotifyListener(onNotifyResponse);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Detaches every tab source, so the grid stops receiving updates until a tab is clicked
        // again.
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        closeDialog();
        for (FileInfoAdapter fileInfoAdapter : mTabDataMap.values()) {
            fileInfoAdapter.detach();
        }
    }

    private void openRTS() {
        // Does nothing while already receiving. Camera, format, resolution level and frame rate
        // all come from the stored device settings. Once the command is accepted, net mode 0
        // creates its stream on port 2229 straight away, and every other mode waits for the OPEN_*
        // notification.
        if (isPlaying()) {
            Dbug.e(tag, "It is playing, please stop it first.");
            return;
        }
        final int format = AppUtils.getRtsFormat();
        final int camera = DeviceSettingInfo.cameraType;
        int[] resolution = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        Dbug.i(tag, "open rts........... front? " + (camera == 1) + ", h264? " + (format == 1));
        ClientManager.getClient().tryToOpenRTStream(camera, format, resolution[0], resolution[1], getVideoRate(camera), new SendResponse() {
            @Override
            public void onResponse(Integer error) {
                if (error != 1) {
                    Dbug.e(tag, "Send failed!!!");
                } else {
                    isSentOpenRtsCmd = true;
                    int netMode = Recorder.getDeviceDesc().getNetMode();
                    Dbug.i(tag, "open rts mode " + netMode + ", camera=" + camera);
                    if (netMode == 0) {
                        createStream(netMode, 2229);
                    }
                }
            }
        });
    }

    private void createStream(int mode, int port) {
        // Only modes 0 and 1 are accepted. The stream object and its listener registration are
        // made once and reused. A stream that is not yet receiving is bound to the port, using the
        // device address in mode 0, and then configured. One that is already receiving is left as
        // it is.
        if (mode != 0 && mode != 1) {
            Dbug.e(tag, "Create stream failed!!!");
            return;
        }
        if (mRealtimeStream == null) {
            mRealtimeStream = new RealtimeStream(mode);
            mRealtimeStream.registerStreamListener(realtimePlayerListener);
        }
        if (!mRealtimeStream.isReceiving()) {
            if (mode == 0) {
                mRealtimeStream.create(port, ClientManager.getClient().getAddress());
            } else {
                mRealtimeStream.create(port);
            }
            // Sets a 5000 socket timeout and makes the stream use the device's own timestamps
            // before configure is called.
            mRealtimeStream.setSoTimeout(5000);
            mRealtimeStream.useDeviceTimestamp(true);
            mRealtimeStream.configure(6666, 1234);
        } else {
            Dbug.w(tag, "stream not receiving");
        }
    }

    private int getVideoRate(int camera) {
        // Camera 2 selects the rear frame rate, and any other value selects the front one.
        return camera == 2 ? DeviceSettingInfo.rearRate : DeviceSettingInfo.frontRate;
    }

    private int getCameraLevel(int camera) {
        // Uses the same rule as getVideoRate: camera 2 reads the rear level, and every other
        // camera reads the front level.
        return camera == 2 ? DeviceSettingInfo.rearLevel : DeviceSettingInfo.frontLevel;
    }

    private void syncDeviceState() {
        Dbug.i(tag, "syncDeviceState ");
        // The record UI is redrawn only when the stored state differs from recordStatus. This
        // avoids restarting the blink animation or acquiring the wake lock again.
        if (recordStatus != DeviceSettingInfo.recordState) {
            recordStatus = DeviceSettingInfo.recordState;
            handlerVideoUI();
        }
        if (mCameraType != DeviceSettingInfo.cameraType) {
            mCameraType = DeviceSettingInfo.cameraType;
        }
    }

    private void toPlayBackActivity(FileInfo info) {
        // Playing a device file needs the connection. The activity gets the file path, its start
        // time in epoch milliseconds, and an offset of 0.
        if (!Recorder.isDevConnected()) {
            showGotoWifiSettingDialog("设备未连接，是否连接行车记录仪 WIFI？");
            return;
        }
        Bundle data = new Bundle();
        data.putString("video_path", info.getPath());
        data.putLong("video_create_time", info.getStartTime().getTimeInMillis());
        data.putInt("video_offset", 0);
        Intent intent = new Intent(requireContext(), PlaybackDialogActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }


    private void shootSound() {
        if (getActivity() == null) return;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        // The click plays only when the alarm stream volume is not 0, and each click creates its
        // own MediaPlayer, which releases itself on completion.
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
        Dbug.i(tag, "volume=:" + volume);
        if (volume != 0) {
            MediaPlayer shootMP = MediaPlayer.create(getActivity(), R.raw.camera_click);
            shootMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        mp.stop();
                        mp.release();
                    }
                }
            });
            shootMP.start();
        }
    }

    private void updateResolutionUI(boolean isRearStream, int mWidth, int mHeight) {
        // Runs only during a resolution change. It maps the stream's width and height to a level,
        // and when that level differs from the current camera's level it stores it under rear or
        // front according to the stream, not the camera type. It then ends the change and closes
        // its dialog.
        if (isAdjustResolution) {
            Dbug.w(tag, "adjust resolution step 006. isRear " + isRearStream + ", w " + mWidth + ", h " + mHeight);
            int resolutionLevel = AppUtils.adjustRtsResolution(mWidth, mHeight);
            if (resolutionLevel != getCameraLevel(DeviceSettingInfo.cameraType)) {
                //切换分辨率时 会更新分辨率值
                if (isRearStream) {
                    DeviceSettingInfo.rearLevel = resolutionLevel;
                } else {
                    DeviceSettingInfo.frontLevel = resolutionLevel;
                }
            }
            isAdjustResolution = false;
            closeDialog();
        }
    }

    private void initPlayer(String url) {
        if (mVideoView == null || TextUtils.isEmpty(url)) {
            Dbug.e(tag, "init player failed");
            return;
        }
        Dbug.i(tag, "Init Player. url=" + url);
        Uri uri = Uri.parse(url);
        // The IJK libraries load once per process. The profile begun here is paired with
        // native_profileEnd in deinitPlayer through isIJKPlayerOpen. The spinner stays visible
        // until onPrepared hides it.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        isIJKPlayerOpen = true;
        mVideoView.setRealtime(true);
        mVideoView.setVideoURI(uri);
        mVideoView.start();
        mRTSPlayButton.setVisibility(View.GONE);
        mProgressBarLoading.setVisibility(View.VISIBLE);

    }


    private void deinitPlayer() {
        Dbug.w(tag, "deinit Player");
        // Stops and releases the video view's player and ends background play. The profile end
        // runs only when initPlayer started one.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        if (isIJKPlayerOpen) {
            IjkMediaPlayer.native_profileEnd();
        }
        isIJKPlayerOpen = false;
    }


    private void handlerVideoUI() {
        // Only status 1 shows the recording UI. Statuses 0 and 2 both hide it.
        if (recordStatus == 1) {
            showVideoUI();
        } else {
            hideVideoUI();
        }
    }

    private void closeRTS() {
        Dbug.i(tag, "close rts................");
        // The order matters. The player is released first, and the close command is sent only
        // while the stream is still receiving, because isPlaying reads mRealtimeStream, which is
        // nulled further down. Phone-side recording and capture are then torn down, since no more
        // frames will arrive.
        deinitPlayer();
        if (isPlaying()) {
            final int cameraType = DeviceSettingInfo.cameraType;
            Dbug.i(tag, "cameraType = " + cameraType);
            ClientManager.getClient().tryToCloseRTStream(cameraType, new SendResponse() {
                @Override
                public void onResponse(Integer error) {
                    if (error != 1) {
                        Dbug.e(tag, "Send failed!!!");
                    } else {
                        Dbug.e(tag, "close=" + cameraType);
                    }
                }
            });
        }
        stopLocalRecording();
        if (mVideoCapture != null) {
            mVideoCapture.destroy();
            mVideoCapture = null;
        }
        if (mRealtimeStream != null) {
            mRealtimeStream.close();
            mRealtimeStream = null;
        }
        // Restores the stopped look of the controls only when the play button is hidden. If it is
        // already visible, the spinner is left as it is.
        if (mRTSPlayButton != null) {
            if (mRTSPlayButton.getVisibility() != View.VISIBLE) {
                mProgressBarLoading.setVisibility(View.GONE);
                mRTSPlayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showVideoUI() {
        // acquire takes milliseconds, so 60 * 3600L is 216000 ms, or 216 seconds. The lock is
        // released earlier by hideVideoUI.
        if (wakeLock != null) {
            wakeLock.acquire(60 * 3600L);
        }
        ivRecordFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRecordFlag.getLayoutParams();
        // Places the flag below the title bar, using its left margin as the gap. For example, a
        // 120 px bar and a 16 px left margin give a top margin of 136 px. getHeight is 0 before
        // the first layout.
        layoutParams.topMargin = rvTitleBar.getHeight() + layoutParams.leftMargin;
        ivRecordFlag.setLayoutParams(layoutParams);
        mRecordButton.setImageResource(R.mipmap.ic_record_selected);
        //闪烁
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        // Fades from opaque to clear over 500 ms and then reverses without end, so one full blink
        // takes 1 second until hideVideoUI clears it.
        alpha.setDuration(500);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.REVERSE);
        ivRecordFlag.startAnimation(alpha);
    }

    private void hideVideoUI() {
        // Releases the lock only while it is held. The blink animation has to be cleared before
        // hiding the flag, or the animation would keep running.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        ivRecordFlag.clearAnimation();
        ivRecordFlag.setVisibility(View.GONE);
        mRecordButton.setImageResource(R.drawable.drawable_record_control);
    }

    private void startLocalRecording() {
        // The recorder is built once, with the front or rear choice taken from cameraType at that
        // moment. Frames are written only after onPrepared sets isRecordPrepared. Stop and error
        // both hide the record UI and tear the recorder down.
        if (mRecordVideo == null) {
            boolean isFront = DeviceSettingInfo.cameraType == 1;
            mRecordVideo = new VideoRecord(isFront, true);
        }
        mRecordVideo.prepare(true, new OnRecordStateListener() {
            @Override
            public void onPrepared() {
                Dbug.i(tag, "LocalRecord: onPrepared");
                isRecordPrepared = true;
                showVideoUI();
            }

            @Override
            public void onStop() {
                Dbug.i(tag, "LocalRecord: onStop");
                hideVideoUI();
                stopLocalRecording();
            }

            @Override
            public void onCompletion(String filepath) {
                Dbug.i(tag, "LocalRecord: onCompletion");
            }

            @Override
            public void onError(String errorMsg) {
                Dbug.e(tag, "Record error:" + errorMsg);
                hideVideoUI();
                stopLocalRecording();
            }
        });
    }

    public void stopLocalRecording() {
        // Closes and drops the recorder, and always clears the flag so the frame callbacks stop
        // writing, even when no recorder exists.
        if (mRecordVideo != null) {
            mRecordVideo.close();
            mRecordVideo = null;
        }
        isRecordPrepared = false;
    }

    private boolean isPlaying() {
        return mRealtimeStream != null && mRealtimeStream.isReceiving();
    }

    /**
     * Sets the video view to the full screen width with a 4:3 height, using integer division. For
     * example, a width of 1080 gives (1080 * 3) / 4 = 810.
     */
    private void initVideoSize() {
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        layoutParams.width = PhoneUtil.INSTANCE.screenWidth();
        layoutParams.height = (layoutParams.width * 3) / 4;
        mVideoView.setLayoutParams(layoutParams);
    }

    private void enterWiFiSettings() {
        // Opens the system Wi-Fi settings when an activity can handle the intent. If none can, or
        // launching throws, it shows a toast that asks the user to go there manually.
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtil.showToastLong(getString(R.string.go_to_wifi_settings));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastLong(getString(R.string.go_to_wifi_settings));
        }
    }

    private void toPlayLocalVideo(FileInfo info) {
        // Returns silently when the file no longer exists. Otherwise it opens the generic host
        // with fragment tag 8 and passes the path under "path_list" as a single string.
        String path = info.getPath();
        if (!AppUtils.checkFileExist(path)) {
            return;
        }
        Intent intent = new Intent(getActivity(), GenericActivity.class);
        intent.putExtra("key_fragment_tag", 8);
        Bundle bundle = new Bundle();
        bundle.putString("path_list", path);
        intent.putExtra("key_data", bundle);
        startActivity(intent);
    }

    private void toFullScreen() {
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        startActivityForResult(new Intent(getActivity(), PlaybackActivity.class), 4135);

    }

    private void toPhotoViewFragment(FileInfo info) {
        // Collects the cache paths of non-video items in the current grid whose cache file exists,
        // and opens the viewer at the clicked item's position. For example, with [photoA, video,
        // photoB (cache missing), photoC], tapping photoC gives [A, C] and index 1. If the clicked
        // item's cache is missing, the index is -1.
        List<FileInfo> infos = mAdapter.getList();
        List<String> pathList = new ArrayList<>(infos.size());
        for (FileInfo fileInfo : infos) {
            if (!fileInfo.isVideo()) {
                if (AppUtils.checkFileExist(fileInfo.getCachePath())) {
                    pathList.add(fileInfo.getCachePath());
                }
            }
        }
        int index = pathList.indexOf(info.getCachePath());
        if (pathList.size() > 0) {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("key_fragment_tag", 7);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("path_list", (ArrayList<String>) pathList);
            bundle.putInt("position", index);
            intent.putExtra("key_data", bundle);
            startActivity(intent);
        }
    }

    private void showSettingFragment() {
        // Opens device settings only while the client reports a connection, and otherwise shows a
        // toast.
        if (ClientManager.getClient().isConnected()) {
            DeviceSettingActivity.start(requireContext());
        } else {
            ToastUtil.showToastShort(getString(R.string.please_connect_device_to_use));
        }
    }

    private void showGotoWifiSettingDialog(String msg) {
        //Dialog：进入WiFi设置页面
        closeDialog();
        mDialog = NotifyDialog.newInstance("提示", msg, R.string.dialog_no, R.string.dialog_yes, new NotifyDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                closeDialog();
            }
        }, new NotifyDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                closeDialog();
                enterWiFiSettings();
            }
        });
        mDialog.show(getChildFragmentManager(), "wifi_setting");
    }


    private void closeDialog() {
        // A dialog that was created but is not showing keeps its reference; the next dialog
        // assignment overwrites it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void showLocalRecordDialog() {
        // The dialog cannot be cancelled, so the user must choose. Only Confirm starts phone-side
        // recording, and the record UI appears later from the recorder's onPrepared.
        closeDialog();
        mDialog = NotifyDialog.newInstance(R.string.dialog_tips,
                R.string.no_card_record_tip,
                R.string.dialog_cancel,
                R.string.dialog_confirm,
                new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                    }
                },
                new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                        startLocalRecording();
                    }
                });
        mDialog.setCancelable(false);
        mDialog.show(getActivity().getSupportFragmentManager(), "No_Card_Record");
    }

    public void showStopLocalRecordingDialog(OnClickStateListener listener) {
        // The dialog cannot be cancelled, and the listener may be null. Both buttons close the
        // dialog before calling onCancel or onConfirm.
        mDialog = NotifyDialog.newInstance(R.string.dialog_tips,
                R.string.recording_will_stop,
                R.string.dialog_no,
                R.string.dialog_yes,
                new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }
                },
                new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                        if (null != listener) {
                            listener.onConfirm();
                        }
                    }
                });
        mDialog.setCancelable(false);
        mDialog.show(getActivity().getSupportFragmentManager(), "Stop_local_recording");
    }

    @Override
    public void onState(int errorCode, String errorMsg) {

    }
}
