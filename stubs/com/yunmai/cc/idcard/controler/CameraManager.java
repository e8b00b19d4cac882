/* Stand-in for the ID card camera controller of the Yunmai OCR SDK (not served): the same camera work as the plate one. */
package com.yunmai.cc.idcard.controler;

import android.content.Context;
import android.os.Handler;

public class CameraManager extends com.ym.cc.plate.controler.CameraManager {
    public CameraManager(Context context, Handler handler) {
        super(context, handler);
    }
}
