/*
 * Shows the back camera's preview on a SurfaceView and passes each preview frame to a zxing QR
 * reader, ending the screen with the first text it decodes. The camera is opened in onResume, or
 * after the permission is granted, and released in onPause. The preview surface may be created
 * before or after the camera opens, so both openCamera and surfaceCreated attach it. mDone, set
 * once a result is chosen, stops further decoding and keeps the camera from being reopened.
 */
package com.pelmetra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;

/**
 * QR code scanner: shows the back camera's preview and decodes its frames with zxing until one
 * holds a QR code. Returns RESULT_OK with "SCAN_RESULT" (the code's text, or "MANUAL" from the
 * manual button shown when HasManualBtn), RESULT_CANCELED on back, 1 when the camera is refused.
 */
public class CaptureQRCodeMain extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, TypeDefine
{
    /**
     * Static and read only in onCreate, so the caller sets it before starting this activity.
     */
    public static boolean HasManualBtn = false;
    private static final int REQUEST_CAMERA = 1;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * One reader serves every frame; the finally block in onPreviewFrame resets it after each
     * attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();
    /**
     * Set by finishWith. Frames can keep arriving until onPause releases the camera, and this flag
     * keeps them from finishing the screen a second time.
     */
    private boolean mDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.capture_qrcode_main);
        View btnManual = findViewById(R.id.btnQRManual);
        btnManual.setVisibility(HasManualBtn ? View.VISIBLE : View.GONE);
        btnManual.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishWith("MANUAL");
            }
        });
        ((SurfaceView) findViewById(R.id.svQRPreview)).getHolder().addCallback(this);
        // Without the permission, onResume skips the camera and onRequestPermissionsResult opens
        // it after a grant. hasCameraPermission is true below API 23, so requestPermissions only
        // runs where it exists.
        if (!hasCameraPermission())
            requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
    }

    private boolean hasCameraPermission()
    {
        return Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != REQUEST_CAMERA)
            return;
        // An empty result array, from an interrupted request, is treated the same as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            openCamera();
        }
        else
        {
            setResult(1);
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This also runs right after onCreate and again after the permission dialog, so openCamera
        // may be called twice; its mCamera guard turns the second call into a no-op.
        if (hasCameraPermission())
            openCamera();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mCamera != null)
        {
            // Frame delivery to this activity is cut off before the camera is stopped and
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that the next onResume opens the camera again.
            mCamera = null;
        }
    }

    private void openCamera()
    {
        if (mCamera != null || mDone)
            return;
        try
        {
            mCamera = Camera.open();
            Camera.Parameters p = mCamera.getParameters();
            // The focus mode is switched only when continuous-picture focus is listed; otherwise
            // the camera's default mode stays.
            if (p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(p);
            }
            // Rotates only what is shown on screen; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            mCamera.setDisplayOrientation(90);
            // If the surface does not exist yet, surfaceCreated attaches it when it appears.
            if (mHolder != null)
                mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        }
        catch (Exception e)
        {
            // Any failure here returns result 1, the same code as a refused permission.
            PelmetraLib.LOG(LL.E, "CaptureQRCodeMain", "camera: " + e);
            setResult(1);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Kept so that a camera opened later can be given this surface.
        mHolder = holder;
        try
        {
            if (mCamera != null)
                mCamera.setPreviewDisplay(holder);
        }
        catch (Exception e)
        {
            PelmetraLib.LOG(LL.E, "CaptureQRCodeMain", "preview: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mHolder = null;
    }

    /** one NV21 frame: its first width*height bytes are the luminance zxing reads */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        if (mDone || data == null)
            return;
        // The preview size is read from the camera on every frame.
        Camera.Size s = camera.getParameters().getPreviewSize();
        try
        {
            // The crop covers the whole frame with no mirroring. A 640x480 preview, for example,
            // gives 307200 luminance bytes.
            PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(data, s.width, s.height, 0, 0, s.width, s.height, false);
            // When a frame holds no readable code, decode throws a ReaderException.
            finishWith(mReader.decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
        }
        catch (ReaderException e)
        {
            // no QR code in this frame
        }
        finally
        {
            // Runs whether decode succeeded or threw, so no state carries over to the next frame.
            mReader.reset();
        }
    }

    private void finishWith(String text)
    {
        // Set before finish, because onPreviewFrame can still run until onPause releases the
        // camera.
        mDone = true;
        setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        finish();
    }
}
