/*
 * Shows a month calendar and a day time scale of the recordings on the device held in the static
 * o, and starts playback from the selected time. Month and day record lists are read first from
 * the static PlaybackCgiRecordData cache; otherwise PlaybackCgiGetRecordTask fetches them, and its
 * callbacks post the UI updates to a main-thread Handler. The Play button is enabled only when the
 * scale panel is available and the selected time has data, and loading spinners gate the channel,
 * event, list and back controls. goPlay copies the settings into PlaybackCgi's statics and opens
 * either PlaybackCgi or PlaybackCgiLoading. Callers must set o and the other statics before
 * launching. onCreate finishes at once if o is null.
 */
package com.pelmetra.playback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.LiveViewMobile;
import com.pelmetra.wguard.PlaybackList;
import com.pelmetra.wguard.PlaybackSelectEvent;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.HomeWatcher;

import java.util.Calendar;

import push.plus.pelmetra.com.PBRtspLib;

public class PlaybackCalendar extends PlaybackCalendarBase implements TypeDefine {
	/**
	 * Subtracted from the current time to place the initial selection: 600000 ms is ten minutes
	 * before now.
	 */
	private static final int DEFAULT_SUB_TIME_MS = 600000;
	static final int REQUEST_CODE_TO_PB_CGI = 3001;
	static final int REQUEST_CODE_TO_SELECT_EVENT = 3002;
	/**
	 * Device being browsed, set by the caller before the activity starts; goPlay, PlaybackList and
	 * the record task all receive this same object.
	 */
	public static LiveOO o;
	public static String StartTime;
	public static boolean IsCGIPB = true;
	public static int rtspPbCutBase = 6;
	public static int rtspPbCutPanel = 61;
	/**
	 * Read once in onCreate and then reset to false; the per-instance copy lives in isFromLive.
	 */
	public static boolean fromLive = false;
	/**
	 * Chooses the slide or fade transition in onCreate and finish. onCreate resets it to true
	 * after use, so a false value affects only one opening.
	 */
	public static boolean showAnimation = true;
	public static int VideoChannel;
	
	boolean isFromLive = false;
	public static int SelectedIndex;
	/**
	 * Volatile because the polling thread started by PollStreamingTask reads it while the UI
	 * thread clears it in onDestroy and GoToPlaybackList.
	 */
	private volatile boolean PollStreamingFlag = false;
	/**
	 * False between onPause and onResume; the calendar callbacks skip all loading while it is
	 * false.
	 */
	private boolean active = true;
	/**
	 * Checked in onResume, so another screen can ask this calendar to close when it comes back to
	 * the front.
	 */
	public static boolean closePBCalendarFlag = false;
	/**
	 * Reset in onCreate and read in onActivityResult after playback returns, to decide whether to
	 * go on to live view instead of staying here.
	 */
	public static boolean toLiveFlag = false;

	/**
	 * One-shot guard, so only the first outside touch calls finish.
	 */
	private boolean TouchOutsizeToClose = true;
	/**
	 * Event filter loaded from preferences in onCreate, handed to the record task, and replaced
	 * when the event picker reports a change.
	 */
	private String pbSelectEvent = "";

	private Context mContext;

	/**
	 * Today's date with a 1-based month, refreshed in onResume; preloadMonthData and
	 * isInMonthRange compare against it.
	 */
	private int nowYear = 0;
	private int nowMonth = 0;
	private int nowDay = 0;

	/**
	 * Month the calendar is showing, updated by sendCurrentDate and sendCurrentMonth; the calendar
	 * spinner is only toggled for this month.
	 */
	private int calendarYear = 0;
	private int calendarMonth = 0;

	private Handler CgiGetRecordTaskHandler;

	private PlaybackCgiGetRecordTask playbackCgiGetRecordTask;
	private PlaybackCgiGetRecordTask.GetRecordCallback getRecordCallback;
	private CaldroidSelectorCallback caldroidCallback;

	private Button btnPlay;

	/**
	 * Time of the last sync for today's date; sendCurrentSelectTime compares against it to decide
	 * on a forced reload.
	 */
	private Calendar lastUpdateTimeCal;

	private String[] ChNames;
	private int[] ChNums;
	private ImageView btnPlaybackCh, ivPlaybackEvent, ivCalendarLoadingAnim, ivScalePanelLoadingAnim;
	private ProgressDialog loadingDialog;

	private String TAG = "CalendarK";
	private String GRACE_LOG_TAG = "grace_PlaybackCalendar";
	/**
	 * Static handle used by GoActivityFinish; set in onCreate and cleared in finish.
	 */
	static Activity activity ;
	private HomeWatcher mHomeWatcher;
	/**
	 * Set by goPlay, so the first onResumeFragments after playback reloads the selected month
	 * once.
	 */
	private boolean refreshAfterPlay = false;

	/**
	 * False while the calendar spinner shows; back, channel, event and list actions do nothing
	 * until it is true again.
	 */
	private boolean isPbDataLoaded = true;
	/**
	 * Set only by the home-button listener; finish closes the NATT socket only when it is set.
	 */
	private boolean closeNATTFlag = false;
	/**
	 * False while a calendar is open and true once finish has run.
	 */
	static boolean isDoFinishFlag = true;
	
	private void LOG(LL level, String msg) {
		PelmetraLib.LOG(level, TAG, msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar onCreate...");
		// showAnimation is consumed here and reset, so a caller's false applies to this opening
		// only.
		if (showAnimation) {
			PelmetraLib.TranslateAnimation(this, true);
		} else {
			PelmetraLib.TranslateAnimationFade(this);
		}
		showAnimation = true;
		// Must run before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (o == null) {
			finish();
			return;
		}
		mContext = PlaybackCalendar.this;
		
		toLiveFlag = false;

		// HomeWatcher exists only on API N_MR1 and above; onPause and onResume use the same
		// version check before touching it.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
				@Override
				public void onHomePressed() {
					LOG(LL.V, "PlaybackList onHomePressed");
					closeNATTFlag = true;
					finish();
				}

				@Override
				public void onHomeLongPressed() {
					LOG(LL.V, "PlaybackList onHomeLongPressed");
					closeNATTFlag = true;
					finish();
				}
			});
		}

		//set static value
		closePBCalendarFlag = false;
		activity = this;
		PlaybackCalendar.setDoFinish(false);
		// Resets the channel list to the single VideoChannel and clears the cache; the branches
		// below may then overwrite VideoMultiChannels.
		resetPlaybackCgiRecordData();
		if(o.IsSupportRtspPlayback){
			if(fromLive){	
				// When coming from live, a 12-way split is raised to the 16-way pair.
				if(rtspPbCutBase==12){
					rtspPbCutBase = 16;
					rtspPbCutPanel = 161;
				}
			}
			// Fills channels 1 to min(VideoChNum, 64) and leaves the remaining slots 0. For
			// example, 8 channels give 1..8 followed by zeros.
			int[] RtspMultiChannels = new int[64];
			for(int i=0, j=1;i<Math.min(o.VideoChNum, 64);i++,j++){
				if(fromLive){
					RtspMultiChannels[i] = j;
				}else{
					RtspMultiChannels[i] = i + 1;
				}
			}
			PlaybackCgiRecordData.VideoMultiChannels = RtspMultiChannels;
			isFromLive = fromLive;
			fromLive = false;
		}else{
			if (fromLive) {
				// From live with at least four channels, shows four consecutive channels starting
				// at VideoChannel if they fit, otherwise 1 to 4. For example, with 8 channels,
				// VideoChannel 3 gives 3,4,5,6 because 6 <= 8, while VideoChannel 7 gives 10 > 8
				// and falls back to 1..4. With fewer than four channels, the single channel set by
				// the reset stays.
				if(o.VideoChNum >= 4){
					if(PlaybackCalendar.VideoChannel+3 <=o.VideoChNum){
						int[] RtspMultiChannels = new int[16];
						RtspMultiChannels[0] = VideoChannel;
						RtspMultiChannels[1] = VideoChannel +1;
						RtspMultiChannels[2] = VideoChannel +2;
						RtspMultiChannels[3] = VideoChannel +3;
						RtspMultiChannels[4] = 0;
						RtspMultiChannels[5] = 0;
						RtspMultiChannels[6] = 0;
						RtspMultiChannels[7] = 0;
						RtspMultiChannels[8] = 0;
						RtspMultiChannels[9] = 0;
						RtspMultiChannels[10] = 0;
						RtspMultiChannels[11] = 0;
						RtspMultiChannels[12] = 0;
						RtspMultiChannels[13] = 0;
						RtspMultiChannels[14] = 0;
						RtspMultiChannels[15] = 0;
						PlaybackCgiRecordData.VideoMultiChannels = RtspMultiChannels;
					}else{
						PlaybackCgiRecordData.VideoMultiChannels = new int[] { 1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
					}
					Log.i("BBB", "PbCalendar VideoMultiChannels="+PlaybackCgiRecordData.VideoMultiChannels[0]+"~"+PlaybackCgiRecordData.VideoMultiChannels[3]);
				}
				fromLive = false;
				isFromLive = true;
			}
		}
		PelmetraLib.checkPbFolder(this,o);

		// In the HD layout the close icon always finishes. In the mobile layout, back only
		// finishes once data has loaded.
		if (DeviceList.HD_MODE) {
			setContentView(R.layout.device_pb_calendar_hd);

			ImageView ivWinClose = (ImageView) findViewById(R.id.ivWinClose);
			ivWinClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		
		} else {
			setTheme(R.style.MobileActEmpty);
			setContentView(R.layout.device_pb_calendar);
			ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isPbDataLoaded){
						finish();
					}
				}
			});
		}

		// Setup caldroid to use as embedded fragment
		setCaldroidFragment((LinearLayout) findViewById(R.id.calendar));
		
		// Setup scale panel to use as embedded fragment
		setScalePanelView((FrameLayout) findViewById(R.id.scale_panel_container), (PlaybackScalePanel) findViewById(R.id.scalePanel));

		setTimeUnit((ImageView) findViewById(R.id.ivTimeUnit));

		// Must come before setGetCgiRecardCallback, which passes pbSelectEvent to the record
		// task's constructor.
		pbSelectEvent = PelmetraLib.doPbSelectEventFromPref(mContext, o, "get", "");

		btnPlaybackCh = (ImageView) findViewById(R.id.btnPlaybackCh);
		ivPlaybackEvent = (ImageView) findViewById(R.id.ivPlaybackEvent);
		LOG(LL.V, "PlaybackCalendar onCreate() o.VideoChNum = " + o.VideoChNum);
		// With a single channel there is nothing to pick, so the channel and event selectors are
		// hidden.
		if (o.VideoChNum > 1) {
			setCHTitles();
			setCHNums();
			btnPlaybackCh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isPbDataLoaded){
						selectChannels();
					}
				}
			});
			ivPlaybackEvent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isPbDataLoaded){
						selectEvents();
					}
				}
			});
		} else {
			btnPlaybackCh.setVisibility(View.INVISIBLE);
			ivPlaybackEvent.setVisibility(View.INVISIBLE);
		}

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPlay();
			}
		});

		// The cast needs the layout's drawable to be an AnimationDrawable; the spinners run
		// continuously and are only shown or hidden later.
		ivCalendarLoadingAnim = (ImageView) findViewById(R.id.ivCalendarLoadingAnim);
		((AnimationDrawable) ivCalendarLoadingAnim.getDrawable()).start();

		ivScalePanelLoadingAnim = (ImageView) findViewById(R.id.ivScalePanelLoadingAnim);
		((AnimationDrawable) ivScalePanelLoadingAnim.getDrawable()).start();

		Calendar cal = Calendar.getInstance();
		nowYear = cal.get(Calendar.YEAR);
		nowMonth = cal.get(Calendar.MONTH) + 1;
		nowDay = cal.get(Calendar.DATE);

		LOG(LL.V, "current date: " + nowYear + "/" + nowMonth + "/" + nowDay);
		calendarYear = nowYear;
		calendarMonth = nowMonth;
		
		// Selects a time ten minutes before now; checkPlayButtonEnable then sets the initial Play
		// state.
		cal.setTimeInMillis(cal.getTimeInMillis() - DEFAULT_SUB_TIME_MS);
		setCalendarTime(cal); //set calendar
		this.checkPlayButtonEnable();

		// Create Callbacks
		setCaldroidCallback();
		// Until this line playbackCgiGetRecordTask is null, and the load methods skip fetching
		// while it is null.
		setGetCgiRecardCallback();

		// For NATT connections, a background poll finishes the calendar when DeviceList reports a
		// line drop.
		if(o.NATT_EN){
			PollStreamingFlag = true;
			PelmetraLib.executeAsyncTask(new PollStreamingTask(), new Integer[] { 0 });
		}
	}

	private void resetPlaybackCgiRecordData() {
		// IP cameras always use channel 1 here, whatever the caller set.
		if (o.IsIPCam) {
			VideoChannel = 1;
		}
		PlaybackCgiRecordData.clearRecordMonthDataAllChannel();
		PlaybackCgiRecordData.clearRecordDateDataAllChannel();
		PlaybackCgiRecordData.VideoMultiChannels = new int[] { VideoChannel, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		PlaybackCgiRecordData.VIDEO_CHANNEL_NUM = o.VideoChNum;
		PlaybackCgiRecordData.CurrentPlayTime = 0;
	}

	/**
	 * Loads the other days of a month that the calendar marks as recorded, skipping maxDay, which
	 * the caller has just loaded. The range comes from getActualMaximum, so February 2024 runs
	 * over days 1 to 29. Each day is read cache-first and is never forced.
	 */
	private void preloadDateData(int year, int month, int maxDay) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);
		int lastDay = cal.getActualMaximum(Calendar.DATE);

		for (int i = 1; i <= lastDay; i++) {
			LOG(LL.V, "preloadDateData prev. day: (" + year + ", " + month + ", " + i + ")");
			if (maxDay != i && hasDateDataInMonth(year, month, i)) {
				this.loadDateData(year, month, i, false, false, false, false);
			}
		}
	}

	private void preloadMonthData(int year, int month) {
		// Future months are never preloaded, since no recordings can exist for them.
		if (year > nowYear || (year == nowYear && month > nowMonth)) {
			LOG(LL.E, "preloadMonthData(" + year + ", " + month + ") xxx over! so don't preload.");
			return;
		}

		if (year == nowYear && month == nowMonth) {
			// For the current month, loads the previous month if it is missing; January wraps to
			// December of the previous year.
			if (!hasMonthData(month - 1 < 1 ? year - 1 : year, month - 1 < 1 ? 12 : month - 1)) {
				loadMonthData(month - 1 < 1 ? year - 1 : year, month - 1 < 1 ? 12 : month - 1, false, false, false);
			}
		} else {
			// For other months, checks the next and previous months (with year wrap), and for each
			// missing one calls loadMonthData with the year and month given.
			if (!hasMonthData(month + 1 > 12 ? year + 1 : year, month + 1 > 12 ? 1 : month + 1)) {
				loadMonthData(year, month, false, false, false);
			}
			if (!hasMonthData(month - 1 < 1 ? year - 1 : year, month - 1 < 1 ? 12 : month - 1)) {
				loadMonthData(year, month, false, false, false);
			}
		}
	}

	/**
	 * Asks the calendar fragment whether the date is selected; callers use this as the test for a
	 * day with records before loading its detail.
	 */
	private boolean hasDateDataInMonth(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day);
		return caldroidFragment.isSelectedDate(cal.getTime());
	}

	private boolean isInMonthRange(int year, int month) {
		// Accepts any earlier year, this year up to next month, and January of next year when now
		// is December. For example, now is 2024-12: 2025/1 passes on the last clause, and 2024/12
		// passes because 12 <= 13.
		return year < nowYear || (year == nowYear && month <= nowMonth + 1) || (year == nowYear + 1 && month == 1 && nowMonth == 12);
	}

	private void checkPlayButtonEnable() {
		LOG(LL.V, "checkPlayButtonEnable(): isScalePanelAvailable() = " + isScalePanelAvailable() + ", hasDataAtCurrentTime() = " + isCurrentTimeHasData());
		// Enabling Play also sets isPbDataLoaded and re-enables the navigation controls. Disabling
		// leaves the flag as it is.
		if (isScalePanelAvailable() && isCurrentTimeHasData()) {
			btnPlay.setAlpha(1);
			btnPlay.setClickable(true);
			isPbDataLoaded = true;
			this.changeStatusByPbDataLoaded();
		} else {
			btnPlay.setAlpha((float) 0.3);
			btnPlay.setClickable(false);
		}
	}

	private void showCalendarLoading() {
		// Only the calendar spinner locks navigation; the scale-panel spinner below changes
		// visibility and the Play state alone.
		isPbDataLoaded = false;
		changeStatusByPbDataLoaded();
		ivCalendarLoadingAnim.setVisibility(View.VISIBLE);
		checkPlayButtonEnable();
	}

	private void hideCalendarLoading() {
		isPbDataLoaded = true;
		changeStatusByPbDataLoaded();
		ivCalendarLoadingAnim.setVisibility(View.GONE);
		checkPlayButtonEnable();
	}

	private void showScalePanelLoading() {
		ivScalePanelLoadingAnim.setVisibility(View.VISIBLE);
		checkPlayButtonEnable();
	}

	private void hideScalePanelLoading() {
		ivScalePanelLoadingAnim.setVisibility(View.GONE);
		checkPlayButtonEnable();
	}

	private void goPlay() {
		// CurrentPlayTime is saved so onResumeFragments can move the scale back to this point
		// after playback returns.
		if (isScalePanelAvailable() && isCurrentTimeHasData()) {
			PlaybackCgi.o = o;
			PlaybackCgi.StartTime = this.getCurrentSelectTimeStr();
			PlaybackCgi.VideoChannel = VideoChannel;
			PlaybackCgi.SelectedIndex = SelectedIndex;
			PlaybackCgi.IsCGIPB = IsCGIPB;
			PlaybackCgi.rtspPbCutBase = rtspPbCutBase;
			PlaybackCgi.rtspPbCutPanel = rtspPbCutPanel;
			PlaybackCgi.isFromLive = isFromLive;
			PlaybackCgi.recordData = this.getAllRecordData();
			PlaybackCgi.eventData = this.getAllEventData();
			PlaybackCgiRecordData.CurrentPlayTime = this.getCurrentSelectTimeInMillis();

			refreshAfterPlay = true;

			// For RTSP, PBRtspLib.LogOutOkFlag false sends playback through the loading screen. A
			// return from live while live is still playing goes there with WaitLiveOut set. In
			// other cases PlaybackCgi opens directly.
			if(o.IsSupportRtspPlayback){
			    if(PBRtspLib.LogOutOkFlag == false){
					PlaybackCgiLoading.GoToLive = false;
					PlaybackCgiLoading.WaitLiveOut = false;
					startActivityForResult(new Intent(this, PlaybackCgiLoading.class), REQUEST_CODE_TO_PB_CGI);
					return;
			    }else{
				    if(isFromLive && LiveViewMobile.LivingFlag){
						PlaybackCgiLoading.GoToLive = false;
						PlaybackCgiLoading.WaitLiveOut = true;
						startActivityForResult(new Intent(this, PlaybackCgiLoading.class), REQUEST_CODE_TO_PB_CGI);
						return;
				    }
		    	}
			}

			startActivityForResult(new Intent(this, PlaybackCgi.class), REQUEST_CODE_TO_PB_CGI);
		} else {
			PelmetraLib.showAlarmDialog(this, R.string.app_info, R.string.selPbCalDay);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			LOG(LL.D, "Result requestCode = " + requestCode +"   resultCode="+ resultCode);
			if (requestCode == REQUEST_CODE_TO_PB_CGI) {
				// The player asked to switch to live, so a live screen opens and this calendar
				// closes.
				if(toLiveFlag){
					if(o.IsSupportRtspPlayback){
						PlaybackCgiLoading.GoToLive = true;
						PlaybackCgiLoading.WaitLiveOut = false;
						startActivity(new Intent(this, PlaybackCgiLoading.class));
					}else{
						LiveViewMobile.directLiveFlag = false;
						startActivity(new Intent(this, LiveViewMobile.class));
					}
					finish();
				}else{
					isFromLive = false;
					// Pick the playback split layout by channel count
					if(o.VideoChNum==1){
						rtspPbCutBase = 1;
						rtspPbCutPanel = 1;
					}else if(o.VideoChNum<4){
						rtspPbCutBase = 2;
						rtspPbCutPanel = 21;
					}else if(o.VideoChNum<6){
						rtspPbCutBase = 4;
						rtspPbCutPanel = 41;
					}else if(o.VideoChNum<8){
						rtspPbCutBase = 6;
						rtspPbCutPanel = 61;
					}else if(o.VideoChNum<12){
						rtspPbCutBase = 9;
						rtspPbCutPanel = 91;
					}else if(o.VideoChNum<16){
						rtspPbCutBase = 12;
						rtspPbCutPanel = 121;
					}else{
						rtspPbCutBase = 16;
						rtspPbCutPanel = 161;
					}	
				}
			} else if (requestCode == REQUEST_CODE_TO_SELECT_EVENT) {
				// A missing extra parses as false. Any exception here, including a result with no
				// intent, is only logged by the catch below.
				boolean isChange = Boolean.parseBoolean(data.getStringExtra("isChange"));
				LOG(LL.D, "isChange = " + isChange);
				if (isChange) {
					pbSelectEvent = data.getStringExtra("pbEventResult");

					// Cached records depend on the event filter, so both caches are cleared and
					// the new filter is saved to preferences.
					playbackCgiGetRecordTask.setSelectEvent(pbSelectEvent);
					PlaybackCgiRecordData.clearRecordMonthDataAllChannel();
					PlaybackCgiRecordData.clearRecordDateDataAllChannel();

					LOG(LL.D, "pbSelectEvent = " + pbSelectEvent);
					PelmetraLib.doPbSelectEventFromPref(mContext, o, "update", pbSelectEvent);
				}
				// Reloads the current month and date even when the filter did not change.
				this.changeMultiChannels();
			}
		} catch (Exception e) {
			LOG(LL.E, "onActivityResult e=" + e.toString());
			e.printStackTrace();
		}
	}

	private void setCHTitles() {
		if (o.VideoChNum > 1) {
			// ChannelTitle is indexed from 1. When it is too short it is replaced with an empty
			// array, so every name falls back to "CHn". For example, 8 channels with length 5
			// gives 8 > 4, a new array of 9, and names CH1..CH8.
			if (o.VideoChNum > o.ChannelTitle.length-1) {
				o.ChannelTitle = new String[o.VideoChNum + 1];
			}
			ChNames = new String[o.VideoChNum];

			for (int i = 0; i < o.VideoChNum; i++) {
				if (o.ChannelTitle[i + 1] == null || o.ChannelTitle[i + 1].isEmpty()) {
					ChNames[i] = "CH" + (i + 1);
				} else {
					ChNames[i] = o.ChannelTitle[i + 1];
				}
			}
		}
	}

	private void setCHNums() {
		ChNums = new int[o.VideoChNum];

		for (int i = 0; i < o.VideoChNum; i++) {
			// Channel numbers are 1-based: 1 to VideoChNum.
			ChNums[i] = i + 1;
		}
	}

	private void selectChannels() {
		try {
			// The progress dialog stays up until the channel dialog is dismissed.
			showLoadingDialog(true);

			if(ivPlaybackEvent != null) { ivPlaybackEvent.setEnabled(false); }
			if(btnPlaybackCh != null) { btnPlaybackCh.setEnabled(false); }

			// Hybrid devices fetch their capability first. CapabilityTask then sets
			// IsHybridGotCapability and calls this method again, and the second pass takes the
			// else branch.
			if (o.IsHybrid && !o.IsHybridGotCapability) {
				PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[] { 0 });
				return;
			} else {
				// Opens the channel dialog 100 ms later on the main thread, with the current
				// VideoMultiChannels preselected.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ChannelSelectDialog chSelDialog = new ChannelSelectDialog(PlaybackCalendar.this, R.style.ChannelSelectDialogAlert, o, ChNums, ChNames, PlaybackCgiRecordData.VideoMultiChannels, "calendar");
						chSelDialog.setSelectedChannelCallback(new ChannelSelectDialog.ChannelSelectCallback() {
							@Override
							public void cbGetChannelSelect(int[] selectedChannel) {
								if (selectedChannel != null && selectedChannel.length > 0) {
									// Zeroes the whole list and then copies the selection into its
									// front, keeping the trailing-zero layout used elsewhere.
									for (int i = 0; i < PlaybackCgiRecordData.VideoMultiChannels.length; i++) {
										PlaybackCgiRecordData.VideoMultiChannels[i] = 0;
									}
									for (int i = 0; i < selectedChannel.length; i++) {
										PlaybackCgiRecordData.VideoMultiChannels[i] = selectedChannel[i];
									}
									// Day records depend on the channel set, so the day cache is
									// dropped before reloading.
									PlaybackCgiRecordData.clearRecordDateDataAllChannel();

									changeMultiChannels();
								}
							}
						});
						chSelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showLoadingDialog(false);
							}
						});
						chSelDialog.show();
					}
				}, 100);
			}
				
			if(ivPlaybackEvent != null) { ivPlaybackEvent.setEnabled(true); }
			if(btnPlaybackCh != null) { btnPlaybackCh.setEnabled(true); }
		} catch (Exception e) {
		}
	}

	private void changeMultiChannels() {
		// Clears the shown data and stops pending fetches, so results for the old channel set are
		// not applied. It then blanks the month's marks and force-fetches the month and the
		// selected date, with day preloading.
		clearShowingData();

		// Stop all get record data task first
		if (playbackCgiGetRecordTask != null) {
			playbackCgiGetRecordTask.stopGetRecordDataTaskAll();
		}

		Calendar cal = getMCalendar();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		setRecordDataResourceForDates(year, month, new int[] { });

		if (playbackCgiGetRecordTask != null) {
			loadMonthData(year, month, true, false, true);
			loadDateData(year, month, date, true, true, true, true);
		}
	}

	private String getSubChannel() {
		return PlaybackCgiRecordData.getSubChannel();
	}

	/**
	 * isForceGetData skips the cache and always asks the task; isForce is passed through to the
	 * task; isPreload also loads the neighbouring months.
	 */
	private void loadMonthData(int year, int month, boolean isForce, boolean isPreload, boolean isForceGetData) {
		int[] recordDates = null;
		boolean doGetData = false;

		if (isForceGetData) {
			if (playbackCgiGetRecordTask != null) {
				doGetData = true;
				playbackCgiGetRecordTask.getRecordDataByMonth(year, month, isForce);
			}
		} else {
			recordDates = PlaybackCgiRecordData.getRecordMonthDataByChannels(PlaybackCgiRecordData.VideoMultiChannels, year, month);
			if (recordDates != null) {
				setRecordDataResourceForDates(year, month, recordDates);
			} else {
				if (playbackCgiGetRecordTask != null) {
					doGetData = true;
					playbackCgiGetRecordTask.getRecordDataByMonth(year, month, isForce);
				}
			}
		}

		//--- Feature Loading...
		if (calendarYear == year && calendarMonth == month) {
			if (getSubChannel() == null || doGetData == false) {
				hideCalendarLoading();
			} else {
				showCalendarLoading();
			}
		}

		//--- preload data for neighbouring months
		if (isPreload) {
			preloadMonthData(year, month);
		}
	}

	/**
	 * Works in order: skip if the panel already holds this day, else use the cached string, else
	 * fetch. updateUI is passed to judgmentScalePanelEnable.
	 */
	private void loadDateData(int year, int month, int day, boolean isForce, boolean isPreload, boolean updateUI, boolean isForceGetData) {
		String recordDates = "";
		boolean doGetData = false;

		if (isForceGetData) {
			if (playbackCgiGetRecordTask != null) {
				doGetData = true;
				playbackCgiGetRecordTask.getRecordDataByDate(year, month, day, isForce);
			}
		} else {
			if (hasDateData(year, month, day)) {
				// not need do anything
			} else {
				recordDates = PlaybackCgiRecordData.getRecordDateDataByChannel(PlaybackCgiRecordData.VideoMultiChannels, year, month, day);
				if (recordDates != null && !recordDates.isEmpty()) {
					this.addRecoedDataByString(year, month, day, recordDates);
				} else {
					if (playbackCgiGetRecordTask != null) {
						doGetData = true;
						playbackCgiGetRecordTask.getRecordDataByDate(year, month, day, isForce);
					}
				}
			}
		}

		//--- Feature Loading...
		if (year == this.getCurrentSelectTimeYear() && month == this.getCurrentSelectTimeMonth() && day == this.getCurrentSelectTimeDay()) {
			if (getSubChannel() == null || doGetData == false) {
				hideScalePanelLoading();
			} else {
				showScalePanelLoading();
			}
		}

		//--- preload data for the other days of the month
		if (isPreload) {
			preloadDateData(year, month, day);
		}

		//--- update UI
		judgmentScalePanelEnable(year, month, day, updateUI);
		checkPlayButtonEnable();
	}

	private void setCaldroidCallback() {
		caldroidCallback = new CaldroidSelectorCallback() {
			@Override
			public void getDataByMonth(int year, int month) {
				LOG(LL.D, "getDataByMonth: year = " + year + ", month = " + month);
				// Only months allowed by isInMonthRange are loaded, and only while resumed; force
				// is passed but the cache is still checked first.
				if (active && isInMonthRange(year, month)) {
					loadMonthData(year, month, true, false, false);
				}
			}

			@Override
			public void getDataByDate(int year, int month, int day) {
				LOG(LL.D, "getDataByDate: year = " + year + ", month = " + month + ", day = " + day);
				if (getSubChannel() == null || active == false) { return; }
				// Days the calendar does not mark are not requested.
				if (hasDateDataInMonth(year, month, day)) {
					loadDateData(year, month, day, false, false, false, false);
				}
			}

			@Override
			public void disableScalePanel(boolean disable) {
				checkPlayButtonEnable();
			}

			@Override
			public void sendCurrentSelectTime(int year, int month, int day, int hour, int minute) {
				checkPlayButtonEnable();
				if (getSubChannel() == null || active == false) { return; }
				Calendar nowCal = Calendar.getInstance();
				nowCal.set(year, month - 1, day, hour, minute);
				// Today only: the first call records the sync time. Each later call that selects a
				// time after the last sync forces the month and day to be fetched again, so
				// recordings made since then appear. The sync time is renewed after each check.
				if (PlaybackCalendarBase.isToday(nowCal.getTime())) {
					if (lastUpdateTimeCal == null) {
						lastUpdateTimeCal = Calendar.getInstance(); // sync time
					} else {
						if (nowCal.getTimeInMillis() > lastUpdateTimeCal.getTimeInMillis()) {
							LOG(LL.V, "sendCurrentSelectTime: Force Reload, year = " + year + ", month = " + month + ", day = " + day + ", hour = " + hour + ", minute = " + minute);
							loadMonthData(year, month, true, false, true);
							loadDateData(year, month, day, true, false, false, true);
						}
						lastUpdateTimeCal = Calendar.getInstance();
					}
				}
			}

			@Override
			public void sendCurrentDate(int year, int month, int day) {
				LOG(LL.V, "sendCurrentDate:  year = " + year + ", month = " + month + ", day = " + day);
				hideScalePanelLoading();
				if (getCurrentSelectTimeYear() == year && getCurrentSelectTimeMonth() == month && getCurrentSelectTimeDay() == day) {
					judgmentScalePanelEnable(year, month, day, false);
				}
				checkPlayButtonEnable();

				// Spinner and panel checks run against the previous calendarYear/Month before
				// these lines record the new ones.
				calendarYear = year;
				calendarMonth = month;
			}

			@Override
			public void sendCurrentMonth(int year, int month) {
				LOG(LL.V, "sendCurrentMonth:  year = " + year + ", month = " + month);
				hideCalendarLoading();
				if (getCurrentSelectTimeYear() == year && getCurrentSelectTimeMonth() == month) {
					judgmentScalePanelEnable(year, month, getCurrentSelectTimeDay(), false);
				}
				checkPlayButtonEnable();

				calendarYear = year;
				calendarMonth = month;
			}
		};
		setCaldroidSelectorCallback(caldroidCallback);
	}

	private void setGetCgiRecardCallback() {
		// Created in onCreate, so posted runnables run on the main thread; the task's callbacks
		// only read the cache and post their UI work here.
		CgiGetRecordTaskHandler = new Handler();

		getRecordCallback = new PlaybackCgiGetRecordTask.GetRecordCallback() {
			@Override
			public void cbGetRecordDataByMonth(final int year, final int month) {
				// The task has already written this month into PlaybackCgiRecordData; null means
				// no data was stored.
				final int[] recordDates = PlaybackCgiRecordData.getRecordMonthDataByChannels(PlaybackCgiRecordData.VideoMultiChannels, year, month);
				if (recordDates != null) {
					CgiGetRecordTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							if (calendarYear == year && calendarMonth == month) {
								hideCalendarLoading();
							}

							setRecordDataResourceForDates(year, month, recordDates);

							// When the selected day is in this month, its detail is loaded now
							// that the marks exist, and the Play state is rechecked.
							if (year == getCurrentSelectTimeYear() && month == getCurrentSelectTimeMonth()) {
								// Reload current date data
								if (active && hasDateDataInMonth(year, month, getCurrentSelectTimeDay())) {
									loadDateData(year, month, getCurrentSelectTimeDay(), false, false, false, false);
								}

								judgmentScalePanelEnable(year, month, getCurrentSelectTimeDay(), false);
								checkPlayButtonEnable();
							}
						}
					});
				} else {
					CgiGetRecordTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							// The error is shown only for the month on screen while its spinner is
							// still visible, so preloads of other months stay silent and the
							// message appears once.
							if (calendarYear == year && calendarMonth == month &&
                                    ivCalendarLoadingAnim != null && ivCalendarLoadingAnim.isShown()) {
								hideCalendarLoading();

								int errMsgStringId = R.string.noRecData;
								// An HTTP 403 from the record request is reported as insufficient
								// user level instead of no data.
								if (PlaybackCgiRecordData.getRecordDayResponseCode() == 403) {
									errMsgStringId = R.string.errInvalidUserLevel;
								}
								PelmetraLib.showAlarmDialog(mContext, R.string.app_info, errMsgStringId);
							}
						}
					});
				}
			}

			@Override
			public void cbGetRecordDataByDate(final int year, final int month, final int date) {
				final String recordDateDataByChannel = PlaybackCgiRecordData.getRecordDateDataByChannel(PlaybackCgiRecordData.VideoMultiChannels, year, month, date);
				// An empty day result posts nothing, so the panel and spinner keep their current
				// state.
				if (recordDateDataByChannel != null && !recordDateDataByChannel.isEmpty()) {
					CgiGetRecordTaskHandler.post(new Runnable() {
						@Override
						public void run() {
							// Skips UI work when the activity is already closing.
							if (!isFinishing()) {
								LOG(LL.V, "cbGetRecordDataByDate(): year = " + year + ", month = " + month + ", day = " + date);
								addRecoedDataByString(year, month, date, recordDateDataByChannel);

								if (year == getCurrentSelectTimeYear() && month == getCurrentSelectTimeMonth() && date == getCurrentSelectTimeDay()) {
									hideScalePanelLoading();
								}

								judgmentScalePanelEnable(year, month, date, false);
								checkPlayButtonEnable();
							}
						}
					});
				}
			}
		};
		playbackCgiGetRecordTask = new PlaybackCgiGetRecordTask(o, getRecordCallback, pbSelectEvent);
	}

	@Override
	public void onPause() {
		super.onPause();
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar onPause...");
		// Stops calendar callbacks from loading while another screen is in front.
		active = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1)
			mHomeWatcher.stopWatch();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar onResume...");
		active = true;

		// Refreshes today so range and preload checks follow a date change while paused.
		Calendar cal = Calendar.getInstance();
		nowYear = cal.get(Calendar.YEAR);
		nowMonth = cal.get(Calendar.MONTH) + 1;
		nowDay = cal.get(Calendar.DATE);

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1)
			mHomeWatcher.startWatch();
		
		if (closePBCalendarFlag){
			closePBCalendarFlag = false;
			finish();
		}
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar onResumeFragments...");
		// Runs on every return, including after playback; the shown data is rebuilt from the cache
		// and reloads.
		clearShowingData();

		if (PlaybackCgiRecordData.CurrentPlayTime > 0) {
			this.moveToTime(PlaybackCgiRecordData.CurrentPlayTime);
		}

		// After playback the month is reloaded once, so new recordings appear.
		if (refreshAfterPlay) {
			refreshAfterPlay = false;
			this.loadMonthData(this.getCurrentSelectTimeYear(), this.getCurrentSelectTimeMonth(), true, false, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar onDestroy...");
		// Ends the NATT polling loop on its next one-second check.
		PollStreamingFlag = false;
 	}
	
	@Override
	public void finish() {
		super.finish();
		PelmetraLib.LOGBYGRACE(LL.I,GRACE_LOG_TAG,"PlaybackCalenar finish...");
		// Clears the static handle and marks the calendar finished, so GoActivityFinish and
		// isDoFinish see the closed state.
		activity = null;
		setDoFinish(true);
		// The NATT socket is closed only when leaving through the home button, for cloud or
		// QR-code devices with LoginMethod 3.
		if(closeNATTFlag && o!=null && (o.IsCloud || o.IsQRCode)){
            if (o.LoginMethod == 3) {
                NATTJNILib.getInstance(mContext).closeNATSocketForHostName(o.co.uuid);
            }
		}

		if (showAnimation) {
			PelmetraLib.TranslateAnimation(this, false);
		} else {
			PelmetraLib.TranslateAnimationFade(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (TouchOutsizeToClose) {
			// The first touch outside the window closes the calendar; the flag then stops further
			// finish calls.
			if (PelmetraLib.CheckTouchWinOutside(this, event)) {
				TouchOutsizeToClose = false;
				finish();
			}
		}

		return super.onTouchEvent(event);
	}

	public void GoToPlaybackList(View v) {
		// Ignored while the calendar is loading.
		if(!isPbDataLoaded){
			return;
		}
		// Stops NATT polling before switching so the poll cannot finish the new flow. Both
		// transitions are set to fade.
		this.PollStreamingFlag = false;

		PlaybackList.SelectedIndex = SelectedIndex;
		PlaybackList.strResult = null;
		PlaybackList.RefreshFlag = true;
		PlaybackList.o = o;
		PlaybackList.showAnimation = false;
		startActivity(new Intent(this, PlaybackList.class));

		showAnimation = false;
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the calendar spinner is showing.
		if (isPbDataLoaded) {
			super.onBackPressed();
		}
	}

	private class PollStreamingTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// doInBackground only starts a plain thread and returns at once. The thread waits one
			// second, clears DeviceList.nattLineDrop, then checks it every second until polling
			// stops. The first non-empty value sends one message and ends the thread.
			new Thread(new Runnable() {
				@Override
				public void run() { try {
					Thread.sleep(1000);
					DeviceList.nattLineDrop="";
					while (PollStreamingFlag){
						if (!DeviceList.nattLineDrop.equals("")){
							nattTimesupHandler.sendEmptyMessage(1013);
							return;
						}
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					LOG(LL.E,e.getMessage());
				}}
			}).start();
			return null;
		}
	}

	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there. It
	 * finishes only if polling is still on, so a message that arrives after a stop is ignored.
	 */
	Handler nattTimesupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(PollStreamingFlag) {
				Log.w("GGG","11111 PlaybackCalendar nattTimesupHandler R.string.timesup");
				finish();
			}
		}
	};
	
	private class CapabilityTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Any exception becomes null, and onPostExecute then skips the per-channel parse.
				return PelmetraLib.GetHttpResponseQuick("http://" + o.URI
						+ "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel="
						+ PelmetraLib.GetChannelSpaceStr(o.VideoChNum), o.LoginAuth, o);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {

			if (strResult != null && o.IsHybrid) {
				// Marks each channel CH1..CHn as an IP source when its SourceType is "IP".
				o.IsNvrCh = new boolean[o.VideoChNum];
				for (int i = 0; i < o.VideoChNum; i++) {
					String source = PelmetraLib.getCgiVal(strResult, "Capability.Video.SourceType.CH" + (i + 1) + "=");
					o.IsNvrCh[i] = source.equals("IP");
				}
			}

			// Set even when the request failed, so selectChannels does not fetch again and opens
			// the dialog on this call.
			o.IsHybridGotCapability = true;
			selectChannels();
		}
	}

	// ============================================================
	// Some util function
	// ============================================================
	private void showLoadingDialog(boolean show) {
		if (show) {
			// Created once and reused until a dismiss sets it back to null.
			if (loadingDialog == null) {
				loadingDialog = PelmetraLib.NewProgressDialog(this);

				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
			}

			loadingDialog.show();
		} else {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// ignore Dialog not attached to window manager
				}
				loadingDialog = null;
			}
		}
	}

	private void changeStatusByPbDataLoaded() {
		// The same flag drives enabled state and alpha: 1.0 when loaded and 0.3 while loading.
		float alpha = isPbDataLoaded ? (float)1.0 : (float)0.3;

		btnPlaybackCh.setEnabled(isPbDataLoaded);
		btnPlaybackCh.setAlpha(alpha);
		ivPlaybackEvent.setEnabled(isPbDataLoaded);
		ivPlaybackEvent.setAlpha(alpha);
		ImageView ivBack =(ImageView) findViewById(R.id.ivBack);
		ivBack.setEnabled(isPbDataLoaded);
		ivBack.setAlpha(alpha);
		ImageView ivPlaybackCalendar =(ImageView) findViewById(R.id.ivPlaybackCalendar);
		ivPlaybackCalendar.setEnabled(isPbDataLoaded);
		ivPlaybackCalendar.setAlpha(alpha);
		ImageView ivPlaybackList =(ImageView) findViewById(R.id.ivPlaybackList);
		ivPlaybackList.setEnabled(isPbDataLoaded);
		ivPlaybackList.setAlpha(alpha);
	}

	private void selectEvents() {
		try {
			// Passes the current filter; the picker's result comes back in onActivityResult under
			// REQUEST_CODE_TO_SELECT_EVENT.
			Intent intent = new Intent(this, PlaybackSelectEvent.class);
			intent.putExtra("pbSelectEvent", pbSelectEvent);

			startActivityForResult(intent, REQUEST_CODE_TO_SELECT_EVENT);
		} catch (Exception e) {
		}
	}

	/**
	 * True after finish and false from onCreate onwards, so other screens can tell whether a
	 * calendar is open.
	 */
	public static boolean isDoFinish(){
		return isDoFinishFlag;
	}

    public static void setDoFinish(boolean bool){
        isDoFinishFlag = bool;
    }
	
	/**
	 * Relies on the static activity, which finish sets to null, so a second call after closing has
	 * no activity to use.
	 */
	public static void GoActivityFinish(){
		activity.finish();
	}
	
}
