/*
 * Lets the user pick a video channel and a start and end date and time for recorded playback, then
 * either hands that range back to the caller or opens the playback download screen. Callers pass
 * input through the public static fields (o, StartTime, VideoChannel, SelectedIndex) before
 * launch, and the screen closes at once if o is null. onCreate splits StartTime and EndTime into
 * twelve start and end fields. The managed dialogs change those fields through their listeners,
 * and updateCH, updateStart and updateEnd write them into the text views. goPlay reads the text
 * views back as "year/MM/dd HH:mm:ss" strings.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelmetra.playback.PlaybackDownload;

import java.util.Calendar;

public class PlaybackSearch extends Activity implements TypeDefine {
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog and onPrepareDialog; each must
	 * stay distinct.
	 */
	static final int START_DATE_DIALOG = 1;
	static final int START_TIME_DIALOG = 2;
	static final int END_DATE_DIALOG = 3;
	static final int END_TIME_DIALOG = 4;
	static final int CHANNEL_DIALOG = 0;

	public static LiveOO o = null;

	public static String StartTime;
	public static String EndTime;
	/**
	 * One-based channel number; the channel dialog uses VideoChannel - 1 as its checked row.
	 */
	public static int VideoChannel;
	public static int SelectedIndex;

	/**
	 * Cleared on the first outside touch so finish runs only once even if more touch events
	 * arrive.
	 */
	private boolean TouchOutsizeToClose = true;

	private String[] arrCH;

	private TextView tvChannel;
	private TextView tvStartDate;
	private TextView tvStartTime;
	private TextView tvEndDate;
	private TextView tvEndTime;
	private Button btnPlay;

	/**
	 * Month fields hold Calendar's zero-based month, so updateStart and updateEnd add one for
	 * display.
	 */
	private int sYear;
	private int sMonth;
	private int sDay;
	private int sHour;
	private int sMinute;
	private int sSecond;
	private int eYear;
	private int eMonth;
	private int eDay;
	private int eHour;
	private int eMinute;
	private int eSecond;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PelmetraLib.TranslateAnimation(this, true);

		if (o == null) {
			finish();
			return;
		}

		// Clamped to at least one so the channel list built below has at least one entry.
		if (o.VideoChNum < 1)
			o.VideoChNum = 1;

		// requestFeature must come before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// HD mode uses a landscape layout with a close icon; otherwise a portrait layout with a
		// back arrow, and both just finish.
		if (DeviceList.HD_MODE) {
			this.setTheme(R.style.HD_ActivityMask);
			this.setContentView(R.layout.device_pb_search_hd);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			ImageView ivWinClose = (ImageView) findViewById(R.id.ivWinClose);
			ivWinClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			this.setTheme(R.style.MobileActEmpty);
			this.setContentView(R.layout.device_pb_search);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			ImageView ivWinClose = (ImageView) findViewById(R.id.ivBack);
			ivWinClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		arrCH = PelmetraLib.getChArr(o.VideoChNum);

		tvChannel = (TextView) findViewById(R.id.tvChannel);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		btnPlay = (Button) findViewById(R.id.btnPlay);

		tvChannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(CHANNEL_DIALOG);
			}
		});
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(START_DATE_DIALOG);
			}
		});
		tvStartTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG);
			}
		});
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(END_DATE_DIALOG);
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(END_TIME_DIALOG);
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goPlay();
			}
		});

		// With a preset StartTime, EndTime is always recomputed from it by addMinute(StartTime,
		// 3), overwriting any earlier EndTime; with a null or empty StartTime, both come from
		// PelmetraLib defaults.
		if (StartTime != null && !StartTime.equals("")) {
			EndTime = PelmetraLib.addMinute(StartTime, 3);
		} else {
			StartTime = PelmetraLib.getDefaultTime();
			EndTime = PelmetraLib.getCurrentTime();
		}

		// Parsed once here; from now on the s* and e* fields, not the static strings, hold the
		// range being edited.
		Calendar c = PelmetraLib.getCalendar(StartTime);
		sYear = c.get(Calendar.YEAR);
		sMonth = c.get(Calendar.MONTH);
		sDay = c.get(Calendar.DAY_OF_MONTH);
		sHour = c.get(Calendar.HOUR_OF_DAY);
		sMinute = c.get(Calendar.MINUTE);
		sSecond = c.get(Calendar.SECOND);

		Calendar c2 = PelmetraLib.getCalendar(EndTime);
		eYear = c2.get(Calendar.YEAR);
		eMonth = c2.get(Calendar.MONTH);
		eDay = c2.get(Calendar.DAY_OF_MONTH);
		eHour = c2.get(Calendar.HOUR_OF_DAY);
		eMinute = c2.get(Calendar.MINUTE);
		eSecond = c2.get(Calendar.SECOND);

		updateCH();
		updateStart();
		updateEnd();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			switch (id) {
			case CHANNEL_DIALOG:
				// Row i maps to channel i + 1, so VideoChannel 3 opens with arrCH[2] checked and
				// tapping row 0 sets channel 1.
				return PelmetraLib.NewAlertDialogBuilder(this)
						.setTitle(R.string.channel)
						.setSingleChoiceItems(arrCH, (VideoChannel - 1),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int selectedItem) {
										VideoChannel = (selectedItem + 1);

										updateCH();

										// A failed dismiss throws IllegalArgumentException, which
										// is ignored so the channel change still stands.
										try {
											dialog.dismiss();
										} catch (IllegalArgumentException e) {
										}
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									// Cancel leaves VideoChannel as it was.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
			// Managed dialogs are built once and then reused, so the values passed here only seed
			// the first showing.
			case START_DATE_DIALOG:
				return new DatePickerDialog(this,
						PelmetraLib.getTimePickerDialogTheme(), sDateSetListener,
						sYear, sMonth, sDay);
			case START_TIME_DIALOG:
				return new TimePickerDialog(this,
						PelmetraLib.getTimePickerDialogTheme(), sTimeSetListener,
						sHour, sMinute, true);
			case END_DATE_DIALOG:
				return new DatePickerDialog(this,
						PelmetraLib.getTimePickerDialogTheme(), eDateSetListener,
						eYear, eMonth, eDay);
			case END_TIME_DIALOG:
				return new TimePickerDialog(this,
						PelmetraLib.getTimePickerDialogTheme(), eTimeSetListener,
						eHour, eMinute, true);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Runs before every showing of a managed dialog and moves the start pickers to the current
	 * start fields.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_DATE_DIALOG:
			DatePickerDialog d1 = (DatePickerDialog) dialog;
			d1.updateDate(sYear, sMonth, sDay);
			break;
		case START_TIME_DIALOG:
			TimePickerDialog t1 = (TimePickerDialog) dialog;
			t1.updateTime(sHour, sMinute);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			sYear = year;
			sMonth = monthOfYear;
			sDay = dayOfMonth;
			updateStart();
		}
	};
	private TimePickerDialog.OnTimeSetListener sTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			sHour = hour;
			sMinute = minute;
			// The picker has no seconds, so they reset; a start of 10:15:42 set to 11:20 shows
			// 11:20:00.
			sSecond = 0;
			updateStart();
		}
	};

	/**
	 * Shows the one-based number, e.g. channel 3 as "CH3".
	 */
	private void updateCH() {
		tvChannel.setText("CH" + VideoChannel);
	}

	private void updateStart() {
		// Year is unpadded while the other parts use pad, so sMonth 0, sDay 5, sHour 9 show
		// "/01/05" and "09:".
		tvStartDate.setText(new StringBuilder().append(sYear).append("/")
				.append(pad(sMonth + 1)).append("/").append(pad(sDay)));
		tvStartTime.setText(new StringBuilder().append(pad(sHour)).append(":")
				.append(pad(sMinute)).append(":").append(pad(sSecond)));
	}

	private DatePickerDialog.OnDateSetListener eDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			eYear = year;
			eMonth = monthOfYear;
			eDay = dayOfMonth;
			updateEnd();
		}
	};
	private TimePickerDialog.OnTimeSetListener eTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			eHour = hour;
			eMinute = minute;
			// As with the start time, a picked end time always has zero seconds.
			eSecond = 0;
			updateEnd();
		}
	};

	private void updateEnd() {
		tvEndDate.setText(new StringBuilder().append(eYear).append("/")
				.append(pad(eMonth + 1)).append("/").append(pad(eDay)));
		tvEndTime.setText(new StringBuilder().append(pad(eHour)).append(":")
				.append(pad(eMinute)).append(":").append(pad(eSecond)));
	}

	/**
	 * Builds the range from the text views rather than the fields, so the strings sent on are
	 * exactly what the user sees.
	 */
	private void goPlay() {
		Intent intent = new Intent();
		String ss = tvStartDate.getText().toString() + " " + tvStartTime.getText().toString();
		String ee = tvEndDate.getText().toString() + " " + tvEndTime.getText().toString();

		// HD mode returns the range to the caller through the "startTime", "endTime" and
		// "VideoChannel" extras and closes.
		if (DeviceList.HD_MODE) {
			intent.putExtra("startTime", ss);
			intent.putExtra("endTime", ee);
			intent.putExtra("VideoChannel", VideoChannel);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Otherwise the range is handed over through PlaybackDownload's static fields before
			// it starts, and this screen stays open beneath it.
			PlaybackDownload.o = o;
			PlaybackDownload.StartTime = ss;
			PlaybackDownload.EndTime = ee;
			PlaybackDownload.VideoChannel = VideoChannel;
			PlaybackDownload.SelectedIndex = SelectedIndex;
			PlaybackDownload.IsFilePlayback = false;
			PlaybackDownload.CleaBadgeNumberFlag = false;
			
			intent.setClass(getApplicationContext(), PlaybackDownload.class);
			startActivity(intent);// 啟動
		}
	}

	/**
	 * Adds a leading zero below ten, so 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Plays the closing transition after the activity is marked finished, on every path that ends
	 * this screen.
	 */
	public void finish() {
		super.finish();
		PelmetraLib.TranslateAnimation(this, false);
	}
	
	/**
	 * A touch outside the window closes the screen; other touches go to the default handling.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
        if (TouchOutsizeToClose) {
            if (PelmetraLib.CheckTouchWinOutside(this, ev)) {
                TouchOutsizeToClose = false;
                finish();
            }
        }
        return super.onTouchEvent(ev);
    }
}
