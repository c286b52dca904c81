/*
 * Fetches which days and minutes have recordings from a device's HTTP CGI interface and stores the
 * parsed results through PlaybackCgiRecordData setters. A month query yields, per channel, the
 * days that have records. A day query yields a per-minute hex string per channel, plus optional
 * event lists when an event filter is set. Each request runs either at once on a cached thread
 * pool or through TaskQueue, a single worker thread that drops a request whose month or date key
 * is already pending or running. After its fetch, every task calls the optional callback, and
 * tasks read liveOO and pbSelectEvent as they are when the task runs.
 */
package com.pelmetra.playback;

import android.util.Log;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveOO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlaybackCgiGetRecordTask {

	private final static String TAG = "PBCgiGetRecordTask";
	/**
	 * Immediate requests run here; they skip the queue's key check, so they may run in parallel
	 * with queued tasks and with each other.
	 */
	private ExecutorService GetRecordThreadPool;
	private GetRecordCallback getRecordCallback = null;
	/**
	 * Serial queue for non-immediate requests; its worker thread is started by the first addTask,
	 * not by the constructor.
	 */
	private TaskQueue GetRecordQueueTask;
	private LiveOO liveOO;
	/**
	 * Event filter sent with day queries; an empty string skips the event request.
	 */
	private String pbSelectEvent;


	public PlaybackCgiGetRecordTask(LiveOO sLiveOO,GetRecordCallback callback, String SelectEvent) {
		this.pbSelectEvent = SelectEvent;
		this.liveOO = sLiveOO;
        this.getRecordCallback = callback;
		GetRecordQueueTask = new TaskQueue();
		GetRecordThreadPool = Executors.newCachedThreadPool();
	}

	public void setSelectEvent(String selectEvent) {

		this.pbSelectEvent = selectEvent;
	}

	public void setLiveOO(LiveOO sLiveOO) {

		this.liveOO = sLiveOO;
	}

	/**
	 * A task already running still finishes and fires its callback. Because running becomes false,
	 * the next addTask starts a new worker thread.
	 */
	public void stopGetRecordDataTaskAll() {

		GetRecordQueueTask.running = false;
		GetRecordQueueTask.removeAllTask();
	}

	/**
	 * With ImmediateFlag false, a second request for the same month is ignored while the first is
	 * queued or running, because the key leaves the map only after the task ends.
	 */
	public void getRecordDataByMonth(final int year, final int month, final boolean ImmediateFlag) {

		String key = getMonthTaskKey(year, month);
		Runnable task = new Runnable() {
			@Override
			public void run() {

				// Exceptions are caught inside the fetch, so the callback also fires when the
				// request or parse failed.
				getRecordDataByMonthRunnable(year, month);
				if (getRecordCallback != null) {
					getRecordCallback.cbGetRecordDataByMonth(year, month);
				}
			}
		};
		if (ImmediateFlag) {
			GetRecordThreadPool.execute(task);
		} else {
			GetRecordQueueTask.addTask(key, task);
		}
	}

	/**
	 * Day version of getRecordDataByMonth, keyed by getDateTaskKey, with the same key check and
	 * callback rules.
	 */
	public void getRecordDataByDate(final int year, final int month, final int day, final boolean ImmediateFlag) {

		String key = getDateTaskKey(year, month, day);
		Runnable task = new Runnable() {
			@Override
			public void run() {

				getRecordDataByDateRunnable(year, month, day);
				if (getRecordCallback != null) {
					getRecordCallback.cbGetRecordDataByDate(year, month, day);
				}
			}
		};
		if (ImmediateFlag) {
			GetRecordThreadPool.execute(task);
		} else {
			GetRecordQueueTask.addTask(key, task);
		}
	}

	/**
	 * Returns false on every path; only the stored data and response fields carry the outcome.
	 */
	private boolean getRecordDataByMonthRunnable(int year, int month) {

		try {
			// The month is zero-padded and "%20" is a URL-encoded space, so month 3 is sent after
			// the year as "%2003" and month 11 as "%2011".
			String month_start = "" + year + "%20" + (month < 10 ? "0" + month : month);
			String superpower = "power";
			if (liveOO.SuperFlag) {

				superpower = "supervisor";
			} else {

				superpower = "power";
			}

			String uri = "http://" + liveOO.URI + "/cgi-bin/" + superpower + "/" + "NetworkBk.cgi?action=query&type=record_day&hdd_num=255&channel=" + PelmetraLib.GetChannelSpaceStr(liveOO.VideoChNum) + "&start_time=" + month_start;
			Log.v(TAG, "GetDataByMonthTask(" + month + ") uri=" + uri);

			String RecordDay = PelmetraLib.GetHttpResponse(uri, liveOO.LoginAuth, liveOO);
			// The raw response and code are stored before the error check, so they are set even
			// when parsing is skipped.
			PlaybackCgiRecordData.GetRecordDayResponseCode = liveOO.iCGIRetCode;
			PlaybackCgiRecordData.GetRecordDayResponse = RecordDay;

			if (RecordDay != null && !PelmetraLib.isErrNoToast(RecordDay)) {

				toGetDataByMonth(year, month, RecordDay);
			}
		} catch (Exception e) {
			Log.e(TAG, "e=" + e.toString());
			e.printStackTrace();
		}
		return false;
	}

	private void toGetDataByMonth(int year, int month, String RecordDay) {

		try {
			int total_channels = PlaybackCgiRecordData.VIDEO_CHANNEL_NUM;
			// Thirty-two columns let day numbers 1 to 31 index directly; column 0 stays unused. A
			// day above 31 throws, and the inner catch skips that line.
			boolean[][] s = new boolean[total_channels][32];

			// Multi-channel form: each line from index 2 on holds one channel; the first two lines
			// are not read.
			if (RecordDay.indexOf("channel") > -1) {
				String[] records = RecordDay.split("\n");
				for (int i = 2; i < records.length; i++) {

					// Any line containing "-1" is skipped.
					if (records[i].indexOf("-1") == -1) {

						try {

							// A line whose first &-field value is "3;15" and second &-field value
							// is "2" marks days 3 and 15 in row 1, which is channel 2. Channel
							// numbers outside 1 to total_channels are ignored.
							int c = Integer.parseInt(records[i].split("&")[1].split("=")[1]);
							String[] d = records[i].split("&")[0].split("=")[1].split(";");
							for (int ii = 0; ii < d.length; ii++) {
								int D = Integer.parseInt(d[ii], 10);
								if (c > 0 && c <= total_channels) {
									s[c - 1][D] = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else {

				// Without "channel", only the line at index 2 is read, for channel 1. A response
				// with fewer than three lines throws, and the outer catch stores nothing.
				String[] records = RecordDay.split("\n");
				if (records[2].indexOf("-1") == -1) {

					String[] d = records[2].split("=")[1].split(";");
					for (int ii = 0; ii < d.length; ii++) {
						int D = Integer.parseInt(d[ii], 10);
						if (1 <= total_channels) {
							s[0][D] = true;
						}
					}
				}
			}

			// Every channel from 1 to total_channels is stored, with an empty array when no day
			// was marked.
			for (int i = 0; i < s.length; i++) {
				boolean[] ss = s[i];

				int sum = 0;
				// First pass counts the marked days to size the array; the second fills it in
				// ascending day order.
				for (int ii = 1; ii < ss.length; ii++)
					if (ss[ii])
						sum++;
				int[] days = new int[sum];
				int n = 0;
				for (int j = 1; j < ss.length; j++) {
					if (ss[j]) {
						days[n] = j;
						n++;
					}
				}

				PlaybackCgiRecordData.setRecordMonthDataByChannel(i + 1, year, month, days);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the record response is parsed, whatever the event query returns.
	 */
	private boolean getRecordDataByDateRunnable(int year, int month, int day) {

		try {
			// Month and day are both zero-padded and joined with "%20", as in the month query.
			String event_start = "" + year + "%20" + (month < 10 ? "0" + month : month) + "%20" + (day < 10 ? "0" + day : day);

			String superpower = "power";
			if (liveOO.SuperFlag) {

				superpower = "supervisor";
			} else {

				superpower = "power";
			}

			// The same comma-joined channel list goes into both the record query and the event
			// query.
			String strByArr = PelmetraLib.getStrByArr(PlaybackCgiRecordData.VideoMultiChannels, ",");
			String uri = "http://" + liveOO.URI + "/cgi-bin/" + superpower + "/" + "NetworkBk.cgi?action=query&type=record_min&hdd_num=255&channel=" + strByArr + "&start_time=" + event_start;
			Log.d(TAG, "getRecordDataByDateRunnable("+day+") uri=" + uri);
			String RecordDay = PelmetraLib.GetHttpResponse(uri, liveOO.LoginAuth, liveOO);

			if (RecordDay != null && !PelmetraLib.isErrNoToast(RecordDay)) {

				toGetDataByDate(year, month, day, RecordDay);

				// The event query always uses the "power" directory, whatever SuperFlag is.
				if (!pbSelectEvent.equals("")) {

					String Eventuri = "http://" + liveOO.URI + "/cgi-bin/" + "power" + "/" + "Event.cgi?type=MINUTE_OF_DAY&event="
							+ pbSelectEvent + "&ch=" + strByArr + "&start_time=" + event_start;
					Log.d(TAG, "getRecordDataByDateRunnable("+day+") uri=" + Eventuri);
					String EventRes = PelmetraLib.GetHttpResponse(Eventuri, liveOO.LoginAuth, liveOO);

					if (EventRes != null && !PelmetraLib.isErrNoToast(EventRes)) {

						String[] Events = EventRes.split("\n");

						if (Events.length > 0) {

							String motionList = null;
							String otherlList = null;
							for(int i = 0 ;i < Events.length;i++) {

								if (!Events[i].isEmpty() && Events[i].contains("=")) {

									// When there is no '&', f is -1, so substring(f + 1) keeps the
									// whole line.
									int f = Events[i].indexOf("&");

									// A later matching line replaces an earlier one, so only the
									// last MOTION line and the last other line are kept.
									if (Events[i].contains("MOTION")) {

										motionList = Events[i].substring(f + 1);
									} else {

										otherlList = Events[i].substring(f + 1);
									}
								}
							}

							// Event data is stored only when at least one list was found.
							if ((motionList != null) || (otherlList != null)) {

								PlaybackCgiRecordData.setEventDateData(year, month, day, motionList, otherlList);
							}
						}
					}
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void parseDateDataByChannel(int year, int month, int day, String RecordDay) {

		HashMap<Integer, String> hashMap = new HashMap<Integer, String>();

		try {

			// Newlines are removed so records split only on "min=". Text before the first "min="
			// is dropped; if there is none, substring(-1) throws and nothing is stored.
			RecordDay = RecordDay.replaceAll("\n", "");
			RecordDay = RecordDay.substring(RecordDay.indexOf("min="));
			String[] records = RecordDay.split("min=");
			if (records.length > 0) {

				for (int i = 0; i < records.length; i++) {

					if (!records[i].isEmpty()) {

						String d;
						int channel;
						// An empty or unparseable channel value becomes 0, and the channel > 0
						// check below drops that record.
						if (records[i].indexOf("channel=") > -1) {

							// The record starts just after "min=", so the part before the first
							// '&' is the minute hex string.
							d = records[i].split("&")[0];

							try {

								if (!PelmetraLib.getCgiVal(records[i], "channel=").isEmpty()) {

									channel = Integer.parseInt(PelmetraLib.getCgiVal(records[i], "channel="));
								} else {

									channel = 0;
								}
							} catch (Exception e) {
								e.printStackTrace();
								channel = 0;
							}
						} else {
							// no channel field: the record belongs to channel 1
							channel = 1;
							d = records[i];
						}

						if (channel > 0) {

							// merge with an earlier record of the same channel by OR-ing each hex digit
							String bit64 = hashMap.get(channel);
							if (bit64 != null) {

								int index;
								String orHex = "";
								// Merges one character at a time. Stored "a3" and new "5c" give
								// a|5=f and 3|c=f, so "ff"; ';' is copied from the stored string.
								// If the new string is shorter, substring throws and the outer
								// catch ends parsing.
								for (index = 0; index < bit64.length(); index++) {

									String findHex = bit64.substring(index, index + 1);
									if (findHex.equals(";")) {

										orHex = orHex + ";";
										continue;
									}
									Integer OrA = Integer.decode("0x" + findHex);
									Integer OrB = Integer.decode("0x" + d.substring(index, index + 1));
									Integer OrR = OrA | OrB;
									orHex = orHex + Integer.toHexString(OrR);
								}
								d = orHex;
							}
							hashMap.put(Integer.valueOf(channel), d);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs outside the try, so channels collected before an exception are still stored.
		for (Map.Entry<Integer, String> t : hashMap.entrySet()) {
			PlaybackCgiRecordData.setRecordDateDataByChannel(t.getKey(), year, month, day, t.getValue());
		}
	}

	private void toGetDataByDate(int year, int month, int day, String RecordDay) {

		try {

			parseDateDataByChannel(year, month, day, RecordDay);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//====================================================================================================
	//=========================   Supporter   ============================================================
	//====================================================================================================
	private String getMonthTaskKey(int year, int month) {

		// Calendar months start at 0, hence month - 1. The day is fixed at 1, so every day of a
		// month gives the same key.
		Calendar _calendar = Calendar.getInstance();
		_calendar.set(Calendar.YEAR, year);
		_calendar.set(Calendar.MONTH, month - 1);
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		return PlaybackCgiRecordData.sMonthFormat.format(_calendar.getTime());
	}

	private String getDateTaskKey(int year, int month, int day) {

		Calendar _calendar = Calendar.getInstance();
		_calendar.set(Calendar.YEAR, year);
		_calendar.set(Calendar.MONTH, month - 1);
		_calendar.set(Calendar.DAY_OF_MONTH, day);
		return PlaybackCgiRecordData.sDateFormat.format(_calendar.getTime());
	}

	/**
	 * FIFO queue run by one worker thread. The tasks list is the lock for both collections and the
	 * monitor for wait/notify, and tasksHashMap maps each pending or running task's key to its
	 * runnable.
	 */
	class TaskQueue {

		private final String TAG = "TaskQueue";
		private LinkedList<Runnable> tasks = new LinkedList<Runnable>();
		/**
		 * Marks the current worker; an older worker that finds a different thread here leaves its
		 * loop.
		 */
		private volatile Thread thread;
		private Runnable internalRunnable = new InternalRunnable();
		private HashMap<String, Runnable> tasksHashMap = new HashMap<String, Runnable>();
		/**
		 * The enclosing class also writes this field directly, in stopGetRecordDataTaskAll.
		 */
		private boolean running = false;

		public TaskQueue() {

		}

		public void start() {

			// A new worker is created only when the queue is stopped or has never started;
			// otherwise the existing worker is reused.
			if (!running || thread == null) {
				this.running = true;
				thread = new Thread(internalRunnable);
				// As a daemon, the worker does not keep the process alive.
				thread.setDaemon(true);
				thread.start();
			}
		}

		public void stop() {

			this.running = false;
		}

		public void addTask(String key, Runnable runnable) {

			synchronized (tasks) {
				// A key already in the map is ignored, but start() is still called.
				Runnable t = tasksHashMap.get(key);
				if (t == null) {
					tasksHashMap.put(key, runnable);
					tasks.addLast(runnable);
					// Wakes the worker if it is blocked in getNextTask.
					tasks.notify();
				}
				start();
			}
		}

		/**
		 * we need remove the task both the tasksHashMap and the tasks
		 *
		 * @param key
		 */
		public void removeTaskByKey(String key) {

			synchronized (tasks) {
				Runnable runnable = tasksHashMap.get(key);
				if (runnable != null) {
					tasks.remove(runnable);
				}
				tasksHashMap.remove(key);
			}
		}

		/**
		 * we remove the task from tasksHashMap,we don't need to remove the task from tasks ,because the task was removed just now.
		 */
		private void removeTask(Runnable runnable) {

			synchronized (tasks) {
				// The break is needed: going on iterating after removing from the HashMap would
				// throw ConcurrentModificationException.
				for (Map.Entry<String, Runnable> entry : tasksHashMap.entrySet()) {
					String key = entry.getKey();
					if (entry.getValue().equals(runnable)) {
						tasksHashMap.remove(key);
						break;
					}
				}
			}
		}

		public void removeAllTask() {

			synchronized (tasks) {
				tasksHashMap.clear();
				tasks.clear();
			}
		}

		/**
		 * Waits at most once. It returns null if woken with an empty list, for example after
		 * removeAllTask or an interrupt, or if this thread is no longer the queue's worker.
		 */
		private Runnable getNextTask() {
			synchronized (tasks) {
				if (tasks.isEmpty()) {
					try {
						tasks.wait();
					} catch (InterruptedException e) {
						Log.e(TAG, "Task interrupted", e);
						stop();
					}
				}
				if (thread != Thread.currentThread()) {
					return null;
				}
				try {
					return tasks.removeFirst();
				} catch (NoSuchElementException e) {
					return null;
				}
			}
		}

		private void internalRun() {

			while (running && thread == Thread.currentThread()) {

				Runnable runnable = getNextTask();
				try {

					// Handlers catch their own exceptions and so we should not 
					// get any here.
					if (runnable != null) {
						runnable.run();
						// The key is removed only after run(), so the same key cannot be queued
						// again while its task runs.
						removeTask(runnable);
						Thread.yield(); // yield after each task
					} else {

						Log.e(TAG, "Task is null");
					}
				} catch (Throwable t) {
					Log.e(TAG, "Task threw an exception", t);
				}
			}
		}

		private class InternalRunnable implements Runnable {
			@Override
			public void run() {
				internalRun();
			}
		}
	}

	/**
	 * Both methods are called on the queue's worker thread or a pool thread, never on the Android
	 * main thread.
	 */
	public interface GetRecordCallback {

		public void cbGetRecordDataByMonth(int year, int month);

		public void cbGetRecordDataByDate(int year, int month, int day);
	}
}
