package com.pelmetra.widget;

/** callback of PlaybackBroadcastReceiveActivity for the local playback broadcast */
public interface ReceivePlaybackMessage {
    void receiveMessage();
}
