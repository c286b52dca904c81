/*
 * Draws a horizontally scrolling playback timeline centred on a selected time held in mCalendar,
 * with recorded segments, event segments, out-of-range shading, tick marks and a fixed centre
 * marker. Each draw derives the visible span from mCalendar, the view width and the
 * milliseconds-per-pixel factor set by initOffSet. It then asks the listener for any visible day
 * it has not yet requested and paints the per-day lists cached under yyyy/MM/dd keys. Drags and
 * flings shift mCalendar by pixel distance times that factor and report each step through
 * onValueChange. After a short quiet delay a handler clamps the value to the range, snaps it and
 * reports onValueChangeEnd. An optional TextView mirrors the selected date and time, coloured by
 * whether a recording covers it.
 */
package com.pelmetra.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;
import com.pelmetra.wguard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlaybackScalePanel extends View {
	private static final String TAG = "PlaybackScalePanel";
	private static final boolean DEFAULT_BOUNDARY = false;
	private static final int DEFAULT_SHOW_TIME = 0;
	/**
	 * Message codes for showDateTimeHandler: FADE_OUT hides the text view and SHOW fills it. SHOW
	 * is also posted to changeValueOverHandler, whose handleMessage does not look at the code.
	 */
	private static final int FADE_OUT = 1;//提示消息
	private static final int SHOW = 2;
	private static final int UNITS_TEXT_SIZE = 12;
	/**
	 * Shared formatter that turns a Date into the day key of recordData, eventData and
	 * hadLoadData. setTimeData, setEventData and the draw-time lookups all format through it, so a
	 * list stored for a Date is found again for any moment of that same local day.
	 */
	public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private Handler showDateTimeHandler;
	private TextView tvDateTime;//显示当前时间的控件
	private boolean hasBoundary = DEFAULT_BOUNDARY;//是否有边界
	private Date minDate;
	private Date maxDate;
	/**
	 * Recomputed on every drawScaleLine pass: reset to false, then set when any record or event
	 * segment contains mCalendar. The SHOW handler reads it to choose the text colour.
	 */
	private boolean hasDataCurrentTime = false;//当前时间选中的那天是否有数据	
 	private OnValueChangeListener mListener;
 	private float mHeight;//view的高度
 	private float mWidth;//view的宽度
 	
 	/**
 	 * Set on touch down and move, and cleared by changeValueOverHandler once a gesture settles.
 	 * While true, onDraw and adjustUnit refresh the time text even when tvDateTimeShowTime is
 	 * non-zero.
 	 */
 	private boolean isChangeFromInSide = false;
 	//时间控件上下赖边距
 	private float lineTop;
 	private float lineBottom;
	/**
	 * Scale selector: drawTimescale picks a tick drawer by exact value (120, 7200, 36000, 86400 or
	 * 518400), and initOffSet divides it by density to get milliseconds per pixel.
	 */
	private int mTimeUnit = 10 * 60 * 60;//单位时间
 	/**
 	 * Milliseconds represented by one pixel. With the default 36000 and density 2 this is 18000
 	 * ms, so a 1080 px wide view spans 1080 * 18000 ms = 5.4 hours.
 	 */
 	private float mTimeSlotUnit;//时间轴单位长度
	private float textWidth = 0;//文字宽度
	private float middleLineWidth = 1;//中间线宽度
	private String middleLineColor = (EagleEyes.IsOemUoi)?"#353432":"#FF0000";
	private int tvDateTimeShowTime = DEFAULT_SHOW_TIME;// 0始终显示，>0多少毫秒后消失
	private int tvDateTimeTextSize = 16;//时间控件中显示当前时间的字体大小
	//时间轴上轻提示条颜色
	private int colorToastTickHasData = getResources().getColor(EagleEyes.IsOemUoi?R.color.uoi_pb_timeline_has_data:R.color.pb_timeline_has_data);
	private int colorToastTickNoData = getResources().getColor(EagleEyes.IsOemUoi?R.color.uoi_pb_timeline_no_data:R.color.pb_timeline_no_data);
	/**
	 * Record segments per day key. A non-null entry, even an empty list, marks that day as loaded
	 * and stops further requests for it.
	 */
	private HashMap<String , List<PlaybackTVideoFile>> recordData = new HashMap<String, List<PlaybackTVideoFile>>();//最近3天录像数据
	/**
	 * Day keys already requested through getDataByDate, so a day whose data has not yet arrived is
	 * asked for once rather than on each redraw.
	 */
	private HashMap<String , Boolean> hadLoadData = new HashMap<String, Boolean>();//以及加载过规定日期是否有数据
	private HashMap<String , List<PlaybackTVideoFile>> eventData = new HashMap<String, List<PlaybackTVideoFile>>();//最近3天事件数据（录像数据一部分）
	/**
	 * Horizontal pixels accumulated since the last applied step; changeMoveAndValue converts them
	 * to milliseconds and resets this to 0.
	 */
	private float mMove;//每次滑动的距离
	/**
	 * Last x seen from touch or scroller. countMoveEnd resets it to 0, which matches the 0 start x
	 * of the fling begun in countVelocityTracker, so the first computeScroll delta is measured
	 * from the fling's origin.
	 */
	private float mLastX ;//当前滑动的位置
	private int mMinVelocity;//最小速度
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mDensity;
	private Paint dataColorPaint, eventColorPaint, bgColorPaint, disableColorPaint;
	private TextPaint textPaint, textS2Paint, textS3Paint, dateAndTimePaint;//画字体使用的数据
	private Paint middlePaint;
	private Calendar mCalendar;
	private Calendar mLeftCalendar;
	private Calendar mRightCalendar;

	/**
	 * Constructs a new View associated with the supplied Context.
	 * 
	 * @param context
	 */
	public PlaybackScalePanel(Context context, AttributeSet attrs) {
		// Builds the bar, text and centre-line paints once. Widths and text sizes are multiplied
		// by density so they keep their physical size, e.g. the 12 unit text size becomes 24 px at
		// density 2.
		super(context, attrs);
		
		mScroller = new Scroller(getContext());
		mDensity = getContext().getResources().getDisplayMetrics().density;
		middleLineWidth = (float) (1.05 * mDensity);
		if(EagleEyes.IsOemUoi){
			middleLineWidth = (float) (3 * mDensity);
		}
		// Flings slower than this system threshold are ignored in countVelocityTracker.
		mMinVelocity = ViewConfiguration.get(getContext())
                .getScaledMinimumFlingVelocity();
		
		dataColorPaint = new Paint();
		dataColorPaint.setStrokeWidth(1 * mDensity);
		dataColorPaint.setColor(getResources().getColor(R.color.pb_timeline_has_data));
		eventColorPaint = new Paint();
		eventColorPaint.setStrokeWidth(1 * mDensity);
		eventColorPaint.setColor(getResources().getColor(R.color.pb_timeline_event_data));
		bgColorPaint = new Paint();
		bgColorPaint.setStrokeWidth(1 * mDensity);
		bgColorPaint.setColor(getResources().getColor(R.color.pb_timeline_no_data));
		disableColorPaint = new Paint();
		disableColorPaint.setStrokeWidth(1 * mDensity);
		disableColorPaint.setColor(getResources().getColor(R.color.pb_timeline_over_range));
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(UNITS_TEXT_SIZE * mDensity);
		textS2Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textS2Paint.setTextSize((UNITS_TEXT_SIZE-1) * mDensity);
		textS3Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textS3Paint.setTextSize((UNITS_TEXT_SIZE-2) * mDensity);
		dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		dateAndTimePaint.setTextSize((UNITS_TEXT_SIZE+4) * mDensity);
		dateAndTimePaint.setColor(Color.parseColor("#0080FF"));
		middlePaint = new Paint();
		middlePaint.setStrokeWidth(middleLineWidth);
		middlePaint.setColor(Color.parseColor(middleLineColor));
		
		// mCalendar starts at the current wall-clock time; mLeftCalendar and mRightCalendar are
		// overwritten on each draw by setDrawTimeRange.
		mCalendar = Calendar.getInstance();
		mLeftCalendar = Calendar.getInstance();
		mRightCalendar = Calendar.getInstance();
		
		// Runs before either handler exists. The adjustUnit call inside can reach drawTimeText,
		// which posts to a handler only once setDateTimeTextView has supplied a text view, and the
		// listener is still null here.
		initOffSet(mTimeUnit);
		if (hasBoundary) {
			setValueOfBoundary();
		}
		
		// Posted with a delay by changeValueOver to mark the end of a drag or fling. The clamp
		// runs before adjustUnit so the snapped value is the clamped one, and isChangeFromInSide
		// is cleared before onValueChangeEnd is reported.
		changeValueOverHandler = new Handler() {//如果有边界，当滑动到边界值时，不允许继续向该方向滑动
			@Override
			public void handleMessage(Message msg) {
				if (hasBoundary) {
					checkBoundaryValue();
				}
				adjustUnit();
				isChangeFromInSide = false;
				notifyChangeOver();
			}
		};
	}

	/**
	 * 初始化
	 */
	 public void initOffSet(int time) {
		 // Switches scale and clears pending movement. For example, time 120 at density 3 gives 40
		 // ms per pixel, so a 30 px drag moves the value by 1.2 s.
		 mTimeUnit = time;
		 mTimeSlotUnit = (((float) mTimeUnit)/mDensity);
		 mMove = 0;
		 adjustUnit();
	 }
	 
	 /**
	  * The listener supplies day data on request and receives value updates; while it is null no
	  * data is requested and no changes are reported.
	  */
	 public void setValueChangeListener(OnValueChangeListener listener) {
		 mListener = listener;
	 }
	 
	 /**
	  * Jumps to a new selected time: pending movement is cleared, the second scale re-snaps, and
	  * with bounds on, the allowed range is rebuilt around the new day.
	  */
	 public void setCalendarTime(long time){
		 mCalendar.setTimeInMillis(time);
		 initOffSet(this.mTimeUnit);
		 if (hasBoundary) {
			setValueOfBoundary();
		}
		 invalidate();
	 }
	 
	 /**
	  * Turning bounds on computes minDate and maxDate immediately. Every boundary check is guarded
	  * by hasBoundary and reads those two values, so they exist before any check runs. Turning
	  * bounds off keeps the old dates but stops using them.
	  */
	 public void setBoundary(boolean hasBoundary) {//是否有范围限定
		this.hasBoundary = hasBoundary;
		if (hasBoundary) {
			setValueOfBoundary();
		}
	}
	/**
	 * @return 返回选中时间值
	 */
	public Calendar getCalendar() {
		// Returns the live Calendar itself, so a caller that modifies it changes the selected
		// value without a redraw or listener call.
		return mCalendar;
	}

	/**
	 * 该时间点录像数据是否已经获取
	 * @param date 选中时间值
	 * @return true--已经获取 false--未获取
	 */
	public boolean isSetRecordDataByDate(Date date) {
		// Looks up the cached list for the day of the given date; true when an entry exists,
		// including an empty list.
		String dateStr = sDateFormat.format(date);
		boolean isSet = false;
		if (recordData != null && recordData.get(dateStr) != null) {
			isSet = true;
		}
		return isSet;
	}
	
	/**
	 * 当前时间是否有数据
	 * @return
	 */
	public boolean isCurrentTimeHasData() {
		// Scans the selected day's cached records for a segment whose start and end, both
		// inclusive, contain mCalendar. Only the list stored under the selected day's key is
		// checked.
		boolean isHas = false;
		List<PlaybackTVideoFile> drawData = new ArrayList<PlaybackTVideoFile>();
		if (true) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mCalendar.getTime());
			String dateStr = sDateFormat.format(calendar.getTime());
			if (recordData != null && recordData.get(dateStr) != null) {
				drawData.addAll(recordData.get(dateStr));
			}
		}
		for (int i = 0; i < drawData.size(); i++) {//判断逻辑可优化，只需判断首尾
			PlaybackTVideoFile tVideo = drawData.get(i);
			Calendar start = tVideo.startTime;
			Calendar end = tVideo.endTime;
			long startL = start.getTimeInMillis();
			long endL = end.getTimeInMillis();
			long currentL = mCalendar.getTimeInMillis();
			
			if (currentL >= startL && currentL <= endL) {
				isHas = true;
				break;
			}
		}
		return isHas;
	}
	
	/**
	 * 当前时间是否加载过录像数据--程序第一次打开后从默认值滑动一点毫秒值以上时，转动获取数据
	 * @return
	 */
	public boolean isLoadRecordData() {
		// True when no list is cached for the selected day. Otherwise walks the list from last to
		// first, tracking the largest end seen so far. Each time an end sets a new maximum, the
		// result becomes true if mCalendar is at or after 30 s before that end. Example: the last
		// segment ends at 10:00:00 and mCalendar is 09:59:45, which is past 09:59:30, so the
		// result is true.
		boolean isHas = false;
		List<PlaybackTVideoFile> drawData = new ArrayList<PlaybackTVideoFile>();
		if (true) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mCalendar.getTime());
			String dateStr = sDateFormat.format(calendar.getTime());
			if (recordData != null && recordData.get(dateStr) != null) {
				drawData.addAll(recordData.get(dateStr));
			}else {
				isHas = true;
			}
		}
		long maxStartDateMillSecond = 0;
		for (int i = drawData.size()-1; i >= 0 ; i--) {
			PlaybackTVideoFile tVideo = drawData.get(i);
			Calendar start = tVideo.startTime;
			Calendar end = tVideo.endTime;
			long endL = end.getTimeInMillis();
			long currentL = mCalendar.getTimeInMillis();
			
			if (endL > maxStartDateMillSecond) {
				maxStartDateMillSecond = endL;
				if (currentL >= (endL - 30000)) {
					isHas = true;
				}
			}
		}
		return isHas;
	}
	
	/**
	 * Stores the day's records under the formatted key, replacing any earlier list, and redraws.
	 * The list reference itself is kept, so later changes to it by the caller show on the next
	 * draw.
	 */
	public void setTimeData(Date date, List<PlaybackTVideoFile> data) {//选中某天开始某时刻的录像数据
		String dateStr = sDateFormat.format(date);
		if (recordData == null) {
			recordData = new HashMap<String, List<PlaybackTVideoFile>>();
			hadLoadData = new HashMap<String, Boolean>();
		}
		recordData.put(dateStr, data);	
		invalidate();
	}

	/**
	 * Returns the live map, so changes made by the caller appear on the next draw.
	 */
	public HashMap<String , List<PlaybackTVideoFile>> getAllRacordData() {
		return recordData;
	}
	
	/**
	 * Replaces the whole map. A null map is tolerated because the draw and lookup paths check for
	 * null first and setTimeData recreates it.
	 */
	public void setAllRacordData(HashMap<String , List<PlaybackTVideoFile>> data) {
		recordData = data;	
		invalidate();
	}
	
	/**
	 * Clearing hadLoadData as well lets drawScaleLine request every visible day again on the next
	 * draw; event data is dropped along with the records.
	 */
	public void clearRacordData() {
		if (recordData != null && recordData.size() > 0) {
			recordData.clear();
		}
		hadLoadData.clear();
		if (eventData != null && eventData.size() > 0) {
			eventData.clear();
		}
		invalidate();
	}
	public void clearEventData() {
		if (eventData != null && eventData.size() > 0) {
			eventData.clear();
		}
		invalidate();
	}
	
	/**
	 * Same keying as setTimeData; events are drawn as shorter bars over the record bars.
	 */
	public void setEventData(Date date, List<PlaybackTVideoFile> data) {//选中某天开始某时刻的事件数据
		String dateStr = sDateFormat.format(date);
		if (eventData == null) {
			eventData = new HashMap<String, List<PlaybackTVideoFile>>();
		}
		eventData.put(dateStr, data);	
		invalidate();
	}

	public HashMap<String , List<PlaybackTVideoFile>> getAllEventData() {
		return eventData;
	}
	 
	public void setAllEventData(HashMap<String , List<PlaybackTVideoFile>> data) {
		eventData = data;	
		invalidate();
	}
	
	/**
	 * 控制显示当前时间的控件
	 * @param tv	控件对象
	 * @param txtSize	字体大小
	 * @param showTime	0始终显示，>0多少毫秒后消失
	 */
	public void setDateTimeTextView(TextView tv, final int txtSize,int showTime) {
		// Stores the text view and display settings. Calling this again only swaps these fields,
		// because the handler below is built once and reads them as each message arrives.
		tvDateTime = tv;
		tvDateTimeTextSize = txtSize;
		tvDateTimeShowTime = showTime;
		
		if (showDateTimeHandler == null) {
			showDateTimeHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					// Messages still queued after the text view was set to null are dropped here.
					if (tvDateTime == null) {
						return;
					}
					switch (msg.what) {
					case FADE_OUT:
						tvDateTime.setVisibility(GONE);
		                break;
					case SHOW:
						// The text is built by drawTimeText and passed as msg.obj, so the view is
						// updated later from the message queue rather than inside onDraw.
						String dateTimeStr = (String)msg.obj;
						tvDateTime.setText(dateTimeStr);
						tvDateTime.setTextSize(tvDateTimeTextSize);
						if (hasDataCurrentTime) {
							tvDateTime.setTextColor(colorToastTickHasData);
							tvDateTime.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
						}else {
							tvDateTime.setTextColor(colorToastTickNoData);
							tvDateTime.setTypeface(Typeface.SANS_SERIF,Typeface.NORMAL);
						}
						if (!tvDateTime.isShown()) {
							tvDateTime.setVisibility(View.VISIBLE);
						}
		                break;
					}
				}
				
			};
		}
		
	}
	/**
	 * 改变刻度尺单位
	 * @param tUnit 单位时间
	 */
	 public void updateTimeUnit(int tUnit) {
		// Ignores a repeat of the current unit, so an unchanged scale does not reset pending
		// movement or force a redraw.
		if (tUnit != mTimeUnit) {
			initOffSet(tUnit);
			invalidate();
		}

	 }
	 
	 /**
	  * Default range: the selected day from 00:00:00 to 23:59:59.
	  */
	 public void setValueOfBoundary() {
		 setBoundaryOfDay(0, 1);
	 }
	 
	 /**
	  * Range of whole hours around the selected hour; e.g. 14:37 with before 1 and after 2 gives
	  * 13:00:00 to 15:59:59. Negative counts leave the previous range untouched.
	  */
	 public void setBoundaryOfHour(int before, int after) {
		 if (before < 0 || after < 0) {
			return;
		}
		 Calendar calendar = Calendar.getInstance();
		 calendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY), 0, 0);
		 calendar.add(Calendar.HOUR_OF_DAY, -before);
		 minDate = calendar.getTime();
		 calendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY), 0, 0);
		 calendar.add(Calendar.HOUR_OF_DAY, after);
		 calendar.add(Calendar.SECOND, -1);
		 maxDate = calendar.getTime();
	 }
	 
	 /**
	  * Same as setBoundaryOfHour but in days counted from midnight; e.g. before 1 and after 1 for
	  * a value at 14:37 gives 00:00:00 of the previous day to 23:59:59 of the selected day.
	  */
	 public void setBoundaryOfDay(int before, int after) {
		 if (before < 0 || after < 0) {
			return;
		}
		 Calendar calendar = Calendar.getInstance();
		 // Cleared first because the six-field set below does not touch milliseconds, so both
		 // bounds land on a whole second.
		 calendar.set(Calendar.MILLISECOND, 0);
		 calendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		 calendar.add(Calendar.DATE, -before);
		 minDate = calendar.getTime();
		 
		 calendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		 calendar.add(Calendar.DATE, after);
		 calendar.add(Calendar.SECOND, -1);
		 maxDate = calendar.getTime();
	 }

	 /**
	  * 检查并设置刻度尺或者数字选择器的值
	  */
	 private void checkBoundaryValue() {
		 // Pulls an out-of-range value back to the nearest bound. Drags only damp movement past
		 // the bounds, so this correction is applied when the gesture settles.
		 if (mCalendar.getTimeInMillis() > maxDate.getTime()) {
			mCalendar.setTime(maxDate);
			postInvalidate();
		}else if (mCalendar.getTimeInMillis() < minDate.getTime()) {
			mCalendar.setTime(minDate);
			postInvalidate();
		}
	 }
	//画笔刻度的时间start end
	 private void setDrawTimeRange() {
			// Half the view width in pixels times milliseconds per pixel gives the span on each
			// side of the centre. At 18000 ms per pixel and 1080 px width, that is 540 * 18000 ms
			// = 2.7 h either way.
			long currentTime = mCalendar.getTimeInMillis() ;
			//计算最左和最右移动的长度 半径*时间单位*速度(快了多少)
			long move1 = (long) (mWidth/2.0f * mTimeSlotUnit);//长度to毫秒数
			//设置范围
			mLeftCalendar.setTimeInMillis(currentTime - move1);
			mRightCalendar.setTimeInMillis(currentTime + move1);
	 }
	 
	/**
	 * 秒刻度时把选中时间对齐到整秒
	 */
	private void adjustUnit() {
		// Snaps the selected time for the current scale and, if it was not already aligned,
		// redraws and refreshes the text. On the second scale milliseconds are removed:
		// 12:00:05.730 has step 730 and becomes 12:00:05.000. On the minute scale the remainder
		// within the minute only decides whether to redraw; mCalendar is not moved. Other scales
		// do nothing.
		long currentTime = mCalendar.getTimeInMillis();
		int step = 0;
		switch (mTimeUnit) {
		case 2 * 60://秒
		{
			step = (int) (currentTime%1000);
			mCalendar.add(Calendar.MILLISECOND, -step);
			break;
		}
		case 2 * 60 * 60://分
		{
			step = (int) (currentTime%(60 * 1000));
			break;
		}
		default:
			step = 0;
			break;
		}
		int number = step;
		
		
		if (number != 0) {
			postInvalidate();
			// The text refresh follows the same rule as onDraw: it runs during a gesture, or when
			// the text is set to stay visible.
			if (isChangeFromInSide || tvDateTimeShowTime == 0) {
				drawTimeText();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Caches the size used by every position calculation. The band top sits 5 dp below the
		// view top, or 14 dp with IsOemUoi so the 12 dp circle head of the centre marker fits
		// above it. The bottom follows the bottom padding.
		int oemMargin = 5;
		mWidth = (float) getWidth();
		mHeight = (float) getHeight();
		lineBottom = mHeight - getPaddingBottom();
		if (EagleEyes.IsOemUoi) {
			oemMargin = 14;
		}
		lineTop = 0 + oemMargin * mDensity;
 		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setDrawTimeRange();
		drawScaleLine(canvas);
		drawMiddleLine(canvas);
		if (isChangeFromInSide || tvDateTimeShowTime == 0) {
			drawTimeText();
		}
	}
	
	/**
	 * 画刻度尺
	 * @param canvas
	 */
	private void drawScaleLine(Canvas canvas) {
		// Layers, bottom to top: background, record bars, event bars, out-of-range shading, ticks.
		// Days are visited from the left edge's day offset to the right edge's. A day with a
		// cached list contributes its segments; a day not yet requested is marked in hadLoadData
		// and requested from the listener.
		canvas.save();
		drawBackground(canvas);
		List<PlaybackTVideoFile> drawData = new ArrayList<PlaybackTVideoFile>();
		
		// Offsets in whole days from the selected time. With 2.7 h visible either side, the
		// offsets are -1 and 1, so the previous, current and next day keys are all looked up.
		int daysLStart = daysOfTwo(mLeftCalendar, mCalendar);
		int daysLEnd = daysOfTwo(mRightCalendar, mCalendar);
		for (int i = daysLStart; i <= daysLEnd; i++) {//取可见范围内各天的数据画刻度
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mCalendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, i);
			String dateStr = sDateFormat.format(calendar.getTime());
			if (recordData != null && recordData.get(dateStr) != null) {
				drawData.addAll(recordData.get(dateStr));
			}else if (mListener != null && hadLoadData != null && hadLoadData.get(dateStr) == null){//获取当天数据并保存到hadLoadData
				hadLoadData.put(dateStr,true);
				// Calendar months are 0-based, so the listener receives a 1-based month.
				mListener.getDataByDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
			}
		}
		
		// Reset before the bars are scanned; both bar passes may set it.
		hasDataCurrentTime = false;
		if (!drawData.isEmpty()) {
			calulateDrawPosition(canvas, drawData);
		}
		
		if (eventData != null && eventData.size() > 0) {
			List<PlaybackTVideoFile> drawData2 = new ArrayList<PlaybackTVideoFile>();
			for (int i = daysLStart; i <= daysLEnd; i++) {//取可见范围内各天的数据画刻度
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(mCalendar.getTime());
				calendar.add(Calendar.DAY_OF_MONTH, i);
				String dateStr = sDateFormat.format(calendar.getTime());
				if (eventData.get(dateStr) != null) {
					drawData2.addAll(eventData.get(dateStr));
				}
			}
			if (!drawData2.isEmpty()) {
				calulateDrawPosition2(canvas, drawData2);
			}
		}
		
		// Drawn after the bars, so the out-of-range colour covers any recordings outside
		// minDate..maxDate.
		if (hasBoundary) {//超出大小边界 数据区域颜色设置不同
			drawBoundary(canvas);
		}
		drawTimescale(canvas);
		canvas.restore();
	}
	/**
	 * 计算要画的每段录像
	 * @param canvas
	 * @param drawData
	 */
	private void calulateDrawPosition(Canvas canvas, List<PlaybackTVideoFile> drawData) {
		// Finds each segment's visible part and draws it at full height. A segment starting inside
		// the view is drawn to its end or the right edge; one that only ends inside starts at the
		// left edge; one spanning the whole view fills it; one wholly outside is skipped. It also
		// sets hasDataCurrentTime when a segment contains the selected time.
		long currentTime = mCalendar.getTimeInMillis();
		long leftTime = mLeftCalendar.getTimeInMillis();
		long rightTime = mRightCalendar.getTimeInMillis();
		for (int i = 0; i < drawData.size(); i++) {
			PlaybackTVideoFile tVideo = drawData.get(i);
			Calendar start = tVideo.startTime;
			Calendar end = tVideo.endTime;
			
			long startTime = start.getTimeInMillis();
			long endTime = end.getTimeInMillis();
			if (!hasDataCurrentTime) {
				if (currentTime >= startTime && currentTime <= endTime) {
					hasDataCurrentTime = true;
				}
			}
			if (startTime >= leftTime && startTime <= rightTime) {
				if (endTime < rightTime) {
					drawBgColor(canvas, start, end,i,drawData);
				}else {
					drawBgColor(canvas, start, mRightCalendar,i,drawData);
				}
			}else if (endTime >= leftTime && endTime <= rightTime) {
				drawBgColor(canvas, mLeftCalendar, end,i,drawData);
			}else if( startTime < leftTime && endTime > rightTime)  {
				drawBgColor(canvas, mLeftCalendar, mRightCalendar,i,drawData);
			}
		}
	}
	/**
	 * 画各段颜色
	 * @param canvas
	 * @param start
	 * @param end
	 */
	private void drawBgColor(Canvas canvas, Calendar start, Calendar end, int i,  List<PlaybackTVideoFile> drawData ) {
		// Converts both ends to x through getPositionByTime and fills the band between lineTop and
		// lineBottom.
		float left = getPositionByTime(start);
		float right = getPositionByTime(end);
		drawBgColorRect(left, lineTop, right, lineBottom,canvas);
	}
	/**
	 * 画一段颜色
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param canvas
	 */
	private void drawBgColorRect(float left, float top, float right, float bottom, Canvas canvas) {
		canvas.drawRect(left,top,right,bottom,dataColorPaint);
	}
	/**
	 * Event counterpart of calulateDrawPosition with the same clipping rules, drawn as a shorter
	 * bar from 1 dp below lineTop to 70 % of lineBottom. Left and right start as the unclipped
	 * positions, so a segment matching no case is drawn with those coordinates, which lie outside
	 * the visible width.
	 */
	private void calulateDrawPosition2(Canvas canvas, List<PlaybackTVideoFile> drawData) {
		long currentTime = mCalendar.getTimeInMillis();
		long leftTime = mLeftCalendar.getTimeInMillis();
		long rightTime = mRightCalendar.getTimeInMillis();
		for (int i = 0; i < drawData.size(); i++) {
			PlaybackTVideoFile tVideo = drawData.get(i);
			Calendar start = tVideo.startTime;
			Calendar end = tVideo.endTime;
			
			long startTime = start.getTimeInMillis();
			long endTime = end.getTimeInMillis();
			if (!hasDataCurrentTime) {
				if (currentTime >= startTime && currentTime <= endTime) {
					hasDataCurrentTime = true;
				}
			}
			float left = getPositionByTime(start);
			float right = getPositionByTime(end);
			if (startTime >= leftTime && startTime <= rightTime) {
				left = getPositionByTime(start);
				if (endTime < rightTime) {
					right = getPositionByTime(end);
				}else {
					right = getPositionByTime(mRightCalendar);
				}
			}else if (endTime >= leftTime && endTime <= rightTime) {
				left = getPositionByTime(mLeftCalendar);
				right = getPositionByTime(end);
			}else if( startTime < leftTime && endTime > rightTime)  {
				left = getPositionByTime(mLeftCalendar);
				right = getPositionByTime(mRightCalendar);
			}
			float top = lineTop + 1 * mDensity;
			float bottom = (float) (lineBottom*0.7);
			canvas.drawRect(left,top,right,bottom,eventColorPaint);
		}
	}
	/**
	 * 某点的位置 x坐标
	 * @param date
	 * @return
	 */
	public float getPositionByTime(Calendar date) {
		// x is half the width minus the time before the centre, in pixels. Example: with a 1080 px
		// width and 18000 ms per pixel, a time one hour earlier gives 3600000 / 18000 = 200 px, so
		// x = 540 - 200 = 340. Later times give x above 540.
		long millis = mCalendar.getTimeInMillis() - date.getTimeInMillis() ;
		float pLength = (float) (millis/mTimeSlotUnit);
		return mWidth/2.0f - pLength;
	}
	
	/**
	 * 某点位置的时间
	 * @param position
	 * @return
	 */
	public Calendar getTimeByPosition(int position) {
		// Inverse of getPositionByTime: in the same example, x 340 gives (540 - 340) * 18000 ms =
		// 1 h before the selected time. Returns a new Calendar and leaves mCalendar untouched.
		long currentTime = mCalendar.getTimeInMillis();
		long time = (long) (((mWidth/2.0f) - position) * mTimeSlotUnit);
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(currentTime - time);
		return current;
	}
	
	/**
	 * 显示具体时间 yyyy/MM/dd HH:mm:ss
	 * @param time
	 * @param showTime
	 */
	private void showDateTime(String time, int showTime) {
		// Posts the text for the handler to show. With a non-zero showTime, any pending hide is
		// cancelled and rescheduled, so the text stays while updates keep arriving and disappears
		// showTime ms after the last one. The handler exists here because drawTimeText calls this
		// only once a text view is set, and setDateTimeTextView creates the handler at that time.
		Message msg = showDateTimeHandler.obtainMessage(SHOW);
		msg.obj = time;
		showDateTimeHandler.sendMessage(msg);
		if (showTime != 0) {
			msg = showDateTimeHandler.obtainMessage(FADE_OUT);
			showDateTimeHandler.removeMessages(FADE_OUT);
			showDateTimeHandler.sendMessageDelayed(msg, showTime);
		}
	}
	
	/**
	 * Joins the date and time strings with a space. The listener's updateDateTimeRange is called
	 * even when no text view is set.
	 */
	private void drawTimeText() {
		if (tvDateTime != null) {
			String dat = date2DateStr(mCalendar.getTime());
			String tim = date2timeStr(mCalendar.getTime());
			String time = dat+" "+ tim;
			showDateTime(time, tvDateTimeShowTime);
		}
		if(mListener != null){
			mListener.updateDateTimeRange();
		}
	}
	/**
	 * 画背背景
	 */
	private void drawBackground(Canvas canvas) {		
		// Fills the whole band with the no-data colour, so areas without bars show as empty.
		canvas.drawRect(0,lineTop,mWidth,lineBottom,bgColorPaint);
	}
	
	
	/**
	 * 画时间上的刻度
	 */
	private void drawTimescale(Canvas canvas) {
		// Only the five listed units have tick drawers; any other unit passed to initOffSet draws
		// bars but no ticks or labels.
		switch (mTimeUnit) {
				case 2 * 60://秒
				{
					drawTimescaleSecond(canvas);
					break;
				}
				case 2 * 60 * 60://分
				{
					drawTimescaleMinute(canvas);
					break;
				}
				case 10 * 60 * 60://日历时间刻度
				{
					drawTimescaleCalendar(canvas);
					break;
				}
				case 24 * 60 * 60://时
				{
					drawTimescaleHour(canvas);
					break;
				}
				case 6 * 24 * 60 * 60://天
				{
					drawTimescaleDay(canvas);
					break;
				}
				default:
					break;
		}

	}
	/**
	 * 画时间上的刻度 日历时刻度
	 */
	private void drawTimescaleCalendar(Canvas canvas) {
		// Walks minute by minute outward from the centre. Whole hours get a tall tick labelled
		// with the 2-digit hour, minutes divisible by 10 get a short unlabelled tick, and other
		// minutes draw nothing.
		float LineTopMin = 0;
		float LineTopMax = 0;
		float tickWid = 1;
		float line_y[];
		
		LineTopMin = (float) (lineTop+(lineBottom-lineTop)*0.333);//空白的地方
		LineTopMax = (float) (lineTop+(lineBottom-lineTop)*0.667);//有数据的
		// Tall ticks run from a third to two thirds of the band. Short ticks run from that same
		// top to 2/5 of the way down, since the first factor is 0.
		line_y = new float[]{LineTopMin,LineTopMax,LineTopMin+(LineTopMax-LineTopMin)/5*0,
				LineTopMin+(LineTopMax-LineTopMin)/5*2};
		
		Paint tickPaint = new Paint();
		tickPaint.setStrokeWidth(tickWid * mDensity);
		tickPaint.setColor(Color.parseColor("#ffffff"));
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(mCalendar.getTime());
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		// Non-positive offset from mCalendar back to the start of its minute, at most 59999 ms, so
		// the int casts in the loop stay in range.
		long time = dateTime.getTimeInMillis() - mCalendar.getTimeInMillis();
		boolean flag1 = true;
		boolean flag2 = true;
		int lineCount = 0;
		// Each pass draws the mark lineCount units right and left of the first aligned mark. A
		// side stops once its tick leaves the padded area and is not resumed, and the loop ends
		// when both sides have stopped. The left side skips lineCount 0 because the right side
		// already drew that mark.
		while(true){
			Calendar dateRight = Calendar.getInstance();
			dateRight.setTime(mCalendar.getTime());
			dateRight.add(Calendar.MILLISECOND, (int) time);
			dateRight.add(Calendar.MINUTE, lineCount);
			float posiRight = getPositionByTime(dateRight);
			if(flag1&&posiRight+getPaddingRight()<mWidth){
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				int min = dateRight.get(Calendar.MINUTE);
				if(min>0){
					if(min%10 == 0){
						canvas.drawLine(posiRight, line_y[2], posiRight, line_y[3] , tickPaint);
					}
				}else {
					canvas.drawLine(posiRight, line_y[0], posiRight, line_y[1] , tickPaint);
					
					String msg;
					msg = String.format("%02d", hour);
					textWidth = Layout.getDesiredWidth(msg, textPaint);;				
					canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 2 * mDensity,textPaint);
				}
			} else {
				flag1 = false;
			}
			Calendar dateLeft = Calendar.getInstance();
			dateLeft.setTime(mCalendar.getTime());
			dateLeft.add(Calendar.MILLISECOND, (int) time);
			dateLeft.add(Calendar.MINUTE, -lineCount);
			float posiLeft = getPositionByTime(dateLeft);
			if(flag2&&posiLeft > getPaddingLeft()){
				if(lineCount >0){
					int hour = dateLeft.get(Calendar.HOUR_OF_DAY);
					int min = dateLeft.get(Calendar.MINUTE);
					if(min>0){
						if(min%10 == 0){
							canvas.drawLine(posiLeft, line_y[2], posiLeft, line_y[3] , tickPaint);
						}
					}else {
						canvas.drawLine(posiLeft, line_y[0], posiLeft, line_y[1] , tickPaint);

						String msg;
						msg = String.format("%02d", hour);
						textWidth = Layout.getDesiredWidth(msg, textPaint);;
						canvas.drawText(msg,posiLeft - textWidth/2,line_y[0] - 2 * mDensity,textPaint);
					}
				}
			}else {
				flag2 = false;
			}
			if(!flag1&&!flag2){
				return;
			}
			lineCount++;
		}
	}
	/**
	 * 画时间上的刻度 秒
	 */
	private void drawTimescaleSecond(Canvas canvas) {
		// Walks second by second with the same two-sided loop as drawTimescaleCalendar. Whole
		// minutes get a full tick labelled HH:mm, seconds 15, 30 and 45 get a medium tick labelled
		// like 15s, and other seconds get a short tick.
		float LineTopMin = 0;
		float tickWid = 1;
		float line_y[];
		
		LineTopMin = (float) (lineTop+(lineBottom-lineTop)*0.35);
		float LineTopMax = (float) (lineTop+(lineBottom-lineTop)*0.75);
		// Medium and short ticks start 1/5 of the way down from LineTopMin to lineBottom; short
		// ones end at 2/5 and medium ones at LineTopMax.
		float tickHeightSMin = lineBottom-(lineBottom-LineTopMin)/5*4;
		float tickHeightSMax = lineBottom-(lineBottom-LineTopMin)/5*3;
		line_y = new float[] { LineTopMin, tickHeightSMin, tickHeightSMax,
				LineTopMax};
		
		Paint tickPaint = new Paint();
		tickPaint.setStrokeWidth(tickWid * mDensity);
		tickPaint.setColor(Color.parseColor("#ffffff"));
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(mCalendar.getTime());
		dateTime.set(Calendar.MILLISECOND, 0);
		long time = dateTime.getTimeInMillis() - mCalendar.getTimeInMillis();
		boolean flag1 = true;
		boolean flag2 = true;
		int lineCount = 0;
		while(true){
			
			Calendar dateRight = Calendar.getInstance();
			dateRight.setTime(mCalendar.getTime());
			dateRight.add(Calendar.MILLISECOND, (int) time);
			dateRight.add(Calendar.SECOND, lineCount);
			float posiRight = getPositionByTime(dateRight);
			if(flag1&&posiRight+getPaddingRight()<mWidth){
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				int min = dateRight.get(Calendar.MINUTE);
				int sec = dateRight.get(Calendar.SECOND);
				if(sec>0){
					if (sec%15 == 0){
						canvas.drawLine(posiRight, line_y[1], posiRight, line_y[3] , tickPaint);
						// Labels are skipped within 8 dp of an edge, or 12 dp for the wider HH:mm
						// text, so text near a side is not clipped.
						if(posiRight+getPaddingRight()+8 * mDensity<mWidth){
							String msg = null;
							msg = String.format("%02ds", sec);
							textWidth = Layout.getDesiredWidth(msg,textPaint);
							canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
						}
					}else {
						canvas.drawLine(posiRight, line_y[1], posiRight, line_y[2] , tickPaint);
					}
				}else {
					canvas.drawLine(posiRight, line_y[0], posiRight, line_y[3] , tickPaint);
					
					if(posiRight+getPaddingRight()+12 * mDensity<mWidth){
						String msg;
						msg = String.format("%02d:%02d", hour, min);
						textWidth = Layout.getDesiredWidth(msg, textPaint);
						canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
					}
				}
			} else {
				flag1 = false;
			}
			Calendar dateLeft = Calendar.getInstance();
			dateLeft.setTime(mCalendar.getTime());
			dateLeft.add(Calendar.MILLISECOND, (int) time);
			dateLeft.add(Calendar.SECOND, -lineCount);
			float posiLeft = getPositionByTime(dateLeft);
			if(flag2&&posiLeft > getPaddingLeft()){
				if(lineCount >0){
					int hour = dateLeft.get(Calendar.HOUR_OF_DAY);
					int min = dateLeft.get(Calendar.MINUTE);
					int sec = dateLeft.get(Calendar.SECOND);
					if(sec>0){
						if (sec%15 == 0){
							canvas.drawLine(posiLeft, line_y[1], posiLeft, line_y[3] , tickPaint);
							if(posiLeft-8 * mDensity > getPaddingLeft()){
								String msg = null;
								msg = String.format("%02ds", sec);
								textWidth = Layout.getDesiredWidth(msg,textPaint);
								canvas.drawText(msg,posiLeft - textWidth/2, line_y[0] - 4 * mDensity, textPaint);
							}
						}else{
							canvas.drawLine(posiLeft, line_y[1], posiLeft, line_y[2] , tickPaint);	
						}
					}else{
						canvas.drawLine(posiLeft, line_y[0], posiLeft, line_y[3] , tickPaint);
						if(posiLeft-12 * mDensity>getPaddingLeft()){
							String msg;
							msg = String.format("%02d:%02d", hour, min);
							textWidth = Layout.getDesiredWidth(msg, textPaint);
							canvas.drawText(msg,posiLeft - textWidth/2, line_y[0] - 4 * mDensity, textPaint);
						}
					}
				}
			}else {
				flag2 = false;
			}
			if(!flag1&&!flag2){
				return;
			}
			lineCount++;
		}
	}
	
	/**
	 * 画时间上的刻度 分
	 */
	private void drawTimescaleMinute(Canvas canvas) {
		// Walks minute by minute. Whole hours get a full tick labelled with the hour, minutes 15,
		// 30 and 45 get a longer tick labelled like 30m, and other minutes get a short tick
		// between the quarter and three-quarter points.
		float LineTopMin = 0;
		float LineTopMax = 0;
		float tickWid = 1;
		float line_y[];
		
		LineTopMin = (float) (lineTop+(lineBottom-lineTop)*0.333);
		LineTopMax = (float) (lineTop+(lineBottom-lineTop)*0.667);
		line_y = new float[] { LineTopMin, LineTopMin+(LineTopMax-LineTopMin)/4,LineTopMin+(LineTopMax-LineTopMin)/4*3,
				LineTopMax};
		
		Paint tickPaint = new Paint();
		tickPaint.setStrokeWidth(tickWid * mDensity);
		tickPaint.setColor(Color.parseColor("#ffffff"));
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(mCalendar.getTime());
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		long time = dateTime.getTimeInMillis() - mCalendar.getTimeInMillis();
		boolean flag1 = true;
		boolean flag2 = true;
		int lineCount = 0;
		while(true){
			
			Calendar dateRight = Calendar.getInstance();
			dateRight.setTime(mCalendar.getTime());
			dateRight.add(Calendar.MILLISECOND, (int) time);
			dateRight.add(Calendar.MINUTE, lineCount);
			float posiRight = getPositionByTime(dateRight);
			if(flag1&&posiRight+getPaddingRight()<mWidth){
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				int min = dateRight.get(Calendar.MINUTE);
				if(min>0){
					if(min==15||min==30||min==45){
						canvas.drawLine(posiRight, line_y[1], posiRight, line_y[3] , tickPaint);
					}else{
						canvas.drawLine(posiRight, line_y[1], posiRight, line_y[2] , tickPaint);	
					}
					if(min==15||min==30||min==45){
						String msg = null;
						msg = String.format("%02dm", min);
						textWidth = Layout.getDesiredWidth(msg,textPaint);
						canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
					}
				}else {
					canvas.drawLine(posiRight, line_y[0], posiRight, line_y[3] , tickPaint);
					
					String msg;
					msg = String.format("%02d", hour);
					textWidth = Layout.getDesiredWidth(msg, textPaint);;
					
					canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
				}
			} else {
				flag1 = false;
			}
			Calendar dateLeft = Calendar.getInstance();
			dateLeft.setTime(mCalendar.getTime());
			dateLeft.add(Calendar.MILLISECOND, (int) time);
			dateLeft.add(Calendar.MINUTE, -lineCount);
			float posiLeft = getPositionByTime(dateLeft);
			if(flag2&&posiLeft > getPaddingLeft()){
				if(lineCount >0){
					int hour = dateLeft.get(Calendar.HOUR_OF_DAY);
					int min = dateLeft.get(Calendar.MINUTE);
					if(min>0){
						if(min==15||min==30||min==45){
							canvas.drawLine(posiLeft, line_y[1], posiLeft, line_y[3] , tickPaint);
						}else{
							canvas.drawLine(posiLeft, line_y[1], posiLeft, line_y[2] , tickPaint);	
						}
						if(min==15||min==30||min==45){
							String msg = null;
							msg = String.format("%02dm", min);
							textWidth = Layout.getDesiredWidth(msg,textPaint);
							canvas.drawText(msg,posiLeft - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
						}
					}else {
						canvas.drawLine(posiLeft, line_y[0], posiLeft, line_y[3] , tickPaint);
						
						String msg;
						msg = String.format("%02d", hour);
						textWidth = Layout.getDesiredWidth(msg, textPaint);;
						canvas.drawText(msg,posiLeft - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
					}
				}
			}else {
				flag2 = false;
			}
			if(!flag1&&!flag2){
				return;
			}
			lineCount++;
		}
	}
	
	/**
	 * 画时间上的刻度 时
	 */
	private void drawTimescaleHour(Canvas canvas) {
		// Walks hour by hour. Midnight gets a 2 dp tick down to lineBottom to separate days; other
		// hours get a 1 dp tick, and only odd hours are labelled, so labels appear every second
		// hour.
		float LineTopMin = 0;
		float LineTopMax = 0;
		float tickWid = 1;
		float line_y[];
		
		LineTopMin = (float) (lineTop+(lineBottom-lineTop)*0.333);
		LineTopMax = (float) (lineTop+(lineBottom-lineTop)*0.6);
		line_y = new float[] { LineTopMin, 0,
				LineTopMax, 0};
		
		Paint tickPaint = new Paint();
		tickPaint.setStrokeWidth(tickWid * mDensity);
		tickPaint.setColor(Color.parseColor("#ffffff"));
		tickWid = 2;
		Paint tickPaintA = new Paint();
		tickPaintA.setStrokeWidth(tickWid * mDensity);
		tickPaintA.setColor(Color.parseColor("#ffffff"));
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(mCalendar.getTime());
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		long time = dateTime.getTimeInMillis() - mCalendar.getTimeInMillis();
		boolean flag1 = true;
		boolean flag2 = true;
		int lineCount = 0;
		while(true){
			Calendar dateRight = Calendar.getInstance();
			dateRight.setTime(mCalendar.getTime());
			dateRight.add(Calendar.MILLISECOND, (int) time);
			dateRight.add(Calendar.HOUR_OF_DAY, lineCount);
			float posiRight = getPositionByTime(dateRight);
			if(flag1&&posiRight+getPaddingRight()<mWidth){
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				
				// hour is 0 only at midnight, which takes the heavier paint and the full-height
				// line.
				if(hour==0){
					canvas.drawLine(posiRight, line_y[0], posiRight, lineBottom , tickPaintA);
				}else {
					canvas.drawLine(posiRight, line_y[0], posiRight, line_y[2] , tickPaint);
					if(hour%2==1){
						String msg;
						msg = String.format("%02d", hour);
						textWidth = Layout.getDesiredWidth(msg, textPaint);;
						canvas.drawText(msg,posiRight - textWidth/2,line_y[0] - 4 * mDensity,textPaint);	
					}
				}
			} else {
				flag1 = false;
			}
			Calendar dateLeft = Calendar.getInstance();
			dateLeft.setTime(mCalendar.getTime());
			dateLeft.add(Calendar.MILLISECOND, (int) time);
			dateLeft.add(Calendar.HOUR_OF_DAY, -lineCount);
			float posiLeft = getPositionByTime(dateLeft);
			if(flag2&&posiLeft > getPaddingLeft()){
				if(lineCount >0){
					int hour = dateLeft.get(Calendar.HOUR_OF_DAY);
					if(hour==0){
						canvas.drawLine(posiLeft, line_y[0], posiLeft, lineBottom , tickPaintA);
					}else {
						canvas.drawLine(posiLeft, line_y[0], posiLeft, line_y[2] , tickPaint);
						if(hour%2==1){
							String msg = null;
							msg = String.format("%02d", hour);
							textWidth = Layout.getDesiredWidth(msg, textPaint);;
							canvas.drawText(msg,posiLeft - textWidth/2,line_y[0] - 4 * mDensity,textPaint);
						}
					}
				}
			}else {
				flag2 = false;
			}
			if(!flag1&&!flag2){
				return;
			}
			lineCount++;
		}
	}
	
	/**
	 * 画时间上的刻度 天
	 */
	private void drawTimescaleDay(Canvas canvas) {
		// Steps hour by hour from the start of the selected day, but draws only at midnights. Each
		// midnight gets a 1.5 dp tick down to lineBottom plus a date label centred between it and
		// the neighbouring midnight: the next one on the right side, the previous one on the left.
		float LineTopMax = 0;
		float tickWid = 1;
		float line_y[];
		
		LineTopMax = (float) (lineTop-(lineTop-lineBottom)/3*1);
		line_y = new float[] { LineTopMax, 0,
				0, 0};
		
		Paint tickPaint = new Paint();
		tickPaint.setStrokeWidth(tickWid * mDensity);
		tickPaint.setColor(Color.parseColor("#ffffff"));
		tickWid = (float) 1.5;
		Paint tickPaintA = new Paint();
		tickPaintA.setStrokeWidth(tickWid * mDensity);
		tickPaintA.setColor(Color.parseColor("#ffffff"));
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(mCalendar.getTime());
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		// The offset back to midnight can reach 86399999 ms, still within int range for the casts
		// below.
		long time = dateTime.getTimeInMillis() - mCalendar.getTimeInMillis();
		boolean flag1 = true;
		boolean flag2 = true;
		int lineCount = 0;
		while(true){
			Calendar dateRight = Calendar.getInstance();
			dateRight.setTime(mCalendar.getTime());
			dateRight.add(Calendar.MILLISECOND, (int) time);
			dateRight.add(Calendar.HOUR_OF_DAY, lineCount);
			float posiRight = getPositionByTime(dateRight);
			if(flag1&&posiRight+getPaddingRight()<mWidth){
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				
				if(hour==0){
					canvas.drawLine(posiRight, line_y[0], posiRight, lineBottom , tickPaintA);
					String msg;
					msg = date2DateStr(dateRight.getTime());
					// Moving dateRight a day forward gives the next midnight's x, used only to
					// centre the label; dateRight is rebuilt on the next pass.
					dateRight.add(Calendar.DAY_OF_MONTH, 1);
					float posiRight2 = getPositionByTime(dateRight);
					textWidth = Layout.getDesiredWidth(msg, textPaint);;
					canvas.drawText(msg,(posiRight + posiRight2 - textWidth)/2,line_y[0] - 4 * mDensity,textPaint);
				}
			} else {
				flag1 = false;
			}
			Calendar dateLeft = Calendar.getInstance();
			dateLeft.setTime(mCalendar.getTime());
			dateLeft.add(Calendar.MILLISECOND, (int) time);
			dateLeft.add(Calendar.HOUR_OF_DAY, -lineCount);
			float posiLeft = getPositionByTime(dateLeft);
			if(flag2&&posiLeft > getPaddingLeft()){
				//左右两侧距零点的小时偏移相同，沿用右侧的小时值
				int hour = dateRight.get(Calendar.HOUR_OF_DAY);
				if(lineCount >0 && hour==0){
					canvas.drawLine(posiLeft, line_y[0], posiLeft, lineBottom , tickPaintA);
				}
				if(hour==0){
					dateLeft.add(Calendar.DAY_OF_MONTH, -1);
					String msg;
					msg = date2DateStr(dateLeft.getTime());
					float posiLeft2 = getPositionByTime(dateLeft);
					textWidth = Layout.getDesiredWidth(msg, textPaint);;
					canvas.drawText(msg,(posiLeft + posiLeft2 - textWidth)/2,line_y[0] - 4 * mDensity,textPaint);
				}
			}else {
				flag2 = false;
			}
			if(!flag1&&!flag2){
				return;
			}
			lineCount++;
		}
	}
	
	/**
	 * Covers the parts of the view before minDate or after maxDate with the out-of-range colour.
	 * Each side is drawn only when that edge's time lies past its bound.
	 */
	private void drawBoundary(Canvas canvas) {
		if (mLeftCalendar.getTimeInMillis() < minDate.getTime()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(minDate);
			float drawLeft = getPositionByTime(calendar);
			canvas.drawRect(0, lineTop, drawLeft, lineBottom, disableColorPaint);
		}
		if (mRightCalendar.getTimeInMillis() > maxDate.getTime()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(maxDate.getTime() + 1000);//maxDate为范围内最后一秒，从下一秒开始画超出区域
			float drawLeft = getPositionByTime(calendar);
			canvas.drawRect(drawLeft, lineTop, mWidth, lineBottom, disableColorPaint);
		}
	}
	
	/**
	 * 画中间竖线
	 */
	private void drawMiddleLine(Canvas canvas) {
		// The centre line marks the selected time at x = width / 2, where getPositionByTime places
		// mCalendar. Its head is a circle of 6 dp radius with IsOemUoi, and otherwise a rectangle
		// 4 dp wide and 4 dp tall at the top.
		canvas.save();
		canvas.drawLine(mWidth/2.0f, 0, mWidth/2.0f, lineBottom, middlePaint);
		if (EagleEyes.IsOemUoi) {//圆形
			float tickHei = 6 * mDensity;
		    float r = tickHei;      //圆的半径  
		    canvas.drawCircle(mWidth/2.0f, tickHei, r, middlePaint);
		}else {//方形
			float tickWid = 2 * mDensity;
			float tickHei = 4 * mDensity;
			canvas.drawRect(mWidth/2.0f-tickWid, 0, mWidth/2.0f+tickWid, tickHei, middlePaint);
		}
	    canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down event stops any fling and starts a gesture, and move events shift the value
		// immediately. Up or cancel starts a fling from the measured velocity, then schedules the
		// settle handler. Returning true keeps move events coming; up and cancel return false.
		if (!isEnabled()) {
			return false;
		}		
		final int action = event.getAction();
		int currentX = (int) event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastX = currentX;
			isChangeFromInSide = true;
			break;
	
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes mLastX - currentX positive, which advances the selected
			// time as the content slides left under the fixed centre.
			mMove += (mLastX - currentX);
			changeMoveAndValue();
			isChangeFromInSide = true;
			break;

		case MotionEvent.ACTION_UP:
			if (true) {
				countVelocityTracker(event);
			}
			countMoveEnd();
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (true) {
				countVelocityTracker(event);
			}
			countMoveEnd();
			return false;
		default:
			break;
		}
		
		mLastX = currentX;		
		return true;
	}

	private void changeMoveAndValue() {
		// Applies mMove as milliseconds. Example at 18000 ms per pixel: a 10 px drag moves 180000
		// ms. If the value is already at or past a bound, it moves 180000 / 2.5 = 72000 ms
		// instead, giving resistance before the settle clamp pulls it back.
		if (Math.abs(mMove) > 0) {
			int moveTime = Math.round(mMove * mTimeSlotUnit);
			if (hasBoundary && ((mCalendar.getTimeInMillis() >= maxDate.getTime()
					|| mCalendar.getTimeInMillis() <= minDate.getTime()))){
				moveTime = (int) (moveTime/2.5);
			}
			mMove = 0;
			mCalendar.add(Calendar.MILLISECOND, moveTime);
			postInvalidate();
			notifyValueChange();
		}
	}
	
	private void countVelocityTracker(MotionEvent event) {
		// No fling starts while the value is at or beyond a bound, so a release there only settles
		// and clamps.
		if (hasBoundary && ((mCalendar.getTimeInMillis() >= maxDate.getTime() || mCalendar.getTimeInMillis() <= minDate.getTime()))) {
			return;
		}
		// Velocity is measured in pixels per 1200 ms, capped at 1000 * density. The fling starts
		// at x 0 with an unlimited range, and computeScroll turns its x positions into value
		// changes.
		mVelocityTracker.computeCurrentVelocity(1200, 1000 * mDensity);
		final float xVelocity =  mVelocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > mMinVelocity ) {
        	mScroller.fling(0, 0, (int)xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
        }
	}

	/**
	 * Ends a gesture step: reports the current value, redraws, and schedules the settle handler
	 * 100 ms later. Resetting mLastX to 0 lines it up with the fling's start x.
	 */
	private void countMoveEnd() {

		mLastX = 0;
		notifyValueChange();
		
		postInvalidate();
		changeValueOver(100);
	}
	
	private void notifyValueChange() {
		if (mListener != null) {
			mListener.onValueChange(mCalendar);
		}
	}
	
	private void notifyChangeOver() {
		if (mListener != null) {
			mListener.onValueChangeEnd(mCalendar);
		}
	}
	
	/**
	 * simulate滚动后结束的事件
	 */
	private Handler changeValueOverHandler;

	/**
	 * Debounces the end of movement. Removing the pending message before posting means the handler
	 * runs once movement has been quiet for the given delay. A delay of 0 schedules nothing.
	 */
	public void changeValueOver(int time) {
		if (time == 0) {
			return;
		}
		changeValueOverHandler.removeMessages(SHOW);
		changeValueOverHandler.sendEmptyMessageDelayed(SHOW, time);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			if(mScroller.getCurrX() == mScroller.getFinalX()){
				countMoveEnd();
			}else {
				int currX =  mScroller.getCurrX();
				mMove += (mLastX - currX);
				changeMoveAndValue();
				mLastX = currX;
				postInvalidate();
				changeValueOver(200);
			}

		}
	}
	
	/**
	 * Callbacks from the panel: getDataByDate for a visible day with no cached list, onValueChange
	 * for each drag or fling step and each gesture end, onValueChangeEnd once the value has
	 * settled, and updateDateTimeRange whenever the time text is refreshed.
	 */
	public interface OnValueChangeListener {
		
		/**
		 * Month is 1-based, as passed from drawScaleLine.
		 */
		public void getDataByDate(int year,int Month, int Day);
		
		public void onValueChange(Calendar dateTime );
		
		public void onValueChangeEnd(Calendar dateTime);
		
		public void updateDateTimeRange();
	}

		
	public String date2timeStr(Date date) {
		// Builds a new formatter on each call; the result is 24-hour HH:mm:ss.
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
		return fmt.format(date);
	}
	
	public String date2DateStr(Date date) {
		// Date part of the time text and of the day-scale labels: yyyy/MM/dd, or MM/dd with
		// IsOemUoi.
		String formatDate = "yyyy/MM/dd";
		if (EagleEyes.IsOemUoi) {
			formatDate = "MM/dd";
		}
		SimpleDateFormat fmt = new SimpleDateFormat(formatDate);
		return fmt.format(date);
	}
	
	/**
	 * 计算两个日期间的天数
	 * @param dateNow 
	 * @param dateBefore 
	 * @return int 
	 */
	private int daysOfTwo(Calendar dateNow, Calendar dateBefore) {
		// Signed difference in 24-hour periods, rounded away from zero: -0.1 gives -1, 0.1 gives
		// 1, and exactly 0 gives 0. drawScaleLine uses it so any nonzero reach to one side adds at
		// least the adjacent day key on that side.
		double days = (double) (dateNow.getTimeInMillis()- dateBefore.getTimeInMillis())/(24 * 60 * 60 * 1000);
		if (days < 0) {
			return -(int) Math.abs(Math.floor(days));
		}else {
			return (int) Math.abs(Math.ceil(days));
		}
	}

}
