/*
 * Stand-in for the OCR engine's native image loader (not served). It decodes the picture's size
 * with Android's BitmapFactory; the native engine memory it would fill does not exist here, so
 * getDataEx gives no memory (0), which OcrEngine treats as "not loaded".
 */
package com.torvilio.ocr;

import android.graphics.BitmapFactory;

public class ImageEngine {
    private final BitmapFactory.Options options = new BitmapFactory.Options();

    public boolean init(int component, int quality) {
        options.inJustDecodeBounds = true;
        return true;
    }

    public boolean load(String path) {
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0;
    }

    public boolean load(byte[] data) {
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options.outWidth > 0;
    }

    public int getWidth() { return options.outWidth; }
    public int getHeight() { return options.outHeight; }
    public int getComponent() { return 3; }
    public long getDataEx() { return 0; }
    public void finalize() {}
}
