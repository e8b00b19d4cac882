package com.mitavex.ocr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame that the camera screens recognise within: a centred box of the card's (or plate's)
 * proportions over the preview, the rest dimmed, with a scan line moving down the box. The line
 * state told by the engine (0: nothing found) colours the frame.
 */
public class PlateViewfinder extends View {
    private final Rect finder = new Rect();
    private final Paint paint = new Paint();
    private final float ratio;
    private int lineY;
    private int lineState;

    public PlateViewfinder(Context context, AttributeSet attrs) {
        this(context, attrs, 3f);
    }

    protected PlateViewfinder(Context context, AttributeSet attrs, float ratio) {
        super(context, attrs);
        this.ratio = ratio;
    }

    /** Places the frame, 80% of the width, in the middle of a preview of the given size. */
    public void initFinder(int width, int height) {
        int w = width * 4 / 5, h = (int) (w / ratio);
        finder.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        lineY = finder.top;
        invalidate();
    }

    public Rect getFinder() {
        return finder;
    }

    public void scan() {
        lineY = lineY + 4 > finder.bottom ? finder.top : lineY + 4;
        invalidate();
    }

    public void setLineRect(int state) {
        lineState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, getWidth(), finder.top, paint);
        canvas.drawRect(0, finder.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, finder.top, finder.left, finder.bottom, paint);
        canvas.drawRect(finder.right, finder.top, getWidth(), finder.bottom, paint);
        paint.setColor(lineState == 0 ? Color.WHITE : Color.GREEN);
        canvas.drawLine(finder.left, lineY, finder.right, lineY, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(finder, paint);
    }
}
