package com.pelmetra.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmetra.videothumb.VideoThumbData;
import com.pelmetra.wguard.PelmetraLib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base of the download player: the timeline of the downloaded range, seeking on it, and the
 * range bar of edit mode from which a clip is cut.
 */
public abstract class PlaybackDownloadBase extends Activity {

	public interface CaldroidSelectorCallback {
		/** The timeline is being dragged to this time. */
		void selectTimeChange(Calendar calendar);
		/** The timeline was let go at this time. */
		void selectTimeEnd(Calendar calendar);
		/** The edit range is being changed; current is the time of the moved end. */
		void showEditVideoRange(Calendar start, Calendar end, Calendar current);
		void showEditVideoRangeEnd();
	}

	/** First and past-the-last second of the downloaded range, in the library's seconds. */
	protected int realStartTime = 0, realEndTime = 0;
	protected boolean isEditVideo = false;
	private PlaybackScalePanel scalePanel;
	private CaldroidSelectorCallback timeCallback;
	private EditRangeBar editBar;
	private Calendar editStart, editEnd;

	public void setTimeSelectorCallback(CaldroidSelectorCallback callback) {
		timeCallback = callback;
	}

	/** label, when given, shows the time under the timeline's centre line. */
	public void setScalePanelView(FrameLayout container, PlaybackScalePanel panel, TextView label) {
		scalePanel = panel;
		// a clip is minutes long: the timeline shows its seconds
		panel.updateTimeUnit(PlaybackWheelConfig.ITEM_TIME_UNIT_SECOND);
		if (label != null) {
			panel.setDateTimeTextView(label, 16, 0);
		}
		panel.setValueChangeListener(new PlaybackScalePanel.OnValueChangeListener() {
			@Override
			public void getDataByDate(int year, int month, int day) {
				// The timeline of a download shows only what the library has fetched.
			}

			@Override
			public void onValueChange(Calendar dateTime) {
				editBar.invalidate();
				if (timeCallback != null) timeCallback.selectTimeChange(dateTime);
			}

			@Override
			public void onValueChangeEnd(Calendar dateTime) {
				editBar.invalidate();
				if (timeCallback != null) timeCallback.selectTimeEnd(dateTime);
			}

			@Override
			public void updateDateTimeRange() {
			}
		});
		editBar = new EditRangeBar(this);
		editBar.setVisibility(View.GONE);
		container.addView(editBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setScrollToTime(Calendar calendar) {
		if (calendar == null || scalePanel == null) return;
		scalePanel.setCalendarTime(calendar.getTimeInMillis());
		editBar.invalidate();
	}

	/** Adds the downloaded seconds [start, end) to the timeline, day by day. */
	public void AddRecordDataByPBCallback(int start, int end) {
		if (scalePanel == null || end <= start) return;
		Calendar s = calendarOf(start), e = calendarOf(end);
		e.add(Calendar.SECOND, -1);
		while (!s.after(e)) {
			Calendar dayEnd = (Calendar) s.clone();
			dayEnd.set(Calendar.HOUR_OF_DAY, 23);
			dayEnd.set(Calendar.MINUTE, 59);
			dayEnd.set(Calendar.SECOND, 59);
			dayEnd.set(Calendar.MILLISECOND, 0);
			Calendar segEnd = dayEnd.before(e) ? dayEnd : (Calendar) e.clone();
			addRange(s.getTime(), (Calendar) s.clone(), segEnd);
			s = (Calendar) dayEnd.clone();
			s.add(Calendar.SECOND, 1);
		}
	}

	private void addRange(Date day, Calendar from, Calendar to) {
		List<PlaybackTVideoFile> old = scalePanel.getAllRacordData() == null ? null
				: scalePanel.getAllRacordData().get(PlaybackScalePanel.sDateFormat.format(day));
		List<PlaybackTVideoFile> list = new ArrayList<PlaybackTVideoFile>();
		if (old != null) {
			for (PlaybackTVideoFile f : old) {
				// a range that touches or overlaps the new one is taken into it
				if (f.endTime.getTimeInMillis() + 1000 >= from.getTimeInMillis() && f.startTime.getTimeInMillis() <= to.getTimeInMillis() + 1000) {
					if (f.startTime.before(from)) from = f.startTime;
					if (f.endTime.after(to)) to = f.endTime;
				} else {
					list.add(f);
				}
			}
		}
		list.add(new PlaybackTVideoFile(from, to));
		scalePanel.setTimeData(day, list);
	}

	private static Calendar calendarOf(int librarySecs) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(PelmetraLib.getTimeInMillisReal(librarySecs));
		return c;
	}

	/** Turns edit mode on or off. It starts with the whole downloaded range. */
	public void toggleEditVideoBar() {
		isEditVideo = !isEditVideo;
		if (isEditVideo) {
			editStart = calendarOf(realStartTime);
			editEnd = calendarOf(Math.max(realStartTime, realEndTime - 1));
			editBar.setVisibility(View.VISIBLE);
			if (timeCallback != null) timeCallback.showEditVideoRange(editStart, editEnd, null);
		} else {
			editBar.setVisibility(View.GONE);
		}
	}

	/** The range chosen in edit mode. */
	public PlaybackTVideoFile getEditTime() {
		if (editStart == null) {
			return new PlaybackTVideoFile(calendarOf(realStartTime), calendarOf(Math.max(realStartTime, realEndTime - 1)));
		}
		return new PlaybackTVideoFile((Calendar) editStart.clone(), (Calendar) editEnd.clone());
	}

	/** yyyy/MM/dd HH:mm:ss */
	public String date2timeStr(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(date);
	}

	public void clearTimeLineData() {
		realStartTime = 0;
		realEndTime = 0;
		VideoThumbData.clear();
		if (scalePanel != null) scalePanel.clearRacordData();
	}

	/** A thumbnail the library wrote, for the second it shows. */
	public void SetFancyCoverFlowItem(int epochSec, String path) {
		VideoThumbData.addVideoThumb(epochSec, path);
	}

	/** The two ends of the edit range drawn over the timeline; dragging an end moves it. */
	private class EditRangeBar extends View {
		private final Paint fill = new Paint(), handle = new Paint();
		private final float grab;
		private int moving = 0; // 1 start, 2 end

		EditRangeBar(Context ctx) {
			super(ctx);
			float density = ctx.getResources().getDisplayMetrics().density;
			fill.setColor(Color.argb(70, 255, 235, 59));
			handle.setColor(Color.rgb(255, 193, 7));
			handle.setStrokeWidth(4 * density);
			grab = 24 * density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (editStart == null) return;
			float l = scalePanel.getPositionByTime(editStart), r = scalePanel.getPositionByTime(editEnd);
			canvas.drawRect(l, 0, r, getHeight(), fill);
			canvas.drawLine(l, 0, l, getHeight(), handle);
			canvas.drawLine(r, 0, r, getHeight(), handle);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (editStart == null) return false;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					float l = scalePanel.getPositionByTime(editStart), r = scalePanel.getPositionByTime(editEnd);
					moving = Math.abs(ev.getX() - l) <= grab ? 1 : Math.abs(ev.getX() - r) <= grab ? 2 : 0;
					return moving != 0;
				case MotionEvent.ACTION_MOVE:
					Calendar t = scalePanel.getTimeByPosition((int) ev.getX());
					Calendar min = calendarOf(realStartTime), max = calendarOf(Math.max(realStartTime, realEndTime - 1));
					if (t.before(min)) t = min;
					if (t.after(max)) t = max;
					t.set(Calendar.MILLISECOND, 0);
					if (moving == 1 && t.before(editEnd)) editStart = t;
					else if (moving == 2 && t.after(editStart)) editEnd = t;
					invalidate();
					if (timeCallback != null) timeCallback.showEditVideoRange(editStart, editEnd, t);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					moving = 0;
					if (timeCallback != null) timeCallback.showEditVideoRangeEnd();
					return true;
			}
			return true;
		}
	}
}
