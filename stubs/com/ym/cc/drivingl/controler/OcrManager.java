/*
 * Stand-in for the driving licence recogniser of the Yunmai OCR SDK, a licensed native engine (not
 * served). Without an authorised licence it refuses every frame with message 204, see NativeOcrJz.
 */
package com.ym.cc.drivingl.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.ym.cc.drivingl.vo.DrivingLicenseInfo;
import com.ym.idcard.reg.NativeOcrJz;

public class OcrManager {
    private final NativeOcrJz engine;

    public OcrManager(Handler handler, Context context) {
        engine = new NativeOcrJz(handler);
    }

    public void recognBC(byte[] data, int width, int height, Rect rect) {
        engine.RecYuvImg(data, width, height, new int[]{rect.left, rect.top, rect.right, rect.bottom}, new byte[1024]);
    }

    public DrivingLicenseInfo getResult(String imagePath) {
        return new DrivingLicenseInfo();
    }
}
