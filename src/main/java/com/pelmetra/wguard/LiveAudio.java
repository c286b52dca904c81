package com.pelmetra.wguard;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM audio packets of live view and playback through an AudioTrack. Callers queue the
 * packets in a ring of AUDIO_QUEUE_SIZE slots and hand them over one by one.
 */
public class LiveAudio {
	public static final int AUDIO_QUEUE_SIZE = 6;
	/** Live audio from the recorders is 8 kHz 16-bit mono. */
	private static final int LIVE_SAMPLE_RATE = 8000;

	public boolean isInit = false;
	/** Packet length, login channel and sub channel this player was set up for. */
	public int pkgSize = 0, loginCH = 0, subCH = 0;
	private AudioTrack track;

	/** Live view: player buffer in bytes, packet length, and the channels the packets come from. */
	public synchronized boolean init(int bufSize, int pkgLen, int loginCh, int subCh) {
		if (!start(LIVE_SAMPLE_RATE, 16, bufSize)) return false;
		pkgSize = pkgLen;
		loginCH = loginCh;
		subCH = subCh;
		return true;
	}

	/** Playback: sample rate and bits of the stream, and the packet length. */
	public synchronized boolean init(int rate, int bits, int pkgLen) {
		if (!start(rate, bits, pkgLen * AUDIO_QUEUE_SIZE)) return false;
		pkgSize = pkgLen;
		return true;
	}

	private boolean start(int rate, int bits, int bufSize) {
		release();
		try {
			int enc = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, enc);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO, enc,
					Math.max(min, bufSize), AudioTrack.MODE_STREAM);
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				release();
				return false;
			}
			track.play();
			isInit = true;
		} catch (Exception e) {
			release();
		}
		return isInit;
	}

	public synchronized void playAudio(byte[] data, int len) {
		if (isInit && data != null) {
			track.write(data, 0, Math.min(len, data.length));
		}
	}

	public synchronized void release() {
		if (track != null) {
			try {
				track.stop();
			} catch (IllegalStateException e) {
			}
			track.release();
			track = null;
		}
		isInit = false;
		pkgSize = 0;
	}
}
