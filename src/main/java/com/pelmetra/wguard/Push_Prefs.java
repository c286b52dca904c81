/*
 * Stores a push registration flag for each device slot as one comma-joined string in the
 * preferences. Reading always returns the edition's slot count, and writing stores exactly the
 * array it is given.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetra.main.EagleEyes;

/** Per list slot push registration flags ("1" registered, "0" not), kept in the preferences. */
public class Push_Prefs {
    private static final String PREF_NAME = "EAGLEEYES_LITE_PREF";
    private static final String KEY = "PELMETRA_PUSH_REG_LIST";
    private static final String SEP = ",";

    /** one entry per device slot of this edition's limit, "0" where nothing is stored */
    public static String[] getRegPelmetra(Context ctx) {
        // Sized by the limit of the Plus or the plain edition, not by the stored length.
        String[] reg = new String[TypeDefine.EAGLEEYES_MAX_ITEM_NUM[EagleEyes.IsPlusVersion ? 1 : 0]];
        String saved = ctx.getSharedPreferences(PREF_NAME, 0).getString(KEY, "");
        String[] arr = saved.isEmpty() ? new String[0] : saved.split(SEP);
        for (int i = 0; i < reg.length; i++)
            reg[i] = i < arr.length && arr[i].equals("1") ? "1" : "0";
        return reg;
    }

    public static void setRegPelmetra(Context ctx, String[] reg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < reg.length; i++) {
            if (i > 0) sb.append(SEP);
            // Null or odd entries are written as "0".
            sb.append("1".equals(reg[i]) ? "1" : "0");
        }
        SharedPreferences.Editor ed = ctx.getSharedPreferences(PREF_NAME, 0).edit();
        ed.putString(KEY, sb.toString()).commit();
    }
}
