/*
 * Plays back recorded video, either by downloading it from a remote recorder into a backup file or
 * by reading a local file, and shows the decoded frames with a time bar and playback controls.
 * onCreate picks the start path. Cloud and QR devices without a NATT connection log in first,
 * through a worker thread that steps tryLoginHandler and then reaches StartLogin. Other devices go
 * straight to StartPBTask, which creates the PBJNILib player, checks Login.cgi and adds the
 * download or file channel. The public underscore methods are the entry points for playback
 * events: each stores values in fields and posts a code to m_handler, so the views change on the
 * UI thread. Static flags such as PbLibReleased, PbLibReleasing, isLiveOONATTConnected and
 * RetryNattRelay carry state between instances, so a new start waits until the previous player is
 * released, and PBDestroy's release thread either restarts playback or closes the connection.
 */
package com.pelmetra.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.wguard.TryLogin;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveAudio;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.HomeWatcher;
import java.nio.ByteBuffer;

import push.plus.pelmetra.com.PBJNILib;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.pelmetra.wguard.Base64Coder;
import com.pelmetra.wguard.PlaybackList;
import com.pelmetra.widget.DateUtils;
import com.pelmetra.widget.HomeWatcher.OnHomePressedListener;
import java.io.File;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import com.pelmetra.wguard.LiveCacheInfo;
import com.pelmetra.wguard.LiveViewMobile;
import com.pelmetra.wguard.Push_ClearBadgeNumber;
import com.pelmetra.widget.WriteStoragePermission;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Environment;
import android.view.animation.TranslateAnimation;
import com.pelmetra.Animation.AnimationListener;
import com.pelmetra.Animation.SlideInUnderneathAnimation;
import com.pelmetra.Animation.SlideOutUnderneathAnimation;
import com.pelmetra.widget.DisplayUtil;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import com.pelmetra.videothumb.VideoThumbData;
import java.util.Calendar;
import android.os.AsyncTask;
import com.pelmetra.wguard.LiveCacheInfoPrepare;

/*
 * Playback download screen. Its message handlers drive login, stream start,
 * download progress, transcoding, export and the landscape control panel.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {

    // re-applies the zoom once the image size has settled
    Handler reinitImageSizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs 300 ms after m_handler handles code 895, which _UpdateInitImageSize posts;
            // checkZoom(false) refits the matrix to the current m_bmp size and the screen, then
            // recentres it.
            checkZoom(false);
            super.handleMessage(msg);
        }
    };

    /**
     * Slot count of the AudioData ring that _UpdateAudio fills and handlerPBAudio drains;
     * _UpdateAudio wraps its write index with the literal 6, so the two values have to stay equal.
     */
    private static final int AUDIO_QUEUE_SIZE = 6;
    /**
     * Gesture states for the mode field; the touch listener assigns the literals 0, 1 and 2, which
     * equal NONE, DRAG and ZOOM.
     */
    private static final int DRAG = 1;
    /**
     * FADE_OUT and SHOW_PAN share their values with poHandler's codes 1 (hide the landscape
     * controller) and 2 (show it); the show retry posts SHOW_PAN, while the other senders use the
     * literals.
     */
    private static final int FADE_OUT = 1;
    private static final int NONE = 0;
    private static final int SHOW_PAN = 2;
    private static final int ZOOM = 2;
    /**
     * One-based channel number being played. It is static, so the launching screen can set it
     * before start; file playback overwrites it from the file name, and a swipe or the picker
     * changes it before RePlay.
     */
    public static int VideoChannel;
    /**
     * Current instance for GoActivityFinish; onCreate sets it and finish clears it, so
     * GoActivityFinish needs a running instance.
     */
    static Activity activity;
    /**
     * True while login or the player start is pending; the back arrow and the back key do nothing
     * while it is set. StartPBLib, StartPBTask and a failed login clear it.
     */
    public static boolean isPrepareLoading;
    /**
     * Device connection data shared statically. onCreate finishes at once when it is null,
     * StartLogin replaces it with TryLogin's copy, and StartPBTask replaces it with the result of
     * PrepareLoginCgiInfo.
     */
    public static LiveOO o;
    private ByteBuffer AudioByteBuf;
    private String[] ChNames;
    private int[] ChNums;
    private int[] ChSelected;
    /**
     * Player channel id passed to the add and control calls: 101 for download playback and 1 for a
     * local file.
     */
    private int Channel;
    /**
     * Header, status bar and controller heights, measured by detectHeight after layout;
     * updateBorder uses all three for the portrait margins, and center uses the first two as its
     * top offset.
     */
    int H_HeaderBar;
    int H_ScalePanel;
    int H_StatusBar;
    private String SDCardDir;
    private String VideoIpPort;
    /**
     * Bitmap of the circular download indicator; the canvas, paint and arc bounds below draw on
     * it, newDownPercent rebuilds all four, and UpdateDownloadPercent keeps drawing on the same
     * canvas.
     */
    private Bitmap bmpDownPercent;
    private PlaybackDownloadBase.CaldroidSelectorCallback callback;
    private Canvas canvasDownPercent;
    private CloudGetDevAccTask cloudGetDevAccTask;
    private View dialogView;
    private DisplayMetrics dm;
    private ImageView imgPbControllerSwitch;
    private ImageView ivDownPercentProgress;
    private ImageView ivEvEnableBtn;
    private ImageView ivEvTranscodeBtn;
    private ImageView ivLoadingAnim;
    private ImageView ivMyViewBorder;
    private ImageView ivPBAudio;
    private ImageView ivPbStatus;
    private ImageView ivPbViewFast;
    private ImageView ivPbViewPause;
    private ImageView ivPbViewPlay;
    private ImageView ivPbViewRewind;
    private ImageView ivPlaybackCH;
    private ImageView ivPlaybackView;
    private ImageView ivReplay;
    private ImageView ivSwitchScale;
    private LinearLayout llPbControllerContainer;
    private LinearLayout llPlaybackHeader;
    private LinearLayout llPlaybackStatus;
    private ProgressDialog loadingDialog;
    private Context mContext;
    private HomeWatcher mHomeWatcher;
    private LiveAudio mLiveAudio;
    private NATTJNILib mNATT;
    private PBJNILib mPBLib;
    private RelativeLayout mRelativeLayout;
    /**
     * Last accepted download percentage, 0 to 100, written by _UpdateDownloadPercent and read by
     * the handlers for codes 893 and 1001.
     */
    private int m_DownloadPercent;
    /**
     * Latest decoded frame, stored by _UpdateImage and drawn by m_handler code 890. PBDestroy sets
     * it to null, and the zoom helpers return early while it is null.
     */
    private Bitmap m_bmp;
    private String m_realPlayTime;
    /**
     * Return code of the latest native control call, logged by PB_AudioSwitch and setSeekTime.
     */
    private int nRet;
    private Paint paintDownPercent;
    private PollStreamingTask pollStreamingTask;
    private RectF rectDownPercent;
    private RelativeLayout rlControllerSwitchContainer;
    private RelativeLayout rlPbBottomBtnController;
    private RelativeLayout rlPbController;
    private AlertDialog selDeviceDialog;
    private SnapTask snaptask;
    private String srcUri;
    /**
     * Channel picked in the picker or by a swipe, held until changeChannel applies it; clickImage
     * also compares against it to move the check mark.
     */
    private int tmpVideoChannel;
    private ProgressDialog transcodingDialog;
    private TextView tvChannelTitle;
    private TextView tvDownPercent;
    private TextView tvEditVideoRange;
    private TextView tvPlaybackTime;
    /**
     * Set by finish; the release thread in PBDestroy reads it to choose between restarting
     * playback and closing the NATT connection.
     */
    private boolean isFinished = false;
    /**
     * Marks that the player start has been requested; onResume and StartLogin use it to register
     * this screen as the push handler, and onCreate uses it to launch the capability query.
     */
    private boolean isPbStarted = false;
    /**
     * Export target chosen in EditVideoOkToTranscode and read when the cutter ends: 1 device, 2
     * email, 3 other app, 4 media, 0 none.
     */
    private int EXP_INDEX = 0;
    /**
     * Codec flags set from the player's video type when the first frame is drawn; the video-edit
     * button is shown only when one of IsH264 and IsH265 is true.
     */
    private boolean IsH264 = true;
    private String TAG = "KKK";
    /**
     * Image transform for ivPlaybackView. savedMatrix keeps a copy at touch down and at second
     * finger down, and each move restarts from that copy, so a drag or pinch applies the total
     * offset or scale since the gesture began instead of adding it up per event.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF prev = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger touched; a pinch scales by the current spacing divided
     * by this. Example: 200 px growing to 300 px gives a scale of 1.5.
     */
    private float dist = 1.0F;
    /**
     * Screen size in pixels, set by getScreenOrientation (the usable area in landscape when
     * SDK_API_35 is set) and used by checkZoom, CanDragImage and IsZoomInMax; center reads the
     * display metrics itself.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    /**
     * True while the channel slide animation runs; touches are ignored until it ends.
     */
    private boolean IsAnimating = false;
    /**
     * Audio ring indexes. _UpdateAudio writes at audio_add_index, handlerPBAudio plays from
     * audio_get_index, and audio_old_index is the slot played last, freed when the next chunk
     * plays; -1 means nothing has played yet. Each index wraps, so slot 5 is followed by slot 0.
     */
    private int audio_add_index = 0;
    private int audio_get_index = 0;
    private int audio_old_index = -1;
    private byte[][] AudioData = new byte[AUDIO_QUEUE_SIZE][];
    /**
     * False until the first audio chunk has set up LiveAudio; PBDestroy clears it, so a restart
     * sets up a new audio player.
     */
    private boolean PlayAudioFlag = false;
    /**
     * Keeps the stepping thread of PB_Fast_Long or PB_Rewind_Long running; PB_Fast and PB_Rewind
     * clear it.
     */
    private boolean LongClickFlag = false;
    /**
     * Speed step from 0 to 4 shown by the status icon; forward play starts at 1 when coming from
     * plain play, rewind starts at 0.
     */
    private int PlaySpeed = 0;
    /**
     * Last direction: 0 forward from PB_Fast, 1 rewind from PB_Rewind, 255 neither, from
     * initStatus. setSeekTime replays this direction after a seek made while stopped.
     */
    private int PlayDirection = 255;
    /**
     * Path of the thumbnail last shown while the time bar was dragged; setMediaPreviewImg copies
     * it next to the exported media.
     */
    private String TmpThumbPath = "";
    /**
     * Landscape scale mode: true uses MATRIX and checkZoom stretches the frame to the whole
     * screen, false uses FIT_CENTER. setSwitchScale toggles it, and portrait forces it back to
     * true.
     */
    private boolean LandScaleFitFlag = true;
    /**
     * Cutter progress percentage that code 894 writes into the transcoding dialog.
     */
    private int m_Transcode = 0;
    /**
     * Error text from _CutterFail, shown as a toast by m_handler code 103.
     */
    private String s_TranscodeErr = "";
    /**
     * Polled by the login worker in StartTryLogin; tryLoginHandler code 2 refreshes it from
     * TryLogin.IsTrying.
     */
    private boolean TryLoginFlag = true;
    private boolean NATT_EN = false;
    /**
     * Download percentage at which the video-edit button is offered, provided the codec is H.264
     * or H.265.
     */
    private int DownloadPercentLimited = 30;
    /**
     * Set when Home ends the screen, so PBDestroy's release thread also closes the NATT socket for
     * cloud or QR devices that use login method 3.
     */
    private boolean closeNATTFlag = false;

    /**
     * False while a controller slide animation runs; show and hide requests made during that time
     * are posted again after 300 ms.
     */
    private boolean canPbControllerAnimation = true;
    /**
     * True once PB_Init has returned 1; the playback control methods return early while it is
     * false.
     */
    private boolean Inited = false;
    private boolean IsPaused = false;
    private boolean IsRewind = false;
    private boolean IsStop = false;
    private boolean AudioOn = false;
    /**
     * True until the first frame after a start or after PBDestroy has been drawn; m_handler does
     * its one-time first-frame setup while it is set, and the NATT watchdog reads it as "no
     * picture yet".
     */
    private boolean firstDrawFlag = true;
    /**
     * True while the user drags the time bar; position reports then update the label but not
     * PlayTime or the scroll position.
     */
    private boolean TouchingBarFlag = false;
    /**
     * The down-arrow icon is set on the first landscape pass only; after that the icon follows the
     * panel's shown or hidden state.
     */
    private boolean firstLandscape = true;
    private boolean IsNeedSave = false;
    /**
     * Full path of the backup file being downloaded; it is also the cutter input and the base of
     * the export preview name.
     */
    private String DownloadFilename = "";

    private boolean portrait_mode = true;    /* true: portrait, false: landscape */

    /**
     * Asks m_handler to set the scale type again on the next visible frame; RePlay and seeks
     * through showPlayTimeView set it.
     */
    private boolean updateViewScaleType = false;
    /**
     * Current playback position as yyyy/MM/dd HH:mm:ss; it drives the time label, the time bar
     * scroll and the seek target.
     */
    private String PlayTime = "";
    /**
     * Generation key stamped on snapshot messages and on SnapTask; a result carrying a different
     * key is dropped.
     */
    private int sKey=0;
    private boolean tryNattReConn = true;
    private String GRACE_LOG_TAG="dev_PlaybackDownload";
    private boolean IsH265 = true;
    /**
     * HD retry flags: with HD support, the first no-record-data error sets isHDActiveFlag and
     * restarts, and StartPBTask then asks for the larger download resolution.
     */
    boolean isSupportHDFlag = false;
    boolean isHDActiveFlag = false;
    /**
     * Static release state of the native player, shared across instances: PbLibReleasing while a
     * release thread runs, PbLibReleased once PB_Deinit has finished. onCreate waits on
     * PbLibReleased before starting a new player.
     */
    public static boolean PbLibReleasing = false;
    public static boolean PbLibReleased = true;
    /**
     * Makes StartPBLib use StartPBTask; it starts as true, and the inline branch of StartPBLib
     * runs when it is false.
     */
    private boolean bLoadLibInBackground = true;
    /**
     * Asks the NATT watchdog thread to finish this screen on its next pass; the thread clears it
     * again.
     */
    public static boolean ForceDestroyFromPush=false;
    /**
     * Push launch flags set by the starting screen: IsLoadFromPushLog skips push-handler
     * registration and the go-live redirect, FromPushStartListFlag widens the pre-roll to 5 s and
     * shows replay at the end, and CleaBadgeNumberFlag clears the badge once playback is added.
     */
    public static boolean IsLoadFromPushLog=false;
    public static boolean IsLoadFromPushDialog=false;
    public static boolean FromPushStartListFlag=false;
    public static boolean CleaBadgeNumberFlag=false;

    /**
     * True when the device is reached through an established NATT connection, which lets a push
     * launch skip login; CloseNattConn clears it.
     */
    public static boolean isLiveOONATTConnected = false;
    /**
     * Read through isDoFinish: false while an instance is running (onCreate), true after finish.
     */
    static boolean isDoFinishFlag = true;
    /**
     * Set by the NATT watchdog to request a retry over relay: onDestroy then starts a new
     * instance, and StartTryLogin sets connection type 1. The start results and failures clear it.
     */
    public static boolean RetryNattRelay = false;

    /**
     * Static guards against duplicate requests: isCapCgiRun while CapabilityTask runs,
     * getCHTitleTaskRun while GetChannelTitleTask runs.
     */
    public static boolean isCapCgiRun = false;
    public static boolean getCHTitleTaskRun = false;


    /**
     * Starts the player after a wait or a restart. Code 0 goes straight to StartPBTask; any other
     * code first logs in when a cloud or QR device has no NATT connection yet. The release-wait
     * threads in onCreate, RePlay and PBDestroy's release thread post to it.
     */
    Handler StartPBLibHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isPbStarted = true;
                    // CapabilityTask runs at most once per device state: isCapCgiRun blocks a
                    // second request while one is running, and IsHybridGotCapability blocks it
                    // after one has ended.
                    if((!isCapCgiRun) && o.IsHybrid && (!o.IsHybridGotCapability))
                        PelmetraLib.executeAsyncTask(new CapabilityTask(), 0);

                    new StartPBTask().execute(0);
                    break;

                default:
                    // Without a live NATT connection, cloud and QR devices go through
                    // StartTryLogin, whose result reaches StartLogin and then StartPBLib.
                    if (!isLiveOONATTConnected && (o.IsCloud || o.IsQRCode)) {

                        StartTryLogin();

                    } else {
                        isPbStarted = true;
                        if((!isCapCgiRun) && o.IsHybrid && (!o.IsHybridGotCapability))
                            PelmetraLib.executeAsyncTask(new CapabilityTask(), 0);

                        StartPBLib();
                    }

                    break;
            }
        }
    };

    //to try to login
    private static TryLogin mTryLogin;
    /**
     * Runs the TryLogin steps on the UI thread for the worker in StartTryLogin: 0 creates the
     * helper, 1 starts it, 2 copies its trying state into TryLoginFlag, and 3 finishes with its
     * response code. The worker posts 0 before 1, so mTryLogin exists before StartTry and
     * GetResponseCode use it.
     */
    Handler tryLoginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://for init
                    mTryLogin = new TryLogin(mContext, o, null);
                    break;
                case 1://for start try
                    mTryLogin.StartTry();
                    break;
                case 2:
                    TryLoginFlag = mTryLogin.IsTrying();
                    break;
                case 3://login with the response code
                    StartLogin(mTryLogin.GetResponseCode());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //to device list
    Handler StartDeviceListActivityHandler = new Handler() {

        // Posted 200 ms after PushGoLive in HD mode when DeviceList.RUNING is false, to open the
        // device list again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(mContext, DeviceList.class));
        }
    };

    //for error msg
    Handler myPBMessageHandler = new Handler() {
        // Maps player result codes to alerts: -18 and unknown codes show download failed, -16 no
        // record data, -9 invalid user level, and 1 clears the push badge. Every case clears
        // RetryNattRelay, and the -2 retry returns before super.handleMessage.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -18:
                        RetryNattRelay = false;
                        Log.w("GGG", "StartPBLib() -18" + " o.NATT_EN="+o.NATT_EN+", o.IsQRCode="+o.IsQRCode);
                        showDownloadFailed(R.string.downFail);
                        break;
                    case -16:
                        RetryNattRelay = false;
                        showDownloadFailed(R.string.noRecData);
                        break;
                    case -9:
                        RetryNattRelay = false;
                        showDownloadFailed(R.string.errInvalidUserLevel);
                        break;
                    case -2:
                        RetryNattRelay = false;
                        if (o.IsCloud) {
                            // One account refetch is allowed per screen: the first -2 for a cloud
                            // device starts CloudGetDevAccTask, which restarts the player with new
                            // credentials, and a later -2 shows the failure.
                            if(Cloud401TryFlag){
                                //try one more time
                                Cloud401TryFlag = false;
                                cloudGetDevAccTask = new CloudGetDevAccTask();
                                PelmetraLib.executeAsyncTask(cloudGetDevAccTask, 0);
                                return;
                            } else
                                showDownloadFailed(R.string.downFail);

                        } else {
                            showDownloadFailed(R.string.downFail);
                        }
                        break;
                    case 1:
                        ClearBadgeNumber();
                        RetryNattRelay = false;
                        break;

                    default:
                        RetryNattRelay = false;
                        showDownloadFailed(R.string.downFail);
                        break;
                }

            } catch (Exception e) {
                PelmetraLib.ELog(mContext, "myMessageHandler()", e);
            }
            super.handleMessage(msg);
        }
    };

    //show err toast
    Handler showErrToastHandler = new Handler() {
        // msg.what is a string resource id here, not a result code; CloudGetDevAccTask sends
        // downFail this way when the refetch fails.
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            PelmetraLib.showToast(PlaybackDownload.this, msg.what);

            super.handleMessage(msg);
        }
    };

    /**
     * Token for show requests. ShowLandPan increments it and tags its message, and poHandler acts
     * only when arg1 still equals it, so a newer request cancels older pending ones. Example:
     * requests tagged 1 and 2 are queued; message 1 then sees 2 and is skipped.
     */
    int tmpShowPan = 0;
    /**
     * Applies landscape controller changes on the UI thread: 1 hides the controller (obj tells
     * whether the status bar goes too), 2 shows it. Either one is posted again after 300 ms while
     * an animation is running.
     */
    Handler poHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "poHandler msg.what=" + msg.what+ ", msg.arg1=" +msg.arg1);
            switch (msg.what) {
                case 1:
                    if (!portrait_mode){
                        boolean ClearScreenFlag = false;
                        try{
                            // HideLandPan's retry boxes its boolean into obj; a missing obj fails
                            // the unboxing cast, which is caught, and the panel then hides with
                            // the status bar kept.
                            ClearScreenFlag = (Boolean) msg.obj;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        HideLandPan(ClearScreenFlag);
                    }

                    break;
                case 2:
                    if (tmpShowPan != msg.arg1){
                        Log.w(TAG,"ShowLandPan() -> pass!!! tmpShowPan="+tmpShowPan+", arg1="+msg.arg1);
                    }else{
                        Log.d(TAG,"ShowLandPan() -> go show!!! tmpShowPan="+tmpShowPan);
                        if (!portrait_mode){

                            // Landscape overlays are drawn at 0.85 alpha over the picture; the
                            // portrait branch sets both back to 1.
                            llPbControllerContainer.setAlpha((float) 0.85);
                            llPlaybackStatus.setAlpha((float) 0.85);

                            imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_down);
                            // While an animation runs, a new token is taken and the request
                            // retried in 300 ms, which also makes any other pending show request
                            // stale.
                            if (canPbControllerAnimation == true) {
                                if (rlPbController.getVisibility() != View.VISIBLE) {
                                    canPbControllerAnimation = false;
                                    llPlaybackStatus.setVisibility(View.VISIBLE);
                                    if (isEditVideo){
                                        tvEditVideoRange.setVisibility(View.VISIBLE);
                                    }
                                    ShowLandPanWithAnimation(200);
                                }
                            } else {
                                Message myMessage = new Message();
                                myMessage.what = SHOW_PAN;
                                myMessage.arg1 = ++tmpShowPan;
                                poHandler.sendMessageDelayed(myMessage, 300);
                            }
                        }else{
                            // In portrait both bars are shown at once, without animation.
                            rlPbController.setVisibility(View.VISIBLE);
                            llPlaybackStatus.setVisibility(View.VISIBLE);

                            llPlaybackStatus.setAlpha((float) 1);
                            llPbControllerContainer.setAlpha((float) 1);

                        }
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Plays queued audio on the UI thread; msg.what is the chunk's byte count. The slot played
     * last is cleared only when the next one is taken, and when the read slot is empty nothing
     * happens and the read index stays put.
     */
    private Handler handlerPBAudio = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (PlayAudioFlag && AudioData[audio_get_index] != null) {
                if (audio_old_index != -1) {
                    AudioData[audio_old_index] = null;
                }
                audio_old_index = audio_get_index;
                audio_get_index = (audio_get_index + 1) % AUDIO_QUEUE_SIZE;
                mLiveAudio.playAudio(AudioData[audio_old_index], msg.what);
            }
        }
    };

    public static int SelectedIndex = 0;

    /**
     * Applies playback events on the UI thread. Codes: 890 frame, 888 time label, 892 timeline
     * range, 893 download percent, 894 cutter progress, 1001 download end, 1003 cutter end, 103
     * cutter error, 101, 102 and 104 errors, 895 resize, 1002 audio button, and 1 and 2 for the
     * end of forward or rewind play.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // End of forward play shows the stop state; the replay button appears when the screen
            // was opened from the push start list.
            if (msg.what == 1) {
                PB_Stop();
                if (FromPushStartListFlag)
                    ivReplay.setVisibility(View.VISIBLE);

            } else if (msg.what == 2) {
                PB_Stop();
            } else if (msg.what == 890) {
                // Frames that arrive before init, or after PBDestroy set m_bmp to null, are not
                // drawn.
                if (Inited && m_bmp != null) {
                    // One-time first-frame setup: hide the spinner, fit the matrix, play the wave
                    // animation, read the codec and enable the controls. PBDestroy sets
                    // firstDrawFlag again, so a restart repeats this.
                    if (firstDrawFlag) {
                        hideLoading();// stop loading
                        initImageSize();
                        LOG(TypeDefine.LL.V, "UPDATE_IMAGE_MSG WavePbViewAnimation() ->" + firstDrawFlag);
                        firstDrawFlag = false;
                        WavePbViewAnimation();
                        // video type 8: H.264, 12: H.265
                        IsH264 = mPBLib.nVideoType == 8;
                        IsH265 = mPBLib.nVideoType == 12;
                        setPlayStatusBtnEnable(true);
                    }
                    // While loading, the view stays blank even though frames keep being stored.
                    ivPlaybackView.setImageBitmap(OnLoadingFlag ? null : m_bmp);
                    // After RePlay or a seek, the scale type is set again on the first visible
                    // frame: MATRIX in portrait or when LandScaleFitFlag is set, FIT_CENTER
                    // otherwise.
                    if (updateViewScaleType && !OnLoadingFlag) {
                        ivPlaybackView.setScaleType(portrait_mode ? ImageView.ScaleType.MATRIX
                                : (LandScaleFitFlag ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER));
                        checkZoom(false);
                        updateViewScaleType = false;
                    }
                } else {
                    LOG(TypeDefine.LL.W, "UPDATE_IMAGE_MSG no draw!!! because, m_bmp==null is " +
                            ((m_bmp != null) ? false : true));
                }
            } else if (msg.what == 888) {
                if (Inited && m_bmp != null) {
                    if (!OnLoadingFlag) {
                        tvPlaybackTime.setText(m_realPlayTime);
                        // Skipped while the time bar is being dragged, or when the reported time
                        // equals PlayTime.
                        if (!PlayTime.equals(m_realPlayTime) && !TouchingBarFlag) {
                            // getSecondDiff returns PlayTime minus the reported time. When paused
                            // and the report is exactly one second behind PlayTime, the label and
                            // PlayTime stay at PlayTime; for example PlayTime 10:00:06 with a
                            // report of 10:00:05.
                            if (IsPaused && getSecondDiff(m_realPlayTime, PlayTime) == 1) {
                                tvPlaybackTime.setText(PlayTime);
                            } else {
                                PlayTime = m_realPlayTime;
                            }
                            ScrollToPlayTime();
                        }
                    }
                }
            } else if (msg.what == 892) {
                // The known range grows with each report: realStartTime takes the first start
                // while it is still 0, and realEndTime keeps the largest end. One is added to Max,
                // so Now 1000 and Max 1179 add the range 1000 to 1180.
                int s = msg.arg1;
                int e = msg.arg2 + 1;

                if (realStartTime == 0)
                    realStartTime = s;
                if (realEndTime < e)
                    realEndTime = e;

                AddRecordDataByPBCallback(s, e);
            } else if (msg.what == 101) {
                // With HD support, the first no-record-data error turns HD on and restarts after
                // one second; a second error turns HD off and reports no record data.
                if ((isSupportHDFlag) && !isHDActiveFlag) {
                    isHDActiveFlag = true;
                    retryStartPBTask();
                } else if ((isSupportHDFlag) && isHDActiveFlag) {
                    isHDActiveFlag = false;
                    showDownloadFailed(R.string.noRecData);
                } else {
                    showDownloadFailed(R.string.noRecData);
                }

            } else if (msg.what == 102) {
                PelmetraLib.showToast(PlaybackDownload.this, R.string.noHddSize);
            } else if (msg.what == 893) {
                UpdateDownloadPercent();
            } else if (msg.what == 1001) {
                PB_DownloadEnd();
            } else if (msg.what == 894) {
                if (transcodingDialog != null) {
                    transcodingDialog.setProgress(m_Transcode);
                }
            } else if (msg.what == 1003) {
                // The export target comes from EXP_INDEX, set in EditVideoOkToTranscode; a value
                // of 0 exports nothing.
                hideTranscoding();
                if (EXP_INDEX == 3)
                    ExportMp4ToOtherApp();
                else if (EXP_INDEX == 2)
                    ExportMp4ToEmail();
                else if (EXP_INDEX == 1)
                    ExportMp4ToDevice();
                else if (EXP_INDEX == 4)
                    ExportMp4ToMedia();
            } else if (msg.what == 103) {
                hideTranscoding();
                PelmetraLib.showToast(getApplicationContext(), s_TranscodeErr);
            } else if (msg.what == 104) {
                showDownloadFailed(R.string.downFail);
            } else if (msg.what == 895) {

                reinitImageSizeHandler.sendEmptyMessageDelayed(0, 300);
            } else if (msg.what == 1002) {

                // The audio button is wired only after the player reports audio, so ivPBAudio
                // stays null until then; PBDestroy checks it for null.
                ivPBAudio = (ImageView) findViewById(R.id.ivPBAudio);
                ivPBAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PB_AudioSwitch();
                    }
                });
                ivPBAudio.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Static inputs set by the launching screen: a local file path, and whether to play that file
     * instead of downloading.
     */
    public static String FilePlaybackPath = "";
    public static boolean IsFilePlayback = false;

    /* for poll streaming */
    private volatile boolean PollStreamingFlag = false;

    /**
     * OEM logo shown in place of the loading animation; decoded once and then reused.
     */
    private Bitmap OemBitmap = null;
    /**
     * True while the loading spinner is shown; frames are stored but not drawn, and touches are
     * ignored.
     */
    private boolean OnLoadingFlag = true;

    /**
     * Static playback window as yyyy/MM/dd HH:mm:ss, set by the launching screen and adjusted in
     * onCreate; file playback and _UpdateTimerBar rewrite it.
     */
    public static String StartTime = "";
    public static String EndTime = "";
    /**
     * True when the screen was opened from a push notification; it changes the start path, the
     * default end time and the NATT watchdog.
     */
    public static boolean FromPushNotifyFlag = false;
    /**
     * Allows one credential refetch after a -2 result on a cloud device; the first retry clears
     * it.
     */
    private boolean Cloud401TryFlag = true;

	/**
	 * Logging wrappers that give every line the same tag; the one-argument form logs at debug
	 * level.
	 */
	private void LOG(String msg){
		PelmetraLib.LOG(LL.D, "CloudPB", msg);
	}
	private void LOG(LL ll, String msg){
		PelmetraLib.LOG(ll, "CloudPB", msg);
	}
	/**
	 * Logs in to a cloud or QR device without blocking the UI thread. It rebuilds the auth header
	 * from the current credentials and sets connection type 1 when a relay retry is pending. A
	 * worker then posts the steps to tryLoginHandler and polls every 300 ms until TryLogin stops
	 * trying.
	 */
	private void StartTryLogin(){
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload StartTryLogin...");
		///////// prepare to connect /////////////////////////////////////////////////////////////////////////////////////////////
		o.LoginAuth= Base64Coder.encodeString(o.Username+":"+o.Password);
		if(RetryNattRelay){
			o.NATT_TRY_CONNECTION_TYPE = 1;
		}
		new Thread(new Runnable(){
			public void run(){
				try{
					tryLoginHandler.sendEmptyMessage(0);
					tryLoginHandler.sendEmptyMessage(1);
					tryLoginHandler.sendEmptyMessage(2);
					///////// wait for TryLogin result /////////////////////////////////////////////////////////////////////////////
					while(TryLoginFlag){
						try{
							LOG(LL.V, "wait for trying...");
							tryLoginHandler.sendEmptyMessage(2);
							Thread.sleep(300);
						}catch(InterruptedException e){}
					}
					tryLoginHandler.sendEmptyMessage(3);
				}catch(Exception e){
					isPrepareLoading = false;
				}
			}
		}).start();
	}
	/**
	 * Completes login. On 200 it adopts TryLogin's LiveOO and address, marks a NATT connection
	 * when connMethod is 3, starts the NATT watchdog when NATT is enabled, and starts the player.
	 * Any other code clears the pending, relay and connection flags and finishes through
	 * CloudTryFailed.
	 */
	private void StartLogin(int responseCode){
		LOG(LL.V, "responseCode = " + responseCode);
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload StartLogin...responseCode = " + responseCode);
		if(responseCode==200){
			if(mTryLogin.connMethod==3){
				isLiveOONATTConnected = true;
			}else{
				isLiveOONATTConnected = false;
			}
			// o is replaced here, so every later read, including the URI used for Login.cgi, sees
			// the logged-in copy.
			o = mTryLogin.GetLiveOO();
			VideoIpPort = o.URI;
			NATT_EN = o.NATT_EN;
			if(o.NATT_EN){
				DeviceList.nattLineDrop = "";
				// The watchdog runs until finish clears PollStreamingFlag, and it may itself
				// finish the screen to retry over relay.
				PollStreamingFlag = true;
				PelmetraLib.executeAsyncTask(pollStreamingTask = new PollStreamingTask(), new Integer[] { 0 });
			}
			StartPBLib();
			isPbStarted = true;
			if((!isCapCgiRun) && o.IsHybrid && (!o.IsHybridGotCapability)){
				PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[]{0});
			}
			if(FromPushNotifyFlag && isPbStarted && !IsLoadFromPushLog){
				PelmetraLib.canHandlePushActivity = this;
			}
		}else{
			isPrepareLoading = false;
			RetryNattRelay = false;
			isLiveOONATTConnected = false;
			CloudTryFailed(responseCode);
		}
	}
	/**
	 * 403 gets the HTTP-code toast and any other code the generic download failure; both then
	 * close the screen.
	 */
	private void CloudTryFailed(int responseCode){
		if(responseCode==403){
			PelmetraLib.showToastHttpErrCode(this, null, responseCode);
		}else{
			PelmetraLib.showToast(this, R.string.downFail);
		}
		GoFinish();
	}

	/**
	 * Closes the NATT socket keyed by the device uuid through the shared NATT instance and clears
	 * the static connection flag, so the next start logs in again.
	 */
	private void CloseNattConn(){
		int r = NATTJNILib.getInstance(mContext).closeNATSocketForHostName(o.co.uuid);
		LOG(LL.W, "mNATT.close()... r="+r+", uuid="+o.co.uuid);
		isLiveOONATTConnected = false;
	}

	/**
	 * Builds the screen and starts playback by one of several paths. The launching screen sets the
	 * static inputs (o, StartTime, EndTime, VideoChannel and the file or push flags) before this
	 * runs. Push launches wait for the previous player's release, then start directly or log in;
	 * other launches wait the same way or start StartPBTask at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onCreate...");
		PelmetraLib.TranslateAnimation(PlaybackDownload.this, true);
	    // finish also runs PBDestroy, which does nothing while there is no player.
	    if(o==null){
	    	GoFinish();
	    	return;
	    }
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With SDK_API_35 set, a theme and a status bar colour are applied; otherwise the window
		// goes fullscreen.
		if(PelmetraLib.SDK_API_35){
			setTheme(R.style.MobileActEmpty);
			PelmetraLib.SetStatusBarBgColor(this);
		}else{
			PlaybackDownload.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.device_pb_download);
		PlaybackDownload.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    // HomeWatcher exists only from API 25 (N_MR1); onResume and onPause repeat the same
	    // version check before using it.
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
			mHomeWatcher = new HomeWatcher(this);
			mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
				public void onHomePressed() {
					LOG(LL.V, "PlaybackDownload onHomePressed");
					// Home ends playback and, outside push launches, asks the playback list to
					// close as well; closeNATTFlag makes the release thread close the NATT socket.
					if (!FromPushNotifyFlag)
						PlaybackList.closePBListFlag = true;
					closeNATTFlag = true;
					finish();
				}

				public void onHomeLongPressed() {
					LOG(LL.V, "PlaybackDownload onHomeLongPressed");
					if (!FromPushNotifyFlag)
						PlaybackList.closePBListFlag = true;
					closeNATTFlag = true;
					finish();
				}
			});
		}

		mContext = this;
		dm=getResources().getDisplayMetrics();
		LOG(LL.V, "===== IsFilePlayback="+IsFilePlayback+", o.IsCloud="+o.IsCloud+" =====");

		activity = PlaybackDownload.this;
		// Marks that an instance is running; finish sets it back.
		setDoFinish(false);
		/////////////system panel views//////////////////////////////////////
	    if(DeviceList.HD_MODE){
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	ImageView ivWinClose = (ImageView) findViewById(R.id.ivWinClose);
	    	ivWinClose.setVisibility(View.VISIBLE);
	    	ivWinClose.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					GoFinish();
				}
			});
	    	LinearLayout llHdPbGoLive = (LinearLayout) findViewById(R.id.llHdPbGoLive);
	    	llHdPbGoLive.setVisibility(View.VISIBLE);
	    	llHdPbGoLive.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					PushGoLive();
				}
			});
	    }else{
			ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
			ivBack.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(isPrepareLoading)
						return;
					GoFinish();
				}
			});
			if(FromPushStartListFlag){
				boolean getNvrModelType = false;
				if(o.OemName!=null && (o.OemName.equals("DGD2109AV") ||
									   o.OemName.equals("DGD2109AV-U1") ||
									   o.OemName.equals("DGD1105AV-U1") ||
									   DateUtils.isDate2Bigger("20220601", o.BuildDate))){
					getNvrModelType = true;
				}
				if(o.IsSupportRecordPath && !getNvrModelType){
					int resWidth = o.PbDownResWidth;
				}
				LOG("onCreate -> isSupportHDFlag = " + isSupportHDFlag);
			}
	    }
		if(o.Title!= null && (!o.Title.equals(""))){
			((TextView)findViewById(R.id.tvPlaybackViewTitle)).setText(o.Title);
		}
		// A missing uniqueId is read from the stored device info, field 12 for cloud devices and
		// field 14 otherwise; an empty result leaves it null.
		if(o.uniqueId==null){
        	String dev_info[] = PelmetraLib.getDeviceInfoFromPref(PlaybackDownload.this, o.MAC, 5, o.IsCloud);
        	if(dev_info.length>0){
        		if(o.IsCloud){
        			o.uniqueId = dev_info[12];
        		}else{
        			o.uniqueId = dev_info[14];
        		}
        	}
		}

        setScalePanelView((FrameLayout)findViewById(R.id.scale_panel_container), (PlaybackScalePanel)findViewById(R.id.scalePanel), null);
        llPlaybackHeader = (LinearLayout) findViewById(R.id.llPlaybackHeader);
        llPlaybackStatus = (LinearLayout) findViewById(R.id.llPlaybackStatus);
        tvPlaybackTime   = (TextView)     findViewById(R.id.tvPlaybackTime);
		ivPlaybackCH = (ImageView) findViewById(R.id.ivPlaybackCH);
		tvChannelTitle = (TextView) findViewById(R.id.tvChannelTitle);
		// The channel picker is offered for multi-channel devices outside push launches and file
		// playback; otherwise its button is hidden.
		if(o.VideoChNum>1 && !FromPushNotifyFlag){
			if(!IsFilePlayback){
				ivPlaybackCH.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						showChPreviewDialog();
					}
				});
			}
		}else{
			ivPlaybackCH.setVisibility(View.INVISIBLE);
		}
		ivPbStatus = (ImageView) findViewById(R.id.ivPbStatus);
		tvEditVideoRange = (TextView) findViewById(R.id.tvEditVideoRange);

		ivPlaybackView = (ImageView) findViewById(R.id.ivPlaybackView);
		// Drag, pinch and swipe on the frame go through touchView.
		ivPlaybackView.setOnTouchListener(touchView);
		ivMyViewBorder = (ImageView) findViewById(R.id.ivMyViewBorder);
		ivLoadingAnim = (ImageView) findViewById(R.id.ivLoadingAnim);
		AnimationDrawable ad = (AnimationDrawable) ivLoadingAnim.getDrawable();
		// Starts the frame animation of the loading drawable; LoadingAnimShow below makes the view
		// visible.
		ad.start();

		ivReplay = (ImageView) findViewById(R.id.ivReplay);
		ivReplay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				RePlay();
			}
		});
		ivSwitchScale = (ImageView) findViewById(R.id.ivSwitchScale);
		ivSwitchScale.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				setSwitchScale();
			}
		});

		// Port 80 is left out of the address, so port 8080 gives IP:8080 and port 80 gives the IP
		// alone. srcUri keeps this original address for PushGoLive and for the relay retry.
		VideoIpPort = o.Port.equals("80")?o.IP:(o.IP+":"+o.Port);
		srcUri = VideoIpPort;
		SDCardDir = PelmetraLib.getRootDir(this);

		/////////////check file exist: begin//////////////////////////////////////
		LoadingAnimShow();
		// A missing local file ends the screen with the no-record-data toast; an existing one sets
		// IsNeedSave.
		if(IsFilePlayback){
			LOG(LL.V, "FilePlaybackPath = " + FilePlaybackPath);
			if(!(new File(FilePlaybackPath).exists())){
				PelmetraLib.showToast(this, R.string.noRecData);
				GoFinish();
				return;
			}
			IsNeedSave = true;
		}else{
    		// The window starts a few seconds early: 5 s from the push start list and 3 s
    		// otherwise, so 12:00:00 becomes 11:59:55 or 11:59:57.
    		if(FromPushStartListFlag){
    			StartTime = PelmetraLib.addSecond(StartTime, -5);
    		}else{
    			StartTime = PelmetraLib.addSecond(StartTime, -3);
    		}
    		// Without an end time, push launches add the configured playback duration in seconds
    		// and others add three minutes; a supplied end is checked with isStartEndRange, and a
    		// positive result reports a bad range and finishes.
    		if(EndTime==null || EndTime.equals("")){
    			if(FromPushNotifyFlag){
					int PushTime = Integer.parseInt(PelmetraLib.pref_playback_duration);
		    		EndTime = PelmetraLib.addSecond(StartTime, PushTime);
    			}else{
        			EndTime = PelmetraLib.addMinute(StartTime, 3);
    			}
    		}else{
    			int startEndSt = PelmetraLib.isStartEndRange(StartTime, EndTime);
    			if(startEndSt>0){
    				PelmetraLib.showToast(this, R.string.errTimeRange);
    				GoFinish();
    	    		return;
    			}
    		}
    	}
		// Must run before getScreenOrientation, which uses the controller views and the switch
		// container found here.
		PrepareTimerBarPanel();
		getScreenOrientation();
		// The auth header is rebuilt from the current credentials before any request is made.
		o.LoginAuth= Base64Coder.encodeString(o.Username+":"+o.Password);
		LOG(LL.I, ">>>>>> IsCloud = "+o.IsCloud+", o.IsQRCode="+o.IsQRCode+", From notify = "+FromPushNotifyFlag);
		isPrepareLoading = true;
		isPbStarted = false;
		// Push launches reload the cloud preferences first, so StartTryLogin and
		// CloudGetDevAccTask use the stored cloud account.
		if(FromPushNotifyFlag){
			if(o.IsCloud || o.IsQRCode){
				SharedPreferences pref_cloud = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
				PelmetraLib.updatePref(pref_cloud);
				LOG("StartTryLogin() CloudUser = "+PelmetraLib.pref_cloud_username);
			}
			// While the previous player is still releasing, a thread polls PbLibReleased every 500
			// ms and then posts code 1, which logs in when needed. Otherwise a NATT-connected or
			// local device starts at once, and the rest log in.
			if(!PbLibReleased){
				new Thread(new Runnable(){
					public void run(){
						try {
							while(!PbLibReleased){
								PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload wait last playback release...");
								Thread.sleep(500);
							}
	                        StartPBLibHandler.sendEmptyMessage(1);
						} catch (Exception e) { }
					}
				}).start();
			}else if(isLiveOONATTConnected || (!o.IsCloud && !o.IsQRCode)){
				isPbStarted = true;
				StartPBLib();
			}else{
				StartTryLogin();
			}
		}else{
			// The same wait for the previous player, but code 0 starts StartPBTask without a
			// login.
			if(!PbLibReleased){
				new Thread(new Runnable(){
					public void run(){
						try {
							while(!PbLibReleased){
								PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload wait last playback release...");
								Thread.sleep(500);
							}
	                      StartPBLibHandler.sendEmptyMessage(0);
						} catch (Exception e) { }
					}
				}).start();
			}else{
				isPbStarted = true;
				new StartPBTask().execute(0);
				isLiveOONATTConnected = true;
			}
		}
		// Shows the channel title and start time; for file playback it first derives the channel
		// and the window from the file name, so it runs before the time bar is scrolled.
		ShowTimerData();
		ScrollToPlayTime();
		((RelativeLayout)findViewById(R.id.rlDownPercent)).setVisibility(View.GONE);
		rlPbBottomBtnController = (RelativeLayout)findViewById(R.id.controller);

		// Hybrid devices get their capability once playback has been started by this method; the
		// other start paths make the same check.
		if(isPbStarted && !isCapCgiRun && o.IsHybrid && (!o.IsHybridGotCapability)){
			PelmetraLib.executeAsyncTask(new CapabilityTask(), new Integer[]{0});
		}
	}//onCreate

	/**
	 * For file playback, derives the channel and window from the path part after /backup/ or
	 * /temp/, whose underscore fields are yyyyMMdd, HHmmss and the channel. A channel field
	 * shorter than three characters is a channel number, with 16 channels assumed; a longer one
	 * means a single-channel file played as channel 1. The end is set to three minutes after the
	 * start until _UpdateTimerBar reports the real end.
	 */
	private void ShowTimerData(){
		if(IsFilePlayback){
			String[] fileName;
			String CH;
			fileName = FilePlaybackPath.split("/backup/");
			if(fileName.length<2){
				fileName = FilePlaybackPath.split("/temp/");
			}
			CH = fileName[1].split("_")[2];
			if(CH.length()<3){		//multiple channel mode
				VideoChannel = Integer.parseInt(CH);
				o.VideoChNum = 16;
			}else{					//single channel mode
				VideoChannel = 1;
				o.VideoChNum = 1;
			}
			String[] st = fileName[1].split("_");
			// Rebuilds the yyyyMMdd and HHmmss fields into yyyy/MM/dd HH:mm:ss by fixed substring
			// positions.
			StartTime = st[0].substring(0, 4)+"/"+st[0].substring(4, 6)+"/"+st[0].substring(6, 8)+" "+st[1].substring(0, 2)+":"+st[1].substring(2, 4)+":"+st[1].substring(4, 6);
			EndTime = PelmetraLib.addMinute(StartTime, 3);
		}
		PlayTime = StartTime;
		tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
		tvPlaybackTime.setText(StartTime);
	}

	/**
	 * Delayed snapshot request from updateSelChView: what is the channel, arg1 (read into
	 * ImgAngle) is the preview view id, and arg2 is the sKey the request was made under. It is
	 * dropped when the dialog is closed or the key has changed.
	 */
	private Handler SnapshotHandler = new Handler(){
		public void handleMessage(Message msg){
			int cnnType = msg.arg2;
			if(selDeviceDialog.isShowing() && (cnnType==sKey)){
				int ch = msg.what;
				int ImgAngle = msg.arg1;
				getSnapshot(ch, ImgAngle, cnnType);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * what carries the thumbnail time in seconds and obj its path, both from _SetThumbnail.
	 */
	Handler m_thumb_handler = new Handler() {
		public void handleMessage(Message msg) {
			SetFancyCoverFlowItem(msg.what, msg.obj.toString());
		}
	};

	/**
	 * Frame gestures: one finger pans when the image is wider than the screen and otherwise turns
	 * a horizontal swipe into a channel change; two fingers pinch-zoom around their midpoint.
	 * After every handled event the matrix is applied and then recentred.
	 */
	private View.OnTouchListener touchView = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false during loading or the channel slide lets the event pass without
			// touching the matrix.
			if(IsAnimating || OnLoadingFlag){
				LOG(LL.I, "touchView IsAnimating or OnLoadingFlag... so return false;");
				return false;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				prev.set(event.getX(), event.getY());
				mode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// dist is updated even when the fingers are too close, but zoom mode starts only
				// when they are more than 10 px apart.
				dist = spacing(event);
				// start zooming only if the distance between the fingers is bigger than 10f
				if (spacing(event) > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = 2;
				}
				break;
			// ACTION_UP falls through to ACTION_POINTER_UP, so after the refit both cases clear
			// the mode.
			case MotionEvent.ACTION_UP:
				checkZoom(true);
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					float diffX = event.getX() - prev.x;
					// Without room to pan, a swipe past sc(100) changes channel: right goes to the
					// previous channel, left to the next. Example: at a scale where sc(100) is
					// 275, a swipe right of 300 px goes back one channel.
					if(diffX!=0){
						if(CanDragImage()){
							matrix.set(savedMatrix);
							matrix.postTranslate(diffX, event.getY() - prev.y);
						}else{
							if(diffX > sc(100)){
								moveChannel(false);
							}else if(diffX < sc(-100)){
								moveChannel(true);
							}
						}
					}
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						// The scale is relative to the spacing at gesture start, and growth stops
						// once the frame is over four screen widths. Pinching from FIT_CENTER
						// first switches to MATRIX, since FIT_CENTER does not use the image
						// matrix.
						float scale = newDist / dist;
						if(scale>1 && IsZoomInMax()){
							return true;
						}
						if(!LandScaleFitFlag){
							setSwitchScale();
						}
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			}
			ivPlaybackView.setImageMatrix(matrix);
			center();
			return true;
		}
	};

	/**
	 * Used by the HD retry: one second after a no-record-data error, the player is torn down
	 * synchronously on the UI thread and started again, now with HD active.
	 */
	Handler retryStartPBTaskHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			LOG("retryStartPBTaskHandler...");
			DownloadFailedToPBDestroy();
			StartPBLib();
		}
	};

	/**
	 * Runs once playback has been added: it clears the push badge when asked, then shows the
	 * go-live button.
	 */
	private void ClearBadgeNumber() {
		if (CleaBadgeNumberFlag) {
			new Push_ClearBadgeNumber(this, VideoIpPort, o.Username, o.Password, ""+VideoChannel, o.NewPushMethod);
		}
		
	    Button btnPBGoLive = (Button) findViewById(R.id.btnPBGoLive);
	    btnPBGoLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushGoLive();
			}
	    });
	    btnPBGoLive.setText(R.string.pb_live);
	    btnPBGoLive.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to live view of the channel being played. A NATT push session is closed first and
	 * the original address restored, and cached live info fills in the device fields. HD mode goes
	 * back to the device list, opening it when it is not running; other modes start the live
	 * screen. This screen then finishes.
	 */
	private void PushGoLive() {
		if (NATT_EN && FromPushNotifyFlag) {
			CloseNattConn();
			VideoIpPort = srcUri;
		}
		o.URI = VideoIpPort;
		o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);
		LiveOO oo = LiveCacheInfo.GetCacheInfo(PlaybackDownload.this, o, false);
		if (oo != null) {
		    o.IsNVR = oo.IsNVR;
		    o.IsIPCam = oo.IsIPCam;
		    o.isPelmetraLiteIPCFlag = oo.isPelmetraLiteIPCFlag;
		    o.WebServerID = oo.WebServerID;
		    o.VideoChNum = oo.VideoChNum;
		    o.ProductShortName = oo.ProductShortName;
		    o.DvrNetIndep = oo.DvrNetIndep;
		    o.IsCloud = oo.IsCloud;
		    o.co.dvr_net_indep = oo.co.dvr_net_indep;
		    o.playSingleChFromPlayback = VideoChannel;
		}
		PelmetraLib.setLiveOO(o);
		
		if (DeviceList.HD_MODE) {
			DeviceList.HdPushGoLiveFlag = true;
			if (!DeviceList.RUNING)
				StartDeviceListActivityHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			LiveViewMobile.directLiveFlag = false;
			startActivity(new Intent(this, LiveViewMobile.class));
		}
		GoFinish();
	}
    
    /**
     * Starts the player. With bLoadLibInBackground set, its initial value, StartPBTask does the
     * work; otherwise the inline branch creates the player and adds the channel on the UI thread,
     * with the same result handling as StartPBTask.
     */
    private void StartPBLib() {
    	isPrepareLoading = false;
    	if (bLoadLibInBackground) {
            new StartPBTask().execute(0);
        } else {
        	try {
            	LOG(TypeDefine.LL.D, "StartPBLib()... >>>>>>>>>>");
            	int AddResult = 0;
            	int InitResult = 0;
            	
            	// An existing player object is reused; PBDestroy and DownloadFailedToPBDestroy set
            	// it to null so the next start builds a fresh one.
            	if (!Inited && null == mPBLib) {
            		mPBLib = new PBJNILib(mContext, 3);
                	mPBLib.bKeepFile = 0;
                	mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
                	mPBLib.nPreferredDLResW = o.PbDownResWidth;
                	mPBLib.nPreferredDLResH = o.PbDownResHeight;
                	mPBLib.CPUCoreCount = PelmetraLib.getNumCores();
                	InitResult = mPBLib.PB_Init();
                    Inited = InitResult == 1 ? true : false;                	
                    PbLibReleased = false;
                	initStatus();
            	}
            	LOG(LL.V, "mPBLib.PB_Init()... " + InitResult + "  Inited=" + Inited + ", mPBLib.CPUCoreCount=" + mPBLib.CPUCoreCount);
            	LOG(LL.I, "[Timer] Preferred DL Res => " + mPBLib.nPreferredDLResW + "x" + mPBLib.nPreferredDLResH);
            	
            	PelmetraLib.deleteBackupAVCFile(mContext);
            	if (!IsFilePlayback) {
            		// backup channel for download playback
                	Channel = 101;
                	mPBLib.dwHDDLimitSize = 5;
                	mPBLib.nOutputRegionWidth = 0;
                	mPBLib.nOutputRegionHeight = 0;
                	mPBLib.bKeepFile = 1;
                	String BackupFilename;
                	// The backup name comes from StartTime with slashes and colons removed and the
                	// space turned into an underscore, so yyyy/MM/dd HH:mm:ss becomes
                	// yyyyMMdd_HHmmss.
                	String bc = StartTime.replace("/", "");
                	bc = bc.replace(":", "");
                	bc = bc.replace(" ", "_");
            		// -1 means no storage, or a non-numeric name stopped the numbering; the screen
            		// closes.
            		int index = chkEagleEyesBackupDir(bc);
            		if (index == -1) {
            			GoFinish();
            			return;
            		}
            		// The name is stamp, channel and sequence joined by underscores with .avc,
            		// inside the device's own backup folder.
            		BackupFilename = bc + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(index) + ".avc";
	                DownloadFilename = backupFolder(false) + "/" + BackupFilename;
            		LOG(LL.W, "bKeepFile=1, DownloadFilename=" + DownloadFilename);
                	mPBLib.chDownloadFilename = DownloadFilename;
                	mPBLib.chUsername = o.Username;
                	mPBLib.chPassword = o.Password;
                	mPBLib.chIPaddress = o.IP;
                	mPBLib.wPort = Integer.parseInt(o.Port);
                	mPBLib.chStartDateTime = StartTime;
                	mPBLib.chEndDateTime = EndTime;
                	mPBLib.bChannel = 1;
                	mPBLib.chTargetSubChannelString = ""+VideoChannel;
                	mPBLib.bHDDNum = 255;
                	LOG(LL.V, "VideoUser=" +  o.Username);
                	LOG(LL.V, "VideoPass=***");
                	LOG(LL.V, "VideoIp=" +  o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
                	LOG(LL.V, "VideoPort=" +  o.Port + ", mPBLib.wPort=" + mPBLib.wPort);
                	LOG(LL.V, "StartTime=" +  StartTime + ", mPBLib.chStartDateTime=" + mPBLib.chStartDateTime);
                	LOG(LL.V, "EndTime=" +  EndTime + ", mPBLib.chEndDateTime=" + mPBLib.chEndDateTime);
                	LOG(LL.V, "VideoChannel=" +  VideoChannel);
                	LOG(LL.D, "mPBLib.chTargetSubChannelString=" +  mPBLib.chTargetSubChannelString);
                	
                	GetThumbnail();
                	
                	LOG(LL.E, "???call AVCPB_DL_Add in main thread 20211221");
                	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ")... " + mPBLib.chStartDateTime + " to " + mPBLib.chEndDateTime);
                	AddResult = mPBLib.AVCPB_DL_Add(Channel);
                	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ") nResult=" + AddResult);
            	} else {
            		// file playback channel
                	Channel = 1;
                	mPBLib.chDownloadFilename = FilePlaybackPath;
                	mPBLib.nOutputRegionWidth = 0;
                	mPBLib.nOutputRegionHeight = 0;
                	mPBLib.bkeepAspectRatio = 1;
                	LOG("from File Playback, DownloadFilename=" + FilePlaybackPath);
                	GetThumbnail();
                	AddResult = mPBLib.AVCPB_Add(Channel);
            	}
            	LOG("mPBLib.AVCPB_Add(" + Channel + ") => " + AddResult);
            	
            	// Result 1 clears the badge; any other result tears the player down and shows the
            	// matching alert, except the one-time -2 account refetch for cloud devices.
            	if(AddResult == 1){
					ClearBadgeNumber();
					RetryNattRelay = false;
				}else{
					DownloadFailedToPBDestroy();
					RetryNattRelay = false;
					if (AddResult == -16) {
				        showDownloadFailed(R.string.noRecData);
				    } else if (AddResult == -18) {
				    	Log.w("GGG", "StartPBLib() -18 o.NATT_EN=" + o.NATT_EN + ", o.IsQRCode=" + o.IsQRCode);
				    	showDownloadFailed(R.string.downFail);
					} else if (AddResult == -2 && o.IsCloud && Cloud401TryFlag) {
						// retry once after fetching the cloud device account
						Cloud401TryFlag = false;
				    	cloudGetDevAccTask = new CloudGetDevAccTask();
				    	PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[]{0});
				    	return;
				    } else if (AddResult == -9) {
				    	showDownloadFailed(R.string.errInvalidUserLevel);
				    } else {
				        showDownloadFailed(R.string.downFail);
				    }
				}        	
		    } catch (Exception e) {
		    	PelmetraLib.showToast(mContext, "ERROR! " + e.toString());
		    }
        }
	}

    /**
     * Variant that creates the player on the calling thread and adds the channel on a new thread.
     * It builds the backup path from SDCardDir directly and does not act on the add result.
     */
    public void StartPBLib2()
    {
    	LOG(LL.D, "StartPBLib()... >>>>>>>>>>");
        	if (!Inited && null == mPBLib) {
        		mPBLib = new PBJNILib(mContext, 3);
            	mPBLib.bKeepFile = 0;
            	mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
            	mPBLib.nPreferredDLResW = o.PbDownResWidth;
            	mPBLib.nPreferredDLResH = o.PbDownResHeight;
            	mPBLib.CPUCoreCount = PelmetraLib.getNumCores();
                Inited = mPBLib.PB_Init() == 1;
        	}

        new Thread(new Runnable() {
            public void run() {
            	try {
                	LOG(LL.V, "mPBLib.PB_Init()...ThreadID=" + Thread.currentThread().getId());

                	if (!IsFilePlayback) {
                    	Channel = 101;
                    	mPBLib.dwHDDLimitSize = 5;
                    	mPBLib.nOutputRegionWidth = 0;
                    	mPBLib.nOutputRegionHeight = 0;
                    	mPBLib.bKeepFile = 1;
                    	String BackupFilename;
                    	String bc = StartTime.replace("/", "");
                    	bc = bc.replace(":", "");
                    	bc = bc.replace(" ", "_");
                		int index = chkEagleEyesBackupDir(bc);
                		if (index == -1) {
                			GoFinish();
                			return;
                		}
                		BackupFilename = bc + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(index) + ".avc";
						// Cloud devices use their uuid as the folder name, other devices the
						// static SelectedIndex, matching backupFolder.
						if (o.IsCloud) {
							DownloadFilename = SDCardDir + "/WGuard/" + o.co.uuid + "/backup/" + BackupFilename;
						} else {
							DownloadFilename = SDCardDir + "/WGuard/" + SelectedIndex + "/backup/" + BackupFilename;
						}
                		LOG(LL.W, "bKeepFile=1, DownloadFilename=" + DownloadFilename);
                    	mPBLib.chDownloadFilename = DownloadFilename;
                    	mPBLib.chUsername = o.Username;
                    	mPBLib.chPassword = o.Password;
                    	mPBLib.chIPaddress = o.IP;
                    	mPBLib.wPort = Integer.parseInt(o.Port);
                    	mPBLib.chStartDateTime = StartTime;
                    	mPBLib.chEndDateTime = EndTime;
                    	mPBLib.bChannel = 1;
                    	mPBLib.chTargetSubChannelString = ""+VideoChannel;
                    	mPBLib.bHDDNum = 255;
                    	LOG(LL.V, "VideoUser=" +  o.Username);
                    	LOG(LL.V, "VideoPass=***");
                    	LOG(LL.V, "VideoIp=" +  o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
                    	LOG(LL.V, "VideoPort=" +  o.Port + ", mPBLib.wPort=" + mPBLib.wPort);
                    	LOG(LL.V, "StartTime=" +  StartTime + ", mPBLib.chStartDateTime=" + mPBLib.chStartDateTime);
                    	LOG(LL.V, "EndTime=" +  EndTime + ", mPBLib.chEndDateTime=" + mPBLib.chEndDateTime);
                    	LOG(LL.V, "VideoChannel=" +  VideoChannel);
                    	LOG(LL.D, "mPBLib.chTargetSubChannelString=" +  mPBLib.chTargetSubChannelString);
			GetThumbnail();
                    	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ")... " + mPBLib.chStartDateTime + " to " + mPBLib.chEndDateTime);
                    	int AddResult = mPBLib.AVCPB_DL_Add(Channel);
                    	LOG(LL.I, "DDD mPBLib.AVCPB_DL_Add(" + Channel + ") nResult=" + AddResult);
                	} else {
                    	Channel = 1;
                    	mPBLib.chDownloadFilename = FilePlaybackPath;
                    	mPBLib.nOutputRegionWidth = 0;
                    	mPBLib.nOutputRegionHeight = 0;
                    	mPBLib.bkeepAspectRatio = 1;
                    	LOG("from File Playback, DownloadFilename=" + FilePlaybackPath);
			GetThumbnail();
                    	mPBLib.AVCPB_Add(Channel);
                	}
            	} catch (Exception e) {
	    		}
        	}
        }).start();
    }
    
    /**
     * Shows a failure: pauses, alerts with the given message, shows the placeholder image centred
     * and offers the replay button.
     */
    private void showDownloadFailed(int ResId) {
    	hideLoading();
    	PB_Pause();
        PelmetraLib.showAlarmDialog(mContext, R.string.alert, ResId);
        ivPlaybackView.setImageResource(R.drawable.pictures_no);
        ivPlaybackView.setScaleType(ImageView.ScaleType.CENTER);
        ivReplay.setVisibility(View.VISIBLE);
    }

	/**
	 * Configures the player's thumbnail output: 160x120 images tagged GT, interval 1, in the
	 * thumbnail folder. File playback covers the whole file (sub channel 0xFFFF, no times) and
	 * starts extraction here; a download targets the played channel and window and only sets these
	 * parameters. Errors are printed and ignored.
	 */
	private void GetThumbnail() {
		try {
			if (PelmetraLib.PrepareThumbnailFolder(this)) {
				mPBLib.GTEnable = 1;
				mPBLib.OutFilePath = PelmetraLib.getFolderPath(mContext, "action=.thumbnail");
				mPBLib.Interval = 1;
				mPBLib.Width = 160;
				mPBLib.Height = 120;
				mPBLib.KeepAspectRatio = 0;
				mPBLib.FileTag = "GT";
				if (IsFilePlayback) {
					mPBLib.AVCFile = FilePlaybackPath;
					mPBLib.wTargetSubChannel = 0xFFFF;
					mPBLib.StartTime = "";
					mPBLib.EndTime = "";
				} else {
					mPBLib.AVCFile = DownloadFilename;
					mPBLib.wTargetSubChannel = 0;
					mPBLib.chTargetSubChannelString = ""+VideoChannel;
					mPBLib.StartTime = StartTime;
					mPBLib.EndTime = EndTime;
				}
				if (IsFilePlayback) {
					int ThumbResult = mPBLib.AVCPB_GetThumbnail();
					LOG(LL.V, "AVCPB_GetThumbnail() return => " + ThumbResult);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
	}
    
    /**
     * Shows the loading state: blanks the frame and shows the spinner, or the OEM logo when one is
     * stored. A missing logo file clears IsOEM_LOGO, so the lookup is not repeated.
     */
    private void LoadingAnimShow() {
    	OnLoadingFlag = true;
    	if (o.IsOEM_LOGO && OemBitmap == null) {
    		String OemLogoFilePath = PelmetraLib.getFolderPath(mContext, "action=.logo&uniqueId=" + o.uniqueId);
    		OemLogoFilePath += "/" + "logo.png";
    		File OemLogoFile = new File(OemLogoFilePath);
    		if (OemLogoFile.exists()) {
    			OemBitmap = BitmapFactory.decodeFile(OemLogoFile.getAbsolutePath());
    			ivLoadingAnim.setImageBitmap(OemBitmap);
    		} else {
    			o.IsOEM_LOGO = false;
    		}
    	}
    	LOG(LL.V, "xxx LoadingAnimShow() firstDrawFlag = " + firstDrawFlag);
    	LOG(LL.V, "LoadingAnimShow()... VISIBLE!");
        ivLoadingAnim.setVisibility(View.VISIBLE);
        ivPlaybackView.setImageBitmap(null);
    }
    
    private void WavePbViewAnimation()
    {
        // 載入動畫
    	LOG(LL.V, "WavePbViewAnimation()...");
        // Wave animation played on the frame when the first picture is drawn.
        Animation mLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.hd_chpanel_wave_small);
        ivPlaybackView.startAnimation(mLoadingAnimation);
    }
    
    private void hideLoading() {
        // The null check lets this run before the views exist; clearing OnLoadingFlag lets frames
        // and touches through.
        if (null != ivLoadingAnim) {
        	ivLoadingAnim.setVisibility(View.GONE);
        }
        OnLoadingFlag = false;
    }
    
    /**
     * Toggles sound through the AV control call, with 2 turning it off and 3 on; the file and
     * download calls take the same arguments. It is reached from the audio button, which code 1002
     * creates.
     */
    private void PB_AudioSwitch() {
        if (Inited && null != mPBLib) {
			if (AudioOn) {
				if (IsFilePlayback) {
					nRet = mPBLib.AVCPB_AVControl(Channel, 2, 0, 0);
				} else {
					nRet = mPBLib.AVCPB_DL_AVControl(Channel, 2, 0, 0);
				}
				LOG(LL.V, "Audio Off, AVCPB_DL_AVControl() return "+nRet);
				AudioOn = false;
				ivPBAudio.setImageResource(R.drawable.audio_off);
			} else {
				if (IsFilePlayback) {
					nRet = mPBLib.AVCPB_AVControl(Channel, 3, 0, 0);
				} else {
					nRet = mPBLib.AVCPB_DL_AVControl(Channel, 3, 0, 0);
				}
				LOG(LL.V, "Audio On, AVCPB_DL_AVControl() return "+nRet);
				AudioOn = true;
				ivPBAudio.setImageResource(R.drawable.audio_on);
			}
        }
    }      // 轉檔進度


  /**
   * Sends control 1 and shows the paused state with the play button visible; IsStop is left as it
   * was.
   */
  private void PB_Pause() {
    if (!Inited || mPBLib == null) return;

    if (IsFilePlayback) {
      nRet = mPBLib.AVCPB_Control(Channel, 1, 255, 255);
    } else {
      nRet = mPBLib.AVCPB_DL_Control(Channel, 1, 255, 255);
    }

    IsPaused = true;
    ivPbStatus.setImageResource(R.drawable.pbv_status_pause);
    showPlayIcon(true);
  }

  /**
   * Records the stopped state only, with no native call; PB_Play then issues extra control 0
   * before playing.
   */
  private void PB_Stop() {
    if (!Inited || mPBLib == null) return;
    IsPaused = true;
    IsStop   = true;
    ivPbStatus.setImageResource(R.drawable.pbv_status_stop);
    showPlayIcon(true);
  }

  /**
   * Resumes normal play. After a stop it first sends extra control 0 unless IsStopPlayback is set,
   * as setSeekTime does after a seek. initStatus then resets speed, direction and icons.
   */
  private void PB_Play(boolean IsStopPlayback) {
    if (!Inited || mPBLib == null) return;
    if (IsStop && !IsStopPlayback) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_ExtraControl(Channel, 0, 0);
      } else {
        nRet = mPBLib.AVCPB_DL_ExtraControl(Channel, 0, 0);
      }
    }

    if (IsFilePlayback) {
      nRet = mPBLib.AVCPB_Control(Channel, 0, 0, 0);
    } else {
      nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 0, 0);
    }

    initStatus();
  }

  /**
   * Resets to plain play: speed 0, not paused, rewinding or stopped, direction 255, and the pause
   * button shown.
   */
  private void initStatus() {
    PlaySpeed = 0;
    IsPaused  = false;
    IsRewind  = false;
    IsStop    = false;

    ivPbStatus.setImageResource(R.drawable.pbv_status_play);
    showPlayIcon(false);

    PlayDirection = 255;
  }

  /**
   * While paused (not stopped), sends control 2 with direction 0 and stays paused. Otherwise plays
   * forward at a speed stepping 1, 2, 3, 4 and back to 1; coming from rewind it starts at 1, and
   * after a stop the speed is kept. Example: at speed 4 a press gives 5, which resets to 1.
   */
  private void PB_Fast() {
    if (!Inited || mPBLib == null) return;

    LongClickFlag = false;
    if (IsPaused && !IsStop) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 2, 0, 255);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 0, 255);
      }
    } else {        // PAUSE狀態, 及 倒轉狀態會 不按倍數增加, 只作恢復播放
      if (IsRewind) {
        PlaySpeed = 1;
      } else {
        if (!IsStop) PlaySpeed ++;         //播放狀態 會加速
        if (PlaySpeed > 4)  PlaySpeed = 1;   // 從頭開始
      }
      LOG(LL.V, "PB_Fast => PlaySpeed = " + PlaySpeed);
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 0, 0, PlaySpeed);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 0, PlaySpeed);
      }

      switch (PlaySpeed) {
        case 0: ivPbStatus.setImageResource(R.drawable.pbv_status_play);     break;
        case 1: ivPbStatus.setImageResource(R.drawable.pbv_status_fast);   break;
        case 2: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_4x);    break;
        case 3: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_8x);    break;
        case 4: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_16x);   break;
      }
      IsPaused = false;
      IsStop   = false;
    }
    showPlayIcon(true);

    IsRewind = false;
    PlayDirection = 0;  // 前進
  }

  /**
   * Rewind mirror of PB_Fast: while paused it sends control 2 with direction 1; otherwise the
   * speed steps 0 to 4 and wraps to 0 while rewinding, and starts at 0 when coming from forward
   * play.
   */
  private void PB_Rewind() {
    if (!Inited || mPBLib == null) return;

    LongClickFlag = false;
    if (IsPaused && !IsStop) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 2, 1, 255);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 1, 255);
      }
    } else {
      if (IsRewind) {
        if (!IsStop) PlaySpeed ++;
        if (PlaySpeed > 4)  PlaySpeed = 0;   // 從頭開始
      } else {
        PlaySpeed = 0;
      }
      LOG(LL.V, "IsRewind => PlaySpeed = " + PlaySpeed);
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 0, 1, PlaySpeed);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 1, PlaySpeed);
      }

      switch (PlaySpeed) {
        case 0: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind);     break;
        case 1: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_2x);   break;
        case 2: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_4x);    break;
        case 3: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_8x);    break;
        case 4: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_16x);   break;
      }
      IsPaused = false;
      IsStop   = false;
    }
    showPlayIcon(true);

    IsRewind = true;
    PlayDirection = 1;
  }

  /**
   * While paused, repeats the forward step every 300 ms on a worker thread. The long-click
   * listener returns false, so releasing the button also fires the click, and its PB_Fast clears
   * LongClickFlag and ends the loop.
   */
  private void PB_Fast_Long() {
    if (!Inited || mPBLib == null) return;

    if (IsPaused && !IsStop) {
      LongClickFlag = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (LongClickFlag) {
              if (IsFilePlayback) {
                nRet = mPBLib.AVCPB_Control(Channel, 2, 0, 255);
              } else {
                nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 0, 255);
              }
              Thread.sleep(300);
            }
          } catch(InterruptedException e) {
          }
        }
      }).start();
    }
  }

  /**
   * Rewind counterpart of PB_Fast_Long, ended the same way by the click that runs PB_Rewind.
   */
  private void PB_Rewind_Long() {
    if (!Inited || mPBLib == null) return;

    if (IsPaused && !IsStop) {
      LongClickFlag = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (LongClickFlag) {
              if (IsFilePlayback) {
                nRet = mPBLib.AVCPB_Control(Channel, 2, 1, 255);
              } else {
                nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 1, 255);
              }
              Thread.sleep(300);
            }
          } catch(InterruptedException e) {
          }
        }
      }).start();
    }
  }


  /**
   * Cuts the edited range to MP4. The duration must be positive. The cutter reports back through
   * _UpdateCutterPercent, _CutterEnd and _CutterFail; a return other than 1, or no output name,
   * hides the dialog with a failure toast.
   */
  private void PB_SetToMp4Export() {
    PlaybackTVideoFile EditTime = getEditTime();
    int duration = EditTime.seconds;
    Log.v(TAG, "seconds = " + duration);
    if (duration <= 0) {
      PelmetraLib.showToast(mContext, R.string.errTimeRange);
      return;
    }

    String startTime = date2timeStr(EditTime.startTime.getTime());
    String endTime   = date2timeStr(EditTime.endTime.getTime());

    showTranscoding();

    String AVCFile = (IsFilePlayback)?FilePlaybackPath:DownloadFilename;
    String OutFile = PelmetraLib.GetMp4File(PlaybackDownload.this, AVCFile);

    int cutterRet = 0;
    if(OutFile != null) {
      // The cutter takes its times with slashes and colons replaced by spaces.
      startTime = startTime.replace("/", " ").replace(":", " ");
      endTime   = endTime.replace("/", " ").replace(":", " ");
      mPBLib.AVCFile = AVCFile;
      mPBLib.OutFile = OutFile;
      mPBLib.wTargetSubChannel = (IsFilePlayback)?0xffff:0;
      mPBLib.chTargetSubChannelString = "" + VideoChannel;
      mPBLib.StartTime = startTime;
      mPBLib.EndTime = endTime;
      // Cutter limits: at least 50 MB of free space and at most 500 MB per output file.
      mPBLib.MinDiskRemainMB = 50;
      mPBLib.MaxSingleFileMB = 500;
      cutterRet = mPBLib.AVCPB_VideoCutter();
    }
    if(cutterRet != 1) {
      hideTranscoding();
      PelmetraLib.showToast(this, R.string.transcodeFail );
    }
  }


  /**
   * Copies the last time-bar thumbnail next to the exported media, named after the download
   * without .avc plus _CH and the channel; for example stamp_3_0.avc on channel 3 gives
   * stamp_3_0_CH3.png. Without that thumbnail nothing is copied.
   */
  private void setMediaPreviewImg() {
    try {
      File PreviewFile = new File(TmpThumbPath);
      if (!PreviewFile.exists())
        return;

      String previewPath = DownloadFilename.substring(0, DownloadFilename.length() - 4) + "_CH" + VideoChannel + ".png";
      previewPath = previewPath.substring(previewPath.lastIndexOf("/") + 1);
      String DestFile = PelmetraLib.getMediaFilesDirPath(PlaybackDownload.this) + "/" + previewPath;
      File DstFile = new File( DestFile );
      PelmetraLib.copyFile(PreviewFile, DstFile);
    } catch (Exception e) {
      Log.e(TAG, "setMediaPreview() E=" + e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Saves the exported MP4 to the media store and reports success with the app name, or the save
   * failure; the preview is copied on success.
   */
  private void ExportMp4ToMedia() {
    boolean bRet = PelmetraLib.SaveExportMp4ToMedia(this);
    if (bRet) {
      setMediaPreviewImg();
    }

    String message = (bRet)?String.format(getString(R.string.save2mediaOk), getString(R.string.app_name)):getString(R.string.saveDeviceFail);
    PelmetraLib.showAlarmDialog(this, getString(R.string.backup), message );
  }

  /**
   * When the save fails, write permission is requested, and the result comes back as request 6001.
   */
  private void ExportMp4ToDevice() {
    if(PelmetraLib.SaveExportMp4ToDevice(this)) {
      String message = PelmetraLib.ReplaceString(getString(R.string.saveDeviceOk), "%SDCard%", "" );
      PelmetraLib.showAlarmDialog(this, getString(R.string.backup), message );
    } else {
      Intent intent = new Intent(mContext, WriteStoragePermission.class);
      startActivityForResult(intent, 6001);
    }
  }

  /**
   * Sends the export files by email; no intent means there is nothing to send.
   */
  private void ExportMp4ToEmail() {
    dismissTranscoding();

    Intent shareIntent = PelmetraLib.GetSendEmailIntentSendMultiple(this, StartTime);
    if(shareIntent == null)
      return;

    startActivity(Intent.createChooser(shareIntent, getString(R.string.Email)));
  }

  /**
   * Shares the export with another app; the result comes back as request 3003.
   */
  private void ExportMp4ToOtherApp() {
    dismissTranscoding();

    Intent shareIntent = PelmetraLib.GetExportIntentSendMultiple(this);
    if(shareIntent == null) {
      _CutterFail(getString(R.string.transcodeFail));
    } else {
      hideTranscoding();
      startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.export)), 3003);
    }
  }

  private void dismissTranscoding() {
    // dismiss can throw IllegalArgumentException once the window is gone; that is ignored, and the
    // reference is cleared so showTranscoding builds a new dialog.
    if (transcodingDialog != null) {
      try {
        transcodingDialog.dismiss();
      } catch (IllegalArgumentException e) {
      }
      transcodingDialog = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      // 6001 returns from the permission screen and reports the save as failed; 3003 reports the
      // share, staying silent on cancel.
      LOG(LL.V, "Result requestCode = " + requestCode + "   resultCode=" + resultCode);
      switch (requestCode) {
        case 6001:   // 從存放權限頁面回來
          PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.saveDeviceFail);
          break;
        case 3003:
          if (resultCode == RESULT_OK)
            PelmetraLib.showToast(this, R.string.exportBackupOk);
          else if (resultCode != RESULT_CANCELED)
            PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.exportFail);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Download finished: offers editing when the codec fits and at least DownloadPercentLimited was
   * downloaded, hides the ring and shows the full icon. With the controller visible the icon
   * animates, stays three seconds and fades; otherwise it is hidden at once.
   */
  private void PB_DownloadEnd() {
    if ((IsH264||IsH265) && !ivEvEnableBtn.isShown() && m_DownloadPercent >= DownloadPercentLimited) {
      ivEvEnableBtn.setVisibility(View.VISIBLE);
    }
    ivDownPercentProgress.setVisibility(View.GONE);
    tvDownPercent.setText(" ");
    tvDownPercent.setBackgroundResource(R.drawable.pb_down_percent_100);

    if (rlPbController.getVisibility() == View.VISIBLE) {   //顯示上下頁籤, 才會有動畫顯示
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.pb_download_ok);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
          hideDownloadPercentIcon();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      tvDownPercent.startAnimation(animation);

    } else {
      tvDownPercent.setVisibility(View.GONE);
      if(IsH264 || IsH265)
        ivEvEnableBtn.setVisibility(View.VISIBLE);
    }
  }

  private void hideDownloadPercentIcon() {
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.pb_download_ok_hide);
    animation.setStartOffset(3000);       //  顯示 3秒
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }
      @Override
      public void onAnimationEnd(Animation animation) {
        tvDownPercent.setVisibility(View.GONE);
        if(IsH264 || IsH265)
          ivEvEnableBtn.setVisibility(View.VISIBLE);
      }
      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    tvDownPercent.startAnimation(animation);
  }

  /**
   * true shows the play button (paused or stopped state); false shows pause and hides the replay
   * button.
   */
  private void showPlayIcon(boolean IsPlay) {
    if (IsPlay) {
      ivPbViewPlay.setVisibility(View.VISIBLE);
      ivPbViewPause.setVisibility(View.GONE);
    } else {
      ivPbViewPause.setVisibility(View.VISIBLE);
      ivPbViewPlay.setVisibility(View.GONE);
      ivReplay.setVisibility(View.GONE);
    }
  }

  /**
   * In landscape, slides the controller out, and the status bar too when IsCallPlayButton is set;
   * during an animation the request is posted again after 300 ms as poHandler code 1. In portrait
   * both bars are hidden at once.
   */
  private void HideLandPan(boolean IsCallPlayButton) {
    if(!portrait_mode) {          // 收放只會在 橫式判斷
      if (canPbControllerAnimation) {
        imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_up);
        Log.d(TAG, "imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_up)");

        if(rlPbController.isShown()) {
          canPbControllerAnimation = false;
          if (IsCallPlayButton) {
            llPlaybackStatus.setVisibility(View.GONE);
            if (isEditVideo)
              tvEditVideoRange.setVisibility(View.GONE);
          }
          HideLandPanWithAnimation(200);
        }
      } else {
        // 動畫進行中, 稍後再試
        Message msg = new Message();
        msg.what = 1;
        msg.obj = IsCallPlayButton;
        poHandler.sendMessageDelayed(msg, 300);
      }
    } else {    //直式
      llPlaybackStatus.setVisibility(View.GONE);
      rlPbController.setVisibility(View.GONE);
    }
  }

  /**
   * Queues a show request with a new token, which makes older pending requests stale.
   */
  private void ShowLandPan() {
    Message msg = new Message();
    msg.what = 2;
    msg.arg1 = ++tmpShowPan;
    Log.d(TAG, "000 ShowLandPan() -> tmpShowPan=" + tmpShowPan);
    poHandler.sendMessage(msg);
    Log.d(TAG, "111 ShowLandPan() -> tmpShowPan=" + tmpShowPan);
  }

    /**
     * Shows the controller. With SDK_API_24 set, without a ready player, or below 2 percent
     * loaded, it appears at once; otherwise it slides in. canPbControllerAnimation is set back to
     * true in both cases.
     */
    private void ShowLandPanWithAnimation(int duration)
    {
        if (!rlPbController.isShown())
        {

            if(PelmetraLib.SDK_API_24 || !Inited || mPBLib==null || mPBLib.bDVRLoadPercent < 2)
            {
                rlPbController.setVisibility(View.VISIBLE);
                canPbControllerAnimation = true;
            }
            else {
                new SlideInUnderneathAnimation(rlPbController)
                        .setDuration(duration)
                        .setDirection(4)
                        .setListener(new AnimationListener() {
                            @Override
                            public void onAnimationEnd(com.pelmetra.Animation.Animation animation) {
                                rlPbController.setVisibility(View.VISIBLE);
                                canPbControllerAnimation = true;
                            }
                        }).animate();
            }
        }
    }
    /**
     * Hide counterpart of ShowLandPanWithAnimation, under the same conditions for skipping the
     * animation.
     */
    private void HideLandPanWithAnimation(int duration)
    {
        if (rlPbController.isShown())
        {
            if(PelmetraLib.SDK_API_24 || !Inited || mPBLib==null || mPBLib.bDVRLoadPercent < 2)
            {
                rlPbController.setVisibility(View.GONE);
                canPbControllerAnimation = true;
            }
            else {
                new SlideOutUnderneathAnimation(rlPbController)
                        .setDuration(duration)
                        .setDirection(4)
                        .setListener(new AnimationListener() {
                            @Override
                            public void onAnimationEnd(com.pelmetra.Animation.Animation animation) {

                                rlPbController.setVisibility(View.GONE);
                                canPbControllerAnimation = true;
                            }
                        }).animate();
            }
        }
    }

    /**
     * Stores the reported position, and m_handler code 888 shows it and moves the time bar.
     */
    public void _UpdateTextView(String Time) {
        m_realPlayTime = Time;
        m_handler.sendEmptyMessage(888);
    }

    /**
     * Example of the jump filter: from 0, a first report of 25 is dropped and one of 8 is
     * accepted; once the value is nonzero any change is accepted.
     */
    public void _UpdateDownloadPercent(int downloadPercent) {
        if (m_DownloadPercent != downloadPercent) {
            // ignore a first value that jumps by more than 10%
            if (m_DownloadPercent != 0 || downloadPercent - m_DownloadPercent <= 10) {
                m_DownloadPercent = downloadPercent;
                m_handler.sendEmptyMessage(893);
            }
        }
    }

    /**
     * For file playback Max also becomes EndTime, since a file has no supplied end; the range
     * itself goes to m_handler code 892.
     */
    public void _UpdateTimerBar(int Now, int Max) {
        if(IsFilePlayback) {
            EndTime = PelmetraLib.getTimeFrom1970Secs(""+Max);
        }
        LOG(LL.D, "_UpdateTimerBar(" + Now + ", " + Max + ")");

        Message msg = new Message();
        msg.what = 892;
        msg.arg1 = Now;
        msg.arg2 = Max;
        m_handler.sendMessage(msg);
    }

    public void _UpdateImage(Bitmap bmp) {
        // A zero bSubChannel lets every frame through.
        if (mPBLib.bSubChannel != 0) {
            if (VideoChannel != mPBLib.bSubChannel) { // frame of another channel, not displayed
                LOG(LL.W, "VideoChannel=" + VideoChannel
                        + ", bSubChannel=" + mPBLib.bSubChannel
                        + " so pass!!!"
                );
                return;
            }
        }

        m_bmp = bmp;
        m_handler.sendEmptyMessage(890);
    }

    /**
     * m_handler code 895 refits the frame 300 ms later.
     */
    public void _UpdateInitImageSize() {
        m_handler.sendEmptyMessage(895);
    }

    /**
     * The first chunk creates LiveAudio with the player's sample rate and bit depth; a failed
     * set-up toasts and finishes. Each chunk is copied out of a duplicate of playBuf, leaving the
     * source buffer's position alone, then queued for handlerPBAudio with its size.
     */
    public void _UpdateAudio(int size, ByteBuffer playBuf) {
        try {
            if (PlayAudioFlag == false) {
                mLiveAudio = new LiveAudio();
                if (mLiveAudio.init(
                        mPBLib.nAudioSamplesPerSec
                        , mPBLib.wAudioBitsPerSample
                        , size
                ) != true) {
                    PelmetraLib.showToast(PlaybackDownload.this, "Initial Audio failed!");
                    GoFinish();
                    // The throw skips queueing the chunk; the catch below only prints it.
                    throw new Exception("");
                }
                PlayAudioFlag = true;
            }
            AudioByteBuf = playBuf.duplicate();
            AudioData[audio_add_index] = new byte[size];
            AudioByteBuf.get(AudioData[audio_add_index], 0, size);//Get data
            audio_add_index = (audio_add_index + 1) % 6;
            Message msg = new Message();
            msg.what = size;
            handlerPBAudio.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event relays: each of the following methods posts a single code to m_handler and does
     * nothing else.
     */
    public void _PlayForwardEnd() {
        m_handler.sendEmptyMessage(1);
    }

    public void _CanShowAudio() {
        m_handler.sendEmptyMessage(1002);
    }

    public void _ErrNoRecordData() {
        m_handler.sendEmptyMessage(101);
    }

    public void _ErrNoHddSize() {
        m_handler.sendEmptyMessage(102);
    }

    public void _ErrDownloadFail() {
        m_handler.sendEmptyMessage(104);
    }

    public void _PlayRewindEnd() {
        m_handler.sendEmptyMessage(2);
    }

    public void _PlayDownloadEnd() {
        m_handler.sendEmptyMessage(1001);
    }

    /**
     * Stores the cutter percentage for m_handler code 894.
     */
    public void _UpdateCutterPercent(int Percent) {
        m_Transcode = Percent;
        m_handler.sendEmptyMessage(894);
    }

    public void _CutterEnd() {
        m_handler.sendEmptyMessage(1003);
    }

    /**
     * Stores the cutter error text for m_handler code 103.
     */
    public void _CutterFail(String subError) {
        s_TranscodeErr = subError;
        m_handler.sendEmptyMessage(103);
    }

    /** the device's own backup folder, WGuard/<cloud uuid or SelectedIndex>/backup, as StartPBLib2 names it */
    private String backupFolder(boolean create) {
        // create adds the createFolder flag; the sequence check below asks for it, while the file
        // name builders do not.
        return PelmetraLib.getFolderPath(this, "action=backup&uniqueId=" + (o.IsCloud ? o.co.uuid : SelectedIndex) + (create ? "&createFolder=true" : ""));
    }

    /**
     * Returns the sequence number for a new backup of this stamp and channel. Names are sorted,
     * and for each .avc name containing stamp_channel_ the rest is parsed; the counter advances
     * when it equals the parsed number. Example: stamp_3_0.avc and stamp_3_1.avc give 2, while 0
     * and 2 give 1. Removed storage, or a non-numeric rest while the counter is 0, gives -1.
     */
    private int chkEagleEyesBackupDir(String chkStr) {
        String StorageState = Environment.getExternalStorageState();
        if (StorageState.equals("removed")) {
            PelmetraLib.showToast(this, "No SD-Card.");
            return -1;
        }
        String strPath = backupFolder(true);
        File myFile = new File(strPath);

        chkStr += "_"+VideoChannel+"_";
        String[] mNowplaylist = myFile.list();
        Arrays.sort(mNowplaylist);

        String fileStr="";
        int TimeStampNumber=0;
        // find the first free sequence number among the existing backups of this channel
        for(int index=0; index<mNowplaylist.length; index++){
            if(mNowplaylist[index].substring(mNowplaylist[index].length()-4, mNowplaylist[index].length()).equals(".avc")){
                int iStart = mNowplaylist[index].indexOf(chkStr);
                if(iStart != -1){
                    fileStr = mNowplaylist[index].replace(chkStr, "").replace(".avc", "");
                    try {
                        int iValueingGood = Integer.parseInt(fileStr);
                        if (TimeStampNumber == iValueingGood) {
                            TimeStampNumber++;
                        }
                    }catch (Exception e) {
                    	if(TimeStampNumber==0) TimeStampNumber=-1;
                        LOG(LL.E, "chkEagleEyesBackupDir e=" + e.toString());
                    }
                }
            }
        }
        return TimeStampNumber;
    }

    /**
     * Seconds from sDay to eDay, both as yyyy/MM/dd HH:mm:ss; 10:00:05 to 10:00:06 gives 1. A
     * parse failure gives 0.
     */
    private long getSecondDiff(String sDay, String eDay) {
        long diff = 0;
        Date sDate, eDate;
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        try {
            sDate = ft.parse(sDay);
            eDate = ft.parse(eDay);
            diff = (eDate.getTime() - sDate.getTime())/1000;
        } catch (Exception e) {
            LOG(LL.E, e.toString() + ", sDay=" + sDay + ", eDay=" + eDay);
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * Creates the progress dialog once and reuses it; Cancel dismisses it and calls AVCPB_Stop
     * with 17.
     */
    private void showTranscoding() {
        if (transcodingDialog == null) {
            transcodingDialog = PelmetraLib.NewTransProgressDialog(this, (getString(R.string.transcoding) + "..."));
            transcodingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissTranscoding();
                            LOG(LL.D, "showTranscoding -> Cancel ");
                            mPBLib.AVCPB_Stop(17);
                        }
                    });
        }
        if (transcodingDialog != null) {
            transcodingDialog.show();
        }
    }

    private void hideTranscoding() {
        // Hides the dialog without dropping it, so the next export reuses it; dismissTranscoding
        // releases it.
        if (transcodingDialog != null) {
            transcodingDialog.hide();
        }
    }

    public void SetPassAll(boolean passAll) {
        // Passes the setting to the player when one exists.
        if (mPBLib != null) {
            mPBLib.SetPassAll(passAll);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays the screen out again for the new orientation.
        super.onConfigurationChanged(newConfig);
        getScreenOrientation();
    }

    /**
     * Lays out for the current orientation. Portrait shows the header and status bar, restores
     * fill mode and shows the controller; landscape hides the header and the controller with its
     * status bar and shows the panel switch. It then updates the border and refits the frame.
     */
    private void getScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;

        // Edit mode is passed through SetEditVideoEn while it is on.
        if(isEditVideo) {
            SetEditVideoEn();
        }

        dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        portrait_mode = (orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;

        if (portrait_mode) {
            LOG(LL.V, "Changed to PORTRAIT");

            ivSwitchScale.setVisibility(View.GONE);

            llPlaybackHeader.setVisibility(View.VISIBLE);
            llPlaybackStatus.setVisibility(View.VISIBLE);

            if (mRelativeLayout != null) {
                mRelativeLayout.setBackgroundResource(R.drawable.time_scroll_bg);
            }

            // Portrait always uses the matrix layout, so fit mode is switched back to fill.
            if (!LandScaleFitFlag) {
                setSwitchScale();
            }

            ShowLandPan();
            rlControllerSwitchContainer.setVisibility(View.GONE);
        } else {
            LOG(LL.V, "Changed to LANDSCAPE");
            if(PelmetraLib.SDK_API_35) {
                Rect rect = DisplayUtil.getUsableScreenSize(mContext);
                screenHeight = rect.height();
                screenWidth = rect.width();
            }
            ivSwitchScale.setVisibility(View.VISIBLE);

            llPlaybackHeader.setVisibility(View.GONE);
            if (mRelativeLayout != null) {
                mRelativeLayout.setBackgroundResource(R.drawable.time_scroll_bg_trans);
            }
            HideLandPan(true);
            rlControllerSwitchContainer.setVisibility(View.VISIBLE);

            if (firstLandscape) {
                imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_down);
            }
        }
        firstLandscape = false;

        updateBorder();

        checkZoom(false);
    }

    /**
     * The heights are read in posted runnables, after layout, because a view reports 0 before it
     * has been laid out; the controller's runnable also updates the border.
     */
    private void detectHeight() {
        try {
            llPlaybackHeader.post(new Runnable() {
                @Override
                public void run() {
                    H_HeaderBar = llPlaybackHeader.getHeight();
                }
            });
            llPlaybackStatus.post(new Runnable() {
                @Override
                public void run() {
                    H_StatusBar = llPlaybackStatus.getHeight();
                }
            });
            llPbControllerContainer.post(new Runnable() {
                @Override
                public void run() {
                    H_ScalePanel = llPbControllerContainer.getHeight();
                    updateBorder();
                }
            });
        } catch (Exception e) {
            Log.e("BBB", "E=" + e.toString());
            e.printStackTrace();
        }
    }

    private void updateBorder() {
        // Portrait insets the border by the header and status bar at the top and the controller at
        // the bottom; landscape uses no margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMyViewBorder.getLayoutParams();
        if(portrait_mode) {
            params.setMargins(0, H_HeaderBar + H_StatusBar, 0, H_ScalePanel);
        } else {
            params.setMargins(0,0,0,0);
        }
        ivMyViewBorder.setLayoutParams(params);
    }
	private void setSwitchScale() {
		// After the toggle, true uses MATRIX so checkZoom stretches to the screen, false uses
		// FIT_CENTER; the icon shows the new mode.
		LandScaleFitFlag = !LandScaleFitFlag;
        // the scale type follows the value the flag had before the toggle
        ivPlaybackView.setScaleType(!LandScaleFitFlag
                ? ImageView.ScaleType.FIT_CENTER
                : ImageView.ScaleType.MATRIX);
        checkZoom(false);
        ivSwitchScale.setImageResource(LandScaleFitFlag
                ? R.drawable.uoi_live_scale_on
                : R.drawable.uoi_live_scale_full);
	}
    /**
     * Opens the single-channel picker 100 ms later with a loading dialog behind it; names fall
     * back to CH plus the number. A pick goes through changeChannel, and dismissing the picker
     * closes the loading dialog.
     */
    private void showChPreviewDialog() {
        showLoadingDialog(true);

        ChNums = new int[o.VideoChNum];
        for (int i = 0, CH_NO = 1; i < o.VideoChNum; i++, CH_NO++) {
            ChNums[i] = CH_NO;
        }
        ChNames = new String[o.VideoChNum];
        for (int i = 0, CH_NO = 1; i < o.VideoChNum; i++, CH_NO++) {
            // ChannelTitle is indexed from 1, so entry i of ChNames reads title i + 1.
            if (o.ChannelTitle[CH_NO] != null
                    && !o.ChannelTitle[CH_NO].isEmpty()) {
                ChNames[i] = o.ChannelTitle[CH_NO];
            } else {
                ChNames[i] = "CH" + CH_NO;
            }
        }
        ChSelected = new int[1];
        tmpVideoChannel = ChSelected[0] = VideoChannel;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChannelSelectDialog customList = new ChannelSelectDialog(PlaybackDownload.this,
                        R.style.ChannelSelectDialogAlert, o, ChNums, ChNames, ChSelected, "single");
                customList.setSelectedChannelCallback(new ChannelSelectDialog.ChannelSelectCallback() {
                    @Override
                    public void cbGetChannelSelect(int[] ChSelect) {
                        if (ChSelect != null) {
                            if (ChSelect.length > 0) {
                                tmpVideoChannel = ChSelect[0];
                                changeChannel();
                            }
                        }
                    }
                });
                customList.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        showLoadingDialog(false);
                    }
                });
                customList.show();
            }
        }, 100);
    }

    private void changeChannel() {
        // Picking the channel already playing does nothing; any other channel restarts playback.
        if (VideoChannel != tmpVideoChannel) {
            VideoChannel = tmpVideoChannel;
            RePlay();
        }
    }

    /**
     * Restarts playback for the current channel. An existing player is released by PBDestroy,
     * whose thread posts StartPBLibHandler 0 once done; without one the start is posted directly.
     * The loading state, the percent ring and the timeline are reset.
     */
    private void RePlay() {
        ivReplay.setVisibility(View.GONE);
        tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
        ivEvEnableBtn.setVisibility(View.GONE);
        if (mPBLib != null) {
            PBDestroy();
        } else {
            StartPBLibHandler.sendEmptyMessage(0);
        }

        LoadingAnimShow();
        if (!IsFilePlayback)
            newDownPercent();
        clearTimeLineData();
        updateViewScaleType = true;
    }
    /**
     * Channel numbers wrap: with 4 channels, next from 4 is 1 and previous from 1 is 4. Portrait
     * slides the frame for 800 ms before switching; landscape switches at once.
     */
    private void moveChannel(boolean isNext) {
        if(o.VideoChNum<=1) return;

        IsAnimating = true;
        int CH = isNext? VideoChannel + 1 : VideoChannel - 1;
        CH = CH > o.VideoChNum ? 1 : CH;
        CH = CH < 1 ? o.VideoChNum : CH;
        tmpVideoChannel = CH;
        
        Animation animBridge = new TranslateAnimation(
                0.0f, isNext ? (-1) * ivPlaybackView.getWidth():ivPlaybackView.getWidth(),
                0.0f, 0.0f
        );
        animBridge.setDuration(800);
        animBridge.setRepeatCount(0);
        animBridge.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IsAnimating = false;
                changeChannel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if(portrait_mode) {
            if (PelmetraLib.SDK_API_35) {
                ivPlaybackView.startAnimation(animBridge);
            } else {
                ivPlaybackView.setAnimation(animBridge);
                animBridge.startNow();
            }
        } else {
            IsAnimating = false;
            changeChannel();
        }
    }

    /** Fills the channel selection dialog and schedules the channel snapshots */
    private void updateSelChView() {
        // Fills the grid dialog: channel titles, snapshot requests staggered 2 s apart (channel 3
        // after 6 s), and the check on the current channel. Row n is shown when there are more
        // than 2(n - 1) channels, and the right slot of a pair is hidden when its channel does not
        // exist.
        int ch;
        TextView tv = null;
        int ivId = 0;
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
            if (tv != null) {
                tv.setText(PelmetraLib.GetChTitle(o, true, ch));
                Message msg = new Message();
                msg.what = ch;
                msg.arg1 = ivId;
                msg.arg2 = sKey;
                SnapshotHandler.sendMessageDelayed(msg, ch * 2000);
            }
            if (VideoChannel == ch)
                showPreviewCheck(ch, View.VISIBLE);
        }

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
        // The view id travels as a string together with sKey; SnapTask parses both back.
        try {
            String sParam = PelmetraLib.getSnapshotParam(o, ch);
            snaptask = new SnapTask();
            PelmetraLib.executeAsyncTask(snaptask, what + "", sParam, sKey + "");
        } catch (Exception e) {
            PelmetraLib.ELog(this, "getSnapshot(" + ch + ")", e);
        }
    }

    /** Show the selected channel preview */
    private void showPreview(int id, Bitmap bmpSnap) {
        try {
            // Results for a closed dialog are ignored; a missing image shows the placeholder.
            ImageView iv = (ImageView) dialogView.findViewById(id);
            if (iv == null || !selDeviceDialog.isShowing())
                return;
            if (bmpSnap == null)
                iv.setImageResource(R.drawable.pictures_no);
            else
                iv.setImageBitmap(bmpSnap);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickImage(View v) {
        // Moves the check mark to the tapped channel and keeps it as the pending choice.
        int ch = getChByDevImage(v);
        showPreviewCheck(ch, View.VISIBLE);
        if (tmpVideoChannel != ch) {
            showPreviewCheck(tmpVideoChannel, View.GONE);
            tmpVideoChannel = ch;
        }
    }

    /** Channel of a preview image; channel 1 for any other view */
    private int getChByDevImage(View v) {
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
        // An unknown channel leaves both ids at 0, so the lookups find no view.
        int id = 0, maskId = 0;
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
        ImageView iv = (ImageView) dialogView.findViewById(id);
        if (iv != null)
            iv.setVisibility(visibility);
        iv = (ImageView) dialogView.findViewById(maskId);
        if (iv != null)
            iv.setVisibility(visibility);
    }

    /**
     * The file name after GT_ starts with a number, which getTimeInMillisReal turns into
     * milliseconds and which is then divided into seconds; the seconds, cast to int, and the full
     * path go to m_thumb_handler.
     */
    public void _SetThumbnail(String sFileName) {

        String sPathName = PelmetraLib.getFolderPath(mContext, "action=.thumbnail") + "/" + sFileName;
        String[] parts = sPathName.split("/GT_");
        long lTime = Long.parseLong(parts[1].split("_")[0]);
        lTime = PelmetraLib.getTimeInMillisReal(lTime) / 1000;

        Message msg = new Message();
        msg.what = (int) lTime;
        msg.obj = sPathName;
        m_thumb_handler.sendMessage(msg);

    }

    /**
     * Draws the arc from the top (270 degrees) sweeping percent*360/100 with integer maths: 25
     * gives 90 and 33 gives 118. Each arc is drawn over the earlier ones on the same bitmap.
     */
    private void UpdateDownloadPercent() {
        tvDownPercent.setText(m_DownloadPercent + "");
        canvasDownPercent.drawArc(rectDownPercent, 270, m_DownloadPercent * 360 / 100, false,
                paintDownPercent);
        ivDownPercentProgress.setImageBitmap(bmpDownPercent);

        if ((IsH264 || IsH265)
                && !ivEvEnableBtn.isShown()
                && (m_DownloadPercent >= DownloadPercentLimited)) {
            ivEvEnableBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multiplies the matrix by the smaller of the width and height ratios so the frame fits:
     * 1920x1080 on a 1080x2340 screen gives min(0.5625, 2.1667) = 0.5625.
     */
    public void minZoom() {
        float minScaleR = Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(),
                (float) dm.heightPixels / (float) m_bmp.getHeight());
        matrix.postScale(minScaleR, minScaleR);
    }

    private void initImageSize() {
        // Runs on the first frame: fit, centre, then apply the matrix to the view.
        if (m_bmp == null) {
            return;
        }
        minZoom();
        center();
        ivPlaybackView.setImageMatrix(matrix);
    }

    public boolean CanDragImage() {
        // Dragging pans only when the scaled frame is more than 1.1 screen widths; on a 1080 px
        // screen that means over 1188 px.
        if (m_bmp == null)
            return false;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float width = rect.width();
        if (width > (float) screenWidth * 1.1F)
            return true;
        else
            return false;
    }

    public boolean IsZoomInMax() {
        // Zooming in stops once the frame is more than four screen widths, for example 4320 px on
        // a 1080 px screen.
        if (m_bmp == null)
            return false;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float width = rect.width();
        if (width > (float) screenWidth * 4)
            return true;
        else
            return false;
    }


    /*************************************************************************
     ** The method handles and processes switching in and out of editing mode
     ** for cutting video
     *************************************************************************/
    private void SetEditVideoEn() {
        // Entering edit mode pauses, disables the play controls and shows the transcode button and
        // range; leaving it resumes play.
        toggleEditVideoBar();
        if (isEditVideo) {
            PB_Pause();
            ivEvEnableBtn.setImageResource(R.drawable.pbv_edit_video_on);
            ivEvTranscodeBtn.setVisibility(View.VISIBLE);
            tvEditVideoRange.setVisibility(View.VISIBLE);
            setPlayStatusBtnEnable(false);
            ivReplay.setVisibility(View.GONE);
        } else {
            PB_Play(false);
            ivEvEnableBtn.setImageResource(R.drawable.pbv_edit_video_off);
            ivEvTranscodeBtn.setVisibility(View.GONE);
            tvEditVideoRange.setVisibility(View.GONE);
            setPlayStatusBtnEnable(true);
        }
    }


    /*************************************************************************
     ** The method enable or disable all buttons on the video controller
     **
     *************************************************************************/
    private void setPlayStatusBtnEnable(boolean isEnable) {
        ivPbViewRewind.setEnabled(isEnable);
        ivPbViewPlay.setEnabled(isEnable);
        ivPbViewPause.setEnabled(isEnable);
        ivPbViewFast.setEnabled(isEnable);
    }

    /**
     * Matches the chosen label against the string resources to set EXP_INDEX; for any target
     * except Cancel it pauses when playing and starts the cut.
     */
    private void EditVideoOkToTranscode() {
        final String[] ListStr = {getString(R.string.media), getString(R.string.device), getString(R.string.Email), getString(R.string.other_app), getString(R.string.cancel)};
        PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.backupt).setItems(ListStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ListStr[which].equals(getString(R.string.media))) {
                    EXP_INDEX = 4;
                } else if (ListStr[which].equals(getString(R.string.device))) {
                    EXP_INDEX = 1;
                } else if (ListStr[which].equals(getString(R.string.Email))) {
                    EXP_INDEX = 2;
                } else if (ListStr[which].equals(getString(
                        R.string.other_app))) {
                    EXP_INDEX = 3;
                } else {
                    EXP_INDEX = 0;
                }
                if (EXP_INDEX != 0) {
                    if (!IsPaused && !IsStop) {
                        PB_Pause();
                    }
                    PB_SetToMp4Export();
                }
            }
        }).show();
    }

    /**
     * Seeks to PlayTime. It needs a ready player, and downloads need some data loaded first. After
     * a seek while stopped, the last direction resumes: forward, rewind, or plain play.
     */
    private void setSeekTime() {
        if (!Inited || mPBLib == null) {
            return;
        }
        if (!IsFilePlayback && mPBLib.bDVRLoadPercent <= 0) {
            return;
        }
        if (firstDrawFlag) {
            Log.e("AAA", "seek time =" + PlayTime + " no first draw so need return!!!");
        }
        tvPlaybackTime.setText(PlayTime);
        mPBLib.ExactSeekTime = PlayTime;
        // 6: extra-control command used for seeking to ExactSeekTime
        if (IsFilePlayback) {
            nRet = mPBLib.AVCPB_ExtraControl(Channel, 6, 0);
        } else {
            nRet = mPBLib.AVCPB_DL_ExtraControl(Channel, 6, 0);
        }
        // resume the previous play direction after seeking while stopped
        if (IsStop) {
            if (PlayDirection == 0) {
                PB_Fast();
            } else if (PlayDirection == 1) {
                PB_Rewind();
            } else {
                PB_Play(true);
            }
        }
        Log.i(TAG, "seek time =" + PlayTime + "  ==> " + nRet);
    }

    /**
     * Refits the matrix. When the finger lifts (viewChanged), it acts only when the width is below
     * the screen or above five screens, and then scales uniformly by the smaller ratio. Otherwise
     * landscape fill stretches to the screen, for example a 1920x1080 rect on 2340x1080 scales by
     * 1.21875 and 1. Portrait scales the width to the screen and keeps the aspect.
     */
    public void checkZoom(boolean viewChanged) {
        if (m_bmp == null) return;
        Matrix tmp = new Matrix();
        tmp.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        tmp.mapRect(rect);
        float rect_height = rect.height();
        float rect_width = rect.width();

        float whScale = (float) 5;
        //x 轴的縮放
        if (viewChanged && !(rect_width < screenWidth || rect_width > screenWidth * whScale)) {
            return;
        }
        float ws = 1;
        float hs = 1;
        if (!viewChanged && !portrait_mode && LandScaleFitFlag) {
            ws = (float) screenWidth / rect_width;
            hs = (float) screenHeight / rect_height;
            matrix.postScale(ws, hs);
        } else if (!viewChanged && portrait_mode && screenWidth != rect_width) {
            ws = (float) screenWidth / rect_width;
            hs = ((float) screenWidth / m_bmp.getWidth() * m_bmp.getHeight()) / rect_height;
            matrix.postScale(ws, hs);
        } else {
            float mins = Math.min(ws = (float) screenWidth / rect_width, hs = (float) screenHeight / rect_height);
            matrix.postScale(mins, mins);
        }
        center();
        ivPlaybackView.setImageMatrix(matrix);
    }

    public void center() {
        // Recentres the frame: a dimension smaller than the screen is centred, and a larger one
        // has its edges pulled in so no gap shows. In portrait the top bound is offset by the
        // header and status bar.
        if (m_bmp == null) return;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float scaleHeight = rect.height();
        float scaleWidth = rect.width();
        float deltaX = 0, deltaY = 0;
        int screenHeight = dm.heightPixels;
        if (PelmetraLib.SDK_API_35 && !portrait_mode) {
            screenHeight = DisplayUtil.getUsableScreenSize(mContext).height();
        }
        int hBarHeight = portrait_mode ? (H_HeaderBar + H_StatusBar) : 0;

        // Shorter than the screen minus twice the bars: centre vertically; with SDK_API_35 in
        // portrait the controller height is also left out.
        if (scaleHeight < screenHeight - hBarHeight * 2) {
            if (PelmetraLib.SDK_API_35 && portrait_mode) {
                deltaY = (screenHeight - scaleHeight - rlPbController.getHeight()) / 2 - rect.top;
            } else {
                deltaY = (screenHeight - scaleHeight) / 2 - rect.top;
            }
        } else if (rect.top > hBarHeight) {
            deltaY = -(rect.top - hBarHeight);
        } else if (scaleHeight == screenHeight) {
            deltaY = -(rect.top - hBarHeight);
        } else if (rect.bottom < screenHeight - hBarHeight) {
            deltaY = ivPlaybackView.getHeight() - rect.bottom - hBarHeight;
        }

        int screenWidth = dm.widthPixels;
        if (PelmetraLib.SDK_API_35 && !portrait_mode) {
            screenWidth = DisplayUtil.getUsableScreenSize(mContext).width();
        }
        // Horizontally the same rule applies, without bars.
        if (scaleWidth < screenWidth) {
            deltaX = (screenWidth - scaleWidth) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    public float spacing(MotionEvent event) {
        // Distance between the first two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers, used as the pinch centre.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void PrepareTimerBarPanel() {
        // Finds the controller views, wires the buttons, builds the percent ring for downloads and
        // registers the time bar callback; the play controls stay disabled until the first frame.
        llPbControllerContainer = (LinearLayout) findViewById(R.id.llPbControllerContainer);
        rlPbController = (RelativeLayout) findViewById(R.id.rlPbController);
        rlControllerSwitchContainer = (RelativeLayout) findViewById(R.id.rlControllerSwitchContainer);
        imgPbControllerSwitch = (ImageView) findViewById(R.id.imgPbControllerSwitch);
        imgPbControllerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!portrait_mode && rlPbController.getVisibility()==View.VISIBLE){
                    HideLandPan(true);
                }else{
                    // 確保點擊時要顯示畫面

                    ShowLandPan();
                }

            }
        });
        detectHeight();
        ivPbViewRewind = (ImageView) findViewById(R.id.ivPbViewRewind);
        ivPbViewRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PB_Rewind();
            }
        });
        ivPbViewRewind.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PB_Rewind_Long();
                return false;
            }
        });
        ivPbViewPause = (ImageView) findViewById(R.id.ivPbViewPause);
        ivPbViewPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PB_Pause();
            }
        });
        ivPbViewPlay = (ImageView) findViewById(R.id.ivPbViewPlay);
        ivPbViewPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PB_Play(false);
            }
        });
        ivPbViewFast = (ImageView) findViewById(R.id.ivPbViewFast);
        ivPbViewFast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PB_Fast();
            }
        });
        ivPbViewFast.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                PB_Fast_Long();
                return false;
            }
        });
        setPlayStatusBtnEnable(false); // disable play controller until play video

        ivEvEnableBtn = (ImageView) findViewById(R.id.ivEvEnableBtn);
        ivEvEnableBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetEditVideoEn();
            }
        });
        ivEvEnableBtn.setVisibility(View.GONE);

        ivEvTranscodeBtn = (ImageView) findViewById(R.id.ivEvTranscodeBtn);
        ivEvTranscodeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditVideoOkToTranscode();
            }
        });
        ivEvTranscodeBtn.setVisibility(View.GONE);

        if (!IsFilePlayback) {
            ivDownPercentProgress = (ImageView) findViewById(R.id.ivDownPercentProgress);
            tvDownPercent = (TextView) findViewById(R.id.tvDownPercent);
            newDownPercent();
        }

        // Time bar callback: dragging pauses, shows the stored thumbnail and hides the controls;
        // releasing seeks to the new time and resumes unless editing or stopped; the range
        // callbacks show the edit range text.
        callback = new CaldroidSelectorCallback() {
            public void selectTimeChange(Calendar calendar) {
                TouchingBarFlag = true;
                if (!IsPaused) PB_Pause();

                showThumbView(calendar);
                if (!portrait_mode)
                    rlControllerSwitchContainer.setVisibility(View.GONE);
                rlPbBottomBtnController.setVisibility(RelativeLayout.INVISIBLE);

            }

            public void selectTimeEnd(Calendar calendar) {
                TouchingBarFlag = false;
                // An empty seek_time means the conversion failed, and nothing is seeked.
                String seek_time = PelmetraLib.getTimeFrom1970SecsReal(calendar.getTimeInMillis() / 1000);
                if (!PlayTime.equals(seek_time) && !seek_time.equals("")) {
                    PlayTime = seek_time;
                    showPlayTimeView(false);
                    if (!isEditVideo) {
                        if (!IsStop) {
                            PB_Play(false);
                        }
                    }
                }
                if (!portrait_mode)
                    rlControllerSwitchContainer.setVisibility(View.VISIBLE);
                rlPbBottomBtnController.setVisibility(RelativeLayout.VISIBLE);
            }

            @Override
            public void showEditVideoRange(Calendar calendarS, Calendar calendarE, Calendar calendarAll) {
                if (tvEditVideoRange == null) return;
                if (calendarS != null && calendarE != null) {
                    int minuteS = calendarS.get(Calendar.MINUTE);
                    int secondS = calendarS.get(Calendar.SECOND);
                    int minuteE = calendarE.get(Calendar.MINUTE);
                    int secondE = calendarE.get(Calendar.SECOND);
                    // The length is shown as minutes and seconds past 59 s: 75 s gives 1m 15s and
                    // 45 s gives 45s, after the start and end as mm:ss.
                    long diff = (calendarE.getTimeInMillis() - calendarS.getTimeInMillis()) / 1000;
                    long secInMinute = diff;
                    String strTime = "";
                    if (diff > 59) { // Print out "xxmxxs"
                        strTime += diff / 60 + "m ";
                        secInMinute = diff % 60;
                    }
                    strTime += secInMinute;
                    String strText = String.format("%02d:%02d ~ %02d:%02d", minuteS, secondS, minuteE, secondE);
                    strText += "  (" + strTime + "s)";
                    tvEditVideoRange.setText(strText);
                    if (calendarAll != null) {
                        showThumbView(calendarAll);
                    }
                    if (!portrait_mode)
                        rlControllerSwitchContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void showEditVideoRangeEnd() {
                showPlayTimeView(true);
                if (!portrait_mode)
                    rlControllerSwitchContainer.setVisibility(View.VISIBLE);
            }
        };
        setTimeSelectorCallback(callback);
    }


    private void newDownPercent() {
        // Creates a new ring bitmap 60 px square after scaling, with an outline circle and a zero
        // arc, and resets the percent to 0 so _UpdateDownloadPercent's jump filter applies again.
        ivDownPercentProgress.setVisibility(View.VISIBLE);
        bmpDownPercent = Bitmap.createBitmap(sc(60), sc(60), Bitmap.Config.ARGB_8888);
        canvasDownPercent = new Canvas(bmpDownPercent);
        paintDownPercent = new Paint();
        paintDownPercent.setAntiAlias(true);
        paintDownPercent.setStrokeWidth(2);
        paintDownPercent.setStyle(Paint.Style.STROKE);
        paintDownPercent.setColor(0xFF353432);
        canvasDownPercent.drawCircle(sc(30), sc(30), sc(29), paintDownPercent);
        paintDownPercent.setColor(0xFF353432);

        paintDownPercent.setStrokeWidth(sc(4));
        rectDownPercent = new RectF(sc(4), sc(4), sc(56), sc(56));
        canvasDownPercent.drawArc(rectDownPercent, 270, 0, false, paintDownPercent);
        ivDownPercentProgress.setImageBitmap(bmpDownPercent);
        tvDownPercent.setText(String.valueOf(0));
        tvDownPercent.setBackgroundResource(0);
        tvDownPercent.setVisibility(View.VISIBLE);
        m_DownloadPercent = 0;
    }

    private void showThumbView(Calendar calendar) {
        // Shows the thumbnail stored for that second; landscape fill uses FIT_XY to match the
        // stretched frame.
        String rPath = VideoThumbData.getVideoThumbPath((int) (calendar.getTimeInMillis() / 1000));
        if (rPath != null && !rPath.isEmpty()) {
            if (new File(rPath).exists()) {
                TmpThumbPath = rPath;
                ivPlaybackView.setImageBitmap(BitmapFactory.decodeFile(rPath));
                ivPlaybackView.setScaleType(!portrait_mode && LandScaleFitFlag ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    private void showPlayTimeView(boolean finishCut) {
        // finishCut puts the current frame back; otherwise the scale type is refreshed on the next
        // frame and the seek runs.
        if (finishCut) {
            ivPlaybackView.setImageBitmap(m_bmp);
            ivPlaybackView.setScaleType(portrait_mode || LandScaleFitFlag ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
            checkZoom(false);
            return;
        }
        updateViewScaleType = true;
        setSeekTime();
    }

    private int sc(int f) {
        // Example of the rounding: 60 at a scale of 1.5 gives 90.0 + 0.5, which becomes 90.
        int r = f;
        try {
            // Scales by PelmetraLib.scale and rounds half up. For example, 29 at scale 2.75 is 79.75
            // + 0.5, which becomes 80. On an exception, f is returned unscaled.
            r = (int) (((float) f * PelmetraLib.scale) + 0.5f);
        } catch (Exception e) {
        }
        return r;
    }

    /*************************************************************************
     ** The method scrolling list to index of time.
     **
     **
     *************************************************************************/
    private void ScrollToPlayTime() {
        // Moves the time bar to PlayTime.
        setScrollToTime(PelmetraLib.getCalendar(PlayTime));

    }


    /**
     * Releases the player. With one ready and no release running, file playback is stopped, and a
     * worker removes the channel, waits in 1 s steps until the library's threads end, then deinits
     * and marks the release. It then restarts playback when not finishing, or closes the NATT
     * socket when finishing after Home for method-3 cloud or QR devices.
     */
    private void PBDestroy() {
        try {
            LOG("PBDestroy()  Inited=" + Inited);
            LOG(TypeDefine.LL.V, "PBDestroy....");
            if (Inited && (mPBLib != null) && !PbLibReleasing) {
                LOG("go stop()  Channel=" + Channel);
                if (IsFilePlayback)
                    mPBLib.AVCPB_Stop(Channel);
                PbLibReleasing = true;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            mPBLib.AVCPB_Remove();
                            while (mPBLib.AVCPB_QueryThreadCount() > 0) Thread.sleep(1000);
                            mPBLib.PB_Deinit();

                            mPBLib = null;
                            Inited = false;
                            PbLibReleased = true;
                            if (!isFinished) {
                                StartPBLibHandler.sendEmptyMessage(0);
                            } else {
                                if (closeNATTFlag &&
                                        o != null && (o.IsCloud || o.IsQRCode) &&
                                        o.LoginMethod == 3) {
                                    CloseNattConn();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PbLibReleasing = false;
                        }

                        LOG("PB_Deinit done............");
                    }
                }).start();
            }
            // These resets run on the calling thread, even when no release was started, so the
            // next start repeats the first-frame setup.
            firstDrawFlag = true;
            PlayAudioFlag = false;

            if (mLiveAudio != null) {
                mLiveAudio.release();
                LOG(TypeDefine.LL.V, "mLiveAudio.release();");
            }
            AudioOn = false;

            if (ivPBAudio != null)
                ivPBAudio.setImageResource(R.drawable.audio_off);

            AudioByteBuf = null;
            m_bmp = null;
            LOG(TypeDefine.LL.V, "PBDestroy....End");
        } catch (Exception ex) {
            PelmetraLib.ELog(this, "PBDestroy()", ex);
        }
    }

    public void GoFinish() {
        // Common exit used throughout the screen.
        finish();
    }
	

	public void finish() {
		// Besides closing, releases the player, stops the NATT watchdog and clears the static
		// instance.
		super.finish();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload finish...");
		
		activity = null;
	
		setDoFinish(true);
		isFinished = true;
		PBDestroy();
		PollStreamingFlag = false;
		
		PelmetraLib.TranslateAnimation(this, false);
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while login or the start is pending.
		if (isPrepareLoading) 
			return;
		GoFinish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LOG(LL.V, "onResume()!!");
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onResume...");

		// Registers this screen as the push handler when it was push-started and not from the log,
		// and starts watching Home.
		if (FromPushNotifyFlag && isPbStarted && !IsLoadFromPushLog)
			PelmetraLib.canHandlePushActivity = this;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			mHomeWatcher.startWatch();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onPause...");
		
		// Unregisters only when this screen is still the registered handler.
		if (PelmetraLib.canHandlePushActivity == this)
			PelmetraLib.canHandlePushActivity = null;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
			mHomeWatcher.stopWatch();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onStop...");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LOG("onDestroy()!!");
		PelmetraLib.LOGBYGRACE(LL.I, GRACE_LOG_TAG, "PlaybackDownload onDestroy...");
		
		// A pending relay retry starts a fresh instance, which logs in again with connection type
		// 1; otherwise the push start list flag is cleared.
		if (RetryNattRelay) { //connection lost, re-connect.
			VideoIpPort = srcUri;
			Intent pdIntent = new Intent(this, PlaybackDownload.class);
			startActivity(pdIntent);
		}
		else
			FromPushStartListFlag = false;
	}
	
	
	/**
	 * Shows a non-cancelable indeterminate loading dialog, created on demand; hiding dismisses and
	 * drops it, ignoring a window that is already gone.
	 */
	private void showLoadingDialog(boolean showFlag) {

		if (showFlag) {
			if (loadingDialog == null) {
				loadingDialog = PelmetraLib.NewProgressDialog(this);
				loadingDialog.setMessage(getString(R.string.loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			loadingDialog.show();		
		}
		else {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
				loadingDialog = null;
			}
		}

	}
	
	/**
	 * Synchronous teardown after a failed start: deinit without remove or thread wait, unlike
	 * PBDestroy; mPBLib must not be null. For method-3 cloud or QR devices it also closes the NATT
	 * socket and, outside push launches, clears the playback list's connection flag.
	 */
	private void DownloadFailedToPBDestroy() {
		LOG(LL.D, "DownloadFailedToPBDestroy()");
		mPBLib.PB_Deinit();
		mPBLib = null;
		PbLibReleased = true;
		Inited = false;

		// login method 3: NATT connection
		if (o != null && (o.IsCloud || o.IsQRCode) && o.LoginMethod == 3) {
			CloseNattConn();
			if (!FromPushNotifyFlag)
				PlaybackList.isLiveOONATTConnected = false;
		}
	}
	/**
	 * Fetches the device account from the cloud service with the stored cloud credentials and the
	 * device uuid. A first line of 0 means success: the credentials and auth header are replaced
	 * and the player restarts. Anything else ends in the failure toast. The password is masked in
	 * the logged request.
	 */
	private class CloudGetDevAccTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String strResult = null;
			try {
				String uriAPI;	
				
				uriAPI = "https://payment.service.example/cgi-bin/pay.cgi?action=get_device_account&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);							
				uriAPI += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
				uriAPI += "&UUID=" + o.co.uuid;
				LOG(LL.V, "CloudGetDevAccTask uriAPI="+uriAPI.replace("&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password), "&password=***"));
				
				strResult = PelmetraLib.GetHttpsResponse(uriAPI);
				
			} catch (Exception e) {
				PelmetraLib.ELog(PlaybackDownload.this, "CloudGetDevAccTask doInBackground()", e);
			}
			return strResult;
		}

        @Override
        protected void onPostExecute(String strResult) {
        	try {	 
        		LOG(LL.I, "CloudGetDevAccTask strResult= "+(strResult == null ? null : strResult.split("\n")[0]));
            	if (strResult != null && strResult.split("\n")[0].equals("0")) {
    				o.Username = PelmetraLib.getCgiVal(strResult, "user_name=");
    				o.Password = PelmetraLib.getCgiVal(strResult, "user_password=");
    				o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);

                	StartPBLib();
                	return;
            	}
        	} catch (Exception e) {
        		PelmetraLib.ELog(PlaybackDownload.this, "CloudGetDevAccTask onPostExecute()", e);
        	}
        	
        	showErrToastHandler.sendEmptyMessage(R.string.downFail);
        }
	}
	
	/**
	 * Waits one second on a worker thread, then the handler tears down and restarts on the UI
	 * thread.
	 */
	private void retryStartPBTask() { //NATT connection
        new Thread(new Runnable() {
        	@Override
            public void run() {
        		try {
        			Thread.sleep(1 * 1000);
        			retryStartPBTaskHandler.sendEmptyMessage(0);
				} catch (Exception e) {}
        	}
        }).start();
	}
	
	public void _UpdatePlayMode() {
		
	}
	
	/**
	 * Static accessors for the running-instance flag that onCreate and finish set.
	 */
	public static boolean isDoFinish() {
	    return isDoFinishFlag;
	}
	
	public static void setDoFinish(boolean flag) {
		isDoFinishFlag = flag;
	}
	
	public static void GoActivityFinish() {
		// Needs a running instance, since finish sets activity to null.
		activity.finish();
	}

	  
	  /**
	   * Starts playback in three stages. onPreExecute on the UI thread creates and configures the
	   * player and the backup file name when none exists; doInBackground fetches Login.cgi to
	   * confirm access and refresh the device info; onPostExecute adds the channel and handles its
	   * result.
	   */
	  private class StartPBTask extends AsyncTask<Integer, Integer, String> {
		    int nResult = 0;
		    boolean isIPCSdCard = false;
		        
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				isPrepareLoading = false;
				if (!Inited && mPBLib == null) {
					mPBLib = new PBJNILib(mContext, 3);
					mPBLib.bKeepFile = 0;//the file does not keep after Stop is called
					mPBLib.bDebugSwitch = PelmetraLib.showLibDebug();
					
					// With HD active, a 2592x1944 download is requested instead of the device's
					// default size.
					if (isSupportHDFlag && isHDActiveFlag) {
						mPBLib.nPreferredDLResW = 2592;
						mPBLib.nPreferredDLResH = 1944;
					}
					else {
						mPBLib.nPreferredDLResW = o.PbDownResWidth;
						mPBLib.nPreferredDLResH = o.PbDownResHeight;						
					}
					LOG("mPBLib.nPreferredDLResW = "+mPBLib.nPreferredDLResW);
					LOG("mPBLib.nPreferredDLResH = "+mPBLib.nPreferredDLResH);

					mPBLib.CPUCoreCount = PelmetraLib.getNumCores();

					nResult = mPBLib.PB_Init();
					Inited = (nResult == 1);
					PbLibReleased = false;
					
					initStatus();
					PelmetraLib.deleteBackupAVCFile(mContext);
					
					if (!IsFilePlayback) {
						Channel = (byte)101;
						mPBLib.dwHDDLimitSize = 5;
						mPBLib.nOutputRegionWidth = 0;
						mPBLib.nOutputRegionHeight = 0;
						
						mPBLib.bKeepFile = 1;//the file keeps after playback stops
						String saveTime = StartTime.replace("/", "");
						saveTime = saveTime.replace(":", "");
						saveTime = saveTime.replace(" ", "_");
						
						int lastIndex = chkEagleEyesBackupDir(saveTime);
						if (lastIndex == -1) {
							// cancel(true) makes the task end in onCancelled instead of
							// onPostExecute, so no channel is added after the screen finishes.
							GoFinish(); cancel(true); return;
						}
							
						String filename = saveTime + "_" + VideoChannel + "_" + PelmetraLib.getOneStr(lastIndex) + ".avc";
						String BackupFolderPath = backupFolder(false);
						DownloadFilename = BackupFolderPath + "/" + filename;
						
						LOG(LL.W, "bKeepFile=1, DownloadFilename="+DownloadFilename);

						mPBLib.chDownloadFilename = DownloadFilename;							
						mPBLib.chUsername = o.Username;
						mPBLib.chPassword = o.Password;
						mPBLib.chIPaddress = o.IP;
						mPBLib.wPort = Integer.parseInt(o.Port);
						mPBLib.chStartDateTime = StartTime;
						mPBLib.chEndDateTime = EndTime;
						mPBLib.bChannel = 1;	
						mPBLib.chTargetSubChannelString = "" + VideoChannel;
						mPBLib.bHDDNum = 255;
						LOG(LL.V, "VideoUser=" + o.Username);
						LOG(LL.V, "VideoPass=***"); 
						LOG(LL.V, "VideoIp=" + o.IP + ", mPBLib.chIPaddress=" + mPBLib.chIPaddress);
						LOG(LL.V, "VideoPort=" + o.Port + ", mPBLib.wPort="+mPBLib.wPort);	
						LOG(LL.V, "StartTime=" + StartTime + ", mPBLib.chStartDateTime="+mPBLib.chStartDateTime);	
						LOG(LL.V, "EndTime=" + EndTime + ", mPBLib.chEndDateTime="+mPBLib.chEndDateTime);													
						LOG(LL.V, "VideoChannel=" + VideoChannel);	
						LOG(LL.D, "mPBLib.chTargetSubChannelString="+mPBLib.chTargetSubChannelString);
					}
					else {
						Channel = (byte)1;
						mPBLib.chDownloadFilename = FilePlaybackPath;
						mPBLib.nOutputRegionWidth = 0;
						mPBLib.nOutputRegionHeight = 0;
						mPBLib.bkeepAspectRatio = 1;
						LOG("from File Playback, DownloadFilename="+FilePlaybackPath);	
					}
					
				}
				
				
			}
			
			@Override
			protected String doInBackground(Integer... params) {
				String strResponse = null;
				// Thumbnail settings are applied off the UI thread before the login request.
				GetThumbnail();
				try {
					//get Video Channels Number of site using Login.cgi
					o.iCGIRetCode = -1;//init value
					strResponse = PelmetraLib.GetHttpResponseUTF8("http://" + o.URI + "/Login.cgi?Oemname=WGuard", o.LoginAuth, o);

					if (o.iCGIRetCode == 200) {
						// The login response is handed to the player; an empty string marks
						// failure for onPostExecute.
						mPBLib.LoginCGIResponse = strResponse;
						
						// The channel count is taken from Video-NbrOfSources when present.
						String strVideoChNum = PelmetraLib.getCgiValWithDefault(strResponse, "Video-NbrOfSources=", "");
						if (!strVideoChNum.equals(""))
							o.VideoChNum = Integer.parseInt(strVideoChNum, 10);
						
						o = LiveCacheInfoPrepare.PrepareLoginCgiInfo(o, strResponse);
						if (o.IsIPCam) {
							String sdBuf = PelmetraLib.getCgiValWithDefault(strResponse, "SD-Card=", "");
							// IP cameras report whether an SD card holds recordings.
							isIPCSdCard = sdBuf.equals("YES");
						}
					}
					else
						mPBLib.LoginCGIResponse = "";//failed

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return strResponse;
			}
			
			@Override
			protected void onPostExecute(String strResponse) {
				super.onPostExecute(strResponse);
				// The player was released while the request ran.
				if (mPBLib == null)
					return;
					
				if (mPBLib.LoginCGIResponse.length() > 0) {
					// A push launch on an IP camera without an SD card switches to live view.
					if (FromPushNotifyFlag && !IsLoadFromPushLog && o.IsIPCam && !isIPCSdCard) {
						PushGoLive();
						return;						
					}
						
						
					if (!IsFilePlayback)
						nResult = mPBLib.AVCPB_DL_Add(Channel);
					else
						mPBLib.AVCPB_Add(Channel);	
					if (nResult == 1) {
						ClearBadgeNumber();
						RetryNattRelay = false;
						
						// Channel titles are fetched once, when the first title is missing.
						if (!getCHTitleTaskRun && o.ChannelTitle[1] == null) {
							getCHTitleTaskRun = true;
							PelmetraLib.executeAsyncTask(new GetChannelTitleTask(), new Integer[] { 0 });
						}
					}
					else {
						DownloadFailedToPBDestroy();
						RetryNattRelay = false;
						
						if (nResult == -16)
							showDownloadFailed(R.string.noRecData);
						else if (nResult == -18) {
							Log.w("GGG", "StartPBLib() -18 o.NATT_EN="+o.NATT_EN+", o.IsQRCode="+o.IsQRCode);
							showDownloadFailed(R.string.downFail);
						}
						else if (nResult == -2 && o.IsCloud && Cloud401TryFlag) {
							Cloud401TryFlag = false;
							cloudGetDevAccTask = new CloudGetDevAccTask();
							PelmetraLib.executeAsyncTask(cloudGetDevAccTask, new Integer[] { 0 });
							
						}
						else if (nResult == -9)
							showDownloadFailed(R.string.errInvalidUserLevel);
						else
							showDownloadFailed(R.string.downFail);
					}
				}
				else { //Login.cgi failed
					// Login.cgi failed: teardown, placeholder and replay button, plus an alert
					// whose OK finishes the screen.
					DownloadFailedToPBDestroy();
					hideLoading();
					
					ivPlaybackView.setImageResource(R.drawable.pictures_no);
					ivPlaybackView.setScaleType(ImageView.ScaleType.CENTER);
					ivReplay.setVisibility(View.VISIBLE);
					
					PelmetraLib.NewAlertDialogBuilder(mContext)
						 .setTitle(R.string.alert)
						 .setMessage(R.string.downFail)
						 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						     public void onClick(DialogInterface dialog, int which) {
						    	 GoFinish();
						     }
						 }).show();
				}
			}
	  }
		

		/**
		 * Reads each channel's source type for hybrid devices; IsNvrCh[i] is true when channel i +
		 * 1 reports IP. IsHybridGotCapability is set even when the request failed, so the query is
		 * not repeated.
		 */
		private class CapabilityTask extends AsyncTask<Integer, Integer, String> {
			@Override
			protected void onPreExecute() {
				isCapCgiRun = true;
			}

			@Override
			protected String doInBackground(Integer... params) {
				String ret = null;
				try {

					//根據支援的最大通道數來allocate請求
					String ParamsCH = "http://" + o.URI + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2&channel=" + PelmetraLib.GetChannelSpaceStr(o.VideoChNum);
					ret = PelmetraLib.GetHttpResponseQuick(ParamsCH, o.LoginAuth, o);
					
				} catch (Exception e) {
				}
				
				return ret;
			}

	        @Override 
	        protected void onPostExecute(String result) {
	        	isCapCgiRun = false;
	        	
	        	if (result != null) {
	        		if (o.IsHybrid) {
	        			o.IsNvrCh = new boolean[o.VideoChNum];
	        			for(int i = 0; i < o.VideoChNum; i++) {
		        	        String SourceType = PelmetraLib.getCgiVal(result, "Capability.Video.SourceType.CH" + (i + 1) + "=");
		        	        o.IsNvrCh[i] = SourceType.equals("IP");
	        			}
	        		}
	        	}
	        	
	        	o.IsHybridGotCapability = true;
	        }
		}

	/**
	 * Fetches a JPEG snapshot; the params are the view id, the query and the key. The result is
	 * shown only when the key still matches sKey, and a failed request or a body containing ERROR:
	 * shows the placeholder.
	 */
	private class SnapTask extends AsyncTask<String, Integer, byte[]>
	{
		int iv=0, key=0;
		@Override
		protected byte[] doInBackground(String... params) {
			
			byte[] byteArrayImage = null;
			 
			try {  
				iv=Integer.parseInt(params[0],10);
				String uriAPISnap =	"http://" + o.URI + 
				"/cgi-bin/guest/Video.cgi?media=JPEG"+params[1];
				key=Integer.parseInt(params[2],10);
					
				byteArrayImage = PelmetraLib.GetHttpBitmap(uriAPISnap, o.LoginAuth);
			} catch (Exception e) {
				byteArrayImage=null;
			}
			return byteArrayImage;
		}
		
		@Override 
		protected void onPostExecute(byte[] byteArrayImage) {
			Bitmap decodedByte;
			try {				
				if(key==sKey){
					if(byteArrayImage!=null){
						
						boolean forbidden=(PelmetraLib.ByteToString(byteArrayImage).indexOf("ERROR:")!=-1);    				
						if(forbidden)
							decodedByte=null;
						else
							decodedByte=BitmapFactory.decodeByteArray(byteArrayImage, 0, byteArrayImage.length);
					}
					else
						decodedByte=null;
					showPreview(iv, decodedByte);
				}
								
			} catch (Exception e) {
				LOG(LL.E, "e="+e.toString());
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Loads the camera titles unless the user is a guest. The array is sized VideoChNum + 1 and
	 * filled from index 1, then saved to preferences and shown in the title.
	 */
	private class GetChannelTitleTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... args) {
			if(o.GuestFlag)
				return null;
			
			String uriAPI = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*";
			LOG(LL.V, "GetChannelTitleTask uriAPI=>"+uriAPI);
			return PelmetraLib.GetHttpResponse( uriAPI, o.LoginAuth, o);
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			LOG(LL.I, "GetChannelTitleTask strResult=>"+strResult);
			getCHTitleTaskRun = false;
			if(strResult!=null && !PelmetraLib.isErrNoToast(strResult))
			{
				o.ChannelTitle = new String[o.VideoChNum + 1];
				for(int i=1; i<=o.VideoChNum; i++){
					o.ChannelTitle[i] = PelmetraLib.getCgiVal( strResult, "DVR.Camera.CH"+(i)+".Title=");
				}
				PelmetraLib.updateChannelTitlePref(mContext, o);
				tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
			}
		}
	}
	
	/**
	 * NATT watchdog. doInBackground only starts a thread and returns; the thread waits one second,
	 * then polls every second while PollStreamingFlag is set. ForceDestroyFromPush finishes the
	 * screen. For cloud push NATT sessions with connect type 48 and no frame yet, five such polls
	 * request a relay retry and finish, and onDestroy relaunches.
	 */
	private class PollStreamingTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(final Integer... args) {
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{

						Thread.sleep(1000);
						
						int nNattWaitCnt = 5;
						LOG("Start polling... PBDownload");
						while(PollStreamingFlag) {
							LOG("polling... PlaybackDownload");
							
							if(ForceDestroyFromPush) {
								ForceDestroyFromPush = false;
								LOG(LL.W , "polling... PlaybackDownload force close!!!");
								GoFinish();
								break;
							}
							
							if(o.IsCloud && FromPushNotifyFlag && NATT_EN &&
									o.NATT_CONNECT_OK_TYPE == 48 && 
									!RetryNattRelay  &&  firstDrawFlag &&
									o.NATT_CONNECT_OK_TYPE==48) {
								LOG( "PB type: "+o.NATT_CONNECT_OK_TYPE+ ", nNattWaitCnt = " + nNattWaitCnt);
								// The counter is not reset between passes, so the five polls need
								// not be consecutive.
								if(--nNattWaitCnt==0) {
									LOG(LL.E, "Oh!!! re-NATT to Relay NATT...");
									PollStreamingFlag = false;
									RetryNattRelay = true;
									GoFinish();
									break;
								}
							}
							
							Thread.sleep(1000);						
						}

					}
					catch(Exception e)
					{
						LOG(LL.E, e.getMessage());
					}
				}
			}).start();
			
			return null;
		}
	}

}
