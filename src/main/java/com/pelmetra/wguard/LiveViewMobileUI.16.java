package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.pelmetra.widget.KScrollView;

public class LiveViewMobileUI extends Activity implements TypeDefine
{
	private Context mContext;
	public LiveViewMobileUI_Lib mUILib;
	public LiveOO o = new LiveOO();
	public Callback cb;
	public boolean bSingleChProgress, bNvrCutProgress[];
	public boolean[] bVCoverNVR, bVLossNVR;

	private ImageButton ibPtzControl, ibPtzControl_h;
	private ImageView ivPtzControlArrow;
	private ViewPager vpPtzControl;
	private KScrollView svPtzControl_h;
	public boolean ePTZ_On = false;
	
	public int ScrollDownX = 0;
	private boolean touchDownFlag = false;
	public boolean PtzControlShowFlag = false;
	
	// Live Record
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean CareLiveRecord = false;
	private ImageView ivLiveRecordingSingleCh;

	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewAnim;

	public void setPtzControlPanel(boolean Enabled)
	{
		ibPtzControl = (ImageButton) findViewById(R.id.ibPtzControl);
		ibPtzControl.setEnabled(Enabled);
		
		ibPtzControl_h = (ImageButton) findViewById(R.id.ibPtzControl_h);
		ibPtzControl_h.setEnabled(Enabled);
		
		if (!Enabled)
		{
			if (PtzControlShowFlag)
			{
				PtzControlShowFlag = false;
				showPtzControlPanel();
			}
			else
			{
				ibPtzControl.setImageResource(R.drawable.live_ptz_d);
				ibPtzControl_h.setImageResource(R.drawable.live_ptz_d);
			}
		}
		else
		{
			ibPtzControl.setImageResource(R.drawable.live_ptz);
			ibPtzControl.setOnClickListener(clickButton);

			ibPtzControl_h.setImageResource(R.drawable.live_ptz);
			ibPtzControl_h.setOnClickListener(clickButton);

			// These views are bound only on an enabled call, so they remain unset until one
			// happens.
			ivPtzControlArrow = (ImageView) findViewById(R.id.ivPtzControlArrow);
			vpPtzControl = (ViewPager) findViewById(R.id.vpPtzControl);

			svPtzControl_h = (KScrollView) findViewById(R.id.svPtzControl_h);
			svPtzControl_h.setScrollViewListener(scrollerChanged);
		}
	}
	
	private void LiveRecordChSet(View v, int CH_ZERO_BASE)
	{
        // With no mask view, the channel's recording state is not toggled.
        final ImageView ivLrAlert = (ImageView) findViewById(mUILib.getLiveRecordMask(v, false));
    	if(ivLrAlert==null)
    		return;

    	boolean isRecording = toggleLiveRecordCh(CH_ZERO_BASE);

    	ivLrAlert.setImageResource(isRecording ? R.drawable.uoi_live_record_r: R.drawable.uoi_live_record);
	}
	
	private boolean onTouchDvrDependent(View v, MotionEvent event)
	{
		final int action = event.getAction();
		
		if (action == MotionEvent.ACTION_UP)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			int vw = ivMyLiveView.getWidth();
			int vh = ivMyLiveView.getHeight();
			
			int touchCh = 0;
			switch (cb.getCurrentCH())
			{
				case 8017: // 4-cut layout
					int quarterWidth = vw / 2;
					int quarterHeight = vh / 2;
					// Quadrants are numbered row by row. A point exactly on a midline counts as
					// left or top because the tests use ">". For example, with an 800x600 view the
					// split is at 400/300, so a touch at (500,100) selects channel 2.
					if (x > quarterWidth && y > quarterHeight) touchCh = 4;
					else if (x > quarterWidth) touchCh = 2;
					else if (y > quarterHeight) touchCh = 3;
					else touchCh = 1;
					break;

				case 8018: // 9-cut layout
					int quarterWidth9 = vw / 3;
					int quarterHeight9 = vh / 3;
					// Thirds are numbered row by row, from 1 at top left to 9 at bottom right.
					// With a 900-wide view, x=650 is past 600 (two thirds), so it falls in the
					// right column (3, 6 or 9).
					if (x > quarterWidth9 * 2 && y > quarterHeight9 * 2) touchCh = 9;
					else if (x > quarterWidth9 * 2 && y > quarterHeight9) touchCh = 6;
					else if (x > quarterWidth9 * 2) touchCh = 3;
					else if (x > quarterWidth9 && y > quarterHeight9 * 2) touchCh = 8;
					else if (x > quarterWidth9 && y > quarterHeight9) touchCh = 5;
					else if (x > quarterWidth9) touchCh = 2;
					else if (y > quarterHeight9 * 2) touchCh = 7;
					else if (y > quarterHeight9) touchCh = 4;
					else touchCh = 1;
					break;

				case 8019: // 16-cut layout
					int quarterWidth16 = vw / 4;
					int quarterHeight16 = vh / 4;
					// Quarters are numbered row by row, from 1 at top left to 16 at bottom right.
					// The integer division leaves any remainder pixels in the last row and column.
					if (x > quarterWidth16 * 3  && y > quarterHeight16 * 3) touchCh = 16;
					else if (x > quarterWidth16 * 3  && y > quarterHeight16 * 2) touchCh = 12;
					else if (x > quarterWidth16 * 3  && y > quarterHeight16) touchCh = 8;
					else if (x > quarterWidth16 * 3) touchCh = 4;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16 * 3) touchCh = 15;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16 * 2) touchCh = 11;
					else if (x > quarterWidth16 * 2 && y > quarterHeight16) touchCh = 7;
					else if (x > quarterWidth16 * 2) touchCh = 3;
					else if (x > quarterWidth16 && y > quarterHeight16 * 3) touchCh = 14;
					else if (x > quarterWidth16 && y > quarterHeight16 * 2) touchCh = 10;
					else if (x > quarterWidth16 && y > quarterHeight16) touchCh = 6;
					else if (x > quarterWidth16) touchCh = 2;
					else if (y > quarterHeight16 * 3) touchCh = 13;
					else if (y > quarterHeight16 * 2) touchCh = 9;
					else if (y > quarterHeight16) touchCh = 5;
					else touchCh = 1;
					break;

				default:
					break;
			}
			
			// An unlisted layout leaves touchCh at 0, so nothing is selected. Channels above
			// VideoChNum are also ignored. The progress flag is set before the channel request is
			// made.
			if (touchCh > 0 && touchCh <= o.VideoChNum)
			{
				bSingleChProgress = true;
				cb.clickSetDVRCH(touchCh);
			}			
		}
		
		// The touch is always consumed, whatever the action or the result.
		return true;
	}

	private void waitforCloseHotPointFocus()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(500);
					// This waits off the UI thread and then hands the update to the handler. An
					// interrupted sleep drops the message.
					showHotPointIconHandler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}
	
	private void waitforCloseTouchDownFlag()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(500);
					touchDownFlag = false;
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}
	
	public void SetPtzZoomMax()
    {
    	new Thread(new Runnable()
        {
            public void run()
            {
            	// Command 5 is sent from a background thread three seconds after the call.
            	try { Thread.sleep(3*1000); 
            		cb.clickSetPtzCommand(5);
               	}
                catch (Exception e)   {  	}
            }
        }).start(); 
    }
    
	/**
	 * ScrollDownX is reset even when this returns early. If any step throws, showZoomInMore is
	 * skipped.
	 */
	private void SetPtzZoomInMore(int MODE, boolean ZoomInMore) 
    {
		try
		{
			ScrollDownX = 0;
	    	if(o.myPtzEPTZ[MODE])
	    	{
		    	// In EPTZ mode a zoom only toggles when it changes the state. A repeated request
		    	// returns without updating the zoom display.
		    	if(ZoomInMore  && ePTZ_On)
		    		return;
		    	if(!ZoomInMore && !ePTZ_On)
		    		return;
	    		SetEPTZ();
	    	}
	    	else
	    		cb.clickSetPtzCommand(ZoomInMore?0:1); // ZoomIn:0  ZoomOut:1
	    	
	    	mUILib.showZoomInMore(ZoomInMore);
		}
		catch(Exception e){} 
    }
    private void SetEPTZ()
    {
    	// The state flips before the icons are redrawn, so they show the new state.
    	ePTZ_On = !ePTZ_On;
    	showEPtzBtnIcon();
    	cb.clickSetEPTZ();
    }
    
    public void showEPtzBtnIcon()
    {
    	// Either button may be absent, so each one is checked separately. The second one shows the
    	// white icon when EPTZ is off.
    	ImageButton ibEPtz = (ImageButton) findViewById(2020);
    	if(ibEPtz!=null)
    		ibEPtz.setImageResource(ePTZ_On ? R.drawable.ptz_dptz_r: R.drawable.ptz_dptz);
    	
    	ImageButton ibEPtz2 = (ImageButton) findViewById(2002020);
    	if(ibEPtz2!=null)
    		ibEPtz2.setImageResource(!ePTZ_On ? R.drawable.ptz_dptz_w: R.drawable.ptz_dptz_r);
    }
    
    private void dropPTZ(int index, boolean pos)
	{
		LOG("dropPTZ directIndex=" + index);
		ScrollDownX = 0;
        switch( index )
        {
            case 20:
            	cb.clickSetPtzCommand( 20 );
            break;
            case 21:
            	cb.clickSetPtzCommand( 21 );
            break;
            case 22:
            	cb.clickSetPtzCommand( 22 );
            break;
            case 23:
            	cb.clickSetPtzCommand( 23 );
            break;

			// On lite IPC models, 24 to 27 send the turbo step as both pan and tilt speed. For
			// example, a step of 3 gives "CmdId=24&panspeed=3&tiltspeed=3".
			case 24:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset24 = "CmdId=24&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset24);
				}
				else
				{
					cb.clickSetPtzCommand(24);
				}
				break;
			case 25:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset25 = "CmdId=25&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset25);
				}
				else
				{
					cb.clickSetPtzCommand(25);
				}
				break;
			case 26:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset26 = "CmdId=26&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset26);
				}
				else
				{
					cb.clickSetPtzCommand(26);
				}
				break;
			case 27:
				if (o.isPelmetraLiteIPCFlag)
				{
					String preset27 = "CmdId=27&panspeed=" + PelmetraLib.pref_turbo_step + "&tiltspeed=" + PelmetraLib.pref_turbo_step;
					cb.clickSetPtzPresetCommand(preset27);
				}
				else
				{
					cb.clickSetPtzCommand(27);
				}
				break;
			// Other indexes send nothing, but ScrollDownX has still been reset.
			default:
				break;
        }
	}

	private void goMultiCutToSingleCh(View v)
	{
		int holdMode = mUILib.getMultiCutModeCh(v, true);

		int touchCh = mUILib.getMultiCutModeCh(v, false);
    	if (touchCh >=1 && touchCh <= o.VideoChNum)				// touches outside the channel range are ignored
    	{
    		if( o.IsIndep )
        	{
            	// A limited channel returns early and leaves the recording icon visible.
            	if(isLimitedChannel(getSubChByChNo(touchCh)))
            		return;
            	// While this channel's cut is in progress, no animation or channel request starts.
            	// The recording icon below is still hidden.
            	if(!bNvrCutProgress[touchCh-1])
            	{
					ivMyLiveView.setImageBitmap(getIVBitmap((ImageView) v));
            		ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
            		// The animation uses the touched position, but the request uses the mapped sub
            		// channel.
            		int ch = getSubChByChNo(touchCh);
					ivMyLiveViewAnim.setImageBitmap(getIVBitmap((ImageView) v));
					switch (holdMode)
					{
						case 8017:
							StartNvr4CutToSingleAnimation(touchCh);
							break;
						case 8020:
							StartNvr6CutToSingleAnimation(touchCh);
							break;
						case 8018:
							StartNvr9CutToSingleAnimation(touchCh);
							break;
						case 8021:
							StartNvr12CutToSingleAnimation(touchCh);
							break;
						case 8019:
							StartNvr16CutToSingleAnimation(touchCh);
							break;
					}
					
		    		if(cb!=null)
		    		{
		    			int[] chhs = cb.touchMultiToSingleSetCh(ch);
		    			// The live view is only rebuilt when both returned values are positive.
		    			if(chhs[0]>0 && chhs[1]>0)
		    			{
		    				Log.v("KKK", "updateMyLiveView() called by goMultiCutToSingleCh");
		    				updateMyLiveView(chhs[0],chhs[1]);
		    			}
		    		}
            	}
        	}
        	else
        	{
        		bSingleChProgress = true;
        		cb.clickSetDVRCH(touchCh);
        	}    	
    		if(LIVE_RECORD_SUPPORT && CareLiveRecord)
    		{
    			ivLiveRecordingSingleCh.setVisibility(View.GONE);
    		}
    	}
	}
	
	private boolean LiveRecordOnTouch(View v, MotionEvent event) 
    {
    	if( event.getAction() != MotionEvent.ACTION_UP )
    		return true;
    	
    	try
		{
    		int touchCh = mUILib.getMultiCutModeCh(v, false);
    		// The flags are indexed by sub channel minus one. For example, position 3 mapped to
    		// sub channel 5 uses index 4.
    		int CH_ZERO_BASE = getSubChByChNo(touchCh)-1;
	    	// Lost, covered or busy channels are checked first. The channel count is checked next,
	    	// and the recording capability last.
	    	if (CH_ZERO_BASE >= 0 && (bVLossNVR[CH_ZERO_BASE] || bVCoverNVR[CH_ZERO_BASE] || bNvrCutProgress[CH_ZERO_BASE]))
	    	{
	    		Log.w("KKK","bVLossNVR["+CH_ZERO_BASE+"]="+bVLossNVR[CH_ZERO_BASE]+", bVCoverNVR["+CH_ZERO_BASE+"]="+bVCoverNVR[CH_ZERO_BASE]);
	    		return true;
	    	}
	    	else if(CH_ZERO_BASE+1 > o.VideoChNum)
		    	return true;
	    	else if (!o.IsCanLiveRecord[CH_ZERO_BASE]) 
	    	{ //all modes
	    		PelmetraLib.showToast(mContext, R.string.onlySupportH264);
	    		return true;
	    	}
	    	LiveRecordChSet(v, CH_ZERO_BASE);
		}
    	catch(Exception e){e.printStackTrace();}
		
		return true;
    }

	private KScrollView.ScrollViewListener scrollerChanged = new KScrollView.ScrollViewListener()
	{
		@Override
		public void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy)
		{
			// Buttons are only rechecked while the setup panel is shown.
			if(PtzSetupShowFlag)
    		{
				checkPtzControlButtons();
    		}
		}
	};
}
