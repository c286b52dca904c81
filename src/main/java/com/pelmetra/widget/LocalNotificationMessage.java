/*
 * Holds string constants: a local broadcast action for playback messages and two playback request
 * names.
 */
package com.pelmetra.widget;

public class LocalNotificationMessage {
    public static String BROADCAST_RECEIVE_PLAYBACK_MESSAGE = "1001";
    public static String REQUEST_PLAY_LAST_PLAYBACK = "REQUEST_PLAY_LAST_PLAYBACK";
    public static String REQUEST_PLAY_LAST_PLAYBACK_DIALOG = "REQUEST_PLAY_LAST_PLAYBACK_DIALOG";
}
