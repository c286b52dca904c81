package com.pelmetra.playback;

import java.util.Calendar;

/** One range on the playback timeline: recorded minutes, event minutes or the downloaded part. */
public class PlaybackTVideoFile {
	public Calendar startTime;
	public Calendar endTime;
	public int seconds;

	public PlaybackTVideoFile(Calendar startTime, Calendar endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		seconds = (int) ((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000);
	}
}
