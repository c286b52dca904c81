/*
 * Shows a QR code built from the qr_string intent extra and lets the user share it as a JPEG.
 * onCreate encodes the code at the display's shorter side and wires the back and share buttons.
 * When PelmetraLib.SDK_API_33 is set, shareQrcode checks write-storage permission first. If it is
 * missing, WriteStoragePermission is started with request code 6001, and onActivityResult retries
 * the share when that request comes back with permission granted. The saved file is named from the
 * uniqueId extra and sent through a chooser.
 */
package com.pelmetra.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;

public class PresentedQRCodeActivity extends Activity implements TypeDefine {
    private Context mContext;
    /**
     * Request code for the share chooser; onActivityResult acts only on 6001, so this result is
     * just logged.
     */
    final int REQUEST_CODE_SHARE_QRCODE = 6002;
    Bitmap bitmapQRCode;
    String uniqueId;
    protected String TAG = "PresentedQRCodeActivity";
    protected void LOG(String msg) {PelmetraLib.LOG(TypeDefine.LL.D, TAG, msg);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and status-bar setup happen only when PelmetraLib.SDK_API_35 is set.
        // requestWindowFeature has to run before setContentView, which follows.
        if (PelmetraLib.SDK_API_35) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setTheme(R.style.MobileActEmpty);
            PelmetraLib.SetStatusBarBgColor(this);
        }
        setContentView(R.layout.activity_presented_qrcode);
        mContext = this;

        // Without qr_string no image is encoded and bitmapQRCode stays null.
        if (getIntent().hasExtra("qr_string")){
            setupQrImage(getIntent().getStringExtra("qr_string"));
        }
        if (getIntent().hasExtra("uniqueId")){
            uniqueId = getIntent().getStringExtra("uniqueId");
        }

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                shareQrcode();
            }
        });


    }

    private void setupQrImage(String qr_string){
        ImageView iv = (ImageView)findViewById(R.id.qr_image);
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The bitmap is square at the shorter display side, so a 1080 x 2340 display gives 1080 x
        // 1080 pixels.
        int smallerDimension = width < height ? width : height;

        try {
            bitmapQRCode = barcodeEncoder.encodeBitmap(qr_string, BarcodeFormat.QR_CODE, smallerDimension, smallerDimension);
            iv.setImageBitmap(bitmapQRCode);
        } catch (WriterException e) {
            // If encoding fails, the image view is not updated and bitmapQRCode keeps its previous
            // value.
            e.printStackTrace();
        }
    }
    private void shareQrcode(){
        try {
            if(PelmetraLib.SDK_API_33){
                // If permission is missing the share stops here. onActivityResult, on request code
                // 6001, calls shareQrcode again if permission was granted.
                boolean hasPermission = PelmetraLib.hasWriteStoragePermission(mContext);
                if (!hasPermission) {
                    LOG("shareQrcode -> WriteStoragePermission need permission");
                    Intent permissionIntent = new Intent(mContext, WriteStoragePermission.class);
                    startActivityForResult(permissionIntent, 6001);
                    return;
                }else{
                    LOG("shareQrcode -> WriteStoragePermission Ready");
                }
            }

            String path = PelmetraLib.getFolderPath(mContext, "action=WGuard&createFolder=true");
            // The file name is uniqueId plus ".jpg", appended to path as is with no separator
            // added.
            String fileName = path + uniqueId +".jpg";
            LOG("shareQrcode -> uniqueId = "+uniqueId+", fileName = "+fileName);
            boolean bStore = PelmetraLib.SaveImageToDevice(mContext, bitmapQRCode, fileName);
            if (bStore) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                if (PelmetraLib.SDK_API_24){
                    File file = new File(fileName);
                    try{
                        // Lets the receiving app read the content URI; setFlags replaces any flags
                        // already on the intent.
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }catch (IllegalArgumentException e){
                    }
                    Uri contentUri = FileProvider.getUriForFile(this, "com.pelmetra.wguard.fileprovider", file);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }else {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
                }
                startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.export)), REQUEST_CODE_SHARE_QRCODE);

            } else {
                // A false result from SaveImageToDevice only shows an error toast; exceptions
                // anywhere in the share path go to the catch below.
                PelmetraLib.showToast(mContext, R.string.msg_unknown_err);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LOG("onActivityResult -> requestCode = " + requestCode + ", resultCode=" + resultCode);
            // Only the permission request is handled: a grant retries the share, and a refusal
            // shows a permission prompt toast.
            if(requestCode==6001) {
                boolean hasPermission = PelmetraLib.hasWriteStoragePermission(mContext);
                if (hasPermission) {
                    shareQrcode();
                } else {
                    PelmetraLib.showToast(mContext, getString(R.string.request_permission));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
