package push.plus.pelmetra.com;

import android.content.Context;

/**
 * Java side of the maker's RTSP playback library: one session plays recorded channels of a
 * device from a start time. It reports back by calling _UpdateImage(int ch, Bitmap),
 * _UpdateTextView(String time) and _PlayEnd() on the Context it was given.
 */
public class PBRtspLib {
	/** True while no RTSP playback session is open: at start, and again once a logout is done. */
	public static boolean LogOutOkFlag = true;
	public final Context mContext;

	public PBRtspLib(Context ctx) {
		mContext = ctx;
	}

	/** channels: comma list; startTime: yyyy/MM/dd HH:mm:ss. 1 OK, -9 user level, -16 no recordings, else failed. */
	public int Login(String host, int port, String user, String pass, String channels, String startTime) {
		int r = RtspLogin(host, port, user, pass, channels, startTime);
		LogOutOkFlag = r != 1;
		return r;
	}

	/** Closes the session on its own thread; LogOutOkFlag turns true when it is closed. */
	public void Logout() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					RtspLogout();
				} finally {
					LogOutOkFlag = true;
				}
			}
		}).start();
	}

	private native int RtspLogin(String host, int port, String user, String pass, String channels, String startTime);
	private native void RtspLogout();
	/** cmd 0 play at speed 0..4, 1 pause. */
	public native int Control(int cmd, int speed);
	/** time: yyyy/MM/dd HH:mm:ss */
	public native int Seek(String time);

	static {
		try {
			System.loadLibrary("pbrtsplib");
		} catch (UnsatisfiedLinkError e) {
		}
	}
}
