package com.mitavex.ocr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/** The viewfinder in a licence card's proportions (85.6 x 54 mm); it starts its scan line through the screen's handler (message 100). */
public class DrivingLicenseViewFinder extends PlateViewfinder {
    public DrivingLicenseViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs, 85.6f / 54f);
    }

    public void initFinder(int width, int height, Handler handler) {
        initFinder(width, height);
        handler.sendEmptyMessage(100);
    }
}
