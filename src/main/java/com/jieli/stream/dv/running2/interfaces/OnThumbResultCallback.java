package com.jieli.stream.dv.running2.interfaces;

import com.jieli.stream.dv.running2.bean.FileInfo;

/**
 * サムネイル取得コールバック
 */
public interface OnThumbResultCallback {
    /**
     * データ受信存在
     */
    void onSuccess(FileInfo fileInfo, byte[] data);

    /**
     * エラー情報
     */
    void onFailure(int code, String message);

    /**
     * 準備
      */
    void onPrepare();

    /**
     * 済
     */
    void onFinish();
}
