/*
 * Keeps at most one open Live in mLive and drives it from the DeviceList activity's lifecycle
 * calls. Opening a device logs in through TryLogin on a clone of its record and reads the channel
 * count from the reply. A background thread then fetches a JPEG snapshot of the current channel
 * about every 500 ms and posts it to the image view. Every callback first checks that its Live is
 * still mLive, so late replies or pictures from a closed device are dropped. close stops the loop,
 * closes the NATT tunnel when the login used method 3, and clears the views.
 */
package com.pelmetra.wguard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetra.NATT.NATTJNILib;

/**
 * Tablet live view beside the device list (device_list_hd): the picture of one channel of the
 * device opened from the list, taken from its snapshots, with channel and close buttons
 * (android:onClick="clickHdButton"). It has no talk-back.
 */
public class LiveViewHd {
    private final DeviceList parent;
    private final ImageView ivHdLive;
    private final TextView tvHdTitle, tvHdInfo;
    /** the open device, null when none */
    public Live mLive;
    /** turning the microphone off: this view never turns one on */
    public Handler handlerTurnOffMic = new Handler(Looper.getMainLooper());

    public LiveViewHd(DeviceList p) {
        parent = p;
        ivHdLive = p.findViewById(R.id.ivHdLive);
        tvHdTitle = p.findViewById(R.id.tvHdTitle);
        tvHdInfo = p.findViewById(R.id.tvHdInfo);
    }

    /** Opens the live view of o; 2 when o is open already. */
    public int HdLogin(LiveOO o) {
        // Compares devices by uniqueId. Opening the same device again keeps its session and
        // current channel.
        if (mLive != null && mLive.o.uniqueId.equals(o.uniqueId)) return 2;
        close();
        mLive = new Live(o);
        return 0;
    }

    /** The device of a push log entry. */
    public void HdPushToLiveLogin(LiveOO o) {
        // Same as HdLogin, with the result code dropped.
        HdLogin(o);
    }

    public void clickButton(View v) {
        if (mLive == null) return;
        // Any button other than close is treated as previous channel, unless it is the
        // next-channel button; setChannel wraps the result into range.
        if (v.getId() == R.id.btnHdClose) close();
        else mLive.setChannel(mLive.ch + (v.getId() == R.id.btnHdNextCh ? 1 : -1));
    }

    /** Back closes the open live view first. */
    public boolean doBackPressed() {
        if (mLive == null) return false;
        close();
        return true;
    }

    public void onResume() {
        // start returns if login has not finished or the loop is already running, so a resume
        // after a pause starts one new loop.
        if (mLive != null) mLive.start();
    }

    public void onPause() {
        // Only clears the flag; the thread leaves its loop at its next check, which can be up to
        // one fetch plus 500 ms later.
        if (mLive != null) mLive.running = false;
    }

    public void onDestroy() {
        close();
    }

    private void close() {
        if (mLive == null) return;
        mLive.running = false;
        // Method 3 goes through a NATT tunnel keyed by the device's cloud uuid, and that tunnel is
        // closed here.
        if (mLive.conn != null && mLive.conn.LoginMethod == 3) {
            NATTJNILib natt = NATTJNILib.getInstance(parent);
            if (natt != null) natt.closeNATSocketForHostName(mLive.o.co.uuid);
        }
        // Clearing mLive also makes pending UI posts and the login callback of this Live return
        // early.
        mLive = null;
        ivHdLive.setImageBitmap(null);
        tvHdTitle.setText(R.string.hdNoLive);
        tvHdInfo.setText("");
    }

    /** One open device: logs in (directly, by LAN search or NATT) and shows its pictures. */
    public class Live {
        final LiveOO o;
        LiveOO conn;
        int ch = 1, chNum = 1;
        String natt = "";
        volatile boolean running;
        volatile int gen;

        Live(LiveOO lo) {
            o = lo;
            tvHdTitle.setText(o.Title);
            tvHdInfo.setText(R.string.loading);
            // Works on a clone so that login does not change the record shown in the device list.
            new TryLogin(parent, PelmetraLib.getLiveOO_clone(o), new TryLoginCallBack() {
                @Override
                public void tryLoginComplete(int code, String result, LiveOO loginOO) {
                    // A reply for a Live that was closed or replaced in the meantime is ignored.
                    if (mLive != Live.this) return;
                    if (code != 200 || result == null) {
                        PelmetraLib.showToastHttpErr(parent, o);
                        close();
                        return;
                    }
                    conn = loginOO;
                    // The channel count comes from the login reply and is at least 1.
                    chNum = Math.max(1, Integer.parseInt(PelmetraLib.getCgiValWithDefault(result, "Video-NbrOfSources=", "1").trim()));
                    start();
                }
            }).StartTry();
        }

        void setChannel(int c) {
            // Wraps around at both ends; with chNum 4, channel 0 becomes 4 and channel 5 becomes
            // 1.
            ch = c < 1 ? chNum : c > chNum ? 1 : c;
        }

        void start() {
            if (conn == null || running) return;
            running = true;
            // Each start increments gen, so an older thread still sleeping after a quick pause and
            // resume finds g != gen and exits. Without this, two loops could run at once.
            final int g = ++gen;
            new Thread(new Runnable() {
                public void run() {
                    while (running && mLive == Live.this && g == gen) {
                        // The channel is read once per round so that the picture and its label
                        // refer to the same channel.
                        final int c = ch;
                        byte[] b = PelmetraLib.GetHttpBitmap("http://" + conn.URI + "/cgi-bin/guest/Video.cgi?media=JPEG"
                                + PelmetraLib.getSnapshotParam(conn, c), conn.LoginAuth);
                        // bm is null when the fetch fails or the bytes cannot be decoded; the last
                        // picture then stays, but the label is still updated.
                        final Bitmap bm = b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
                        parent.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mLive != Live.this) return;
                                if (bm != null) ivHdLive.setImageBitmap(bm);
                                tvHdInfo.setText(parent.getString(R.string.channel) + " " + c + "/" + chNum + natt);
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }).start();
        }

        /** NATT relay figures of the device's tunnel (DeviceList.SetNattTransferInfo). */
        public void setNattTransferInfo(String uuid, long remainingTime, long remainingQuota, long myRemainingQuota, int nattEvent) {
            // Applies only to this device's uuid. Only the remaining time is shown; the quota and
            // event values are ignored.
            if (o.co != null && uuid != null && uuid.equals(o.co.uuid))
                natt = "   " + parent.getString(R.string.hdNattTime, remainingTime);
        }
    }
}
