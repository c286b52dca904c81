package com.pelmetra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Screen without a view that asks for the microphone. Result RESULT_OK when granted,
 * RESULT_FIRST_USER when refused (LiveViewMobileUI then shows msg_microphone_permission_deny).
 */
public class AudioRecordPermission extends Activity {
    private static final int REQUEST_AUDIO_RECORD = 1008;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_OK);
            finish();
        } else if (savedInstanceState == null) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_RECORD);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // an interrupted request (no results) counts as cancelled
        if (grantResults.length == 0)
            setResult(RESULT_CANCELED);
        else
            setResult(grantResults[0] == PackageManager.PERMISSION_GRANTED ? RESULT_OK : RESULT_FIRST_USER);
        finish();
    }
}
