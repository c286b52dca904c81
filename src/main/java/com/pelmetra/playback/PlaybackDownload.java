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
import com.pelmetra.main.TryLogin;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.DeviceList;
import com.pelmetra.wguard.LiveAudio;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.HomeWatcher;
import java.nio.ByteBuffer;

import push.plus.pelmetra.com.PBJNILib;

/*
 * Playback download screen. Its message handlers drive login, stream start,
 * download progress, transcoding, export and the landscape control panel.
 */
public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {

    // re-applies the zoom once the image size has settled
    Handler reinitImageSizeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            checkZoom(false);
            super.handleMessage(msg);
        }
    };

    private static final int AUDIO_QUEUE_SIZE = 6;
    /**
     * DRAG/FADE_OUT and ZOOM/SHOW_PAN share values. The first of each pair is a touch mode and the
     * second a poHandler message code, so they are never compared with each other.
     */
    private static final int DRAG = 1;
    private static final int FADE_OUT = 1;
    private static final int NONE = 0;
    private static final int SHOW_PAN = 2;
    private static final int ZOOM = 2;
    public static int VideoChannel;
    static Activity activity;
    public static boolean isPrepareLoading;
    public static LiveOO o;
    private ByteBuffer AudioByteBuf;
    private String[] ChNames;
    private int[] ChNums;
    private int[] ChSelected;
    private int Channel;
    int H_HeaderBar;
    int H_ScalePanel;
    int H_StatusBar;
    private String SDCardDir;
    private String VideoIpPort;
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
    private int m_DownloadPercent;
    private Bitmap m_bmp;
    private String m_realPlayTime;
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
    private int tmpVideoChannel;
    private ProgressDialog transcodingDialog;
    private TextView tvChannelTitle;
    private TextView tvDownPercent;
    private TextView tvEditVideoRange;
    private TextView tvPlaybackTime;
    private boolean isFinished = false;
    private boolean isPbStarted = false;
    private int EXP_INDEX = 0;
    private boolean IsH264 = true;
    private String TAG = "KKK";
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF prev = new PointF();
    private PointF mid = new PointF();
    private float dist = 1.0F;
    int screenHeight = 0;
    int screenWidth = 0;
    private boolean IsAnimating = false;
    private int audio_add_index = 0;
    private int audio_get_index = 0;
    /**
     * -1 marks that no audio slot has been played yet.
     */
    private int audio_old_index = -1;
    /**
     * Ring of AUDIO_QUEUE_SIZE audio buffers, filled at audio_add_index and drained at
     * audio_get_index.
     */
    private byte[][] AudioData = new byte[AUDIO_QUEUE_SIZE][];
    private boolean PlayAudioFlag = false;
    private boolean LongClickFlag = false;
    private int PlaySpeed = 0;
    private int PlayDirection = 255;
    private String TmpThumbPath = "";
    private boolean LandScaleFitFlag = true;
    private int m_Transcode = 0;
    private String s_TranscodeErr = "";
    private boolean TryLoginFlag = true;
    private boolean NATT_EN = false;
    private int DownloadPercentLimited = 30;
    private boolean closeNATTFlag = false;

    private boolean canPbControllerAnimation = true;
    private boolean Inited = false;
    private boolean IsPaused = false;
    private boolean IsRewind = false;
    private boolean IsStop = false;
    private boolean AudioOn = false;
    private boolean firstDrawFlag = true;
    private boolean TouchingBarFlag = false;
    private boolean firstLandscape = true;
    private boolean IsNeedSave = false;
    private String DownloadFilename = "";

    private boolean portrait_mode = true;    /* true: portrait, false: landscape */

    private boolean updateViewScaleType = false;
    private String PlayTime = "";
    private int sKey=0;
    private boolean tryNattReConn = true;
    private String GRACE_LOG_TAG="dev_PlaybackDownload";
    private boolean IsH265 = true;
    boolean isSupportHDFlag = false;
    boolean isHDActiveFlag = false;
    public static boolean PbLibReleasing = false;
    public static boolean PbLibReleased = true;
    private boolean bLoadLibInBackground = true;
    public static boolean ForceDestroyFromPush=false;
    public static boolean IsLoadFromPushLog=false;
    public static boolean IsLoadFromPushDialog=false;
    public static boolean FromPushStartListFlag=false;
    public static boolean CleaBadgeNumberFlag=false;

    public static boolean isLiveOONATTConnected = false;
    static boolean isDoFinishFlag = true;
    public static boolean RetryNattRelay = false;

    public static boolean isCapCgiRun = false;
    public static boolean getCHTitleTaskRun = false;


    Handler StartPBLibHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isPbStarted = true;
                    // The capability request is started only for hybrid devices that lack
                    // capability data, and only when no request is already running.
                    if((!isCapCgiRun) && o.IsHybrid && (!o.IsHybridGotCapability))
                        PelmetraLib.executeAsyncTask(new CapabilityTask(), 0);

                    new StartPBTask().execute(0);
                    break;

                default:
                    // Cloud and QR-code devices without a NATT connection log in first; playback
                    // is not started on this path.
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
    Handler tryLoginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 must come before 1, 2 and 3, because only it creates mTryLogin; the others
            // would hit null otherwise.
            switch (msg.what) {
                case 0://for init
                    mTryLogin = new TryLogin(mContext, o, null);
                    break;
                case 1://for start try
                    mTryLogin.StartTry();
                    break;
                case 2:
                    // Stores whether a login attempt is still in progress.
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

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(mContext, DeviceList.class));
        }
    };

    //for error msg
    Handler myPBMessageHandler = new Handler() {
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
                        // Every result except the first cloud -2 clears RetryNattRelay.
                        RetryNattRelay = false;
                        if (o.IsCloud) {
                            // A cloud -2 gets a single retry: the flag is cleared, so a second -2
                            // reports the download failure.
                            if(Cloud401TryFlag){
                                //try one more time
                                Cloud401TryFlag = false;
                                cloudGetDevAccTask = new CloudGetDevAccTask();
                                PelmetraLib.executeAsyncTask(cloudGetDevAccTask, 0);
                                // Returns before super.handleMessage; the retry task takes over
                                // from here.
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
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            PelmetraLib.showToast(PlaybackDownload.this, msg.what);

            super.handleMessage(msg);
        }
    };

    /**
     * Token matched against SHOW_PAN messages; only the newest one queued is acted on.
     */
    int tmpShowPan = 0;
    Handler poHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "poHandler msg.what=" + msg.what+ ", msg.arg1=" +msg.arg1);
            switch (msg.what) {
                case 1:
                    // Hiding the panel only applies in landscape; in portrait the controls stay on
                    // screen.
                    if (!portrait_mode){
                        boolean ClearScreenFlag = false;
                        try{
                            // A null or non-Boolean obj throws on the cast or on unboxing. The
                            // exception is caught and ClearScreenFlag stays false.
                            ClearScreenFlag = (Boolean) msg.obj;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        HideLandPan(ClearScreenFlag);
                    }

                    break;
                case 2:
                    // Only the message carrying the current tmpShowPan token is acted on. Each
                    // retry below increments the token, so any older SHOW_PAN still queued is
                    // ignored.
                    if (tmpShowPan != msg.arg1){
                        Log.w(TAG,"ShowLandPan() -> pass!!! tmpShowPan="+tmpShowPan+", arg1="+msg.arg1);
                    }else{
                        Log.d(TAG,"ShowLandPan() -> go show!!! tmpShowPan="+tmpShowPan);
                        if (!portrait_mode){

                            llPbControllerContainer.setAlpha((float) 0.85);
                            llPlaybackStatus.setAlpha((float) 0.85);

                            imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_down);
                            if (canPbControllerAnimation == true) {
                                if (rlPbController.getVisibility() != View.VISIBLE) {
                                    // Cleared before the animation starts so that a second
                                    // SHOW_PAN cannot start an overlapping animation.
                                    canPbControllerAnimation = false;
                                    llPlaybackStatus.setVisibility(View.VISIBLE);
                                    if (isEditVideo){
                                        tvEditVideoRange.setVisibility(View.VISIBLE);
                                    }
                                    ShowLandPanWithAnimation(200);
                                }
                            } else {
                                // An animation is still running, so the show is retried every 300
                                // ms with a new token until canPbControllerAnimation is true
                                // again.
                                Message myMessage = new Message();
                                myMessage.what = SHOW_PAN;
                                myMessage.arg1 = ++tmpShowPan;
                                poHandler.sendMessageDelayed(myMessage, 300);
                            }
                        }else{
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

    private Handler handlerPBAudio = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Plays the slot at audio_get_index only when it holds data; an empty slot means the
            // queue has run dry, and the message is dropped without moving the read index.
            if (PlayAudioFlag && AudioData[audio_get_index] != null) {
                // The previously played slot is released only once the next one is handed to
                // playAudio. This keeps the last buffer referenced while it may still be playing.
                // -1 means nothing has been played yet.
                if (audio_old_index != -1) {
                    AudioData[audio_old_index] = null;
                }
                audio_old_index = audio_get_index;
                // Wraps around the AUDIO_QUEUE_SIZE ring, so with 6 slots index 5 moves to 0.
                audio_get_index = (audio_get_index + 1) % AUDIO_QUEUE_SIZE;
                mLiveAudio.playAudio(AudioData[audio_old_index], msg.what);
            }
        }
    };

    public static int SelectedIndex = 0;

    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                PB_Stop();
                if (FromPushStartListFlag)
                    ivReplay.setVisibility(View.VISIBLE);

            } else if (msg.what == 2) {
                PB_Stop();
            } else if (msg.what == 890) {
                if (Inited && m_bmp != null) {
                    // The work in this block runs once, on the first decoded frame: loading ends,
                    // the image is sized and the video-type flags are fixed.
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
                    // While loading, the view is cleared instead of showing a stale frame.
                    ivPlaybackView.setImageBitmap(OnLoadingFlag ? null : m_bmp);
                    // One-shot request. The scale type is applied on the next frame drawn outside
                    // loading, then the request is reset.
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
                        // Time updates are ignored while the user drags the bar, so the scroll
                        // position is not fought over.
                        if (!PlayTime.equals(m_realPlayTime) && !TouchingBarFlag) {
                            // When paused and getSecondDiff returns 1, the stored PlayTime stays
                            // displayed and is not replaced by the real time.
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
                // arg2 is made exclusive by adding one, e.g. arg1=100, arg2=159 gives the range
                // 100..160.
                int s = msg.arg1;
                int e = msg.arg2 + 1;

                // realStartTime is taken from the first callback only, while realEndTime only ever
                // grows.
                if (realStartTime == 0)
                    realStartTime = s;
                if (realEndTime < e)
                    realEndTime = e;

                AddRecordDataByPBCallback(s, e);
            } else if (msg.what == 101) {
                // On a no-record result, an HD-capable device gets one retry with HD active. A
                // second failure clears the flag and reports no data, so the retry never loops.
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
                hideTranscoding();
                // EXP_INDEX picks the export target. Any value other than 1 to 4 only closes the
                // transcoding dialog.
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

                // The zoom is re-checked after 300 ms rather than at once, so that it sees the
                // settled image size.
                reinitImageSizeHandler.sendEmptyMessageDelayed(0, 300);
            } else if (msg.what == 1002) {

                // The audio button is looked up and wired only when this message arrives; until
                // then it is never shown.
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

    public static String FilePlaybackPath = "";
    public static boolean IsFilePlayback = false;

    /* for poll streaming */
    private boolean PollStreamingFlag = false;

    private Bitmap OemBitmap = null;
    private boolean OnLoadingFlag = true;

    public static String StartTime = "";
    public static String EndTime = "";
    public static boolean FromPushNotifyFlag = false;
    /**
     * Allows exactly one account refresh after a cloud -2 result.
     */
    private boolean Cloud401TryFlag = true;

}
