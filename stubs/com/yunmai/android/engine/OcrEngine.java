/*
 * Stand-in for the ID card engine of the Yunmai OCR SDK, a licensed native engine (not served).
 * Recognition starts the engine, which without an authorised licence refuses (see NativeOcrJz):
 * the result carries the refusal as its status and no text.
 */
package com.yunmai.android.engine;

import android.content.Context;

import com.yunmai.cc.idcard.vo.IdCardInfo;
import com.ym.idcard.reg.NativeOcrJz;

public class OcrEngine {
    public IdCardInfo recognize(Context context, String imgPath, String savePath, String headPath) {
        IdCardInfo info = new IdCardInfo(imgPath, headPath);
        info.setRecogStatus(new NativeOcrJz().startBCR(new long[1], new byte[1], new byte[1], 2, new byte[256], context));
        return info;
    }
}
