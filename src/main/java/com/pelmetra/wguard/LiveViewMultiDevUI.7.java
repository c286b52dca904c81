package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Live view activity for multiple devices.
 */
public class LiveViewMultiDevUI extends Activity implements  TypeDefine
{
	public Callback cb; 
	public int ChildNo = 1;
	private ImageButton ibRecorder, ibRecorder_h;
	public int M_SINGLE_CH = 0;
	public int M_CUT_BASE = 6;
	private ImageButton ibImgScale_h;
	
	private ImageView ivLiveRecordingSingleCh;
	public boolean bPortrait;
	
	public LiveOO o;
	public LiveOO[] oo;
	public boolean CareLiveRecord;
	public boolean LiveRecApplyFlag;
	public boolean LiveRecEdit;
	public boolean LandScaleFitFlag;
	public boolean IsHomeKey;
	public int[] LiveRec;//for ibRecorder
	Handler liveRecordHandler;
	
	private void clickRuleEngine()
	{
		// The live state and static flags are set before RuleEngine starts, and this activity then
		// finishes.
		PelmetraLib.setLiveOO(o);
		MobileAdvance.isKeepAlive = true;
		MobileAdvance.MultiDevFlag = true;
		IsHomeKey = false;
		startActivity(new Intent(this, RuleEngine.class));
		finish();
	}
	
	boolean[] SingleChEnable;
	private void clickLiveRecord()
	{
		CareLiveRecord = true;
		// M_SINGLE_CH is a 1-based channel, with 0 for the multi-channel view. A single channel
		// toggles directly; the multi view toggles edit mode instead.
		if(M_SINGLE_CH > 0)
			LiveRecordSetCh(M_SINGLE_CH-1);
		else
			LiveRecordBtnShow(!LiveRecEdit);
	}
	
	private void LiveRecordSetCh(int ch)
	{
		// LiveRec[ch] 0 starts recording; any other value stops it and becomes 3.
		if(LiveRec[ch] == 0)
		{
			updateSingleChEnable();
			// SingleChEnable is 1-based, so channel ch is read at ch+1.
			if(!SingleChEnable[ch+1])
				return;
			// A channel that cannot live record shows a toast, and LiveRec[ch] stays 0.
			if(!oo[ch].IsCanLiveRecord[ch])
			{
				PelmetraLib.showToast(this, R.string.onlySupportH264);
				return;
			}
			
			LiveRec[ch] = 1;
			ivLiveRecordingSingleCh.setVisibility(View.VISIBLE);
			// Message what is the channel index, so CloseLiveRecordHandler(ch) cancels only this
			// channel's timer. The delay is the preference in seconds, e.g. "30" gives 30000 ms; a
			// non-numeric value makes parseInt throw.
			liveRecordHandler.sendEmptyMessageDelayed(ch, Integer.parseInt(PelmetraLib.pref_record_duration)*1000);
			LiveRecApplyFlag = true;
		}
		else
		{
			LiveRec[ch] = 3;
			cb.clickRecorder(ch);
			ivLiveRecordingSingleCh.setVisibility(View.GONE);
			CloseLiveRecordHandler(ch);
		}
		updateLiveRecordBtn();
	}
	
	public void updateLiveRecordBtn()
	{
		boolean isRecord = false;
		if(!LiveRecEdit)
		{
			for(int i=0; i<ChildNo; i++)
			{
				// Only states 1 and 2 turn the button red; 3 does not. In single view only the
				// shown channel counts.
				if(LiveRec[i] == 1 || LiveRec[i] == 2)
				{
					if(M_SINGLE_CH == 0 || M_SINGLE_CH == i+1)
					{
						isRecord = true;
						break;
					}
				}
			}
			ibRecorder.setImageResource(isRecord? R.drawable.live_record_r : R.drawable.live_record);
			ibRecorder_h.setImageResource(isRecord? R.drawable.live_record_r : R.drawable.live_record);
		}
		else
		{
			ibRecorder.setImageResource(R.drawable.live_record_g);
			ibRecorder_h.setImageResource(R.drawable.live_record_g);
		}
	}
	
	public void CloseLiveRecordHandler(int ch)
	{
		liveRecordHandler.removeMessages(ch);
	}
	
	boolean ManualRecordEnable[];
	public void LiveRecordBtnShow(boolean isEdit)
	{
		LiveRecEdit = isEdit;
		if(isEdit)
			updateSingleChEnable();
		for(int i=0; i<ChildNo; i++)
		{
			// ManualRecordEnable is 1-based like SingleChEnable. It is refreshed only when
			// entering edit mode; leaving edit mode disables every channel anyway.
			boolean enable = isEdit && ManualRecordEnable[i+1];
			// Any nonzero state, including 3, shows as checked.
			boolean check = enable && (LiveRec[i] > 0);
			LiveRecordCheckShow(i, enable, check);
		}
		updateLiveRecordBtn();
	}
	
	private boolean toggleLiveRecordCh(int ch)
	{
		// Read before LiveRecordSetCh changes LiveRec[ch]. A start refused above still returns
		// true.
		boolean recording = LiveRec[ch] > 0;
		LiveRecordSetCh(ch);
		return !recording;
	}
	
	private void LiveRecordCheckShow(int position, boolean enable, boolean check)
	{
		int chId = getChId(position);
		ImageView ivMask = null;
		ImageView ivCheck = null;
		
		int maskId = 0, checkId = 0;
		// The view ids depend on the layout base, and for base 6 also on orientation. With no
		// matching case the ids stay 0; the null checks below skip views not found.
		switch(M_CUT_BASE)//base
		{
		case 16:
			switch(chId)
			{
			case 0:maskId = R.id.ivNvr16CutCh1Mask;checkId = R.id.ivNvr16CutCh1Check;break;
			case 1:maskId = R.id.ivNvr16CutCh2Mask;checkId = R.id.ivNvr16CutCh2Check;break;
			case 2:maskId = R.id.ivNvr16CutCh3Mask;checkId = R.id.ivNvr16CutCh3Check;break;
			case 3:maskId = R.id.ivNvr16CutCh4Mask;checkId = R.id.ivNvr16CutCh4Check;break;
			case 4:maskId = R.id.ivNvr16CutCh5Mask;checkId = R.id.ivNvr16CutCh5Check;break;
			case 5:maskId = R.id.ivNvr16CutCh6Mask;checkId = R.id.ivNvr16CutCh6Check;break;
			case 6:maskId = R.id.ivNvr16CutCh7Mask;checkId = R.id.ivNvr16CutCh7Check;break;
			case 7:maskId = R.id.ivNvr16CutCh8Mask;checkId = R.id.ivNvr16CutCh8Check;break;
			case 8:maskId = R.id.ivNvr16CutCh9Mask;checkId = R.id.ivNvr16CutCh9Check;break;
			case 9:maskId = R.id.ivNvr16CutCh10Mask;checkId = R.id.ivNvr16CutCh10Check;break;
			case 10:maskId = R.id.ivNvr16CutCh11Mask;checkId = R.id.ivNvr16CutCh11Check;break;
			case 11:maskId = R.id.ivNvr16CutCh12Mask;checkId = R.id.ivNvr16CutCh12Check;break;
			case 12:maskId = R.id.ivNvr16CutCh13Mask;checkId = R.id.ivNvr16CutCh13Check;break;
			case 13:maskId = R.id.ivNvr16CutCh14Mask;checkId = R.id.ivNvr16CutCh14Check;break;
			case 14:maskId = R.id.ivNvr16CutCh15Mask;checkId = R.id.ivNvr16CutCh15Check;break;
			case 15:maskId = R.id.ivNvr16CutCh16Mask;checkId = R.id.ivNvr16CutCh16Check;break;
			}
			break;
		case 9:
			switch(chId)
			{
			case 0:maskId = R.id.ivNvr9CutCh1Mask;checkId = R.id.ivNvr9CutCh1Check;break;
			case 1:maskId = R.id.ivNvr9CutCh2Mask;checkId = R.id.ivNvr9CutCh2Check;break;
			case 2:maskId = R.id.ivNvr9CutCh3Mask;checkId = R.id.ivNvr9CutCh3Check;break;
			case 3:maskId = R.id.ivNvr9CutCh4Mask;checkId = R.id.ivNvr9CutCh4Check;break;
			case 4:maskId = R.id.ivNvr9CutCh5Mask;checkId = R.id.ivNvr9CutCh5Check;break;
			case 5:maskId = R.id.ivNvr9CutCh6Mask;checkId = R.id.ivNvr9CutCh6Check;break;
			case 6:maskId = R.id.ivNvr9CutCh7Mask;checkId = R.id.ivNvr9CutCh7Check;break;
			case 7:maskId = R.id.ivNvr9CutCh8Mask;checkId = R.id.ivNvr9CutCh8Check;break;
			case 8:maskId = R.id.ivNvr9CutCh9Mask;checkId = R.id.ivNvr9CutCh9Check;break;
			}
			break;
		case 6:
			switch(chId)
			{
			case 0:maskId = bPortrait? R.id.ivNvr6CutPortCh1Mask : R.id.ivNvr6CutLandCh1Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;break;
			case 1:maskId = bPortrait? R.id.ivNvr6CutPortCh2Mask : R.id.ivNvr6CutLandCh2Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;break;
			case 2:maskId = bPortrait? R.id.ivNvr6CutPortCh3Mask : R.id.ivNvr6CutLandCh3Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;break;
			case 3:maskId = bPortrait? R.id.ivNvr6CutPortCh4Mask : R.id.ivNvr6CutLandCh4Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;break;
			case 4:maskId = bPortrait? R.id.ivNvr6CutPortCh5Mask : R.id.ivNvr6CutLandCh5Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;break;
			case 5:maskId = bPortrait? R.id.ivNvr6CutPortCh6Mask : R.id.ivNvr6CutLandCh6Mask;
				   checkId = bPortrait? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;break;
			}
			break;
		case 4:
			if(chId == 0){maskId = R.id.ivNvr4CutCh1Mask;checkId = R.id.ivNvr4CutCh1Check;}
			else if(chId == 1){maskId = R.id.ivNvr4CutCh2Mask;checkId = R.id.ivNvr4CutCh2Check;}
			else if(chId == 2){maskId = R.id.ivNvr4CutCh3Mask;checkId = R.id.ivNvr4CutCh3Check;}
			else if(chId == 3){maskId = R.id.ivNvr4CutCh4Mask;checkId = R.id.ivNvr4CutCh4Check;}
			break;
		}
		
		ivMask = (ImageView) findViewById(maskId);
		if(ivMask != null)
			ivMask.setVisibility(enable ? View.VISIBLE : View.GONE);
		
		ivCheck = (ImageView) findViewById(checkId);
		if(ivCheck != null)
		{
			ivCheck.setVisibility(enable ? View.VISIBLE : View.GONE);
			ivCheck.setImageResource(check? R.drawable.live_record_r : R.drawable.live_record);
		}
	}
	
	private void changeScale()
	{
		// Toggled before displayImgScale so the icon and orientation follow the new state.
		LandScaleFitFlag = !LandScaleFitFlag;
		displayImgScale();
		cb.clickImgScale();
	}
	
	private void displayImgScale()
	{
		ibImgScale_h.setImageResource(LandScaleFitFlag ? R.drawable.live_scale_on : R.drawable.live_scale_full);
		
		screenOrientation();
	}
	
	public void _ShowPtzMoveIcon(int ptzMoveMode, boolean show)
	{
		// Hiding all first leaves at most one direction icon visible. Modes outside 20 to 27 leave
		// them all hidden.
		hidePtzMoveIconAll();
		ImageView v = null;
		switch(ptzMoveMode)
		{
		case 20:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeftUp);
			break;
		case 21:
			v = (ImageView) findViewById(R.id.ivZoomMoveRightUp);
			break;
		case 22:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeftDown);
			break;
		case 23:
			v = (ImageView) findViewById(R.id.ivZoomMoveRightDown);
			break;
		case 24:
			v = (ImageView) findViewById(R.id.ivZoomMoveLeft);
			break;
		case 25:
			v = (ImageView) findViewById(R.id.ivZoomMoveRight);
			break;
		case 26:
			v = (ImageView) findViewById(R.id.ivZoomMoveUp);
			break;
		case 27:
			v = (ImageView) findViewById(R.id.ivZoomMoveDown);
			break;
		}
		
		if(v != null)
			v.setVisibility(show? View.VISIBLE : View.GONE);
	}
	
	private void hidePtzMoveIconAll()
	{
		((ImageView) findViewById(R.id.ivZoomMoveLeftUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRightUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveLeftDown)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRightDown)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveLeft)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveRight)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveUp)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomMoveDown)).setVisibility(View.GONE);
	}
	
	public void _HidePtzIconAll()
	{
		hidePtzMoveIconAll();
		((ImageView) findViewById(R.id.ivZoomInMore)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivZoomOutMore)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ivQuickPtzTouchDown)).setVisibility(View.GONE);
	}
	

	
	private String getChTitle(int position)
	{
		String t = "";
		try
		{
			t = oo[position].Title;//dvr title
			// Only multi-channel devices get a suffix. A channel title that is null, empty or the
			// text "null" becomes "-CH" plus the channel number, e.g. "Gate" on channel 2 gives
			// "Gate-CH2".
			if(oo[position].VideoChNum > 1)
			{
				String ct = oo[position].ChannelTitle[getChannelNo(position)];//channel title
				if(ct==null || ct.equals("null") || ct.equals(""))
					t += ("-CH" + getChannelNo(position));
				else
					t += ("-" + ct);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return t;
	}

}
