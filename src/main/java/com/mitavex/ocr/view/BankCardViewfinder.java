package com.mitavex.ocr.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/** The viewfinder in a bank card's proportions (85.6 x 54 mm); its screen moves no scan line. */
public class BankCardViewfinder extends PlateViewfinder {
    public BankCardViewfinder(Context context, AttributeSet attrs) {
        super(context, attrs, 85.6f / 54f);
    }

    public void initFinder(int width, int height, Handler handler) {
        initFinder(width, height);
    }
}
