package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
    public LiveOO o = new LiveOO();

    public Callback cb;

    /**
     * Recording state per channel, indexed by 0-based channel; a value above 0 shows the recording
     * icon.
     */
    public int[] LiveRec;
	
	public Bitmap m_bmp;
	private Bitmap bmVLoss;

	// orientation flags
	public boolean bPortrait = true; // mean portrait		

    // progress flags
    public boolean bSingleChProgress;
    /**
     * Per-cell flag: true while the cell still shows its progress background.
     */
    public boolean[] bNvrCutProgress;

    /**
     * When true, every draw handler returns at once without touching any view.
     */
    private boolean IsAnimating = false;

    private Context mContext;

    private LinearLayout llDepDvr4Cut;//DVR 2x2
    private LinearLayout llDepDvr9Cut;//DVR 3x3
    private LinearLayout llDepDvr16Cut;//DVR 4x4

    //12-cut portrait
    private ImageView ivNvr12CutPortCh1;
    private ImageView ivNvr12CutPortCh2;
    private ImageView ivNvr12CutPortCh3;
    private ImageView ivNvr12CutPortCh4;
    private ImageView ivNvr12CutPortCh5;
    private ImageView ivNvr12CutPortCh6;
    private ImageView ivNvr12CutPortCh7;
    private ImageView ivNvr12CutPortCh8;
    private ImageView ivNvr12CutPortCh9;
    private ImageView ivNvr12CutPortCh10;
    private ImageView ivNvr12CutPortCh11;
    private ImageView ivNvr12CutPortCh12;
    //12-cut landscape
    private ImageView ivNvr12CutLandCh1;
    private ImageView ivNvr12CutLandCh2;
    private ImageView ivNvr12CutLandCh3;
    private ImageView ivNvr12CutLandCh4;
    private ImageView ivNvr12CutLandCh5;
    private ImageView ivNvr12CutLandCh6;
    private ImageView ivNvr12CutLandCh7;
    private ImageView ivNvr12CutLandCh8;
    private ImageView ivNvr12CutLandCh9;
    private ImageView ivNvr12CutLandCh10;
    private ImageView ivNvr12CutLandCh11;
    private ImageView ivNvr12CutLandCh12;

    //4X4
    private ImageView ivNvr16CutCh1;
    private ImageView ivNvr16CutCh2;
    private ImageView ivNvr16CutCh3;
    private ImageView ivNvr16CutCh4;
    private ImageView ivNvr16CutCh5;
    private ImageView ivNvr16CutCh6;
    private ImageView ivNvr16CutCh7;
    private ImageView ivNvr16CutCh8;
    private ImageView ivNvr16CutCh9;
    private ImageView ivNvr16CutCh10;
    private ImageView ivNvr16CutCh11;
    private ImageView ivNvr16CutCh12;
    private ImageView ivNvr16CutCh13;
    private ImageView ivNvr16CutCh14;
    private ImageView ivNvr16CutCh15;
    private ImageView ivNvr16CutCh16;	    

    //single ch
    private ImageView ivMyLiveView;
    private ImageView ivGestureView;
    public boolean LIVE_RECORD_SUPPORT = true;
    private ImageView ivLiveRecordingSingleCh;
    boolean CareLiveRecord = false;


    // covers
    private Bitmap bmCover;

    /**
     * Per-cell cover state for the 12-cut grid, indexed 0..11.
     */
    public boolean[] bVCoverNVR;
    public boolean[] bCoverImageDraw;
    public boolean bVCover = false;


    // vloss
    public boolean[] bVLossImageDraw;
    public boolean bVLoss = false;	

    //gesture
    public boolean IsGestureZoomFlag = false; 


    // Handler for drawBitmap 12-CH  part    
    public Handler handlerDrawBitmapNvr12Ch = new Handler() {
        // msg.what is the 0-based cell and msg.arg1 the channel number passed on to
        // DrawBitmapNvrCh.
        @Override public void handleMessage(Message msg) {
            // Any exception, such as an array index past a flag array's length, only prints a
            // stack trace and drops this frame.
            try
            {
                // Frames that arrive while a transition animation runs are dropped, not queued, so
                // the cell keeps its last image until the next frame after the animation.
                if(IsAnimating)
                {
                    return;
                }
                ImageView ivLiveView = null;
                ImageView ivLiveViewToCover = null;
                int LiveRecResourceId = 0;
                int Count = msg.what;
                int ChannelCount = msg.arg1;
                // Channels past what the device reports are ignored before any view is touched.
                if (checkIsOutOfChannel(ChannelCount))
                {
                    return; //not support CH do nothing
                }

                // msg.what is the 0-based cell index; the Rec id picks the record icon in the same
                // orientation as the drawn view.
                switch (Count)
                {
                    case 0:
                        ivLiveView = bPortrait? ivNvr12CutPortCh1 : ivNvr12CutLandCh1;
                        // The same cell in the hidden orientation is kept current too, so rotating
                        // shows a cover or a stretched image instead of stale content.
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh1 : ivNvr12CutPortCh1;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh1Rec : R.id.ivNvr12CutLandCh1Rec;
                        break;
                    case 1:
                        ivLiveView = bPortrait? ivNvr12CutPortCh2 : ivNvr12CutLandCh2;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh2 : ivNvr12CutPortCh2;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh2Rec : R.id.ivNvr12CutLandCh2Rec;
                        break;
                    case 2:
                        ivLiveView = bPortrait? ivNvr12CutPortCh3 : ivNvr12CutLandCh3;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh3 : ivNvr12CutPortCh3;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh3Rec : R.id.ivNvr12CutLandCh3Rec;
                        break;
                    case 3:
                        ivLiveView = bPortrait? ivNvr12CutPortCh4 : ivNvr12CutLandCh4;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh4 : ivNvr12CutPortCh4;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh4Rec : R.id.ivNvr12CutLandCh4Rec;
                        break;
                    case 4:
                        ivLiveView = bPortrait? ivNvr12CutPortCh5 : ivNvr12CutLandCh5;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh5 : ivNvr12CutPortCh5;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh5Rec : R.id.ivNvr12CutLandCh5Rec;
                        break;
                    case 5:
                        ivLiveView = bPortrait? ivNvr12CutPortCh6 : ivNvr12CutLandCh6;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh6 : ivNvr12CutPortCh6;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh6Rec : R.id.ivNvr12CutLandCh6Rec;
                        break;
                    case 6:
                        ivLiveView = bPortrait? ivNvr12CutPortCh7 : ivNvr12CutLandCh7;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh7 : ivNvr12CutPortCh7;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh7Rec : R.id.ivNvr12CutLandCh7Rec;
                        break;
                    case 7:
                        ivLiveView = bPortrait? ivNvr12CutPortCh8 : ivNvr12CutLandCh8;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh8 : ivNvr12CutPortCh8;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh8Rec : R.id.ivNvr12CutLandCh8Rec;
                        break;
                    case 8:
                        ivLiveView = bPortrait? ivNvr12CutPortCh9 : ivNvr12CutLandCh9;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh9 : ivNvr12CutPortCh9;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh9Rec : R.id.ivNvr12CutLandCh9Rec;
                        break;
                    case 9:
                        ivLiveView = bPortrait? ivNvr12CutPortCh10 : ivNvr12CutLandCh10;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh10 : ivNvr12CutPortCh10;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh10Rec : R.id.ivNvr12CutLandCh10Rec;
                        break;
                    case 10:
                        ivLiveView = bPortrait? ivNvr12CutPortCh11 : ivNvr12CutLandCh11;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh11 : ivNvr12CutPortCh11;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh11Rec : R.id.ivNvr12CutLandCh11Rec;
                        break;
                    case 11:
                        ivLiveView = bPortrait? ivNvr12CutPortCh12 : ivNvr12CutLandCh12;
                        ivLiveViewToCover = bPortrait? ivNvr12CutLandCh12 : ivNvr12CutPortCh12;
                        LiveRecResourceId = bPortrait? R.id.ivNvr12CutPortCh12Rec : R.id.ivNvr12CutLandCh12Rec;
                        break;
                }

                // Only Count 0..11 selects views; any other value leaves both views null and the
                // record id 0, skips the cover step, and still reaches DrawBitmapNvrCh with a null
                // view.
                if (ivLiveViewToCover != null)
                {
                    // A covered channel shows the cover bitmap unscaled and centred rather than
                    // stretched.
                    if (bVCoverNVR[Count])
                    {
                        ivLiveViewToCover.setImageBitmap(bmCover);
                        ivLiveViewToCover.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    else
                    {
                        // While this cell still shows its progress background, the hidden view is
                        // switched to FIT_XY so it stretches once a frame lands.
                        if (bNvrCutProgress[Count]) // background
                        {
                            ivLiveViewToCover.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                }

                //updateBitmap
                DrawBitmapNvrCh(ivLiveView, Count, ChannelCount, LiveRecResourceId);				
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    // Handler for drawBitmap 16-CH  part    
    public Handler handlerDrawBitmapNvr16Ch = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }

                ImageView ivLiveView = null;
                int LiveRecResourceId = 0;
                int Count = msg.what;
                int ChannelCount = msg.arg1;
                if (o.IsSupportScreenLiveChannels && o.ScreenLiveChannels != null)
                {
                    // Screen-to-channel remap: the table holds 1-based channel numbers per screen
                    // slot, so slot 2 holding 5 gives Count 4 and draws into ivNvr16CutCh5.
                    // ChannelCount must be a valid index into the table; otherwise the exception
                    // is caught below and the frame is skipped.
                    Count = o.ScreenLiveChannels[ChannelCount] - 1;
                }

                switch (Count)
                {
                    case 0:
                        ivLiveView = ivNvr16CutCh1;
                        LiveRecResourceId = R.id.ivNvr16CutCh1Rec;
                        break;
                    case 1:
                        ivLiveView = ivNvr16CutCh2;
                        LiveRecResourceId = R.id.ivNvr16CutCh2Rec;
                        break;
                    case 2:
                        ivLiveView = ivNvr16CutCh3;
                        LiveRecResourceId = R.id.ivNvr16CutCh3Rec;
                        break;
                    case 3:
                        ivLiveView = ivNvr16CutCh4;
                        LiveRecResourceId = R.id.ivNvr16CutCh4Rec;
                        break;
                    case 4:
                        ivLiveView = ivNvr16CutCh5;
                        LiveRecResourceId = R.id.ivNvr16CutCh5Rec;                
                        break;
                    case 5:
                        ivLiveView = ivNvr16CutCh6;
                        LiveRecResourceId = R.id.ivNvr16CutCh6Rec;
                        break;
                    case 6:
                        ivLiveView = ivNvr16CutCh7;
                        LiveRecResourceId = R.id.ivNvr16CutCh7Rec;
                        break;
                    case 7:
                        ivLiveView = ivNvr16CutCh8;
                        LiveRecResourceId = R.id.ivNvr16CutCh8Rec;
                        break;
                    case 8:
                        ivLiveView = ivNvr16CutCh9;
                        LiveRecResourceId = R.id.ivNvr16CutCh9Rec;
                        break;
                    case 9:
                        ivLiveView = ivNvr16CutCh10;
                        LiveRecResourceId = R.id.ivNvr16CutCh10Rec;
                        break;
                    case 10:
                        ivLiveView = ivNvr16CutCh11;
                        LiveRecResourceId = R.id.ivNvr16CutCh11Rec;
                        break;
                    case 11:
                        ivLiveView = ivNvr16CutCh12;
                        LiveRecResourceId = R.id.ivNvr16CutCh12Rec;
                        break;
                    case 12:
                        ivLiveView = ivNvr16CutCh13;
                        LiveRecResourceId = R.id.ivNvr16CutCh13Rec;
                        break;
                    case 13:
                        ivLiveView = ivNvr16CutCh14;
                        LiveRecResourceId = R.id.ivNvr16CutCh14Rec;
                        break;
                    case 14:
                        ivLiveView = ivNvr16CutCh15;
                        LiveRecResourceId = R.id.ivNvr16CutCh15Rec;
                        break;
                    case 15:
                        ivLiveView = ivNvr16CutCh16;
                        LiveRecResourceId = R.id.ivNvr16CutCh16Rec;
                        break;
                }

                // The raw msg.arg1 is passed on, not the remapped Count, so only the target view
                // and record icon follow the remap.
                DrawBitmapNvrCh(ivLiveView, Count, msg.arg1, LiveRecResourceId);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // Handler for drawBitmap SINGLE-CH  part
    public Handler handlerDrawBitmapNvrSingleCh = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }	

                // Count indexes bCoverImageDraw, bVLossImageDraw and LiveRec, so each must be at
                // least Count + 1 long.
                int Count = msg.what;

                checkInitImageSize();

                ImageView ivLiveView = null;
                if(IsGestureZoomFlag)
                    ivLiveView = ivGestureView;
                else
                    ivLiveView = ivMyLiveView;

                // draw cover bitmap
                if (bCoverImageDraw[Count])
                {
                    // Cover takes priority over video loss, and both take priority over live
                    // video; a placeholder frame leaves m_bmp untouched.
                    ivLiveView.setImageBitmap(bmCover);
                    ivLiveView.setScaleType(ImageView.ScaleType.CENTER);
                }

                // draw vloss bitmap
                else if (bVLossImageDraw[Count])
                {
                    ivLiveView.setImageBitmap(bmVLoss);
                    ivLiveView.setScaleType(ImageView.ScaleType.CENTER);
                }		
                else
                {
                    // check live snap
                    if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase)
                    {
                        // The snapshot cache is keyed by 1-based channel, hence Count + 1.
                        m_bmp = PelmetraLib.getSnapshotCache(mContext, Count + 1, o);
                    }

                    // draw live dvr , sequence base on dvr source

                    ivLiveView.setImageBitmap(m_bmp);
                    // setting image fit screen
                    ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // remove Background
                    if (bSingleChProgress)
                    {
                        // One-shot: the first real frame clears the progress flag, so
                        // updateMyLiveView(0, 0) runs once per progress cycle, not on every frame.
                        bSingleChProgress = false;
                        Log.v("KKK", "updateMyLiveView() called by handlerDrawBitmapNvrSingleCh");
                        updateMyLiveView(0, 0);
                    }
                }

                // live recording
                if (LIVE_RECORD_SUPPORT && CareLiveRecord)
                {
                    // The indicator is shown for any positive LiveRec entry and hidden with GONE
                    // so it takes no layout space.
                    ivLiveRecordingSingleCh.setVisibility(LiveRec[Count] > 0 ? View.VISIBLE : View.GONE);          
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // Handler for drawBitmap single channel

    public Handler handlerDrawBitmapNormalSingleCh = new Handler() {
        @Override public void handleMessage(Message msg) {
            try
            {
                if(IsAnimating)
                {
                    return;
                }                 
                checkInitImageSize();

                ImageView ivLiveView = null;
                if(IsGestureZoomFlag)
                    ivLiveView = ivGestureView;
                else
                    ivLiveView = ivMyLiveView;

                // In the dependent DVR case the device sends a composed image, so the split
                // layouts are hidden and only the single view is shown.
                if (o.IsDVR && !o.IsIndep) // DEP case
                {
                    cb.getCurrentCH();
                    llDepDvr4Cut.setVisibility(View.GONE);
                    llDepDvr9Cut.setVisibility(View.GONE);
                    llDepDvr16Cut.setVisibility(View.GONE);

                    // draw cover bitmap
                    if (msg.what == 0 && (bVLoss || bVCover))
                    {
                        // The placeholder only replaces frame 0; other what values still draw
                        // m_bmp. Video loss wins when both flags are set.
                        ivMyLiveView.setScaleType(ImageView.ScaleType.CENTER);
                        ivMyLiveView.setImageBitmap(bVLoss ? bmVLoss : bmCover);
                    }
                    else
                    {
                        // draw live dvr , sequence base on dvr source
                        ivLiveView.setImageBitmap(m_bmp);
                        // setting image fit screen
                        ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    // remove backgroud
                    if (bSingleChProgress)
                    {
                        // Same one-shot rule as the single-channel NVR path: the background is
                        // removed only on the first frame after progress starts.
                        bSingleChProgress = false;
                        Log.v("KKK", "updateMyLiveView() called by handlerDrawBitmapNvrSingleCh2");
                        updateMyLiveView(0, 0);
                    }
                }
                else // standalone case
                {
                    if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase)
                    {
                        // Standalone units have one channel, so the snapshot cache is always read
                        // for channel 1.
                        m_bmp = PelmetraLib.getSnapshotCache(mContext, 1, o);
                    }
                    // draw live dvr , sequence base on dvr source
                    ivLiveView.setImageBitmap(m_bmp);
                    // setting image fit screen
                    ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // enable gesture panel for IP cameras
                    if (bSingleChProgress)
                    {
                        // The gesture panel is enabled once, on the first frame, and only for IP
                        // camera types; other standalone devices just clear the flag.
                        bSingleChProgress = false;
                        if(o.IsIPCam || o.isPelmetraLiteIPCFlag)
                            setGesturePanel(true);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };	

    // touch handler for QuickPTZ

    private View.OnTouchListener touchQuickPTZ = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) 
        {
            LOG(LL.V, "touchQuickPTZ");

            boolean boolret = false;

            // Returning false when QuickPTZ is off leaves the touch unconsumed, so Android passes
            // it on to the next handler.
            if(o.myQuickPtzOn)
                boolret = cb.onTouchQuickPTZ(v, e);
            return boolret;
        }
    };

}
