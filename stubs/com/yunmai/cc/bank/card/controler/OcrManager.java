/*
 * Stand-in for the bank card recogniser of the Yunmai OCR SDK, a licensed native engine (not
 * served). Without an authorised licence it refuses every frame with message 204 and every picture
 * with no result, see NativeOcrJz.
 */
package com.yunmai.cc.bank.card.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.yunmai.cc.bank.card.vo.BankCardInfo;
import com.ym.idcard.reg.NativeOcrJz;

public class OcrManager {
    private final NativeOcrJz engine;

    public OcrManager(Handler handler, Context context) {
        engine = new NativeOcrJz(handler);
    }

    public OcrManager(Context context) {
        this(null, context);
    }

    public void recognBC(byte[] data, int width, int height, Rect rect, Rect lineRect) {
        engine.RecYuvImg(data, width, height, new int[]{rect.left, rect.top, rect.right, rect.bottom}, new byte[1024]);
    }

    public BankCardInfo recognBC(String imgPath, String savePath) {
        engine.startBCR(new long[1], new byte[1], new byte[1], 0, new byte[256]);
        return getResult(savePath);
    }

    public BankCardInfo getResult(String imagePath) {
        return new BankCardInfo(imagePath);
    }

    public void closeEngine() {
    }
}
