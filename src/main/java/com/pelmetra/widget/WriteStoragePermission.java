package com.pelmetra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Screen without a view that asks for storage access: photos and videos from API 33 on, write
 * access before. Result RESULT_OK when granted, RESULT_FIRST_USER when refused.
 */
public class WriteStoragePermission extends Activity {
    private static final int REQUEST_STORAGE = 6001;
    private final String[] perms = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // below API 23 storage access is granted at install
        boolean granted = true;
        for (int i = 0; i < perms.length && Build.VERSION.SDK_INT >= 23; i++)
            granted &= checkSelfPermission(perms[i]) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            setResult(RESULT_OK);
            finish();
        } else if (savedInstanceState == null) {
            requestPermissions(perms, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int r : grantResults)
            granted &= r == PackageManager.PERMISSION_GRANTED;
        // an interrupted request (no results) counts as cancelled
        setResult(granted ? RESULT_OK : grantResults.length > 0 ? RESULT_FIRST_USER : RESULT_CANCELED);
        finish();
    }
}
