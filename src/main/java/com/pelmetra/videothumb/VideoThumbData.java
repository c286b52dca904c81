package com.pelmetra.videothumb;

import java.util.Map;
import java.util.TreeMap;

/** The thumbnails the playback library wrote for the clip in play, by epoch second. */
public class VideoThumbData {
	private static final TreeMap<Integer, String> thumbs = new TreeMap<Integer, String>();

	public static synchronized void addVideoThumb(int sec, String path) {
		thumbs.put(sec, path);
	}

	/** The thumbnail of that second, or of the latest second before it; "" when there is none. */
	public static synchronized String getVideoThumbPath(int sec) {
		Map.Entry<Integer, String> e = thumbs.floorEntry(sec);
		return e == null ? "" : e.getValue();
	}

	public static synchronized void clear() {
		thumbs.clear();
	}
}
