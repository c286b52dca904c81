/*
 * Links a Caldroid month calendar to a PlaybackScalePanel timeline for a subclass that supplies
 * the record data. The calendar's selected dates are the days with recordings, set by
 * setRecordDataResourceForDates, and a separate text colour marks the chosen day. Picking a date,
 * moving the timeline and moveToTime all meet in dayChosen. It recolours the day, moves the
 * calendar to that month, judges whether the timeline is usable and reports the date. Hex record
 * strings become per-minute flags and then time ranges for the panel. The listeners and most
 * methods use the panel, so setScalePanelView must run before any date is picked or time read.
 */
package com.pelmetra.playback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmetra.wguard.R;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Base of the playback calendar: a month calendar whose selected dates are the days with
 * recordings, and the timeline of the chosen day. Months are 1-12 in every method.
 */
public abstract class PlaybackCalendarBase extends FragmentActivity {

	/**
	 * The base asks for data through these and reports changes; it never loads data itself.
	 */
	public interface CaldroidSelectorCallback {
		/** A month is shown in the calendar. */
		void getDataByMonth(int year, int month);
		/** The timeline needs the record data of a day. */
		void getDataByDate(int year, int month, int day);
		void disableScalePanel(boolean disable);
		/** The timeline came to rest at this time. */
		void sendCurrentSelectTime(int year, int month, int day, int hour, int minute);
		/** Another day was chosen. */
		void sendCurrentDate(int year, int month, int day);
		void sendCurrentMonth(int year, int month);
	}

	protected CaldroidFragment caldroidFragment;
	private PlaybackScalePanel scalePanel;
	private CaldroidSelectorCallback selectorCallback;
	/**
	 * Each key is the year, a dash and the unpadded month, such as y-3 for March of year y. It
	 * marks a month last given at least one recording day.
	 */
	private final HashSet<String> markedMonths = new HashSet<String>();
	/**
	 * The day whose text colour is changed; null until a day is marked.
	 */
	private Date chosenDay;
	/**
	 * Last result of judgmentScalePanelEnable, kept so that only changes are reported unless an
	 * update is forced.
	 */
	private boolean scalePanelAvailable = false;

	public void setCaldroidSelectorCallback(CaldroidSelectorCallback callback) {
		selectorCallback = callback;
	}

	public void setCaldroidFragment(LinearLayout host) {
		caldroidFragment = new CaldroidFragment();
		Calendar cal = Calendar.getInstance();
		Bundle args = new Bundle();
		// Calendar months run 0-11 while Caldroid takes 1-12, hence the +1; the calendar opens at
		// the current month.
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, false);
		caldroidFragment.setArguments(args);
		caldroidFragment.setCaldroidListener(new CaldroidListener() {
			@Override
			public void onSelectDate(Date date, View view) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				Calendar t = getMCalendar();
				// Only the date is taken from the picked day and the timeline's hour and minute
				// are kept, so picking another day at 14:30 stays at 14:30.
				t.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
				scalePanel.setCalendarTime(t.getTimeInMillis());
				dayChosen(t);
			}

			@Override
			public void onChangeMonth(int month, int year) {
				monthShown(year, month);
			}

			@Override
			public void onCaldroidViewCreated() {
				// The first month is asked for here, once onCreate has set the callbacks.
				if (chosenDay != null && !sameMonth(chosenDay, caldroidFragment.getYear(), caldroidFragment.getMonth())) {
					// When a day was marked before the view existed, the calendar opens on that
					// day's month instead of the current one.
					caldroidFragment.moveToDate(chosenDay);
				} else {
					monthShown(caldroidFragment.getYear(), caldroidFragment.getMonth());
				}
			}
		});
		getSupportFragmentManager().beginTransaction().replace(host.getId(), caldroidFragment).commit();
	}

	private void monthShown(int year, int month) {
		if (selectorCallback != null) {
			selectorCallback.sendCurrentMonth(year, month);
			selectorCallback.getDataByMonth(year, month);
		}
	}

	/** Marks the chosen day in the calendar, shows its month and tells the callback. */
	private void dayChosen(Calendar c) {
		Date day = dayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		// Repeated reports for the same day, as while the timeline moves within one day, stop here
		// before any redraw or callback.
		if (day.equals(chosenDay)) return;
		markChosenDay(day);
		// Only a created calendar view is moved here; before that, onCaldroidViewCreated does the
		// move.
		if (caldroidFragment.getView() != null && !sameMonth(day, caldroidFragment.getYear(), caldroidFragment.getMonth())) {
			caldroidFragment.moveToDate(day);
		}
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DATE);
		// Passing true forces a redraw and a fresh disableScalePanel call, provided the day
		// matches the timeline's date.
		judgmentScalePanelEnable(y, m, d, true);
		if (selectorCallback != null) {
			selectorCallback.sendCurrentDate(y, m, d);
		}
	}

	private void markChosenDay(Date day) {
		if (chosenDay != null) {
			// The previous day's colour is cleared first, so at most one day carries the chosen
			// colour.
			caldroidFragment.clearTextColorForDate(chosenDay);
		}
		chosenDay = day;
		caldroidFragment.setTextColorForDate(R.color.pb_chosen_day, day);
		if (caldroidFragment.getView() != null) {
			caldroidFragment.refreshView();
		}
	}

	public void setScalePanelView(FrameLayout container, PlaybackScalePanel panel) {
		scalePanel = panel;
		panel.setValueChangeListener(new PlaybackScalePanel.OnValueChangeListener() {
			@Override
			public void getDataByDate(int year, int month, int day) {
				if (selectorCallback != null) {
					selectorCallback.getDataByDate(year, month, day);
				}
			}

			@Override
			public void onValueChange(Calendar dateTime) {
				dayChosen(dateTime);
			}

			@Override
			public void onValueChangeEnd(Calendar c) {
				dayChosen(c);
				if (selectorCallback != null) {
					selectorCallback.sendCurrentSelectTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
							c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
				}
			}

			@Override
			public void updateDateTimeRange() {
			}
		});
	}

	/** The icon switches the timeline between a day and two hours across. */
	public void setTimeUnit(final ImageView ivTimeUnit) {
		// The unit index lives in a static field of PlaybackWheelConfig, so the choice outlasts
		// this screen.
		scalePanel.updateTimeUnit(PlaybackWheelConfig.WHEEL_TIME_UNITS[PlaybackWheelConfig.wheelIndex]);
		ivTimeUnit.setSelected(PlaybackWheelConfig.wheelIndex == 0);
		ivTimeUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles through the units and wraps to 0; the icon is selected only at index 0.
				PlaybackWheelConfig.wheelIndex = (PlaybackWheelConfig.wheelIndex + 1) % PlaybackWheelConfig.WHEEL_TIME_UNITS.length;
				scalePanel.updateTimeUnit(PlaybackWheelConfig.WHEEL_TIME_UNITS[PlaybackWheelConfig.wheelIndex]);
				ivTimeUnit.setSelected(PlaybackWheelConfig.wheelIndex == 0);
			}
		});
	}

	public void setCalendarTime(Calendar cal) {
		scalePanel.setCalendarTime(cal.getTimeInMillis());
		// Writes the month into the fragment's start arguments rather than moving a shown
		// calendar. It marks the day without dayChosen, so no callback fires.
		Bundle args = caldroidFragment.getArguments();
		args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
		args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
		markChosenDay(dayOf(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
	}

	public void moveToTime(long timeInMillis) {
		scalePanel.setCalendarTime(timeInMillis);
		// getMCalendar reads the panel after the line above, so the day reported is the one just
		// set.
		dayChosen(getMCalendar());
	}

	public boolean hasMonthData(int year, int month) {
		// True only for months last set with at least one day, so a month with no recordings reads
		// the same as one never loaded.
		return markedMonths.contains(year + "-" + month);
	}

	public boolean hasDateData(int year, int month, int day) {
		return scalePanel.isSetRecordDataByDate(dayOf(year, month, day));
	}

	/** Marks the days with recordings of a month; an empty array clears the month. */
	public void setRecordDataResourceForDates(int year, int month, int[] days) {
		Calendar c = Calendar.getInstance();
		c.setTime(dayOf(year, month, 1));
		for (int d = 1; d <= c.getActualMaximum(Calendar.DATE); d++) {
			Date day = dayOf(year, month, d);
			// Repeats while the date still reads as selected, so no copy of it is left before the
			// new days go in.
			while (caldroidFragment.isSelectedDate(day)) {
				caldroidFragment.clearSelectedDate(day);
			}
		}
		for (int d : days) {
			caldroidFragment.setSelectedDate(dayOf(year, month, d));
		}
		if (days.length > 0) {
			markedMonths.add(year + "-" + month);
		} else {
			markedMonths.remove(year + "-" + month);
		}
		if (caldroidFragment.getView() != null) {
			caldroidFragment.refreshView();
		}
	}

	/** Puts a day's merged record minutes, and its event minutes if any, on the timeline. */
	public void addRecoedDataByString(int year, int month, int day, String hex) {
		Date date = dayOf(year, month, day);
		scalePanel.setTimeData(date, toRanges(date, recordMinutes(hex)));
		// Events arrive as one character per minute, with '1' meaning marked. A string shorter
		// than 1440 leaves the later minutes unmarked.
		String events = PlaybackCgiRecordData.getEventDateData(year, month, day);
		if (events != null) {
			boolean[] m = new boolean[1440];
			for (int i = 0; i < m.length && i < events.length(); i++) {
				m[i] = events.charAt(i) == '1';
			}
			scalePanel.setEventData(date, toRanges(date, m));
		}
	}

	/** record_min: each hex digit holds 4 minutes, bit b of digit k is minute 4k+b; ';' only separates. */
	public static boolean[] recordMinutes(String hex) {
		boolean[] m = new boolean[1440];
		// Separators are dropped first so k counts hex digits only. 360 digits cover the 1440
		// minutes, and any further digits are ignored.
		String digits = hex.replace(";", "");
		for (int k = 0; k < digits.length() && 4 * k < m.length; k++) {
			int v = Character.digit(digits.charAt(k), 16);
			for (int b = 0; b < 4; b++) {
				// Digit 'a' at k=2 is binary 1010, so minutes 9 and 11 are marked and 8 and 10 are
				// not. A non-hex character gives -1 and marks none.
				m[4 * k + b] = v > 0 && (v & (1 << b)) != 0;
			}
		}
		return m;
	}

	/** Runs of marked minutes as ranges from their first second to their last. */
	public static List<PlaybackTVideoFile> toRanges(Date day, boolean[] minutes) {
		List<PlaybackTVideoFile> list = new ArrayList<PlaybackTVideoFile>();
		for (int i = 0; i < minutes.length; i++) {
			if (!minutes[i]) continue;
			// j runs to the last marked minute of the run, and i = j below then skips past it.
			int j = i;
			while (j + 1 < minutes.length && minutes[j + 1]) j++;
			Calendar s = Calendar.getInstance(), e = Calendar.getInstance();
			s.setTime(day);
			s.add(Calendar.MINUTE, i);
			e.setTime(day);
			e.add(Calendar.MINUTE, j + 1);
			// A run of minutes 60-89 gives 01:00:00 to 01:29:59 on that day.
			e.add(Calendar.SECOND, -1);
			list.add(new PlaybackTVideoFile(s, e));
			i = j;
		}
		return list;
	}

	/** The timeline is usable when its day is a day with recordings. */
	public void judgmentScalePanelEnable(int year, int month, int day, boolean updateUI) {
		// Only the day the timeline shows is judged; calls for any other day return at once.
		if (year != getCurrentSelectTimeYear() || month != getCurrentSelectTimeMonth() || day != getCurrentSelectTimeDay()) return;
		// Available means the calendar has this date selected, that is, marked as a day with
		// recordings.
		boolean available = caldroidFragment.isSelectedDate(dayOf(year, month, day));
		boolean changed = available != scalePanelAvailable;
		scalePanelAvailable = available;
		if (updateUI) {
			scalePanel.invalidate();
		}
		if ((changed || updateUI) && selectorCallback != null) {
			selectorCallback.disableScalePanel(!available);
		}
	}

	public boolean isScalePanelAvailable() {
		return scalePanel != null && scalePanelAvailable;
	}

	public boolean isCurrentTimeHasData() {
		return scalePanel != null && scalePanel.isCurrentTimeHasData();
	}

	public int getCurrentSelectTimeYear() {
		return scalePanel.getCalendar().get(Calendar.YEAR);
	}

	public int getCurrentSelectTimeMonth() {
		return scalePanel.getCalendar().get(Calendar.MONTH) + 1;
	}

	public int getCurrentSelectTimeDay() {
		return scalePanel.getCalendar().get(Calendar.DATE);
	}

	public long getCurrentSelectTimeInMillis() {
		return scalePanel.getCalendar().getTimeInMillis();
	}

	/** yyyy/MM/dd HH:mm:ss */
	public String getCurrentSelectTimeStr() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(scalePanel.getCalendar().getTime());
	}

	public HashMap<String, List<PlaybackTVideoFile>> getAllRecordData() {
		return scalePanel.getAllRacordData();
	}

	public HashMap<String, List<PlaybackTVideoFile>> getAllEventData() {
		return scalePanel.getAllEventData();
	}

	/** A copy of the chosen time. */
	public Calendar getMCalendar() {
		// A new Calendar, so callers may change it without moving the timeline.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(scalePanel.getCalendar().getTimeInMillis());
		return c;
	}

	/** Empties the timeline; it asks again for the days it shows. */
	public void clearShowingData() {
		scalePanel.clearRacordData();
	}

	public static boolean isToday(Date date) {
		Calendar c = Calendar.getInstance(), now = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	private static boolean sameMonth(Date date, int year, int month) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month;
	}

	private static Date dayOf(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so equal days give equal Dates, which the equals test in
		// dayChosen relies on.
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}
}
