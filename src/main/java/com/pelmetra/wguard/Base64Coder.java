package com.pelmetra.wguard;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 for Basic auth headers and request payloads: standard alphabet, padded, one line. */
public class Base64Coder {
    public static String encodeString(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
