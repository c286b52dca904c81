package com.pelmetra.widget;

import android.content.Context;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;

public class Tool {
    /** static: DeviceList calls it through a field it never assigns */
    public static boolean isNetworkConnected(Context ctx, boolean showWarning) {
        boolean connected = PelmetraLib.isNetworkAvailable(ctx);
        if (!connected && showWarning)
            PelmetraLib.showToast(ctx, R.string.networkBad);
        return connected;
    }
}
