/*
 * Scans a code from the camera preview and hands the text back to the caller. onCreate fixes
 * landscape and registers for surface events. onResume opens the camera, sets continuous focus if
 * supported, and records the preview size. Preview starts only once both the camera and the
 * surface exist, whichever arrives last. Each preview frame goes to the zxing reader, and the
 * first decoded text is returned with setResult before the activity finishes. onPause releases the
 * camera.
 */
package com.calrevia.msd.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calrevia.msd.R;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.tool.DataUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码：相机预览帧用zxing识别，识别到后返回 resultCode 1000，extra "barcode"
 */
public class BarcodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /**
     * onResume and surfaceCreated can arrive in either order. This flag lets the later of the two
     * start the preview.
     */
    private boolean hasSurface = false;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 横屏：预览与相机帧方向一致，条码横向识别
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.barcode_scan);
        initTitle("扫一扫", "");

        surfaceHolder = ((SurfaceView) findViewById(R.id.id_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera. The next line then
            // throws, and the catch shows a toast and closes the screen.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after the focus change is applied. onPreviewFrame uses it to know the frame's
            // width and height.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview();
            }
        } catch (Exception e) {
            DataUtils.showToast(this, "无法打开相机");
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stop and release so no frame arrives at a released
            // camera. Nulling camera stops surfaceCreated from using it later.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    // 每一帧(NV21)整帧识别，识别到第一个码即返回
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Covers the whole frame from offset (0,0). In NV21 the luminance plane comes first, so at
        // 1280×720 the first 921600 bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("barcode", result.getText());
            // The result is set before finish so the caller receives it.
            setResult(1000, intent);
            finish();
        } catch (Exception e) {
            // 本帧未识别到
        } finally {
            // Runs on success and failure alike, so no state from one frame carries into the next.
            reader.reset();
        }
    }
}
