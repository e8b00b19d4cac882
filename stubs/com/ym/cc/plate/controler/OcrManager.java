/*
 * Stand-in for the plate recogniser of the Yunmai OCR SDK, a licensed native engine that no
 * registry serves. The engine starts only with an authorised licence, and this build has none: like
 * the engine when its licence check fails, it answers every frame with message 204 (authorisation
 * failed, see NativeOcrJz) and recognises nothing.
 */
package com.ym.cc.plate.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.ym.cc.plate.vo.PlateInfo;
import com.ym.idcard.reg.NativeOcrJz;

public class OcrManager {
    private final NativeOcrJz engine;

    public OcrManager(Handler handler, Context context) {
        engine = new NativeOcrJz(handler);
    }

    public void recognBC(byte[] data, int width, int height, Rect rect, int rotation) {
        engine.RecYuvImg(data, width, height, new int[]{rect.left, rect.top, rect.right, rect.bottom}, new byte[1024]);
    }

    public PlateInfo getResult(String imagePath) {
        return new PlateInfo();
    }

    public void closeEngine() {
    }
}
