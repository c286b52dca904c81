/*
 * Builds this month's recording list on a worker thread. A record_day query, or the cached reply,
 * gives the recorded days; then one record_min query per day, newest day first, is cut into runs
 * for each channel. Back on the UI thread the runs are sorted by start and fill the parallel rows
 * and lines lists, and a tapped row is handed to PlaybackDownload through its static fields. The
 * static activity and isDoFinishFlag let other classes test for the open list or close it, and
 * closePBListFlag closes it on its next resume.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetra.playback.PlaybackCalendar;
import com.pelmetra.playback.PlaybackCalendarBase;
import com.pelmetra.playback.PlaybackDownload;
import com.pelmetra.playback.PlaybackTVideoFile;
import com.pelmetra.widget.HomeWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The recordings of this month, newest first: one line for each recorded run of a channel. A
 * line plays from its start in PlaybackDownload. strResult is the month's record_day reply when
 * the caller has it; null, a reply without days ("0\nOK\n") or RefreshFlag makes the list ask the device.
 */
public class PlaybackList extends Activity {
	public static int SelectedIndex;
	public static String strResult;
	public static boolean RefreshFlag = false, showAnimation = true, NoCalendarMode = false;
	public static boolean closePBListFlag = false, isLiveOONATTConnected = false;
	public static LiveOO o;
	static Activity activity;
	static boolean isDoFinishFlag = true;

	/**
	 * Index i here matches item i of lines and the list position, so onItemClick can look the row
	 * up by position.
	 */
	private final List<int[]> rows = new ArrayList<int[]>(); // channel, start, end (epoch seconds)
	private final List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView tvEmpty;
	private HomeWatcher mHomeWatcher;
	private boolean fadeOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fade is used for one opening only, because the flag is reset to true straight after.
		if (showAnimation) PelmetraLib.TranslateAnimation(this, true);
		else PelmetraLib.TranslateAnimationFade(this);
		showAnimation = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (o == null) {
			finish();
			return;
		}
		// GoActivityFinish relies on this reference, so it may only be called while a list is
		// open; finish() clears it again.
		activity = this;
		isDoFinishFlag = false;
		closePBListFlag = false;
		setContentView(R.layout.playback_list);
		tvEmpty = (TextView) findViewById(R.id.tvPbListEmpty);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View cal = findViewById(R.id.ivPlaybackCalendar);
		cal.setVisibility(NoCalendarMode ? View.GONE : View.VISIBLE);
		cal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlaybackCalendar.o = o;
				PlaybackCalendar.SelectedIndex = SelectedIndex;
				PlaybackCalendar.VideoChannel = 1;
				PlaybackCalendar.showAnimation = false;
				startActivity(new Intent(PlaybackList.this, PlaybackCalendar.class));
				// Makes finish() use the fade instead of the slide, to match the calendar opening
				// without animation.
				fadeOut = true;
				finish();
			}
		});
		findViewById(R.id.ivPbListRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces a new record_day query even when strResult already holds days.
				RefreshFlag = true;
				load();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lvPbList);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(rows.get(position));
			}
		});
		// The Home key watcher is only set up on API 25 and later; on older systems Home does not
		// close the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					finish();
				}

				@Override
				public void onHomeLongPressed() {
					finish();
				}
			});
		}
		load();
	}

	private void load() {
		tvEmpty.setText(R.string.loading);
		tvEmpty.setVisibility(View.VISIBLE);
		final String power = o.SuperFlag ? "supervisor" : "power";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Calendar now = Calendar.getInstance();
				// Calendar months count from 0, so one is added; March becomes 3 and is sent as
				// "03" by pad.
				int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
				String reply = strResult;
				// The cached reply is reused only when it holds at least one "day=" field and no
				// refresh was asked for.
				if (reply == null || RefreshFlag || !reply.contains("day=")) {
					reply = PelmetraLib.GetHttpResponse("http://" + o.URI + "/cgi-bin/" + power + "/NetworkBk.cgi?action=query&type=record_day&hdd_num=255&channel="
							+ PelmetraLib.GetChannelSpaceStr(o.VideoChNum) + "&start_time=" + y + "%20" + pad(m), o.LoginAuth, o);
					// Only a good reply is cached, and RefreshFlag stays set after a failure, so
					// the next load queries again.
					if (reply != null && !PelmetraLib.isErrNoToast(reply)) {
						strResult = reply;
						RefreshFlag = false;
					}
				}
				final List<int[]> found = new ArrayList<int[]>();
				// Read before the per-day queries run; show() uses 403 to choose the user-level
				// message over "no data".
				final int code = o.iCGIRetCode;
				TreeSet<Integer> days = new TreeSet<Integer>();
				for (String line : reply == null || PelmetraLib.isErrNoToast(reply) ? new String[0] : reply.split("\n")) {
					// Lines without a field, or with "-1" anywhere, are skipped.
					if (!line.contains("=") || line.contains("-1")) continue;
					for (String d : PelmetraLib.getCgiVal(line, "day=", "&").split(";")) {
						// The TreeSet drops repeats and sorts the days: "day=3;15;15" gives {3,
						// 15}, and entries that are not numbers are ignored.
						if (d.trim().matches("\\d+")) days.add(Integer.parseInt(d.trim()));
					}
				}
				for (int d : days.descendingSet()) {
					// Asks for every channel at once, for example "1,2,3,4" when VideoChNum is 4;
					// a day whose reply fails adds nothing.
					String mins = PelmetraLib.GetHttpResponse("http://" + o.URI + "/cgi-bin/" + power + "/NetworkBk.cgi?action=query&type=record_min&hdd_num=255&channel="
							+ allChannels() + "&start_time=" + y + "%20" + pad(m) + "%20" + pad(d), o.LoginAuth, o);
					if (mins != null && !PelmetraLib.isErrNoToast(mins)) found.addAll(runs(y, m, d, mins));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(found, code);
					}
				});
			}
		}).start();
	}

	private String allChannels() {
		StringBuilder sb = new StringBuilder();
		for (int ch = 1; ch <= o.VideoChNum; ch++) sb.append(ch > 1 ? "," : "").append(ch);
		return sb.toString();
	}

	/** The recorded runs of each channel in a record_min reply ("min=<hex>&channel=N" per line). */
	private static List<int[]> runs(int y, int m, int d, String reply) {
		Calendar c = Calendar.getInstance();
		// clear() removes the time of day, so the day starts at midnight and the ranges are placed
		// on that date.
		c.clear();
		c.set(y, m - 1, d);
		Date day = c.getTime();
		List<int[]> l = new ArrayList<int[]>();
		for (String line : reply.split("\n")) {
			if (!line.startsWith("min=")) continue;
			String ch = PelmetraLib.getCgiVal(line, "channel=");
			// A missing or non-numeric channel field counts as channel 1.
			int channel = ch.trim().matches("\\d+") ? Integer.parseInt(ch.trim()) : 1;
			// substring(4) drops "min=" and the split keeps only the minute mask before the next
			// "&".
			for (PlaybackTVideoFile f : PlaybackCalendarBase.toRanges(day, PlaybackCalendarBase.recordMinutes(line.substring(4).split("&")[0]))) {
				// Start and end are kept as epoch seconds in ints, matching what
				// getTimeFrom1970SecsReal takes.
				l.add(new int[] { channel, (int) (f.startTime.getTimeInMillis() / 1000), (int) (f.endTime.getTimeInMillis() / 1000) });
			}
		}
		return l;
	}

	private void show(List<int[]> found, int code) {
		rows.clear();
		lines.clear();
		// newest first
		Collections.sort(found, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				// Arguments are swapped for descending start order, and Integer.compare avoids the
				// overflow that subtracting could cause.
				return Integer.compare(b[1], a[1]);
			}
		});
		for (int[] r : found) {
			rows.add(r);
			// The 1000L makes the multiplication long, so seconds past the int range of
			// milliseconds still convert correctly.
			lines.add(PelmetraLib.getTimeFrom1970SecsReal(r[1]) + " ~ " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(r[2] * 1000L))
					+ "   " + PelmetraLib.GetChTitle(o, true, r[0]));
		}
		adapter.notifyDataSetChanged();
		// The message is set even when rows were found, but it is only shown while the list is
		// empty.
		tvEmpty.setText(code == 403 ? R.string.errInvalidUserLevel : R.string.noRecData);
		tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void play(int[] r) {
		PlaybackDownload.o = o;
		PlaybackDownload.StartTime = PelmetraLib.getTimeFrom1970SecsReal(r[1]);
		// An empty end time leaves the player to run on from the start.
		PlaybackDownload.EndTime = "";
		PlaybackDownload.VideoChannel = r[0];
		PlaybackDownload.SelectedIndex = SelectedIndex;
		PlaybackDownload.IsFilePlayback = false;
		PlaybackDownload.CleaBadgeNumberFlag = false;
		startActivity(new Intent(this, PlaybackDownload.class));
	}

	private static String pad(int n) {
		// Gives two digits for the query parameters: 7 becomes "07" and 12 stays "12".
		return n < 10 ? "0" + n : "" + n;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHomeWatcher != null) mHomeWatcher.startWatch();
		// PlaybackDownload asks the list to close when Home left it.
		if (closePBListFlag) {
			closePBListFlag = false;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHomeWatcher != null) mHomeWatcher.stopWatch();
	}

	@Override
	public void finish() {
		super.finish();
		activity = null;
		// Marks the list as closed for isDoFinish(), even when onCreate ended early because o was
		// null.
		isDoFinishFlag = true;
		if (fadeOut) PelmetraLib.TranslateAnimationFade(this);
		else PelmetraLib.TranslateAnimation(this, false);
	}

	public static boolean isDoFinish() {
		return isDoFinishFlag;
	}

	public static void GoActivityFinish() {
		activity.finish();
	}
}
