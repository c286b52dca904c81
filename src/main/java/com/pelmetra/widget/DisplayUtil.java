/*
 * Computes the size of the window area that lies inside the system bars and the display cut-outs,
 * using the window metrics API that arrived in API 30.
 */
package com.pelmetra.widget;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class DisplayUtil {
    /** window area left for content once system bars and cut-outs are taken off (API 30+) */
    public static Rect getUsableScreenSize(Context ctx) {
        WindowMetrics wm = ctx.getSystemService(WindowManager.class).getCurrentWindowMetrics();
        // Ignoring visibility means hidden bars still reduce the size.
        Insets in = wm.getWindowInsets().getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        Rect b = wm.getBounds();
        // The origin stays at 0,0. For example, 1080x2400 bounds with insets of 80 at the top and
        // 48 at the bottom give 1080x2272.
        return new Rect(0, 0, b.width() - in.left - in.right, b.height() - in.top - in.bottom);
    }
}
