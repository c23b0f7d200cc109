// Stand-in for the QR scanner's camera (the device behind zxing.camera.CameraManager): no camera is
// opened; preview frames (ARGB pixels) are handed in with supplyFrame, so a test can give the scanner
// an image of a QR code. A frame supplied before the preview starts is kept and delivered on start.
package com.pelrorex.tryfits.common.zxing.camera;

public final class CameraManager {

    public interface PreviewCallback {
        void onPreviewFrame(int[] argb, int width, int height);
    }

    private static final CameraManager INSTANCE = new CameraManager();

    private PreviewCallback callback;
    private int[] pendingFrame;
    private int pendingWidth;
    private int pendingHeight;

    public static CameraManager get() {
        return INSTANCE;
    }

    public synchronized void startPreview(PreviewCallback previewCallback) {
        callback = previewCallback;
        if (pendingFrame != null) {
            int[] frame = pendingFrame;
            pendingFrame = null;
            callback.onPreviewFrame(frame, pendingWidth, pendingHeight);
        }
    }

    public synchronized void stopPreview() {
        callback = null;
    }

    public synchronized void supplyFrame(int[] argb, int width, int height) {
        if (callback != null) {
            callback.onPreviewFrame(argb, width, height);
        } else {
            pendingFrame = argb;
            pendingWidth = width;
            pendingHeight = height;
        }
    }
}
