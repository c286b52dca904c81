/*
 * Activity base that, while resumed, listens for the in-app broadcast action
 * BROADCAST_RECEIVE_PLAYBACK_MESSAGE. It forwards each such broadcast to the callback given to
 * setupPlaybackMessageCallback.
 */
package com.pelmetra.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PlaybackBroadcastReceiveActivity extends Activity{

    private ReceivePlaybackMessage receivePlaybackMessage;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();

        IntentFilter broadcastIntentFilter = new IntentFilter();
        broadcastIntentFilter.addAction(LocalNotificationMessage.BROADCAST_RECEIVE_PLAYBACK_MESSAGE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered in onResume and removed in onPause, so it gets broadcasts
        // only while the activity is in the foreground, and each register is paired with one
        // unregister.
        localBroadcastManager.registerReceiver(mConnReceiver, broadcastIntentFilter);
    }

    @Override
    public void onPause(){
        super.onPause();
        localBroadcastManager.unregisterReceiver(mConnReceiver);
    }

    public void setupPlaybackMessageCallback(ReceivePlaybackMessage receive){
        this.receivePlaybackMessage = receive;
    }

    private BroadcastReceiver mConnReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored. receivePlaybackMessage must be set before the
            // first broadcast arrives, since it is called without a check.
            receivePlaybackMessage.receiveMessage();
        }
    };
}
