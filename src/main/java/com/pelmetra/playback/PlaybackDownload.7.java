package com.pelmetra.playback;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.pelmetra.videothumb.VideoThumbData;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveAudio;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.DisplayUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Calendar;

import push.plus.pelmetra.com.PBJNILib;

public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {

    private PBJNILib mPBLib;
    private LiveAudio mLiveAudio;
    public static boolean IsFilePlayback = false;
    public static LiveOO o = null;
    /**
     * Static, so a new instance sees whether an earlier one is still releasing the library.
     */
    public static boolean PbLibReleased = true;
    public static boolean PbLibReleasing = false;
    private boolean isFinished = false;
    private Context mContext;
    private int EXP_INDEX = 0;
    private RelativeLayout rlControllerSwitchContainer,
            rlPbBottomBtnController;
    private LinearLayout llPbControllerContainer;
    private RelativeLayout rlPbController;
    private ImageView imgPbControllerSwitch;
    private ImageView ivReplay;
    private ImageView ivPlaybackView;
    private ImageView ivPbViewRewind;
    private ImageView ivPbViewPause;
    private ImageView ivPbViewPlay;
    private ImageView ivPbViewFast;
    private ImageView ivEvEnableBtn;
    private ImageView ivEvTranscodeBtn;
    private ImageView ivDownPercentProgress;
    private TextView tvPlaybackTime;
    private TextView tvEditVideoRange;
    private TextView tvDownPercent;
    private ImageView ivPBAudio;
    private String TAG = "KKK";
    private int nRet, Channel;
    private Matrix matrix = new Matrix();
    private Bitmap m_bmp, bmpDownPercent;
    private DisplayMetrics dm;
    int H_HeaderBar;
    int H_StatusBar;
    int screenHeight = 0;
    int screenWidth = 0;
    private boolean portrait_mode = true;
    private boolean PlayAudioFlag = false;
    private boolean Inited = false;
    private boolean IsPaused = false;
    private boolean IsStop = false;
    private boolean AudioOn = false;
    private ByteBuffer AudioByteBuf;
    /**
     * Used by setSeekTime: 0 resumes with PB_Fast, 1 with PB_Rewind, and any other value,
     * including 0xFF, with PB_Play.
     */
    private int PlayDirection = 0xFF;
    private boolean firstDrawFlag = true;
    private boolean TouchingBarFlag = false;
    private String TmpThumbPath = "";
    private boolean LandScaleFitFlag = true;
    private boolean updateViewScaleType = false;
    private String PlayTime = "";
    private CaldroidSelectorCallback callback;
    private boolean closeNATTFlag = false;
    private RectF rectDownPercent;
    private Paint paintDownPercent;
    private Canvas canvasDownPercent;
    private int m_DownloadPercent = 0;


    /*************************************************************************
     ** The method handles and processes switching in and out of editing mode
     ** for cutting video
     *************************************************************************/
    private void SetEditVideoEn() {
        toggleEditVideoBar();
        // Entering edit mode pauses playback, disables the play buttons and hides replay. Leaving
        // it resumes playback and re-enables the buttons.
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

    private void EditVideoOkToTranscode() {
        final String[] ListStr = {getString(R.string.media), getString(R.string.device), getString(R.string.Email), getString(R.string.other_app), getString(R.string.cancel)};
        PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.backupt).setItems(ListStr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is matched by its label rather than by position. Cancel, or any
                // unmatched label, leaves EXP_INDEX at 0, and then nothing is exported.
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
                    // Playback is paused only if it is running, and then the export starts.
                    if (!IsPaused && !IsStop) {
                        PB_Pause();
                    }
                    PB_SetToMp4Export();
                }
            }
        }).show();
    }

    private void setSeekTime() {
        if (!Inited || mPBLib == null) {
            return;
        }
        // In download mode, seeking is ignored until some data has been loaded (bDVRLoadPercent >
        // 0).
        if (!IsFilePlayback && mPBLib.bDVRLoadPercent <= 0) {
            return;
        }
        // This only logs; the seek still goes ahead before the first frame is drawn.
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
        // In landscape fit mode, width and height are scaled separately to fill the screen, so the
        // aspect ratio is not kept.
        if (!viewChanged && !portrait_mode && LandScaleFitFlag) {
            ws = (float) screenWidth / rect_width;
            hs = (float) screenHeight / rect_height;
            matrix.postScale(ws, hs);
        } else if (!viewChanged && portrait_mode && screenWidth != rect_width) {
            ws = (float) screenWidth / rect_width;
            hs = ((float) screenWidth / m_bmp.getWidth() * m_bmp.getHeight()) / rect_height;
            matrix.postScale(ws, hs);
        } else {
            // Uniform scale by the smaller ratio, so the whole bitmap fits on both axes.
            float mins = Math.min(ws = (float) screenWidth / rect_width, hs = (float) screenHeight / rect_height);
            matrix.postScale(mins, mins);
        }
        center();
        ivPlaybackView.setImageMatrix(matrix);
    }

    public void center() {
        if (m_bmp == null) return;
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rect);
        float scaleHeight = rect.height();
        float scaleWidth = rect.width();
        float deltaX = 0, deltaY = 0;
        // These locals shadow the fields of the same name. On SDK_API_35 in landscape they come
        // from the usable screen size rather than DisplayMetrics.
        int screenHeight = dm.heightPixels;
        if (PelmetraLib.SDK_API_35 && !portrait_mode) {
            screenHeight = DisplayUtil.getUsableScreenSize(mContext).height();
        }
        // Header and status bar heights are only subtracted in portrait.
        int hBarHeight = portrait_mode ? (H_HeaderBar + H_StatusBar) : 0;

        // A short image is centred vertically; on SDK_API_35 in portrait the controller's height
        // is also taken out. A taller image is shifted so that no gap shows at its top or bottom
        // edge.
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
        // Narrower images are centred. Wider ones are moved so their left or right edge meets the
        // screen edge.
        if (scaleWidth < screenWidth) {
            deltaX = (screenWidth - scaleWidth) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < screenWidth) {
            deltaX = screenWidth - rect.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * This needs at least two pointers in the event; getX(1) throws otherwise.
     */
    public float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * This also needs two pointers. It stores the midpoint of the first two touches in point.
     */
    public void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void PrepareTimerBarPanel() {
        llPbControllerContainer = (LinearLayout) findViewById(R.id.llPbControllerContainer);
        rlPbController = (RelativeLayout) findViewById(R.id.rlPbController);
        rlControllerSwitchContainer = (RelativeLayout) findViewById(R.id.rlControllerSwitchContainer);
        imgPbControllerSwitch = (ImageView) findViewById(R.id.imgPbControllerSwitch);
        imgPbControllerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller is hidden only in landscape while it is visible. Every other
                // click shows it.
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
        // Returning false leaves the long press unconsumed, so the normal click handler also runs
        // when the finger is released.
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
        // As with rewind, returning false lets PB_Fast() follow PB_Fast_Long().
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

        // The download progress ring exists only when streaming from a device, not for file
        // playback.
        if (!IsFilePlayback) {
            ivDownPercentProgress = (ImageView) findViewById(R.id.ivDownPercentProgress);
            tvDownPercent = (TextView) findViewById(R.id.tvDownPercent);
            newDownPercent();
        }

        callback = new CaldroidSelectorCallback() {
            public void selectTimeChange(Calendar calendar) {
                // While the bar is dragged, playback is paused, the thumbnail for that time is
                // shown, and the bottom controls are hidden.
                TouchingBarFlag = true;
                if (!IsPaused) PB_Pause();

                showThumbView(calendar);
                if (!portrait_mode)
                    rlControllerSwitchContainer.setVisibility(View.GONE);
                rlPbBottomBtnController.setVisibility(RelativeLayout.INVISIBLE);

            }

            public void selectTimeEnd(Calendar calendar) {
                TouchingBarFlag = false;
                String seek_time = PelmetraLib.getTimeFrom1970SecsReal(calendar.getTimeInMillis() / 1000);
                // A seek happens only when the released time differs from PlayTime and is not
                // empty. Playback resumes here only outside edit mode and when not stopped. The
                // stopped case is resumed by setSeekTime.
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
                    // Only minutes and seconds are shown, and the hour is dropped. For example, a
                    // 75 s range gives "01:10 ~ 02:25  (1m 15s)", while 59 s gives "(59s)".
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
        ivDownPercentProgress.setVisibility(View.VISIBLE);
        // Draws a 60x60 scaled ring: an outline circle of radius 29 centred at 30, then a 4-wide
        // arc inset by 4. A sweep of 0 starting at 270 degrees (12 o'clock) means the arc starts
        // empty.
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
        // Thumbnails are looked up by epoch seconds cast to int. The view changes only if the file
        // exists.
        String rPath = VideoThumbData.getVideoThumbPath((int) (calendar.getTimeInMillis() / 1000));
        if (rPath != null && !rPath.isEmpty()) {
            if (new File(rPath).exists()) {
                TmpThumbPath = rPath;
                ivPlaybackView.setImageBitmap(BitmapFactory.decodeFile(rPath));
                // FIT_XY matches the stretched landscape fit. Every other mode keeps the aspect
                // ratio.
                ivPlaybackView.setScaleType(!portrait_mode && LandScaleFitFlag ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    private void showPlayTimeView(boolean finishCut) {
        if (finishCut) {
            // Restores the playback bitmap after a range cut. The matrix scale type applies in
            // portrait or landscape fit, and checkZoom(false) then rebuilds the scale.
            ivPlaybackView.setImageBitmap(m_bmp);
            ivPlaybackView.setScaleType(portrait_mode || LandScaleFitFlag ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.FIT_CENTER);
            checkZoom(false);
            return;
        }
        // Marks the view for a scale-type update, then seeks to PlayTime.
        updateViewScaleType = true;
        setSeekTime();
    }

    private int sc(int f) {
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
        setScrollToTime(PelmetraLib.getCalendar(PlayTime));

    }


    private void PBDestroy() {
        try {
            LOG("PBDestroy()  Inited=" + Inited);
            LOG(TypeDefine.LL.V, "PBDestroy....");
            if (Inited && (mPBLib != null) && !PbLibReleasing) {
                LOG("go stop()  Channel=" + Channel);
                if (IsFilePlayback)
                    mPBLib.AVCPB_Stop(Channel);
                PbLibReleasing = true;
                // The release runs on its own thread because it polls AVCPB_QueryThreadCount()
                // once a second until it reaches zero, and only then calls PB_Deinit().
                // PbLibReleasing is set before the thread starts, so a second call made meanwhile
                // skips the release. The finally block clears it even when the release throws.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            mPBLib.AVCPB_Remove();
                            while (mPBLib.AVCPB_QueryThreadCount() > 0) Thread.sleep(1000);
                            mPBLib.PB_Deinit();

                            mPBLib = null;
                            Inited = false;
                            PbLibReleased = true;
                            // When the activity is not finishing, StartPBLibHandler is signalled
                            // only after mPBLib is null and PbLibReleased is true, so a restart
                            // never overlaps the old library.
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
            // These resets run on the calling thread whether or not the release thread was
            // started.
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
        finish();
    }
}
