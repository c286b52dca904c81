package com.pelmetra.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Edition / OEM flags of this build and the push tokens. The flags are compile-time constants:
 * DeviceList reads IsPlusVersion in a static initialiser and screens read IsOemUoi in field
 * initialisers. This build is the plain (non-OEM) Lite edition.
 */
public class EagleEyes {
    public static final boolean IsOEM = false;
    public static final boolean IsOemNeutral = false;
    public static final boolean IsOemPELMETRA = false;
    public static final boolean IsOemUoi = false;
    public static final boolean IsPlusVersion = false;
    /** the Lite edition offers the upgrade to Plus when its device limit is reached */
    public static final boolean IsUpgradePlus = !IsPlusVersion;

    /** FCM registration token, null until the push service has stored one */
    public static String DevRegisterID;
    /** token of the HTTP push connection (DeviceList.HttpPushFlag) */
    public static String PrefTokenID;
    public static boolean ResetFcmInstanceID = true;

    private static final String PREF_NAME = "EAGLEEYES_LITE_PREF";
    /** key the push service stores its registration token under */
    private static final String PREF_FCM_TOKEN = "PELMETRA_FCM_TOKEN";

    /** reloads the push tokens from the preferences */
    public static synchronized void updatePref(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, 0);
        DevRegisterID = sp.getString(PREF_FCM_TOKEN, null);
        PrefTokenID = sp.getString("HTTP_TOKEN_ID", null);
    }
}
