package com.pelmetra.playback;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetra.Animation.AnimationListener;
import com.pelmetra.Animation.SlideInUnderneathAnimation;
import com.pelmetra.Animation.SlideOutUnderneathAnimation;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveAudio;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.DisplayUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import push.plus.pelmetra.com.PBJNILib;

public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {
    public static String EndTime;
    public static boolean IsFilePlayback;
    public static int VideoChannel;
    public static LiveOO o;

    int H_HeaderBar;
    int H_StatusBar;
    int H_ScalePanel;

    private ByteBuffer AudioByteBuf;
    private LinearLayout llPbControllerContainer;
    private ImageView imgPbControllerSwitch;
    private DisplayMetrics dm;
    private ImageView ivEvEnableBtn;
    private ImageView ivPlaybackView;
    private ImageView ivReplay;
    private Context mContext;
    private LiveAudio mLiveAudio;
    private PBJNILib mPBLib;
    private RelativeLayout mRelativeLayout;
    private int m_DownloadPercent;
    private Bitmap m_bmp;
    private String m_realPlayTime;
    private RelativeLayout rlPbController;
    private boolean PlayAudioFlag = false;
    private boolean canPbControllerAnimation = true;
    private boolean Inited = false;
    private boolean firstLandscape = true;
    private int m_Transcode = 0;
    private boolean updateViewScaleType = false;

    private ImageView ivSwitchScale;
    private LinearLayout llPlaybackHeader;
    private LinearLayout llPlaybackStatus;
    private TextView tvChannelTitle;
    private RelativeLayout rlControllerSwitchContainer;
    private ImageView ivMyViewBorder;

    private void ShowLandPanWithAnimation(int duration)
    {
        if (!rlPbController.isShown())
        {

            // The slide is skipped and visibility set at once on SDK_API_24, before init, without
            // mPBLib or while bDVRLoadPercent is below 2. The null check has to come before the
            // field read.
            if(PelmetraLib.SDK_API_24 || !Inited || mPBLib==null || mPBLib.bDVRLoadPercent < 2)
            {
                rlPbController.setVisibility(View.VISIBLE);
                canPbControllerAnimation = true;
            }
            else {
                // canPbControllerAnimation is set back to true only when the slide ends.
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

    public void _UpdateTextView(String Time) {
        m_realPlayTime = Time;
        m_handler.sendEmptyMessage(888);
    }

    public void _UpdateDownloadPercent(int downloadPercent) {
        if (m_DownloadPercent != downloadPercent) {
            // ignore a first value that jumps by more than 10%
            if (m_DownloadPercent != 0 || downloadPercent - m_DownloadPercent <= 10) {
                m_DownloadPercent = downloadPercent;
                m_handler.sendEmptyMessage(893);
            }
        }
    }

    public void _UpdateTimerBar(int Now, int Max) {
        if(IsFilePlayback) {
            // In file playback Max is read as seconds since 1970 to build EndTime.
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
        // With bSubChannel 0, every frame is shown whatever VideoChannel is.
        if (mPBLib.bSubChannel != 0) {
            if (VideoChannel != mPBLib.bSubChannel) { // frame of another channel, not displayed
                LOG(LL.W, "VideoChannel=" + VideoChannel
                        + ", bSubChannel=" + mPBLib.bSubChannel
                        + " so pass!!!"
                );
                return;
            }
        }

        // Only the latest frame is kept, and a newer call replaces it before the message is
        // handled.
        m_bmp = bmp;
        m_handler.sendEmptyMessage(890);
    }

    public void _UpdateInitImageSize() {
        m_handler.sendEmptyMessage(895);
    }

    private int audio_add_index = 0;
    private byte[][] AudioData = new byte[6][];

    public void _UpdateAudio(int size, ByteBuffer playBuf) {
        try {
            // LiveAudio is set up once, on the first packet. If init fails the flag stays false,
            // so every later packet tries init again.
            if (PlayAudioFlag == false) {
                mLiveAudio = new LiveAudio();
                if (mLiveAudio.init(
                        mPBLib.nAudioSamplesPerSec
                        , mPBLib.wAudioBitsPerSample
                        , size
                ) != true) {
                    PelmetraLib.showToast(PlaybackDownload.this, "Initial Audio failed!");
                    GoFinish();
                    // Throwing skips storing the packet and posting the audio message.
                    throw new Exception("");
                }
                PlayAudioFlag = true;
            }
            // The duplicate has its own position, so reading from it leaves the position of
            // playBuf unchanged. Reading fewer than size remaining bytes throws, and the catch
            // below drops the packet.
            AudioByteBuf = playBuf.duplicate();
            AudioData[audio_add_index] = new byte[size];
            AudioByteBuf.get(AudioData[audio_add_index], 0, size);//Get data
            // Six slots are used in turn, so a slot is overwritten six packets later. The handler
            // has to take the data before then. msg.what carries the byte count, not a message
            // code.
            audio_add_index = (audio_add_index + 1) % 6;
            Message msg = new Message();
            msg.what = size;
            handlerPBAudio.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void _UpdateCutterPercent(int Percent) {
        m_Transcode = Percent;
        m_handler.sendEmptyMessage(894);
    }

    public void _CutterEnd() {
        m_handler.sendEmptyMessage(1003);
    }

    private String s_TranscodeErr = "";

    public void _CutterFail(String subError) {
        s_TranscodeErr = subError;
        m_handler.sendEmptyMessage(103);
    }

    /**
     * Returns the next free backup sequence number for this channel, or -1 when there is no SD
     * card. A non-numeric suffix seen before any match also gives -1.
     */
    private int chkEagleEyesBackupDir(String chkStr) {
        String StorageState = Environment.getExternalStorageState();
        if (StorageState.equals("removed")) {
            PelmetraLib.showToast(this, "No SD-Card.");
            return -1;
        }
        String strPath = PelmetraLib.getFolderPath(this, "action=backup&createFolder=true");
        File myFile = new File(strPath);

        // With chkStr "A" and channel 3 the key becomes "A_3_", so "A_3_0.avc" yields the suffix
        // "0".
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
                        // The counter only advances on an exact match with its current value, so
                        // "A_3_0.avc" and "A_3_1.avc" give 2, while "A_3_1.avc" alone gives 0.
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

    private long getSecondDiff(String sDay, String eDay) {
        long diff = 0;
        Date sDate, eDate;
        // Both strings are parsed in the default time zone, so the zone cancels out of the
        // difference.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        try {
            sDate = ft.parse(sDay);
            eDate = ft.parse(eDay);
            // A start of 12:00:00 and an end of 12:01:30 on the same day give 90. The result is
            // negative when the end is earlier, and 0 when either string fails to parse.
            diff = (eDate.getTime() - sDate.getTime())/1000;
        } catch (Exception e) {
            LOG(LL.E, e.toString() + ", sDay=" + sDay + ", eDay=" + eDay);
            e.printStackTrace();
        }
        return diff;
    }

    private ProgressDialog transcodingDialog;

    private void showTranscoding() {
        // The dialog is built once and reused. hideTranscoding only hides it, so the next show
        // brings back the same instance.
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
        if (transcodingDialog != null) {
            transcodingDialog.hide();
        }
    }

    public void SetPassAll(boolean passAll) {
        // Does nothing until the playback library exists.
        if (mPBLib != null) {
            mPBLib.SetPassAll(passAll);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getScreenOrientation();
    }

    int screenHeight = 0;
    int screenWidth = 0;

    private boolean portrait_mode = true;

    private void getScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;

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

            // Portrait always ends with LandScaleFitFlag true, toggling it back when needed.
            if (!LandScaleFitFlag) {
                setSwitchScale();
            }

            ShowLandPan();
            rlControllerSwitchContainer.setVisibility(View.GONE);
        } else {
            LOG(LL.V, "Changed to LANDSCAPE");
            // On SDK_API_35 the usable screen size replaces the display metrics in landscape.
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
        // This is cleared on every call, so the arrow icon is set only when the first call is in
        // landscape.
        firstLandscape = false;

        updateBorder();

        checkZoom(false);
    }

    private void detectHeight() {
        try {
            // View.post runs each runnable after layout, when getHeight is no longer 0. The
            // runnables are posted in this order, so updateBorder runs after all three heights are
            // read.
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
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivMyViewBorder.getLayoutParams();
        if(portrait_mode) {
            // In portrait the border skips the bars above and the panel below. Header 120, status
            // 60 and panel 300 give a top of 180 and a bottom of 300. Until detectHeight runs, all
            // three are 0.
            params.setMargins(0, H_HeaderBar + H_StatusBar, 0, H_ScalePanel);
        } else {
            params.setMargins(0,0,0,0);
        }
        ivMyViewBorder.setLayoutParams(params);
    }
    
	private boolean LandScaleFitFlag = true;
	private void setSwitchScale() {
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

    private int[] ChNums;
    private String[] ChNames;
    private int[] ChSelected;
    private int tmpVideoChannel;
    private void showChPreviewDialog() {
        showLoadingDialog(true);

        ChNums = new int[o.VideoChNum];
        for (int i = 0, CH_NO = 1; i < o.VideoChNum; i++, CH_NO++) {
            ChNums[i] = CH_NO;
        }
        ChNames = new String[o.VideoChNum];
        for (int i = 0, CH_NO = 1; i < o.VideoChNum; i++, CH_NO++) {
            // ChannelTitle is indexed by the 1-based channel number, so it needs VideoChNum + 1
            // entries. With four channels, ChNums is {1, 2, 3, 4} and an empty title shows as
            // "CH2".
            if (o.ChannelTitle[CH_NO] != null
                    && !o.ChannelTitle[CH_NO].isEmpty()) {
                ChNames[i] = o.ChannelTitle[CH_NO];
            } else {
                ChNames[i] = "CH" + CH_NO;
            }
        }
        ChSelected = new int[1];
        // The single-entry array starts at the current channel for the "single" selection mode.
        tmpVideoChannel = ChSelected[0] = VideoChannel;

        final Handler handler = new Handler();
        // The list opens 100 ms after the loading dialog appears. Dismissing it closes the loading
        // dialog whether or not a channel was picked.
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
        // Picking the current channel again neither replays nor resets anything.
        if (VideoChannel != tmpVideoChannel) {
            VideoChannel = tmpVideoChannel;
            RePlay();
        }
    }

    private void RePlay() {
        ivReplay.setVisibility(View.GONE);
        tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
        ivEvEnableBtn.setVisibility(View.GONE);
        // With no mPBLib yet, playback is started through StartPBLibHandler instead.
        if (mPBLib != null) {
            PBDestroy();
        } else {
            StartPBLibHandler.sendEmptyMessage(0);
        }

        LoadingAnimShow();
        newDownPercent();
        clearTimeLineData();
        updateViewScaleType = true;
    }

    private boolean IsAnimating = false;
    private void moveChannel(boolean isNext) {
        // With one channel or none, nothing moves and IsAnimating stays unchanged.
        if(o.VideoChNum<=1) return;

        IsAnimating = true;
        int CH = isNext? VideoChannel + 1 : VideoChannel - 1;
        // Channels wrap within 1..VideoChNum. With four channels, next from 4 gives 1 and previous
        // from 1 gives 4.
        CH = CH > o.VideoChNum ? 1 : CH;
        CH = CH < 1 ? o.VideoChNum : CH;
        tmpVideoChannel = CH;
        
        // The view slides a full width left for the next channel and right for the previous one.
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
            // Landscape switches at once without the slide.
            IsAnimating = false;
            changeChannel();
        }
    }
}
