/* Stand-in for the driving licence camera controller of the Yunmai OCR SDK (not served): the same camera work as the plate one. */
package com.ym.cc.drivingl.controler;

import android.content.Context;
import android.os.Handler;

public class CameraManager extends com.ym.cc.plate.controler.CameraManager {
    public CameraManager(Context context, Handler handler) {
        super(context, handler);
    }
}
