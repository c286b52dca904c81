/*
 * Replaces the push log's flags with those of the push-started path and uses the loaded-log hook
 * to start the newest event. The event at position 0 is played when REQUEST_PLAY_LAST_PLAYBACK is
 * set, at once or after a confirmation dialog.
 */
package com.pelmetra.wguard;

import android.content.DialogInterface;

import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.widget.LocalNotificationMessage;

/**
 * The push list opened from a push: with extra REQUEST_PLAY_LAST_PLAYBACK it plays the newest
 * event's recording at once, or after asking when REQUEST_PLAY_LAST_PLAYBACK_DIALOG is true.
 */
public class Push_StartList extends Push_ServerLog {
    @Override
    protected void setPushFlags() {
        PlaybackDownload.IsLoadFromPushLog = false;
        PlaybackDownload.FromPushStartListFlag = true;
        // Asks the player to clear the badge count for this playback.
        PlaybackDownload.CleaBadgeNumberFlag = true;
        PlaybackDownload.IsLoadFromPushDialog = getIntent().getBooleanExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK_DIALOG, false);
    }

    @Override
    protected void onLogLoaded() {
        // Nothing is played when the log is empty or the intent did not ask for it.
        if (events.isEmpty() || !getIntent().getBooleanExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK, false))
            return;
        if (!getIntent().getBooleanExtra(LocalNotificationMessage.REQUEST_PLAY_LAST_PLAYBACK_DIALOG, false)) {
            play(0);
            return;
        }
        // The dialog shows the first list line as its message; cancel just closes it.
        PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.app_name).setMessage(adapter.getItem(0))
                .setPositiveButton(R.string.livePlayback, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) { play(0); }
                }).setNegativeButton(R.string.cancel, null).show();
    }
}
