package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelmetra.playback.PlaybackDownload;

/**
 * Playback on a tablet, for the device handed over with PelmetraLib.setLiveOO: the range is
 * chosen in PlaybackSearch, whose result is then played in PlaybackDownload; after the player the
 * search opens again, and closing the search ends playback.
 */
public class PlaybackHd extends Activity {
	public static boolean fromPushLog = false, IsCGIPB = true;
	public static int VideoChannel = 1, SelectedIndex;
	static final int REQUEST_SEARCH = 4001, REQUEST_PLAY = 4002;
	private LiveOO o;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		o = PelmetraLib.getLiveOO();
		if (o == null) {
			finish();
			return;
		}
		PlaybackSearch.StartTime = "";
		search();
	}

	private void search() {
		PlaybackSearch.o = o;
		PlaybackSearch.VideoChannel = VideoChannel;
		PlaybackSearch.SelectedIndex = SelectedIndex;
		startActivityForResult(new Intent(this, PlaybackSearch.class), REQUEST_SEARCH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PLAY) {
			search();
		} else if (resultCode == RESULT_OK && data != null) {
			VideoChannel = data.getIntExtra("VideoChannel", VideoChannel);
			PlaybackSearch.StartTime = data.getStringExtra("startTime");
			PlaybackDownload.o = o;
			PlaybackDownload.StartTime = data.getStringExtra("startTime");
			PlaybackDownload.EndTime = data.getStringExtra("endTime");
			PlaybackDownload.VideoChannel = VideoChannel;
			PlaybackDownload.SelectedIndex = SelectedIndex;
			PlaybackDownload.IsFilePlayback = false;
			PlaybackDownload.CleaBadgeNumberFlag = false;
			PlaybackDownload.IsLoadFromPushLog = fromPushLog;
			startActivityForResult(new Intent(this, PlaybackDownload.class), REQUEST_PLAY);
		} else {
			finish();
		}
	}
}
