/*
 * Registers a receiver for the close-system-dialogs broadcast and maps its reason extra: "homekey"
 * calls onHomePressed and "recentapps" calls onHomeLongPressed. setOnHomePressedListener creates
 * the receiver, so it must come before startWatch. The registered flag tracks registration so that
 * stopWatch can be called repeatedly.
 */
package com.pelmetra.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/** Reports Home and recent-apps presses, seen as the system's close-system-dialogs broadcast. */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;
    private boolean registered;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Any other reason, or a broadcast with no reason, is ignored.
                if (mListener == null || reason == null) return;
                if (reason.equals("homekey"))
                    mListener.onHomePressed();
                else if (reason.equals("recentapps"))
                    mListener.onHomeLongPressed();
            }
        };
    }

    public void startWatch() {
        if (mReceiver == null) return;
        // Unregisters first, so calling startWatch twice registers the receiver only once.
        stopWatch();
        // From API 33 the export flag can be given. A not-exported receiver still gets system
        // broadcasts such as this one.
        if (Build.VERSION.SDK_INT >= 33)
            mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            mContext.registerReceiver(mReceiver, mFilter);
        registered = true;
    }

    public void stopWatch() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this guard is needed.
        if (mReceiver == null || !registered) return;
        mContext.unregisterReceiver(mReceiver);
        registered = false;
    }
}
