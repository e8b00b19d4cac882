/*
 * Stand-in for the Yunmai OCR engine's native interface (a licensed native library that no
 * registry serves). The engine works only after its licence check, and this build holds no
 * authorised licence: starting the engine or recognising a frame is refused with AUTH_FAILED (the
 * code the screens report as "authorisation failed"), told to the handler as message 204 as the
 * engine does. No engine is ever started, so there are no engine, image or field handles: calls
 * on them give no handle, no text and no image.
 */
package com.ym.idcard.reg;

import android.content.Context;
import android.os.Handler;

public class NativeOcrJz {
    public static final int AUTH_FAILED = 204;
    private final Handler handler;

    public NativeOcrJz() {
        this(null);
    }

    public NativeOcrJz(Handler handler) {
        this.handler = handler;
    }

    private int refuse() {
        if (handler != null) handler.obtainMessage(AUTH_FAILED, AUTH_FAILED).sendToTarget();
        return AUTH_FAILED;
    }

    public int startBCR(long[] ppEngine, byte[] homePath, byte[] ocrMem, int option, byte[] licence) {
        return refuse();
    }

    public int startBCR(long[] ppEngine, byte[] homePath, byte[] ocrMem, int option, byte[] licence, Context context) {
        return refuse();
    }

    public int RecYuvImg(byte[] data, int width, int height, int[] rect, byte[] result) {
        return refuse();
    }

    public int RecYuvImg(byte[] data, int width, int height, int[] rect, byte[] result, Context context) {
        return refuse();
    }

    public void closeBCR(long[] ppEngine) {}
    public void closeOCR(long[] ppEngine) {}
    public long loadImageMem(long engine, long mem, int width, int height, int type) { return 0; }
    public void setoption(long engine, byte[] option, byte[] value) {}
    public int doImageBCR(long engine, long image, long[] ppField) { return refuse(); }
    public void freeImage(long engine, long[] ppImage) {}
    public void freeBField(long engine, long field, int option) {}
    public int imageChecking(long engine, long image, int option) { return 0; }
    public int getFieldId(long field) { return 0; }
    public void getFieldText(long field, byte[] text, int size) {}
    public void codeConvert(long engine, byte[] text, int code) {}
    public void getFieldRect(long field, int[] rect) {}
    public long getNextField(long field) { return 0; }
    public void setProgressFunc(long engine, boolean enabled) {}
    public void LicenseStr(byte[] licence) {}
    public int GetOcrResultJSON(long engine, long[] ppField, byte[] result) { return 0; }
    public void getheadImg(long image, long field, byte[] path) {}
    public void SaveImage(long engine, long image, byte[] path) {}
    public void SaveImageJpg(long image, byte[] path) {}
    public void GetImage(byte[] path) {}
    public long DupImage(long image, int[] rect) { return 0; }
    public void getheadImgRect(long field, int[] rect) {}
    public void GetCardNum(byte[] number, int size) {}
    public long GetTrnImageThread() { return 0; }
    public int GetCardNumRectThread(int[] rects) { return 0; }
    public int GetCharInfoThread(int[] charInfo, int size) { return 0; }
    public int GetResult(byte[] result, int size) { return 0; }
    public int GetCardBinInfo(long engine, byte[] bin, int size) { return 0; }
    public long GetHeadInfo(int[] rects) { return 0; }
    public int GetHead(byte[] path) { return 0; }
    public void ClearAll(int option) {}
}
