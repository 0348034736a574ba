/*
 * Runs a QR scanner. The camera preview hands over one frame at a time, a single background thread
 * decodes it with ZXing limited to QR codes, and a miss re-arms the one-shot preview callback on
 * the UI thread. The camera opens only when the surface exists and the camera permission is
 * granted, whichever of surfaceCreated, onResume or the permission result comes last, and it
 * closes on pause or surface loss. A picked picture goes through the same executor and reader. The
 * first decoded text sets done, closes the camera, opens BindDeviceByMacActivity and finishes;
 * done also blocks any later reopen.
 */
package com.quarolor.quarolor.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quarolor.quarolor.R;
import com.quarolor.quarolor.binddevice.activity.BindDeviceByMacActivity;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the box's QR code with the camera, or decodes one in a picture the user picks, and hands
 * the text to BindDeviceByMacActivity as a scan result. "Enter by hand" opens the same screen for
 * typing the id instead.
 */
public class CaptureActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * A picked picture is scaled down to about this many pixels on its longer side before decoding.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed. setPreviewDisplay needs a live surface, so
     * the permission paths check this flag before opening.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * One worker thread, so decodes run one at a time and the shared reader is never used by two
     * decodes at once.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Once true, openCamera returns at once and onDecoded ignores any further result, so only the
     * first decode navigates.
     */
    private volatile boolean done;
    /**
     * Each time the permission dialog closes, onResume runs again; without this flag a denial
     * would trigger a new request straight away.
     */
    private boolean cameraRequested;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalApplication.addActivity(this);
        setContentView(R.layout.activity_capture);
        // The hints limit the reader to QR codes and let it work harder on each image. They are
        // set once here, and decodeWithState uses them for every frame and picture.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.pickImageTxt).setOnClickListener(this);
        findViewById(R.id.inputByHandTxt).setOnClickListener(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.captureSurface)).getHolder();
        // surfaceCreated arrives later through this callback; until then hasSurface is false and
        // onResume cannot open the camera.
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first resume without permission asks for it once. With permission the camera opens
        // here only if the surface already exists; otherwise surfaceCreated opens it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraRequested) {
                cameraRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause; onResume opens it again while the surface still
        // exists.
        closeCamera();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grant array, as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera();
                }
            } else {
                Toast.makeText(this, R.string.ai_camera_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Without permission nothing opens here. Once permission is granted,
        // onRequestPermissionsResult opens the camera, because hasSurface is now true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview cannot outlive its surface, so the camera is released here as well.
        closeCamera();
    }

    /**
     * Opens the first back camera in portrait and asks for one preview frame; each frame that
     * holds no code asks for the next one.
     */
    private void openCamera() {
        // Keeps at most one camera open and stops any reopen after a result was accepted.
        if (camera != null || done) {
            return;
        }
        try {
            // Stays 0 when no camera faces back, for example on a device with only a front camera.
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera offers it; otherwise its default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the shown preview by 90 degrees for portrait. The frame bytes keep the
            // sensor's own layout, and the decoder reads them as they are.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // One-shot: one frame is delivered and the callback then clears itself. onPreviewFrame
            // re-arms it after a miss, so frames never pile up on the executor.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtils.i(TAG, "open camera :" + e.getMessage());
            // Releases a half-opened camera, so a later call starts again from camera == null.
            closeCamera();
            Toast.makeText(this, R.string.ai_camera_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared, the preview stopped, the camera released and the field
            // nulled. The null field also tells any queued re-arm runnable that this camera is
            // gone.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
        Camera.Size size;
        try {
            // getParameters can throw if the camera was released after the frame was delivered;
            // the frame is then dropped.
            size = frameCamera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        if (data == null || size == null) {
            return;
        }
        // The size is copied into finals, so the worker thread does not touch the Camera object.
        final int width = size.width;
        final int height = size.height;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The preview is NV21: its first width*height bytes are the luminance plane.
                Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                if (result != null) {
                    // A hit goes to onDecoded, which moves to the UI thread before it touches the
                    // camera or starts the next screen.
                    onDecoded(result.getText());
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-arms only if the same camera is still open. After closeCamera or
                            // a reopen the field differs, so a stale frame asks for nothing and
                            // the new camera keeps its own callback.
                            if (camera == frameCamera && camera != null) {
                                camera.setOneShotPreviewCallback(CaptureActivity.this);
                            }
                        }
                    });
                }
            }
        });
    }

    private Result decode(LuminanceSource source) {
        try {
            // A ReaderException means no QR code was found and is returned as null. The reset in
            // finally clears the reader's state from this decode, so the next frame or picture
            // starts fresh.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onDecoded(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both a camera frame and a picked picture can reach this point. The check keeps
                // only the first result and drops any that arrive while the activity is finishing.
                if (done || isFinishing()) {
                    return;
                }
                done = true;
                closeCamera();
                LogUtils.i(TAG, "scan result :" + text);
                // The trimmed text is passed with true; the hand-entry path below passes false and
                // no text.
                startActivity(BindDeviceByMacActivity.newIntent(CaptureActivity.this, text.trim(), true));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pickImageTxt:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // The chooser lists the apps that can pick an image; if none can take the
                    // intent, the exception is caught and a toast is shown instead.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.ai_pick_qr_image)), REQUEST_PICK_IMAGE);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.ai_no_image_picker, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.inputByHandTxt:
                // Hand entry also finishes this screen, so going back does not return to the
                // scanner.
                startActivity(BindDeviceByMacActivity.newIntent(this, "", false));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored and the camera keeps scanning.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            // The decode runs on the same single thread as frame decodes, so it waits for any
            // frame in progress and never uses the reader at the same time.
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Result result = decodeImage(uri);
                    if (result != null) {
                        onDecoded(result.getText());
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CaptureActivity.this, R.string.ai_no_qr_in_image, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }
    }

    private Result decodeImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. For a 4000x3000 picture,
            // 4000/1=4000 and 4000/2=2000 are too big and 4000/4=1000 fits, so inSampleSize ends
            // at 4 and the bitmap is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            // decodeStream returns null when the data is not a decodable image; that case is
            // reported like a picture with no code.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The ARGB pixels are copied out, so the bitmap can be recycled before decoding.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            return decode(new RGBLuminanceSource(width, height, pixels));
        } catch (IOException | RuntimeException e) {
            LogUtils.i(TAG, "decode image :" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the running task and discards any decodes still queued.
        decodeExecutor.shutdownNow();
        GlobalApplication.removeActivity(this);
        super.onDestroy();
    }
}
