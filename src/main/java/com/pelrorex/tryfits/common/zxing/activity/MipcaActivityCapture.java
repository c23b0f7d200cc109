/*
 * onResume registers this activity as the preview callback of the shared CameraManager and onPause
 * stops it, so frames arrive only while the screen is in front. Each frame goes through the reader
 * configured in onCreate. The handled flag makes the first decoded code the only one returned, and
 * the reply to the caller is posted to the UI thread.
 */
package com.pelrorex.tryfits.common.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelrorex.tryfits.common.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫二维码：逐帧解码相机预览，认出二维码后把内容放在 extra "result" 里返回 RESULT_OK。
 */
public class MipcaActivityCapture extends Activity implements CameraManager.PreviewCallback {

    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set once the first code is decoded, so frames still delivered before the preview stops are
     * dropped and setResult and finish run only once.
     */
    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(Color.BLACK);
        hint.setGravity(Gravity.CENTER);
        setContentView(hint);
        // Limiting formats to QR keeps the reader from trying the other barcode decoders on every
        // frame; setHints stores these, and decodeWithState reuses them on each call.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraManager.get().startPreview(this);
    }

    @Override
    protected void onPause() {
        CameraManager.get().stopPreview();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(int[] argb, int width, int height) {
        if (handled) {
            return;
        }
        final Result result;
        try {
            // The ARGB pixels become luminance, which HybridBinarizer turns black and white.
            // NotFoundException means this frame holds no QR code, so the method returns and waits
            // for the next frame.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb))));
        } catch (NotFoundException e) {
            return;
        } finally {
            // reset runs after both outcomes, so each frame starts without state left from the one
            // before.
            reader.reset();
        }
        handled = true;
        // setResult and finish are posted with runOnUiThread so they run on the main thread,
        // whichever thread delivered the frame; result is final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("result", result.getText());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
