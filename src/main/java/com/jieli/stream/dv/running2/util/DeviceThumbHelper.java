/*
 * Requests cover thumbnails of media files from the connected device through one shared instance,
 * turns each received frame into a cached image file and reports the result to an
 * OnThumbResultCallback. A request opens the VideoThumbnail stream. Its frame listener either
 * saves AVI frame bytes as received or passes them to FrameCodec for JPG conversion, and the codec
 * then calls onCompleted or onError here. Saving looks up the FileInfo by path, writes the bytes
 * to the thumb cache path and posts onSuccess through HandlerUtil. hasRequest allows one request
 * at a time, and hasRecordingFinished adds an onFinish after a successful save.
 */
package com.jieli.stream.dv.running2.util;

import android.text.TextUtils;

import com.jieli.lib.dv.control.model.PictureInfo;
import com.jieli.lib.dv.control.player.OnCompletedListener;
import com.jieli.lib.dv.control.player.OnFrameListener;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.media.codec.FrameCodec;
import com.jieli.media.codec.bean.MediaMeta;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.interfaces.OnThumbResultCallback;
import com.jieli.stream.dv.running2.util.json.JSonManager;

/**
 * 请求媒体文件缩略图帮助类
 */
public final class DeviceThumbHelper implements FrameCodec.OnFrameCodecListener {

    /**
     * Negative codes passed to onFailure; each one is used by at least one failure path below.
     */
    public static final int ERR_UNCONNECTED = -1;//连接断开
    public static final int ERR_NOT_READY = -2;//当前参数无法请求
    public static final int ERR_DATA_INCORRECT = -3;//收到的数据不对
    public static final int ERR_RESOLUTION_INCORRECT = -4;//分辨率不对
    public static final int ERR_FRAME_CODEC = -5;//帧数据编码失败
    public static final int ERR_FRAME_CONVERT = -6;//帧数据转码失败
    public static final int ERR_CODEC_EXCEPTION = -7; //帧数据编码异常
    public static final int ERR_SAVE_EXCEPTION = -8;//保存出现异常
    public static final int ERR_FILE_INFO = -9;//FileInfo错误

    private final String tag = getClass().getSimpleName();
    private VideoThumbnail mVideoThumbnail;
    private FrameCodec mFrameCodec;
    /**
     * Set by each accepted request; when true, a successful save also posts onFinish after
     * onSuccess, then clears itself.
     */
    private boolean hasRecordingFinished = false;
    /**
     * Busy flag: set by an accepted request, cleared when a save starts, on any failure, by
     * stopRequestThumb or by destroy.
     */
    private boolean hasRequest = false;
    /**
     * Callback of the current request; each accepted request replaces it, and destroy clears it.
     */
    private OnThumbResultCallback mOnThumbResultCallback;

    /**
     * End-of-stream signal from VideoThumbnail, forwarded to onCompleteCallback, which posts
     * onFinish.
     */
    private final OnCompletedListener onCompletedListener = new OnCompletedListener() {
        @Override
        public void onCompleted() {
            onCompleteCallback();
        }
    };

    private final OnFrameListener onFrameReceivedListener = new OnFrameListener() {
        @Override
        public void onFrame(byte[] frameData, PictureInfo pictureInfo) {
            if (frameData == null || pictureInfo == null) {
                Dbug.e(tag, "onFrame: object is null");
                onFailureCallback(ERR_DATA_INCORRECT, "Received frame error");
                return;
            }
            String fileName = pictureInfo.getPath();
            Dbug.w(tag, "onFrameReceivedListener: mediaInfo =" + pictureInfo.toString());
            // A path ending in .AVI or .avi is saved as received, skipping the size check and
            // FrameCodec; for example "A.avi" goes straight to saveThumbToLocal.
            if (!TextUtils.isEmpty(fileName) && (fileName.endsWith(".AVI") || fileName.endsWith(".avi"))) {
                hasRequest = false;
                saveThumbToLocal(frameData, fileName);
                return;
            }
            final int width = pictureInfo.getWidth();
            final int height = pictureInfo.getHeight();
            // A zero or negative width or height cannot be converted, so the request fails with
            // ERR_RESOLUTION_INCORRECT.
            if (width <= 0 || height <= 0) {
                Dbug.e(tag, "Error:width&height=" + width + " + " + height);
                onFailureCallback(ERR_RESOLUTION_INCORRECT, "Width and height of frame incorrect");
                return;
            }
            // A false return fails the request with ERR_FRAME_CONVERT and closes the stream.
            if (!mFrameCodec.convertToJPG(frameData, width, height, fileName)) {
                Dbug.w(tag, "-convertToJPG- fail!!");
                onFailureCallback(ERR_FRAME_CONVERT, "Frame convert error!!");
            }
        }
    };

    /**
     * SingletonInstance holds the single instance; class loading creates it once without locking.
     */
    public static DeviceThumbHelper getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * DeviceThumbHelper constructor
     */
    private DeviceThumbHelper() {
    }

    /**
     * 初始化DeviceThumbHelper
     */
    private void prepare() {
        // Creates the stream and codec only when missing, so they are reused across requests until
        // destroy nulls them.
        if (mVideoThumbnail == null) {
            mVideoThumbnail = new VideoThumbnail();
        }
        if (mFrameCodec == null) {
            mFrameCodec = new FrameCodec();
        }
    }

    /**
     * 请求视频封面缩略图
     *
     * @param onThumbResultCallback 请求结果处理接口
     */
    public void requestVideoCoverThumb(OnThumbResultCallback onThumbResultCallback) {
        requestVideoCoverThumb(false, onThumbResultCallback);
    }

    /**
     * 请求视频封面缩略图
     *
     * @param hasRecordingFinished  录像完成
     * @param onThumbResultCallback 请求结果处理接口
     */
    public void requestVideoCoverThumb(boolean hasRecordingFinished, OnThumbResultCallback onThumbResultCallback) {
        // The disconnected check comes before the busy check; both return without changing any
        // state.
        if (!ClientManager.getClient().isConnected()) {
            if (onThumbResultCallback != null) {
                onThumbResultCallback.onFailure(ERR_UNCONNECTED, "Unconnected !!");
            }
            return;
        }
        if (hasRequest) {
            if (onThumbResultCallback != null) {
                onThumbResultCallback.onFailure(ERR_NOT_READY, "Not ready to request thumb!");
            }
            return;
        }

        // prepare must run before create below. onPrepare is invoked on the caller's thread before
        // the request is marked busy.
        prepare();
        if (onThumbResultCallback != null) {
            onThumbResultCallback.onPrepare();
        }
        hasRequest = true;
        this.hasRecordingFinished = hasRecordingFinished;
        mOnThumbResultCallback = onThumbResultCallback;
        // Opens the stream to the connected device's address; frames then arrive through
        // onFrameReceivedListener.
        mVideoThumbnail.create(2226,
                ClientManager.getClient().getAddress());
        mVideoThumbnail.setOnFrameListener(onFrameReceivedListener);
        mVideoThumbnail.setOnCompletedListener(onCompletedListener);
        mFrameCodec.setOnFrameCodecListener(this);
    }

    /**
     * 停止请求视频封面缩略图工作
     */
    public void stopRequestThumb() {
        Dbug.i(tag, "stopRequestThumb.... ");
        // Closes the stream but keeps the objects and callback for reuse; clearing hasRequest lets
        // a new request start at once.
        if (mVideoThumbnail != null) {
            mVideoThumbnail.close();
        }
        hasRequest = false;
    }

    /**
     * destroy this Object
     */
    public void destroy() {
        Dbug.i(tag, "destroy.... ");
        if (mVideoThumbnail != null) {
            mVideoThumbnail.release();
            mVideoThumbnail = null;
        }
        if (mFrameCodec != null) {
            // Detaches the listener before destroying the codec, so no late result calls back into
            // this helper; prepare rebuilds both objects on the next request.
            mFrameCodec.setOnFrameCodecListener(null);
            mFrameCodec.destroy();
            mFrameCodec = null;
        }
        hasRequest = false;
        mOnThumbResultCallback = null;
    }

    /**
     * Codec success: clears the busy flag first, then fails with ERR_FRAME_CODEC if there is no
     * path, or with ERR_FRAME_CONVERT if there is no data; otherwise it saves under the path.
     */
    @Override
    public void onCompleted(byte[] frameData, MediaMeta mediaMeta) {
        Dbug.w(tag, "OnFrameCodecListener: mediaMeta=" + mediaMeta);
        hasRequest = false;
        if (mediaMeta == null || TextUtils.isEmpty(mediaMeta.getPath())) {
            onFailureCallback(ERR_FRAME_CODEC, "Frame codec failed");
            return;
        }
        if (frameData == null) {
            onFailureCallback(ERR_FRAME_CONVERT, "Frame convert error!!");
            return;
        }
        saveThumbToLocal(frameData, mediaMeta.getPath());
    }

    /**
     * Codec error: closes the stream if one exists and reports ERR_CODEC_EXCEPTION with the
     * codec's message.
     */
    @Override
    public void onError(String errString) {
        if (mVideoThumbnail != null) {
            Dbug.i(tag, "onError:" + errString);
            mVideoThumbnail.close();
        }
        onFailureCallback(ERR_CODEC_EXCEPTION, errString);
    }

    /**
     * 完成回调
     */
    private void onCompleteCallback() {
        // The callback is read when the posted task runs, so a destroy before then suppresses
        // onFinish.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mOnThumbResultCallback != null) {
                    mOnThumbResultCallback.onFinish();
                }
            }
        });
    }

    /**
     * 失败回调
     *
     * @param errCode 错误码
     * @param message 错误信息
     */
    private void onFailureCallback(int errCode, String message) {
        // Failures call onFailure directly on the current thread, not through HandlerUtil, and
        // reset both flags after notifying.
        mVideoThumbnail.close();
        if (mOnThumbResultCallback != null) {
            mOnThumbResultCallback.onFailure(errCode, message);
        }
        hasRequest = false;
        hasRecordingFinished = false;
    }

    /**
     * save data to local
     *
     * @param data     data of picture
     * @param fileName file name
     */
    private void saveThumbToLocal(final byte[] data, String fileName) {
        // The path must map to a FileInfo known to JSonManager, or the request fails with
        // ERR_FILE_INFO. The result of the file write then chooses between a posted onSuccess and
        // ERR_SAVE_EXCEPTION.
        final FileInfo fileInfo = JSonManager.getInstance().findFileInfo(fileName);
        if (fileInfo != null) {
            String outPath = AppUtils.getCacheThumbPath(fileInfo);
            boolean flag = AppUtils.bytesToFile(data, outPath);
            Dbug.i(tag, "outPath " + outPath + ", result = " + flag);
            if (flag) {
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnThumbResultCallback != null) {
                            mOnThumbResultCallback.onSuccess(fileInfo, data);
                        }
                        // Runs inside the posted task, so onFinish is queued after onSuccess has
                        // been delivered.
                        if (hasRecordingFinished) {
                            hasRecordingFinished = false;
                            onCompleteCallback();
                        }
                    }
                });
            } else {
                onFailureCallback(ERR_SAVE_EXCEPTION, "Save thumb failure");
            }
        } else {
            onFailureCallback(ERR_FILE_INFO, "Cannot find the file!!");
        }
    }


    /**
     * 单例模式单例对象
     */
    private static class SingletonInstance {
        private static final DeviceThumbHelper instance = new DeviceThumbHelper();
    }
}
