/*
 * Plays back recorded video of one or more channels of a device from a start time, one second per
 * step, and shows the played time on a scrollable timeline. Static fields set before launch bring
 * in the device, the start time, the channel choice and the timeline data, and flags carry results
 * out to PlaybackCalendar. In CGI mode a background thread fetches one JPEG per channel per second
 * and posts it to the grid through _UpdateImage and _UpdateTextView. In RTSP mode a PBRtspLib
 * session is logged in on a thread, and pause and seek go to it through Control and Seek. Timeline
 * drags set seeking, and seekTo moves playTime under its lock, which the fetch loop checks before
 * it advances.
 */
package com.pelmetra.playback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import com.pelmetra.widget.HomeWatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import push.plus.pelmetra.com.PBRtspLib;

/**
 * Player of the calendar: the chosen channels from the chosen time, one picture a second, on the
 * timeline of the calendar's data. With IsCGIPB it fetches the pictures over CGI, otherwise an
 * RTSP session plays the page rtspPbCutPanel of the rtspPbCutBase-way split. Back returns to the
 * calendar; Live sets PlaybackCalendar.toLiveFlag, for the calendar to open live view.
 */
public class PlaybackCgi extends Activity {
	/**
	 * The device to play; onCreate closes the screen at once when it is null.
	 */
	public static LiveOO o;
	/**
	 * Start time as text, parsed by PelmetraLib.getCalendar into playTime.
	 */
	public static String StartTime;
	public static int VideoChannel, SelectedIndex;
	/**
	 * The panel is read as rtspPbCutBase * 10 + page number: with the defaults, 61 - 6 * 10 gives
	 * page 1 of a six-way split.
	 */
	public static int rtspPbCutBase = 6, rtspPbCutPanel = 61;
	public static boolean IsCGIPB = true, isFromLive = false;
	/**
	 * Per-day record and event ranges keyed by date, handed to the timeline as given when not
	 * null.
	 */
	public static HashMap<String, List<PlaybackTVideoFile>> recordData, eventData;
	/**
	 * The open player, for GoActivityFinish; finish clears it.
	 */
	static Activity activity;
	/**
	 * False from onCreate until finish, so isDoFinish tells whether a player is open.
	 */
	static boolean isDoFinishFlag = true;

	private final Handler ui = new Handler(Looper.getMainLooper());
	private final List<Integer> channels = new ArrayList<Integer>();
	private final HashMap<Integer, ImageView> views = new HashMap<Integer, ImageView>();
	private PlaybackScalePanel scalePanel;
	private TextView tvPlaybackTime;
	private ImageView ivPause, ivPlay;
	private HomeWatcher mHomeWatcher;
	private PBRtspLib rtspLib;
	private Calendar playTime;
	/**
	 * Both the UI thread and the fetch thread read and write these, hence volatile; running false
	 * ends the fetch loop.
	 */
	private volatile boolean running = true, paused = false, seeking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a device there is nothing to title or play, so the screen closes before any view
		// is set up.
		if (o == null) {
			finish();
			return;
		}
		activity = this;
		isDoFinishFlag = false;
		setContentView(R.layout.playback_cgi);
		((TextView) findViewById(R.id.tvPlaybackViewTitle)).setText(o.Title);
		tvPlaybackTime = (TextView) findViewById(R.id.tvPlaybackTime);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnPBGoLive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// layoutChannels always leaves at least one channel, so the first channel of the
				// page is the one live view opens alone.
				o.playSingleChFromPlayback = channels.get(0);
				PelmetraLib.setLiveOO(o);
				PlaybackCalendar.toLiveFlag = true;
				finish();
			}
		});
		ivPause = (ImageView) findViewById(R.id.ivPbViewPause);
		ivPlay = (ImageView) findViewById(R.id.ivPbViewPlay);
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPaused(!paused);
			}
		};
		ivPause.setOnClickListener(toggle);
		ivPlay.setOnClickListener(toggle);
		// The Home watcher is only set up on API level 25 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					// Home leaves playback as a whole: the calendar closes when it comes back.
					PlaybackCalendar.closePBCalendarFlag = true;
					finish();
				}

				@Override
				public void onHomeLongPressed() {
					onHomePressed();
				}
			});
		}

		// playTime is the one shared clock: the fetch thread reads and advances it and seekTo
		// rewrites it, both under its own lock.
		playTime = PelmetraLib.getCalendar(StartTime);
		scalePanel = (PlaybackScalePanel) findViewById(R.id.scalePanel);
		if (recordData != null) scalePanel.setAllRacordData(recordData);
		if (eventData != null) scalePanel.setAllEventData(eventData);
		scalePanel.setCalendarTime(playTime.getTimeInMillis());
		scalePanel.setValueChangeListener(new PlaybackScalePanel.OnValueChangeListener() {
			@Override
			public void getDataByDate(int year, int month, int day) {
				// Only the days the calendar had loaded are shown.
			}

			@Override
			public void onValueChange(Calendar dateTime) {
				// Set while the timeline is dragged, so the fetch loop neither fetches nor
				// advances and _UpdateTextView does not move the timeline under the finger.
				seeking = true;
			}

			@Override
			public void onValueChangeEnd(Calendar dateTime) {
				seekTo(dateTime.getTimeInMillis());
			}

			@Override
			public void updateDateTimeRange() {
			}
		});

		layoutChannels();
		if (IsCGIPB) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					cgiPlay();
				}
			}).start();
		} else {
			rtspLib = new PBRtspLib(this);
			// The page's channels as one comma-separated string for the RTSP login.
			final String chs = PelmetraLib.getStrByArr(toArray(channels), ",");
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int r = rtspLib.Login(o.IP, Integer.parseInt(o.Port), o.Username, o.Password, chs, timeStr(playTime));
					// 1 is success; -16 shows no recorded data, -9 an insufficient user level, and
					// any other code a generic failure.
					if (r != 1) {
						ui.post(new Runnable() {
							@Override
							public void run() {
								PelmetraLib.showAlarmDialog(PlaybackCgi.this, R.string.alert,
										r == -16 ? R.string.noRecData : r == -9 ? R.string.errInvalidUserLevel : R.string.downFail);
							}
						});
					}
				}
			}).start();
		}
	}

	/** The channels of the split page, in rows of a near-square grid. */
	private void layoutChannels() {
		// Positive entries of the multi-channel choice, in order; with none, the single
		// VideoChannel is used.
		List<Integer> chosen = new ArrayList<Integer>();
		for (int ch : PlaybackCgiRecordData.VideoMultiChannels) {
			if (ch > 0) chosen.add(ch);
		}
		if (chosen.isEmpty()) chosen.add(VideoChannel);
		// CGI shows all chosen channels, up to 16, on one page; RTSP pages through them
		// rtspPbCutBase at a time.
		int base = Math.max(1, IsCGIPB ? Math.min(16, chosen.size()) : rtspPbCutBase);
		int page = IsCGIPB ? 1 : Math.max(1, rtspPbCutPanel - rtspPbCutBase * 10);
		// Page 1 with base 6 takes indices 0 to 5; with fewer chosen channels the bound stops at
		// the list size.
		for (int i = (page - 1) * base; i < Math.min(chosen.size(), page * base); i++) {
			channels.add(chosen.get(i));
		}
		// A page past the end of the list falls back to the first chosen channel, so channels is
		// never empty.
		if (channels.isEmpty()) channels.add(chosen.get(0));
		// For base 6: cols = ceil(2.45) = 3 and rows = ceil(6 / 3) = 2; 5 channels also give 3 by
		// 2, and the sixth cell stays blank because only slots below channels.size() get a map
		// entry.
		int cols = (int) Math.ceil(Math.sqrt(base));
		int rows = (int) Math.ceil(base / (double) cols);
		LinearLayout grid = (LinearLayout) findViewById(R.id.llPbCgiGrid);
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(this);
			grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < cols; c++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setPadding(1, 1, 1, 1);
				row.addView(iv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				int slot = r * cols + c;
				if (slot < channels.size()) views.put(channels.get(slot), iv);
			}
		}
	}

	/** CGI playback: each played second, the recorder's picture of every channel for that second. */
	private void cgiPlay() {
		// Each pass aims at one second, since the fetch time is subtracted from the sleep.
		while (running) {
			long t0 = System.currentTimeMillis();
			long at;
			String time;
			// Reading the time and its text together under the lock keeps a concurrent seek from
			// splitting them.
			synchronized (playTime) {
				at = playTime.getTimeInMillis();
				time = timeStr(playTime);
			}
			// A play time later than the wall clock has no recording yet, so the loop waits
			// without advancing.
			if (!paused && !seeking && at <= System.currentTimeMillis()) {
				for (int ch : channels) {
					byte[] jpg = PelmetraLib.GetHttpBitmap("http://" + o.URI + "/cgi-bin/guest/Video.cgi?media=JPEG&channel=" + ch
							+ "&time=" + time.replace(" ", "%20"), o.LoginAuth);
					// A failed fetch or an undecodable reply passes null, which shows the
					// no-picture image for that channel.
					_UpdateImage(ch, jpg == null ? null : BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
				}
				synchronized (playTime) {
					// If a seek came during the fetches, playTime no longer equals at, so these
					// pictures are not counted and the next pass starts from the new time.
					if (!seeking && playTime.getTimeInMillis() == at) {
						_UpdateTextView(time);
						playTime.add(Calendar.SECOND, 1);
					}
				}
			}
			try {
				// For example, 700 ms of fetching leaves a 300 ms sleep; fetching for over 950 ms
				// still sleeps 50 ms.
				Thread.sleep(Math.max(50, 1000 - (System.currentTimeMillis() - t0)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A picture of a channel; null shows that the channel has none at that time. */
	public void _UpdateImage(final int ch, final Bitmap bmp) {
		ui.post(new Runnable() {
			@Override
			public void run() {
				ImageView iv = views.get(ch);
				if (iv == null) return;
				if (bmp == null) iv.setImageResource(R.drawable.pictures_no);
				else iv.setImageBitmap(bmp);
			}
		});
	}

	/** The played time, yyyy/MM/dd HH:mm:ss. */
	public void _UpdateTextView(final String time) {
		// The text is parsed back so that CurrentPlayTime and the timeline get the same second the
		// label shows.
		final Calendar c = PelmetraLib.getCalendar(time);
		PlaybackCgiRecordData.CurrentPlayTime = c.getTimeInMillis();
		ui.post(new Runnable() {
			@Override
			public void run() {
				tvPlaybackTime.setText(time);
				// During a drag the timeline follows the user, not playback.
				if (!seeking) scalePanel.setCalendarTime(c.getTimeInMillis());
			}
		});
	}

	/**
	 * End of playback leaves the player paused, set on the UI thread, with the play button shown.
	 */
	public void _PlayEnd() {
		ui.post(new Runnable() {
			@Override
			public void run() {
				setPaused(true);
			}
		});
	}

	private void seekTo(long ms) {
		synchronized (playTime) {
			playTime.setTimeInMillis(ms);
			// Dropping milliseconds keeps the clock on whole seconds, so the fetch loop's equality
			// check and its one-second steps stay aligned.
			playTime.set(Calendar.MILLISECOND, 0);
			if (rtspLib != null) rtspLib.Seek(timeStr(playTime));
			// Clearing seeking inside the lock lets the fetch loop go on from the new time on its
			// next pass.
			seeking = false;
		}
	}

	private void setPaused(boolean pause) {
		paused = pause;
		// The RTSP session gets Control(1, 0) to pause and Control(0, 0) to resume; CGI mode needs
		// only the flag.
		if (rtspLib != null) rtspLib.Control(pause ? 1 : 0, 0);
		ivPause.setVisibility(pause ? View.GONE : View.VISIBLE);
		ivPlay.setVisibility(pause ? View.VISIBLE : View.GONE);
	}

	private static String timeStr(Calendar c) {
		// Whole seconds since 1970 formatted by the library; the same text goes into the CGI time
		// parameter and the RTSP login and seek.
		return PelmetraLib.getTimeFrom1970SecsReal(c.getTimeInMillis() / 1000);
	}

	private static int[] toArray(List<Integer> l) {
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++) a[i] = l.get(i);
		return a;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHomeWatcher != null) mHomeWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHomeWatcher != null) mHomeWatcher.stopWatch();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
		// Stops the fetch loop after its current pass, then logs the RTSP session out.
		running = false;
		activity = null;
		isDoFinishFlag = true;
		if (rtspLib != null) {
			rtspLib.Logout();
			rtspLib = null;
		}
	}

	public static boolean isDoFinish() {
		return isDoFinishFlag;
	}

	public static void GoActivityFinish() {
		// Closes the open player from outside; onCreate sets activity and finish clears it.
		activity.finish();
	}
}
