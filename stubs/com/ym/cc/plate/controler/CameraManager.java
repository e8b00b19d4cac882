/*
 * Stand-in for the camera controller of the Yunmai OCR SDK (not served by any registry): opens
 * Android's Camera, previews on the given surface and hands each requested preview frame to the
 * handler as message 200.
 */
package com.ym.cc.plate.controler;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraManager {
    private final Context context;
    private final Handler handler;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    public CameraManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void openCamera() {
        if (camera == null) camera = Camera.open();
    }

    public boolean cameraOpened() {
        return camera != null;
    }

    public void closeCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Picks the largest preview size the camera offers. */
    public void setPreviewSize() {
        Camera.Parameters p = camera.getParameters();
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        Camera.Size best = p.getPreviewSize();
        if (sizes != null) for (Camera.Size s : sizes) if (best == null || s.width * s.height > best.width * best.height) best = s;
        if (best == null) return;
        p.setPreviewSize(best.width, best.height);
        camera.setParameters(p);
        previewWidth = best.width;
        previewHeight = best.height;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Portrait display of the landscape sensor, then preview. */
    public void initDisplay() {
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    public void autoFoucs() {
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void autoFocusAndPreviewCallback() {
        camera.setOneShotPreviewCallback((data, c) -> handler.obtainMessage(200, data).sendToTarget());
        autoFoucs();
    }

    public boolean openFlashlight() {
        return setCameraFlashModel(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean closeFlashlight() {
        return setCameraFlashModel(Camera.Parameters.FLASH_MODE_OFF);
    }

    public boolean setCameraFlashModel(String mode) {
        Camera.Parameters p = camera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) return false;
        p.setFlashMode(mode);
        camera.setParameters(p);
        return true;
    }

    /**
     * Maps a rectangle of the portrait screen to the landscape preview frame (turned by 90
     * degrees): the screen's y runs along the frame's x, the screen's x backwards along its y.
     */
    public Rect getViewfinderP(Rect r) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int sw = m.widthPixels, sh = m.heightPixels;
        return new Rect(r.top * previewWidth / sh, (sw - r.right) * previewHeight / sw,
                r.bottom * previewWidth / sh, (sw - r.left) * previewHeight / sw);
    }

    public Rect getViewfinder(Rect r) {
        return getViewfinderP(r);
    }
}
