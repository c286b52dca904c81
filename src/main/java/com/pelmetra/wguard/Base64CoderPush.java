package com.pelmetra.wguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of a device title for the push query string (MachineName=): URL-safe alphabet, one line. */
public class Base64CoderPush {
    public static String encodeString(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
