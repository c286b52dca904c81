package com.pelmetra.playback;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;

/**
 * Download and playback view state. It holds the channel selection dialog, the circular download
 * progress, the thumbnail hand-off and the zoom matrix of the playback image. o and VideoChannel
 * are static, so they are shared by every instance.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {
    private Context mContext;
    public static LiveOO o;
    private Bitmap bmpDownPercent;
    private Canvas canvasDownPercent;
    private Paint paintDownPercent;
    private ImageView ivDownPercentProgress;
    private ImageView ivEvEnableBtn;
    private RectF rectDownPercent;
    private TextView tvDownPercent;
    public static int VideoChannel;
    private DisplayMetrics dm;
    private Bitmap m_bmp;
    private SnapTask snaptask;
    private AlertDialog selDeviceDialog;
    private View dialogView;
    private int m_DownloadPercent;
    private int tmpVideoChannel;
    private boolean IsH264 = true;
    /**
     * Shared by minZoom, CanDragImage and IsZoomInMax. Scaling accumulates in this matrix across
     * calls.
     */
    private Matrix matrix = new Matrix();
    private ImageView ivPlaybackView;
    /**
     * Stays 0 until assigned elsewhere, and both zoom checks compare against it.
     */
    int screenWidth = 0;
    private int sKey = 0;
    private boolean IsH265 = true;
    /**
     * Percent at which ivEvEnableBtn becomes visible, compared with >= in UpdateDownloadPercent.
     */
    private int DownloadPercentLimited = 30;

    /** Fills the channel selection dialog and schedules the channel snapshots */
    private void updateSelChView() {
        int ch;
        TextView tv = null;
        int ivId = 0;
        // Channels are numbered from 1. A VideoChNum of 0 or less skips the loop, and only the row
        // and slot visibility below is applied.
        for (ch = 1; ch <= o.VideoChNum; ++ch) {
            switch (ch) {
                case 1:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev01);
                    ivId = R.id.ivDev01;
                    break;
                case 2:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev02);
                    ivId = R.id.ivDev02;
                    break;
                case 3:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev03);
                    ivId = R.id.ivDev03;
                    break;
                case 4:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev04);
                    ivId = R.id.ivDev04;
                    break;
                case 5:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev05);
                    ivId = R.id.ivDev05;
                    break;
                case 6:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev06);
                    ivId = R.id.ivDev06;
                    break;
                case 7:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev07);
                    ivId = R.id.ivDev07;
                    break;
                case 8:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev08);
                    ivId = R.id.ivDev08;
                    break;
                case 9:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev09);
                    ivId = R.id.ivDev09;
                    break;
                case 10:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev10);
                    ivId = R.id.ivDev10;
                    break;
                case 11:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev11);
                    ivId = R.id.ivDev11;
                    break;
                case 12:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev12);
                    ivId = R.id.ivDev12;
                    break;
                case 13:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev13);
                    ivId = R.id.ivDev13;
                    break;
                case 14:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev14);
                    ivId = R.id.ivDev14;
                    break;
                case 15:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev15);
                    ivId = R.id.ivDev15;
                    break;
                case 16:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev16);
                    ivId = R.id.ivDev16;
                    break;
                case 17:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev17);
                    ivId = R.id.ivDev17;
                    break;
                case 18:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev18);
                    ivId = R.id.ivDev18;
                    break;
                case 19:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev19);
                    ivId = R.id.ivDev19;
                    break;
                case 20:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev20);
                    ivId = R.id.ivDev20;
                    break;
                case 21:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev21);
                    ivId = R.id.ivDev21;
                    break;
                case 22:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev22);
                    ivId = R.id.ivDev22;
                    break;
                case 23:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev23);
                    ivId = R.id.ivDev23;
                    break;
                case 24:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev24);
                    ivId = R.id.ivDev24;
                    break;
                case 25:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev25);
                    ivId = R.id.ivDev25;
                    break;
                case 26:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev26);
                    ivId = R.id.ivDev26;
                    break;
                case 27:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev27);
                    ivId = R.id.ivDev27;
                    break;
                case 28:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev28);
                    ivId = R.id.ivDev28;
                    break;
                case 29:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev29);
                    ivId = R.id.ivDev29;
                    break;
                case 30:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev30);
                    ivId = R.id.ivDev30;
                    break;
                case 31:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev31);
                    ivId = R.id.ivDev31;
                    break;
                case 32:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev32);
                    ivId = R.id.ivDev32;
                    break;
                case 33:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev33);
                    ivId = R.id.ivDev33;
                    break;
                case 34:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev34);
                    ivId = R.id.ivDev34;
                    break;
                case 35:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev35);
                    ivId = R.id.ivDev35;
                    break;
                case 36:
                    tv = (TextView) dialogView.findViewById(R.id.tvDev36);
                    ivId = R.id.ivDev36;
                    break;
                default:
                    tv = (TextView) dialogView.findViewById(0);
                    ivId = 0;
            }
            // A channel with no text view gets neither a title nor a snapshot request.
            if (tv != null) {
                tv.setText(PelmetraLib.GetChTitle(o, true, ch));
                Message msg = new Message();
                msg.what = ch;
                msg.arg1 = ivId;
                msg.arg2 = sKey;
                // Snapshot requests are staggered two seconds apart per channel (channel 1 at 2 s,
                // channel 36 at 72 s), so the fetches do not all start at once. The current sKey
                // travels in arg2 with each request.
                SnapshotHandler.sendMessageDelayed(msg, ch * 2000);
            }
            // Marks the channel that is currently selected, so the check mark is already there
            // when the dialog opens.
            if (VideoChannel == ch)
                showPreviewCheck(ch, View.VISIBLE);
        }

        // Each row holds two channels, and row n is shown only when VideoChNum > 2(n-1). For
        // example, VideoChNum = 5 shows rows 1 to 3 and hides rows 4 to 18.
        LinearLayout llRow2 = (LinearLayout) dialogView.findViewById(R.id.llRow2);
        llRow2.setVisibility(o.VideoChNum > 2 ? View.VISIBLE : View.GONE);
        LinearLayout llRow3 = (LinearLayout) dialogView.findViewById(R.id.llRow3);
        llRow3.setVisibility(o.VideoChNum > 4 ? View.VISIBLE : View.GONE);
        LinearLayout llRow4 = (LinearLayout) dialogView.findViewById(R.id.llRow4);
        llRow4.setVisibility(o.VideoChNum > 6 ? View.VISIBLE : View.GONE);
        LinearLayout llRow5 = (LinearLayout) dialogView.findViewById(R.id.llRow5);
        llRow5.setVisibility(o.VideoChNum > 8 ? View.VISIBLE : View.GONE);
        LinearLayout llRow6 = (LinearLayout) dialogView.findViewById(R.id.llRow6);
        llRow6.setVisibility(o.VideoChNum > 10 ? View.VISIBLE : View.GONE);
        LinearLayout llRow7 = (LinearLayout) dialogView.findViewById(R.id.llRow7);
        llRow7.setVisibility(o.VideoChNum > 12 ? View.VISIBLE : View.GONE);
        LinearLayout llRow8 = (LinearLayout) dialogView.findViewById(R.id.llRow8);
        llRow8.setVisibility(o.VideoChNum > 14 ? View.VISIBLE : View.GONE);
        LinearLayout llRow9 = (LinearLayout) dialogView.findViewById(R.id.llRow9);
        llRow9.setVisibility(o.VideoChNum > 16 ? View.VISIBLE : View.GONE);
        LinearLayout llRow10 = (LinearLayout) dialogView.findViewById(R.id.llRow10);
        llRow10.setVisibility(o.VideoChNum > 18 ? View.VISIBLE : View.GONE);
        LinearLayout llRow11 = (LinearLayout) dialogView.findViewById(R.id.llRow11);
        llRow11.setVisibility(o.VideoChNum > 20 ? View.VISIBLE : View.GONE);
        LinearLayout llRow12 = (LinearLayout) dialogView.findViewById(R.id.llRow12);
        llRow12.setVisibility(o.VideoChNum > 22 ? View.VISIBLE : View.GONE);
        LinearLayout llRow13 = (LinearLayout) dialogView.findViewById(R.id.llRow13);
        llRow13.setVisibility(o.VideoChNum > 24 ? View.VISIBLE : View.GONE);
        LinearLayout llRow14 = (LinearLayout) dialogView.findViewById(R.id.llRow14);
        llRow14.setVisibility(o.VideoChNum > 26 ? View.VISIBLE : View.GONE);
        LinearLayout llRow15 = (LinearLayout) dialogView.findViewById(R.id.llRow15);
        llRow15.setVisibility(o.VideoChNum > 28 ? View.VISIBLE : View.GONE);
        LinearLayout llRow16 = (LinearLayout) dialogView.findViewById(R.id.llRow16);
        llRow16.setVisibility(o.VideoChNum > 30 ? View.VISIBLE : View.GONE);
        LinearLayout llRow17 = (LinearLayout) dialogView.findViewById(R.id.llRow17);
        llRow17.setVisibility(o.VideoChNum > 32 ? View.VISIBLE : View.GONE);
        LinearLayout llRow18 = (LinearLayout) dialogView.findViewById(R.id.llRow18);
        llRow18.setVisibility(o.VideoChNum > 34 ? View.VISIBLE : View.GONE);
        // The even-numbered slot of a row is set INVISIBLE rather than GONE, so it keeps its space
        // and the odd slot does not stretch across the row. With VideoChNum = 5, llDev06 stays
        // invisible next to channel 5.
        LinearLayout llDev02 = (LinearLayout) dialogView.findViewById(R.id.llDev02);
        llDev02.setVisibility(o.VideoChNum > 1 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev04 = (LinearLayout) dialogView.findViewById(R.id.llDev04);
        llDev04.setVisibility(o.VideoChNum > 3 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev06 = (LinearLayout) dialogView.findViewById(R.id.llDev06);
        llDev06.setVisibility(o.VideoChNum > 5 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev08 = (LinearLayout) dialogView.findViewById(R.id.llDev08);
        llDev08.setVisibility(o.VideoChNum > 7 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev10 = (LinearLayout) dialogView.findViewById(R.id.llDev10);
        llDev10.setVisibility(o.VideoChNum > 9 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev12 = (LinearLayout) dialogView.findViewById(R.id.llDev12);
        llDev12.setVisibility(o.VideoChNum > 11 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev14 = (LinearLayout) dialogView.findViewById(R.id.llDev14);
        llDev14.setVisibility(o.VideoChNum > 13 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev16 = (LinearLayout) dialogView.findViewById(R.id.llDev16);
        llDev16.setVisibility(o.VideoChNum > 15 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev18 = (LinearLayout) dialogView.findViewById(R.id.llDev18);
        llDev18.setVisibility(o.VideoChNum > 17 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev20 = (LinearLayout) dialogView.findViewById(R.id.llDev20);
        llDev20.setVisibility(o.VideoChNum > 19 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev22 = (LinearLayout) dialogView.findViewById(R.id.llDev22);
        llDev22.setVisibility(o.VideoChNum > 21 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev24 = (LinearLayout) dialogView.findViewById(R.id.llDev24);
        llDev24.setVisibility(o.VideoChNum > 23 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev26 = (LinearLayout) dialogView.findViewById(R.id.llDev26);
        llDev26.setVisibility(o.VideoChNum > 25 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev28 = (LinearLayout) dialogView.findViewById(R.id.llDev28);
        llDev28.setVisibility(o.VideoChNum > 27 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev30 = (LinearLayout) dialogView.findViewById(R.id.llDev30);
        llDev30.setVisibility(o.VideoChNum > 29 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev32 = (LinearLayout) dialogView.findViewById(R.id.llDev32);
        llDev32.setVisibility(o.VideoChNum > 31 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev34 = (LinearLayout) dialogView.findViewById(R.id.llDev34);
        llDev34.setVisibility(o.VideoChNum > 33 ? View.VISIBLE : View.INVISIBLE);
        LinearLayout llDev36 = (LinearLayout) dialogView.findViewById(R.id.llDev36);
        llDev36.setVisibility(o.VideoChNum > 35 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Starts fetching a snapshot for the given channel */
    private void getSnapshot(int ch, int what, int sKey) {
        try {
            String sParam = PelmetraLib.getSnapshotParam(o, ch);
            snaptask = new SnapTask();
            // The request id and sKey go to the task as strings. Each call replaces snaptask, so
            // the field refers only to the most recent task.
            PelmetraLib.executeAsyncTask(snaptask, what + "", sParam, sKey + "");
        } catch (Exception e) {
            // A failure is only logged, so that channel's preview stays as it was.
            PelmetraLib.ELog(this, "getSnapshot(" + ch + ")", e);
        }
    }

    /** Show the selected channel preview */
    private void showPreview(int id, Bitmap bmpSnap) {
        try {
            ImageView iv = (ImageView) dialogView.findViewById(id);
            // A snapshot that arrives after the dialog has been dismissed is dropped here.
            if (iv == null || !selDeviceDialog.isShowing())
                return;
            // A failed or empty snapshot shows the placeholder image instead of leaving the old
            // picture.
            if (bmpSnap == null)
                iv.setImageResource(R.drawable.pictures_no);
            else
                iv.setImageBitmap(bmpSnap);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a click on a preview image. The new channel is marked before the old one is cleared,
     * and the old one is cleared only when it differs, so clicking the same channel again leaves
     * it marked. The choice is kept in tmpVideoChannel, not in VideoChannel.
     */
    public void clickImage(View v) {
        int ch = getChByDevImage(v);
        showPreviewCheck(ch, View.VISIBLE);
        if (tmpVideoChannel != ch) {
            showPreviewCheck(tmpVideoChannel, View.GONE);
            tmpVideoChannel = ch;
        }
    }

    /** Channel of a preview image; channel 1 for any other view */
    private int getChByDevImage(View v) {
        // ivDev01 and any view without a matching id fall through to this default and map to
        // channel 1.
        int ch = 1;
        switch (v.getId()) {
            case R.id.ivDev02:
                ch = 2;
                break;
            case R.id.ivDev03:
                ch = 3;
                break;
            case R.id.ivDev04:
                ch = 4;
                break;
            case R.id.ivDev05:
                ch = 5;
                break;
            case R.id.ivDev06:
                ch = 6;
                break;
            case R.id.ivDev07:
                ch = 7;
                break;
            case R.id.ivDev08:
                ch = 8;
                break;
            case R.id.ivDev09:
                ch = 9;
                break;
            case R.id.ivDev10:
                ch = 10;
                break;
            case R.id.ivDev11:
                ch = 11;
                break;
            case R.id.ivDev12:
                ch = 12;
                break;
            case R.id.ivDev13:
                ch = 13;
                break;
            case R.id.ivDev14:
                ch = 14;
                break;
            case R.id.ivDev15:
                ch = 15;
                break;
            case R.id.ivDev16:
                ch = 16;
                break;
            case R.id.ivDev17:
                ch = 17;
                break;
            case R.id.ivDev18:
                ch = 18;
                break;
            case R.id.ivDev19:
                ch = 19;
                break;
            case R.id.ivDev20:
                ch = 20;
                break;
            case R.id.ivDev21:
                ch = 21;
                break;
            case R.id.ivDev22:
                ch = 22;
                break;
            case R.id.ivDev23:
                ch = 23;
                break;
            case R.id.ivDev24:
                ch = 24;
                break;
            case R.id.ivDev25:
                ch = 25;
                break;
            case R.id.ivDev26:
                ch = 26;
                break;
            case R.id.ivDev27:
                ch = 27;
                break;
            case R.id.ivDev28:
                ch = 28;
                break;
            case R.id.ivDev29:
                ch = 29;
                break;
            case R.id.ivDev30:
                ch = 30;
                break;
            case R.id.ivDev31:
                ch = 31;
                break;
            case R.id.ivDev32:
                ch = 32;
                break;
            case R.id.ivDev33:
                ch = 33;
                break;
            case R.id.ivDev34:
                ch = 34;
                break;
            case R.id.ivDev35:
                ch = 35;
                break;
            case R.id.ivDev36:
                ch = 36;
                break;
        }
        return ch;
    }

    /** Show the channel check image */
    private void showPreviewCheck(int ch, int visibility) {
        int id = 0, maskId = 0;
        // A channel outside 1 to 36 leaves both ids at 0. The null checks below skip any view that
        // is not found.
        switch (ch) {
            case 1:
                id = R.id.ivDev01Check;
                maskId = R.id.ivDev01Mask;
                break;
            case 2:
                id = R.id.ivDev02Check;
                maskId = R.id.ivDev02Mask;
                break;
            case 3:
                id = R.id.ivDev03Check;
                maskId = R.id.ivDev03Mask;
                break;
            case 4:
                id = R.id.ivDev04Check;
                maskId = R.id.ivDev04Mask;
                break;
            case 5:
                id = R.id.ivDev05Check;
                maskId = R.id.ivDev05Mask;
                break;
            case 6:
                id = R.id.ivDev06Check;
                maskId = R.id.ivDev06Mask;
                break;
            case 7:
                id = R.id.ivDev07Check;
                maskId = R.id.ivDev07Mask;
                break;
            case 8:
                id = R.id.ivDev08Check;
                maskId = R.id.ivDev08Mask;
                break;
            case 9:
                id = R.id.ivDev09Check;
                maskId = R.id.ivDev09Mask;
                break;
            case 10:
                id = R.id.ivDev10Check;
                maskId = R.id.ivDev10Mask;
                break;
            case 11:
                id = R.id.ivDev11Check;
                maskId = R.id.ivDev11Mask;
                break;
            case 12:
                id = R.id.ivDev12Check;
                maskId = R.id.ivDev12Mask;
                break;
            case 13:
                id = R.id.ivDev13Check;
                maskId = R.id.ivDev13Mask;
                break;
            case 14:
                id = R.id.ivDev14Check;
                maskId = R.id.ivDev14Mask;
                break;
            case 15:
                id = R.id.ivDev15Check;
                maskId = R.id.ivDev15Mask;
                break;
            case 16:
                id = R.id.ivDev16Check;
                maskId = R.id.ivDev16Mask;
                break;
            case 17:
                id = R.id.ivDev17Check;
                maskId = R.id.ivDev17Mask;
                break;
            case 18:
                id = R.id.ivDev18Check;
                maskId = R.id.ivDev18Mask;
                break;
            case 19:
                id = R.id.ivDev19Check;
                maskId = R.id.ivDev19Mask;
                break;
            case 20:
                id = R.id.ivDev20Check;
                maskId = R.id.ivDev20Mask;
                break;
            case 21:
                id = R.id.ivDev21Check;
                maskId = R.id.ivDev21Mask;
                break;
            case 22:
                id = R.id.ivDev22Check;
                maskId = R.id.ivDev22Mask;
                break;
            case 23:
                id = R.id.ivDev23Check;
                maskId = R.id.ivDev23Mask;
                break;
            case 24:
                id = R.id.ivDev24Check;
                maskId = R.id.ivDev24Mask;
                break;
            case 25:
                id = R.id.ivDev25Check;
                maskId = R.id.ivDev25Mask;
                break;
            case 26:
                id = R.id.ivDev26Check;
                maskId = R.id.ivDev26Mask;
                break;
            case 27:
                id = R.id.ivDev27Check;
                maskId = R.id.ivDev27Mask;
                break;
            case 28:
                id = R.id.ivDev28Check;
                maskId = R.id.ivDev28Mask;
                break;
            case 29:
                id = R.id.ivDev29Check;
                maskId = R.id.ivDev29Mask;
                break;
            case 30:
                id = R.id.ivDev30Check;
                maskId = R.id.ivDev30Mask;
                break;
            case 31:
                id = R.id.ivDev31Check;
                maskId = R.id.ivDev31Mask;
                break;
            case 32:
                id = R.id.ivDev32Check;
                maskId = R.id.ivDev32Mask;
                break;
            case 33:
                id = R.id.ivDev33Check;
                maskId = R.id.ivDev33Mask;
                break;
            case 34:
                id = R.id.ivDev34Check;
                maskId = R.id.ivDev34Mask;
                break;
            case 35:
                id = R.id.ivDev35Check;
                maskId = R.id.ivDev35Mask;
                break;
            case 36:
                id = R.id.ivDev36Check;
                maskId = R.id.ivDev36Mask;
                break;
        }
        // The check view and the mask view of a channel are always given the same visibility.
        ImageView iv = (ImageView) dialogView.findViewById(id);
        if (iv != null)
            iv.setVisibility(visibility);
        iv = (ImageView) dialogView.findViewById(maskId);
        if (iv != null)
            iv.setVisibility(visibility);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this
     * object, so SetFancyCoverFlowItem runs on that thread. This lets _SetThumbnail be called from
     * other threads.
     */
    Handler m_thumb_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SetFancyCoverFlowItem(msg.what, msg.obj.toString());
        }
    };

    /**
     * The file name must contain "GT_" followed by a number and then "_". For example,
     * "GT_123_a.jpg" yields 123. A name without "GT_" throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException.
     */
    public void _SetThumbnail(String sFileName) {

        String sPathName = PelmetraLib.getFolderPath(mContext, "action=.thumbnail") + "/" + sFileName;
        String[] parts = sPathName.split("/GT_");
        long lTime = Long.parseLong(parts[1].split("_")[0]);
        // The converted milliseconds are divided by 1000 to give seconds, which are then truncated
        // to int for msg.what.
        lTime = PelmetraLib.getTimeInMillisReal(lTime) / 1000;

        Message msg = new Message();
        msg.what = (int) lTime;
        msg.obj = sPathName;
        // The full path travels in obj. The handler calls toString() on it, so obj must not be
        // null.
        m_thumb_handler.sendMessage(msg);

    }

    private void UpdateDownloadPercent() {
        tvDownPercent.setText(m_DownloadPercent + "");
        // The arc starts at 270°, which is the top of the circle in Android's clockwise angles,
        // and sweeps percent × 360 / 100 in integer math. For example, 30% gives 108° and 45%
        // gives 162°. The bitmap is never cleared, so each arc is drawn over the earlier ones. A
        // growing percent simply extends the ring, but a smaller percent would not erase it.
        canvasDownPercent.drawArc(rectDownPercent, 270, m_DownloadPercent * 360 / 100, false,
                paintDownPercent);
        ivDownPercentProgress.setImageBitmap(bmpDownPercent);

        // The button appears once the download reaches DownloadPercentLimited (30 by default) and
        // one of the codec flags is set. The isShown() check skips repeat calls once it is on
        // screen. isShown() is also false while any ancestor is hidden.
        if ((IsH264 || IsH265)
                && !ivEvEnableBtn.isShown()
                && (m_DownloadPercent >= DownloadPercentLimited)) {
            ivEvEnableBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits the whole bitmap on screen using the smaller of the two ratios. For example, a
     * 1080×1920 screen with a 1920×1080 bitmap gives min(0.5625, 1.78) = 0.5625. postScale
     * multiplies onto the current matrix, so calling this again shrinks the image further instead
     * of resetting it.
     */
    public void minZoom() {
        float minScaleR = Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(),
                (float) dm.heightPixels / (float) m_bmp.getHeight());
        matrix.postScale(minScaleR, minScaleR);
    }

    /**
     * Does nothing until a bitmap is set. The matrix is not reset first, so a second call scales
     * on top of the first one.
     */
    private void initImageSize() {
        if (m_bmp == null) {
            return;
        }
        minZoom();
        center();
        ivPlaybackView.setImageMatrix(matrix);
    }

    public boolean CanDragImage() {
        if (m_bmp == null)
            return false;
        // Works on a copy so that mapRect does not disturb the matrix in use.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float width = rect.width();
        // Dragging is allowed only when the scaled width exceeds the screen width by more than
        // 10%. For screenWidth 1080, that means a width above 1188 px. While screenWidth is still
        // 0, any bitmap with a positive width passes.
        if (width > (float) screenWidth * 1.1F)
            return true;
        else
            return false;
    }

    public boolean IsZoomInMax() {
        if (m_bmp == null)
            return false;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float width = rect.width();
        // Zoom counts as maximal once the scaled width exceeds four screen widths, which is 4320
        // px for screenWidth 1080.
        if (width > (float) screenWidth * 4)
            return true;
        else
            return false;
    }
}
