/*
 * Runs as a started Android service that keeps the app in step with a connected camera device
 * through the shared client from ClientManager. onCreate registers a notification listener and a
 * connection-state listener. Notifications from the device update static fields of
 * DeviceSettingInfo, save stream parameters through PreferencesHelper, send broadcasts, and start
 * or stop helper tasks: a heartbeat, thumbnail clearing, an SDP live server and a
 * device-description fetch. onStartCommand connects or disconnects the client according to an
 * integer command extra. release unregisters both listeners and stops every task the service still
 * holds; onDestroy and onTaskRemoved both call it.
 */
package com.jieli.stream.dv.running2.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.dv.control.utils.Dlog;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceDesc;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.task.ClearThumbTask;
import com.jieli.stream.dv.running2.task.DeviceDescription;
import com.jieli.stream.dv.running2.task.HeartbeatTask;
import com.jieli.stream.dv.running2.task.SDPServer;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.IActions;
import com.jieli.stream.dv.running2.util.IConstant;
import com.jieli.stream.dv.running2.util.PreferencesHelper;
import com.jieli.stream.dv.running2.util.TimeFormate;
import com.jieli.stream.dv.running2.util.json.JSonManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunicationService extends Service implements IConstant, IActions {
    private static final String tag = CommunicationService.class.getSimpleName();
    /**
     * Holds at most one thumbnail-clearing task. It is created on a successful APP_ACCESS. Its own
     * onFinish callback sets this back to null, and so does release.
     */
    private ClearThumbTask clearThumbTask;

    /**
     * Created when the first KEEP_ALIVE_INTERVAL notification arrives. Each CTP_KEEP_ALIVE resets
     * its timeout count. It is dropped on connection states -1, 1, 3 or 4, so the next
     * KEEP_ALIVE_INTERVAL builds a fresh task.
     */
    private HeartbeatTask mHeartbeatTask = null;

    private final OnConnectStateListener connectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer integer) {
            // Only these four state values tear down the heartbeat; any other state leaves it
            // running.
            if (integer == -1
                    || integer == 1
                    || integer == 3
                    || integer == 4
                    ) {
                if (mHeartbeatTask != null) {
                    Dbug.e(tag, "stop mHeartbeatTask");
                    // stopRunning is called only while the task is running, but the reference is
                    // cleared either way.
                    if (mHeartbeatTask.isHeartbeatTaskRunning()) {
                        mHeartbeatTask.stopRunning();
                    }
                    mHeartbeatTask = null;
                }
            }
        }
    };

    /**
     * Holds the single live SDP server. OPEN_RT_STREAM and OPEN_PULL_RT_STREAM start it only when
     * none exists; APP_ACCESS and release stop it.
     */
    private SDPServer mLiveServer;

    private final OnNotifyListener onNotifyResponse = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            if (info == null) return;
            // Every notification except keep-alive is logged.
            if (!"CTP_KEEP_ALIVE".equals(info.getTopic())) {
                Dbug.w(tag, "Device Notify=" + info);
            }
            String topic = info.getTopic();
            // A notification with an empty topic is dropped here. Every other one, failed or not,
            // is handed to Recorder before any local handling.
            if (TextUtils.isEmpty(topic)) return;
            Recorder.notify(info);
            // A failed command is handled only in this block and then returns, so the switch below
            // sees successful notifications alone.
            if (info.getErrorType() != 0) {//设备上回调执行命令失败
                Dbug.e(tag, "Topic " + info.getTopic() + ", error msg: " + Code.getCodeDescription(info.getErrorType()));
                // Uses the same broadcast action as the success path in the APP_ACCESS case, with
                // allow_access false instead of true.
                if ("APP_ACCESS".equals(topic)) {
                    final Intent i = new Intent("com.jieli.dv.running2_dev_access");
                    i.putExtra("allow_access", false);
                    sendBroadcast(i);
                } else if ("CLOSE_PULL_RT_STREAM".equals(topic)) {
                    // Any failure to close the rear stream marks the rear view as absent. Error
                    // type 15 also forces camera type 1. Before that, if the rear camera (type 2)
                    // was selected, a true flag is saved under a key built from the current device
                    // UUID.
                    DeviceSettingInfo.isExistRearView = false;
                    if (15 == info.getErrorType()) {
                        if (DeviceSettingInfo.cameraType == 2) {
                            PreferencesHelper.putBooleanValue(getApplicationContext(), AppUtils.getAutoRearCameraKey(DeviceSettingInfo.UUID), true);
                        }
                        DeviceSettingInfo.cameraType = 1;
                    }
                }
                return;
            }
            // The switch matches topic strings; a topic with no case here is ignored. The variable
            // aff is declared in the first case and reused by the later cases, since they all
            // share the switch's scope.
            switch (topic) {
                case "AUTO_SHUTDOWN": //自动关机
                    String aff = info.getParams().get("aff");
                    // Numeric settings follow one rule: the value is stored only when it is
                    // non-empty and all digits, otherwise the old value stays. For example, level
                    // "80" sets batStatus to 80, while "-1" or "" leaves it unchanged.
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.autoShutdown = Integer.valueOf(aff);
                    }
                    break;
                case "BAT_STATUS"://电池电量
                    aff = info.getParams().get("level");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.batStatus = Integer.valueOf(aff);
                    }
                    break;
                case "TV_MODE"://电视模式
                    aff = info.getParams().get("tvm");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.tvMode = Integer.valueOf(aff);
                    }
                    break;
                case "VIDEO_EXP": //视频曝光
                    aff = info.getParams().get("exp");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.videoExp = Integer.valueOf(aff);
                    }
                    break;
                case "VIDEO_INV": //视频间隔
                    aff = info.getParams().get("gap");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.videoInv = Integer.valueOf(aff);
                    }
                    break;
                case "PHOTO_EXP": //拍照曝光
                    aff = info.getParams().get("exp");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.photoExp = Integer.valueOf(aff);
                    }
                    break;
                case "VIDEO_LOOP": //录像循环
                    aff = info.getParams().get("cyc");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.videoLoop = Integer.valueOf(aff);
                    }
                    break;
                case "VIDEO_CTRL":
                    // Status "1" means recordState 1, and any other non-empty status means 2. A
                    // missing or empty status leaves the state unchanged.
                    String status = info.getParams().get("status");
                    if (!TextUtils.isEmpty(status)) {
                        if ("1".equals(status)) {
                            DeviceSettingInfo.recordState = 1;
                        } else {
                            DeviceSettingInfo.recordState = 2;
                        }
                    }
                    break;
                case "VIDEO_DATE":
                    // Switch-type settings become true only when the parameter is exactly "1"; a
                    // missing parameter sets them to false.
                    DeviceSettingInfo.videoDate = "1".equals(info.getParams().get("dat"));
                    break;
                case "PHOTO_DATE":
                    DeviceSettingInfo.photoDate = "1".equals(info.getParams().get("dat"));
                    break;
                case "PHOTO_SHARPNESS":
                    aff = info.getParams().get("acu");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.photoSharpness = Integer.valueOf(aff);
                    }
                    break;
                case "UUID":
                    aff = info.getParams().get("uuid");
                    if (!TextUtils.isEmpty(aff)) {
                        Dbug.i(tag, "device uuid :" + aff);
                        // The UUID is stored before the callbacks run, so they can already read it
                        // from DeviceSettingInfo.
                        DeviceSettingInfo.UUID = aff;//记录当前设备的uuid
                        Recorder.invokeUUIDCallbacks(aff);
                    }
                    break;
                case "KEEP_ALIVE_INTERVAL":
                    String timeout_s = info.getParams().get("timeout");
                    // The timeout is parsed without a digits check. The heartbeat runs 6 checks at
                    // timeout / 6 with integer division: timeout 30 gives a period of 5, and a
                    // timeout below 6 gives 0. A repeated KEEP_ALIVE_INTERVAL only re-tunes the
                    // existing task.
                    int timeout = Integer.parseInt(timeout_s);
                    if (mHeartbeatTask == null) {
                        mHeartbeatTask = new HeartbeatTask(CommunicationService.this);
                        mHeartbeatTask.start();
                    }
                    Dbug.i(tag, "Timeout interval:" + timeout);
                    mHeartbeatTask.setPeriodAndTimeout(timeout / 6, 6);
                    break;
                case "PHOTO_QUALITY":
                    aff = info.getParams().get("qua");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.photoQualityIndex = Integer.valueOf(aff);
                    }
                    break;
                case "VIDEO_PAR_CAR":
                    DeviceSettingInfo.videoParCar = "1".equals(info.getParams().get("par"));
                    break;
                case "LIGHT_FRE":
                    aff = info.getParams().get("fre");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.lightFrequece = Integer.valueOf(aff);
                    }
                    break;
                case "ANTI_TREMOR":
                    DeviceSettingInfo.antiTremor = "1".equals(info.getParams().get("sok"));
                    break;
                case "PHOTO_ISO":
                    aff = info.getParams().get("iso");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.photoIso = Integer.valueOf(aff);
                    }
                    break;
                case "DOUBLE_VIDEO":
                    DeviceSettingInfo.doubleVideo = "1".equals(info.getParams().get("two"));
                    break;
                case "SELF_TIMER":
                    aff = info.getParams().get("phm");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.selfTime = Integer.valueOf(aff);
                    }
                    break;
                case "MOVE_CHECK":
                    DeviceSettingInfo.moveCheck = "1".equals(info.getParams().get("mot"));
                    break;
                case "SCREEN_PRO":
                    aff = info.getParams().get("pro");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.screenOn = Integer.valueOf(aff);
                    }
                    break;
                case "GRA_SEN":
                    aff = info.getParams().get("gra");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.gravitySensor = Integer.valueOf(aff);
                    }
                    break;
                case "PHOTO_RESO":
                    aff = info.getParams().get("res");
                    if (!TextUtils.isEmpty(aff) && TextUtils.isDigitsOnly(aff)) {
                        DeviceSettingInfo.photoReso = Integer.valueOf(aff);
                    }
                    break;
                case "KEY_VOICE":
                    DeviceSettingInfo.keyVoice = "1".equals(info.getParams().get("kvo"));
                    break;
                case "BOARD_VOICE":
                    DeviceSettingInfo.isOpenBootSound = "1".equals(info.getParams().get("bvo"));
                    break;
                case "RT_TALK_CTL":
                    if (info.getParams() != null) {
                        DeviceSettingInfo.isRTVoice = "1".equals(info.getParams().get("status"));
                    }
                    break;
                case "FORMAT":
                    sendBroadcast(new Intent("com.jieli.dv.running2_format_sdcard"));
                    break;
                case "SD_STATUS":
                    Dbug.i(tag, "TF Card state:" + info.getParams().get("online"));
                    // The card counts as present only when online is "1".
                    DeviceSettingInfo.sdcardExist = "1".equals(info.getParams().get("online"));
                    break;
                case "TF_CAP":
                    if (info.getParams() != null) {
                        String left = info.getParams().get("left");
                        String total = info.getParams().get("total");
                        // Both values default to 0, and a parse failure keeps whatever was parsed
                        // before it. For example, left "100" with total "x" stores 100 and 0.
                        int left_i = 0;
                        int total_i = 0;
                        try {
                            left_i = Integer.valueOf(left);
                            total_i = Integer.valueOf(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DeviceSettingInfo.leftStorage = left_i;
                        DeviceSettingInfo.totalStorage = total_i;
                    }
                    break;
                case "CTP_KEEP_ALIVE": //喂狗
                    // Keep-alives that arrive before any heartbeat task exists are ignored.
                    if (mHeartbeatTask != null) mHeartbeatTask.resetTimeoutCount();
                    break;
                case "APP_ACCESS":
                    // On granted access, the phone's current local time is formatted and sent to
                    // the device, and the device UUID is requested. In both callbacks, 1 counts as
                    // success and any other code is only logged.
                    final String time = TimeFormate.formatYMD_HMS(Calendar.getInstance().getTime());
                    //同步时间
                    ClientManager.getClient(getApplicationContext()).tryToSyncDevDate(time, new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                Dbug.e(tag, "Send failed");
                            }
                        }
                    });
                    //请求获取uuid
                    ClientManager.getClient(getApplicationContext()).tryToRequestDevUUID(new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                Dlog.e(tag, "tryToRequestDevUUID send failed");
                            }
                        }
                    });

                    // Tells receivers that access was granted. The failure path earlier broadcasts
                    // the same action with false.
                    final Intent i = new Intent("com.jieli.dv.running2_dev_access");
                    i.putExtra("allow_access", true);
                    sendBroadcast(i);

                    //开始清除标记
                    if (clearThumbTask == null) {
                        clearThumbTask = new ClearThumbTask();
                        clearThumbTask.setOnClearThumbTaskListener(new ClearThumbTask.OnClearThumbTaskListener() {
                            @Override
                            public void onFinish() {
                                clearThumbTask = null;
                            }
                        });
                        clearThumbTask.start();
                    }

                    //获取并解析设备描述文档
                    handleDeviceDescription();

                    // A new access stops any live server left from an earlier stream. The next
                    // OPEN_*_RT_STREAM then starts a fresh one.
                    stopSdpServer();
                    break;
                case "VIDEO_MIC": //开关视频录音
                    DeviceSettingInfo.videoMic = "1".equals(info.getParams().get("mic"));
                    break;
                case "VIDEO_WDR": //开关视频WDR
                    DeviceSettingInfo.videoWdr = "1".equals(info.getParams().get("wdr"));
                    break;
                case "VIDEO_PARAM": //回放视频参数
                    // VIDEO_PARAM fills the front-camera fields; PULL_VIDEO_PARAM, further down,
                    // fills the rear ones.
                    cachePlaybackVideoParam(info, "front_view_info");
                    break;
                case "VIDEO_FINISH":
                    String status_finish = info.getParams().get("status");
                    if (!TextUtils.isEmpty(status_finish)) {
                        if ("1".equals(status_finish)) {
                            DeviceSettingInfo.recordState = 1;
                        } else {
                            DeviceSettingInfo.recordState = 2;
                        }
                    }
                    // A finished recording's description is JSON. The regex built from two
                    // backslashes matches one literal backslash, so every backslash is stripped
                    // before parsing.
                    String desc = info.getParams().get("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        desc = desc.replaceAll("\\" + "\\", "");
                        Dbug.w(tag, "-VIDEO_FINISH- desc = " + desc);
                        final FileInfo fileInfo = JSonManager.parseFileInfo(desc);
                        if (fileInfo != null) {
                            List<FileInfo> infoList = JSonManager.getInstance().getInfoList();
                            if (infoList == null) infoList = new ArrayList<>();
                            // A file camera type of "1" maps to 2, anything else to 1. The file is
                            // put first in the list and the JSON rebuilt only when this matches
                            // the currently selected camera. If the manager has no list yet, a new
                            // one is used.
                            final int cameraType = "1".equals(fileInfo.getCameraType()) ?
                                    2 : 1;
                            if (cameraType == DeviceSettingInfo.cameraType) {
                                infoList.add(0, fileInfo);
                                //重新生成json
                                JSonManager.convertJson(infoList);
                            }
                        }
                    }else{
                        Dbug.e(tag,"CMD:VIDEO_FINISH:desc is null");
                    }
                    break;
                case "OPEN_PULL_RT_STREAM":  //打开后录
                    // The camera type is set before the server starts. If a server already runs,
                    // it keeps its old settings, though the new parameters are still saved to
                    // preferences.
                    DeviceSettingInfo.cameraType = 2;
                    startSdpServer(info, "rear_view_info");
                    break;
                case "OPEN_RT_STREAM"://打开前录
                    DeviceSettingInfo.cameraType = 1;
                    startSdpServer(info, "front_view_info");
                    break;
                case "PULL_VIDEO_PARAM": //后录视频参数
                    cachePlaybackVideoParam(info, "rear_view_info");
                    break;
                case "BURST_SHOT":
                    DeviceSettingInfo.burstShot = "1".equals(info.getParams().get("cyt"));
                    break;
                case "PULL_VIDEO_STATUS":
                    if (info.getParams() != null) {
                        Dbug.w(tag, " >>>> data : " + info.toString());
                        DeviceSettingInfo.isExistRearView = "1".equals(info.getParams().get("status"));
                    }
                    break;
            }
        }
    };


    /**
     * Returning null makes the service start-only; it cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both listeners are registered once per service instance and removed in release.
        ClientManager.getClient(getApplicationContext()).registerNotifyListener(onNotifyResponse);
        ClientManager.getClient(getApplicationContext()).registerConnectStateListener(connectStateListener);
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing but keeps the service sticky.
        if (intent == null) return START_STICKY;
        // Command 1 connects, command 2 disconnects, and any other value, including the default
        // -1, does nothing.
        int cmd = intent.getIntExtra("service_command", -1);
        Dbug.i(tag, "onStartCommand==========" + "cmd=" + cmd);
        switch (cmd) {
            case 1:
                String connect_ip = intent.getStringExtra("connect_ip");
                // The address extra falls back to a fixed default when empty. A connection to port
                // 3333 is created only if the client is not already connected.
                String ip = TextUtils.isEmpty(connect_ip) ? "192.168.1.1" : connect_ip;
                if (!ClientManager.getClient(getApplicationContext()).isConnected()) {
                    ClientManager.getClient(getApplicationContext()).create(ip, 3333);
                }
                break;
            case 2:
                ClientManager.getClient().disconnect();
                break;
        }
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // release may run again from onDestroy after stopSelf. The null checks make the task
        // cleanup do nothing the second time.
        release();
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    private void release() {
        Dbug.e(tag, "======= (( release )) =====");
        ClientManager.getClient().unregisterNotifyListener(onNotifyResponse);
        ClientManager.getClient().unregisterConnectStateListener(connectStateListener);
        if (clearThumbTask != null) {
            clearThumbTask.stopClear();
            clearThumbTask = null;
        }
        if (mHeartbeatTask != null) {
            mHeartbeatTask.stopRunning();
            mHeartbeatTask = null;
        }
        stopSdpServer();
    }


    /**
     * The tag parameter shadows the class field. It names the preference group the live settings
     * are saved under, so log calls use CommunicationService.tag. Format defaults to -1, frame
     * rate to 30 and sample rate to 8000.
     */
    private void startSdpServer(NotifyInfo info, String tag) {
        if (info.getParams() == null) {
            Dbug.e(CommunicationService.tag, "cachePlaybackVideoParam is null");
            return;
        }
        String format_s = info.getParams().get("format");
        String fps_s = info.getParams().get("fps");
        String samplerate = info.getParams().get("rate");
        int format = -1;
        int frameRate = 30;
        int sampleRate = 8000;
        // Only parameters that pass the digits check are saved. For example, fps "25" with no rate
        // saves live_v_fps 25, while the sample rate stays 8000 and is not written.
        if (!TextUtils.isEmpty(samplerate) && TextUtils.isDigitsOnly(samplerate)) {
            sampleRate = Integer.valueOf(samplerate);
            PreferencesHelper.putIntValue(tag, "live_a_sample", sampleRate);
        }

        if (!TextUtils.isEmpty(fps_s) && TextUtils.isDigitsOnly(fps_s)) {
            frameRate = Integer.valueOf(fps_s);
            PreferencesHelper.putIntValue(tag, "live_v_fps", frameRate);
        }

        if (!TextUtils.isEmpty(format_s) && TextUtils.isDigitsOnly(format_s)) {
            format = Integer.valueOf(format_s);
            PreferencesHelper.putIntValue(tag, "live_v_format", format);
        }
        // The server listens on 6789 and uses RTP ports 6666 for video and 1234 for audio. It
        // starts only if none exists, so parameters that arrive while one runs do not reach it.
        if (mLiveServer == null) {
            mLiveServer = new SDPServer(6789, format);
            mLiveServer.setFrameRate(frameRate);
            mLiveServer.setSampleRate(sampleRate);
            Dbug.i(CommunicationService.tag, "format " + format + ", frameRate=" + frameRate + ", sampleRate=" + sampleRate);
            mLiveServer.setRtpVideoPort(6666);
            mLiveServer.setRtpAudioPort(1234);
            mLiveServer.start();
        }
    }

    private void stopSdpServer() {
        if (mLiveServer != null) {
            mLiveServer.stopRunning();
            mLiveServer = null;
        }
    }

    /**
     * The topic chooses between front and rear fields: VIDEO_PARAM means front, anything else
     * means rear. The tag chooses the preference group. Each parameter is checked on its own, so a
     * partial message updates only what it carries.
     */
    private void cachePlaybackVideoParam(NotifyInfo info, String tag) {
        if (info.getParams() == null) {
            Dbug.e(CommunicationService.tag, "cachePlaybackVideoParam is null");
            return;
        }
        String width_s = info.getParams().get("w");
        String height_s = info.getParams().get("h");
        String format_s = info.getParams().get("format");
        String fps_s = info.getParams().get("fps");
        String samplerate = info.getParams().get("rate");
        // Resolution is taken only when both width and height are valid. AppUtils turns the pair
        // into a level, which sets both the record level and the current level for that camera.
        if (!TextUtils.isEmpty(width_s) && TextUtils.isDigitsOnly(width_s)
                && !TextUtils.isEmpty(height_s) && TextUtils.isDigitsOnly(height_s)) {
            int w = Integer.valueOf(width_s);
            int h = Integer.valueOf(height_s);
            PreferencesHelper.putIntValue(tag, "playback_v_width", w);
            PreferencesHelper.putIntValue(tag, "playback_a_height", h);
            int level = AppUtils.adjustRtsResolution(w, h);

            if ("VIDEO_PARAM".equals(info.getTopic())) {
                DeviceSettingInfo.frontRecordLevel = level;
                DeviceSettingInfo.frontLevel = level;
            } else {
                DeviceSettingInfo.rearRecordLevel = level;
                DeviceSettingInfo.rearLevel = level;
            }
        }

        if (!TextUtils.isEmpty(format_s) && TextUtils.isDigitsOnly(format_s)) {
            // After the digits check, the catch keeps the default of 1 only if Integer.valueOf
            // still rejects the string.
            int format = 1;
            try {
                format = Integer.valueOf(format_s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("VIDEO_PARAM".equals(info.getTopic())) {
                DeviceSettingInfo.frontFormat = format;
                PreferencesHelper.putIntValue(tag, "playback_v_format", format);

            } else {
                DeviceSettingInfo.rearFormat = format;
                PreferencesHelper.putIntValue(tag, "playback_v_format", format);
            }
        }

        if (!TextUtils.isEmpty(fps_s) && TextUtils.isDigitsOnly(fps_s)) {
            // Falls back to 30 only if the digits-only string still fails to parse.
            int fps = 30;

            try {
                fps = Integer.valueOf(fps_s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if ("VIDEO_PARAM".equals(info.getTopic())) {

                DeviceSettingInfo.frontRate = fps;
                PreferencesHelper.putIntValue(tag, "playback_v_fps", fps);
            } else {
                DeviceSettingInfo.rearRate = fps;
                PreferencesHelper.putIntValue(tag, "playback_v_fps", fps);
            }
        }
        if (!TextUtils.isEmpty(samplerate) && TextUtils.isDigitsOnly(samplerate)) {
            // Falls back to 8000 only if the digits-only string still fails to parse.
            int sampleRate = 8000;

            try {
                sampleRate = Integer.valueOf(samplerate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if ("VIDEO_PARAM".equals(info.getTopic())) {
                DeviceSettingInfo.frontSampleRate = sampleRate;
                PreferencesHelper.putIntValue(tag, "playback_a_sample", sampleRate);
            } else {
                DeviceSettingInfo.rearSampleRate = sampleRate;
                PreferencesHelper.putIntValue(tag, "playback_a_sample", sampleRate);
            }
        }
    }

    private void handleDeviceDescription() {
        // Fetches the device description in the background. On response, the string returned is
        // passed to AppUtils.readTxtFile.
        DeviceDescription deviceDescription = new DeviceDescription();
        deviceDescription.start();
        deviceDescription.setOnResultCallback(new DeviceDescription.OnResultCallback() {
            @Override
            public void onFailure(String s) {
                Dbug.e(tag, "handleDeviceDescription: fail to get desc txt");
            }

            @Override
            public void onResponse(String s) {
                String descTxt = AppUtils.readTxtFile(s);
                // The description reaches Recorder only if the text is non-empty and parses to an
                // object with both a firmware version and a product type. Each failed check logs
                // and stops.
                if (TextUtils.isEmpty(descTxt)) {
                    Dbug.e(tag, "Device descTxt is empty!");
                    return;
                }
                DeviceDesc deviceDesc = AppUtils.parseDeviceDescTxt(descTxt);
                if (deviceDesc == null || TextUtils.isEmpty(deviceDesc.getFirmware_version())) {
                    Dbug.e(tag, "DeviceDesc is null or Firmware_version is empty !");
                    return;
                }
                if (TextUtils.isEmpty(deviceDesc.getProduct_type())) {
                    Dbug.e(tag, "Product type is empty!");
                    return;
                }
                Recorder.setDeviceDesc(deviceDesc);
            }
        });
    }
}
