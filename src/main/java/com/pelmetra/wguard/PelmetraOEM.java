/*
 * Paints a view's background with the header_bg colour; a null view is left alone.
 */
package com.pelmetra.wguard;

import android.view.View;

/** Colours of the OEM-neutral build. */
public class PelmetraOEM {
    public static void SetColor(View v) {
        if (v != null)
            v.setBackgroundColor(v.getResources().getColor(R.color.header_bg, null));
    }
}
