/*
 * Wraps a native OCR object for recognising card images taken from camera preview frames, and
 * converts Java values into the forms its calls take. Engine and image handles live in one-element
 * long arrays that are passed to the native close and free calls, with a long copy of each kept
 * beside them. Paths are turned into zero-terminated GBK byte arrays. Rectangles become int[4]
 * arrays in left, top, right, bottom order. Text that comes back in fixed byte buffers is decoded
 * into Strings. closeOCR and freeImage zero both the array slot and the cached copy of the handle
 * they release.
 */
package com.ym.cc.drivingl.engine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.ym.idcard.reg.NativeOcrJz;

import java.io.UnsupportedEncodingException;

public class OcrEngine {
    protected long[] m_ppEngine = null;
    protected long[] m_ppImage = null;
    protected long[] m_ppField = null;
    protected long m_pEngine = 0;
    protected long m_pImage = 0;
    protected long m_pField = 0;
    protected long m_pCurField = 0;
    protected NativeOcrJz mOcr = null;

    /**
     * Allocates only the engine and image slot arrays; m_ppField stays null.
     */
    public OcrEngine(Handler handler) {
        m_ppEngine = new long[1];
        m_ppImage = new long[1];
        mOcr = new NativeOcrJz(handler);
    }

    /**
     * Drops references and zeroes cached handles without calling closeOCR or freeImage, so any
     * release of native resources has to go through those methods.
     */
    @Override
    public void finalize() {
        m_ppEngine = null;
        m_ppImage = null;
        m_ppField = null;
        mOcr = null;
        m_pEngine = 0;
        m_pImage = 0;
        m_pField = 0;
    }

    //---------------------------exposure video data interface----------------------
    //close ocr backgroud processs thread
    public void closeOCR() {
        // After the native close, both the slot and the cached handle are set to 0, so later calls
        // that pass m_pEngine pass 0.
        if (m_ppEngine != null && mOcr != null) {
            mOcr.closeOCR(m_ppEngine);
            m_ppEngine[0] = 0;
            m_pEngine = 0;
        }
    }

    /**
     * Frees through the cached m_pEngine value and the image slot array, then zeroes both image
     * handle forms.
     */
    public void freeImage() {
        if (mOcr != null) {
            mOcr.freeImage(m_pEngine, m_ppImage);
            m_ppImage[0] = 0;
            m_pImage = 0;
        }
    }

    /**
     * Save an image to a file in JPG format.
     *
     * @param Image:    The image to be saved
     */
    public void saveImgJpg(long Image, String fullpath) {
        if (mOcr != null) {
            // the appended placeholder byte becomes the C string terminator
            StringBuffer strbuf = new StringBuffer(fullpath).append('0');
            byte[] strgbk = null;
            try {
                strgbk = strbuf.toString().getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The final byte, which is the appended '0', is overwritten with zero. For example,
            // "a.jpg" becomes "a.jpg0", six GBK bytes, and index 5 becomes the terminator.
            strgbk[strgbk.length - 1] = 0;
            mOcr.SaveImageJpg(Image, strgbk);
        }
    }

    /**
     * Same path conversion as the overload above, but saves the cached current image m_pImage.
     */
    public void saveImgJpg(String fullpath) {
        if (mOcr != null) {
            StringBuffer strbuf = new StringBuffer(fullpath).append('0');
            byte[] strgbk = null;
            try {
                strgbk = strbuf.toString().getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strgbk[strgbk.length - 1] = 0;
            mOcr.SaveImageJpg(m_pImage, strgbk);
        }
    }

    /**
     * Passes the zero-terminated GBK path to the native GetImage call.
     */
    public void saveCardImg(String fullpath) {
        if (mOcr != null) {
            StringBuffer strbuf = new StringBuffer(fullpath).append('0');
            byte[] strgbk = null;
            try {
                strgbk = strbuf.toString().getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strgbk[strgbk.length - 1] = 0;
            mOcr.GetImage(strgbk);
        }
    }

    /**
     * Copies the Rect into an int[4] in left, top, right, bottom order and returns the native
     * call's result unchanged; result is handed straight to that call.
     */
    public int RecYuvImg(byte[] data, int width, int height, Rect rect, byte[] result) {
        int[] rects = new int[4];
        rects[0] = rect.left;//left
        rects[1] = rect.top;//top
        rects[2] = rect.right;//right
        rects[3] = rect.bottom;//bottom
        return mOcr.RecYuvImg(data, width, height, rects, result);
    }

    /**
     * Same as the overload above, but also forwards the Context to the native call.
     */
    public int RecYuvImg(byte[] data, int width, int height, Rect rect, byte[] result, Context context) {
        int[] rects = new int[4];
        rects[0] = rect.left;//left
        rects[1] = rect.top;//top
        rects[2] = rect.right;//right
        rects[3] = rect.bottom;//bottom
        return mOcr.RecYuvImg(data, width, height, rects, result, context);
    }

    public String GetCardNum() {
        // The buffer is 32 bytes; if none is zero, all 32 are decoded.
        byte[] buf = new byte[32];
        mOcr.GetCardNum(buf, 32);
        // Bytes up to the first zero byte are decoded with the default charset.
        int len = 0;
        while (len < buf.length && buf[len] != 0) {
            len++;
        }
        return new String(buf, 0, len);
    }

    public long GetTrnImageThread() {
        return mOcr.GetTrnImageThread();
    }

    /**
     * Get card number and corner in the thread
     *
     * @param rects: information for rectangles
     */
    public int GetCardNumRectThread(int[] rects) {
        int i = mOcr.GetCardNumRectThread(rects);
        return i;
    }


    /**
     * Get character information
     *
     * @param charinfo: buffer receiving the character information
     */
    public int GetCharInfoThread(int[] charinfo) {
        // The array's own length is passed as its capacity, so callers size the buffer.
        int retValue = mOcr.GetCharInfoThread(charinfo, charinfo.length);
        return retValue;
    }

    /**
     * Get OCR results
     *
     * @param charinfo: buffer receiving the result
     */
    public int GetResult(byte[] charinfo) {
        // The byte array's length is passed as its capacity.
        int retValue = mOcr.GetResult(charinfo, charinfo.length);
        return retValue;
    }

    /**
     * Get bank card bin
     *
     * @param bindata: buffer receiving the bin information
     */
    public int GetCardBinInfo(byte[] bindata) {
        // Uses the cached engine handle and logs the native return value before returning it.
        int ret = mOcr.GetCardBinInfo(m_pEngine, bindata, bindata.length);
        Log.d("tag", "--x-bin-------->>" + ret);
        return ret;
    }

    public long GetHeadInfo(int[] rects) {
        return mOcr.GetHeadInfo(rects);
    }

    /**
     * @param headfullpath: contain file name  xxxx/xxxx.jpg
     * @return: >0  success
     */
    public int getheadImg(String headfullpath) {
        // Stays 0 when no native object exists, so a caller treating >0 as success sees failure.
        int ret = 0;
        if (mOcr != null) {
            StringBuffer strbuf = new StringBuffer(headfullpath).append('0');
            byte[] strgbk = null;
            try {
                strgbk = strbuf.toString().getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            strgbk[strgbk.length - 1] = 0;
            ret = mOcr.GetHead(strgbk);
        }
        return ret;
    }

    public long DupImage(long sour, int[] rsour) {
        // -1 is returned when no native object exists.
        long ret = -1;
        if (mOcr != null) {
            ret = mOcr.DupImage(sour, rsour);
        }
        return ret;
    }

    public String getLicense() {
        // Unlike GetCardNum, all 1024 bytes are decoded, so any zero bytes after the text remain
        // in the String.
        byte[] lpcTemp = new byte[1024];
        mOcr.LicenseStr(lpcTemp);
        String str_s = null;
        try {
            str_s = new String(lpcTemp, "gbk");
        } catch (UnsupportedEncodingException e) {
            // On encoding failure the exception's text is returned in place of the license string.
            str_s = e.toString();
            e.printStackTrace();
        }
        return str_s;
    }

    public void clearAll(int val) {
        mOcr.ClearAll(val);
    }
}
