/*
 * Stand-in for the ID card recogniser of the Yunmai OCR SDK, a licensed native engine (not
 * served). Without an authorised licence it refuses every frame with message 204, see NativeOcrJz.
 */
package com.yunmai.cc.idcard.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.yunmai.cc.idcard.vo.IdCardInfo;
import com.ym.idcard.reg.NativeOcrJz;

public class OcrManager {
    private final NativeOcrJz engine;

    public OcrManager(Handler handler, Context context) {
        engine = new NativeOcrJz(handler);
    }

    public void recognBC(byte[] data, int width, int height, Rect rect) {
        engine.RecYuvImg(data, width, height, new int[]{rect.left, rect.top, rect.right, rect.bottom}, new byte[1024]);
    }

    public IdCardInfo getResult(String imagePath, String headPath) {
        return new IdCardInfo(imagePath, headPath);
    }
}
