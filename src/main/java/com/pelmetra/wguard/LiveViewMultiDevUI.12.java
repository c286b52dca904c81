package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class LiveViewMultiDevUI extends Activity implements TypeDefine {
	
	private DisplayMetrics dm;
	private Context mContext;
		
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewAnim;
	private Bitmap bmCover;
	private Bitmap bmVLoss;
	private Bitmap bmVFail;

	
	private LinearLayout llLiveNvr16Cut;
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
	
	private ImageView ivNvr9CutCh1;
	private ImageView ivNvr9CutCh2;
	private ImageView ivNvr9CutCh3;
	private ImageView ivNvr9CutCh4;
	private ImageView ivNvr9CutCh5;
	private ImageView ivNvr9CutCh6;
	private ImageView ivNvr9CutCh7;
	private ImageView ivNvr9CutCh8;
	private ImageView ivNvr9CutCh9;
	
	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;
	
	private ImageView ivNvr4CutCh1;
	private ImageView ivNvr4CutCh2;
	private ImageView ivNvr4CutCh3;
	private ImageView ivNvr4CutCh4;
	
	
	
	public MultiDevItemOO mo;
	public LiveOO[] oo;

	
	public Callback cb;
	public int ChildNo = 1;
	
	public int M_SINGLE_CH = 0;
	public int M_CUT_BASE = 6;
	public int M_CUT_PANEL = 61;
	
	/**
	 * Indexed by device number, 0 to 15.
	 */
	public boolean[] bConnOK = new boolean[16];
	public boolean[] bConnFail = new boolean[16];
	public Bitmap m_bmp;
	
	public boolean bPortrait;
	public boolean LIVE_RECORD_SUPPORT;
	public int[] LiveRec;
	public boolean CareLiveRecord;
	
	public int PanelHeight;
	private int NvrSingleChPanelHeight;
	
	public boolean[] bVLossImageDraw;
	public boolean[] bCoverImageDraw;
	
	public boolean bSingleChProgress;
	private boolean[] bNvrCutProgress;
	
	private boolean IsSetGestureZoomBitmapFlag;
	
	public boolean[] isSupportLivePreviewFlag;
	public boolean[] isUseLivePreviewCutBase;
	
  
    
    /**
     * M_SINGLE_CH is 1-based. Channels 1,2,5,6 / 3,4,7,8 / 9,10,13,14 / 11,12,15,16 are the four
     * 2x2 quadrants of a 4-column grid. Each quadrant gets its own closing animation.
     */
    private void StartNvrSingleTo16CutAnimation(){
		llLiveNvr16Cut.setVisibility(View.VISIBLE);
		Animation hyperspaceJumpAnimation;
		try {
			int aniId;
			switch (M_SINGLE_CH){
			case 3:
			case 4:
			case 7:
			case 8:
				aniId = R.anim.hd_ch2_close;
				break;
			case 9:
			case 10:
			case 13:
			case 14:
				aniId = R.anim.hd_ch3_close;
				break;
			case 11:
			case 12:
			case 15:
			case 16:
				aniId = R.anim.hd_ch4_close;
				break;
			default:
				aniId = R.anim.hd_ch1_close;
				break;
			}
			hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					this, aniId );
			ivMyLiveViewAnim.startAnimation(hyperspaceJumpAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must be reset before filling the grid, because getMultiCutImageViewByChId returns null
		// while M_SINGLE_CH > 0.
		M_SINGLE_CH = 0;
		SetLoadingImageNvr16Cut();
	}
    

    /**
     * Marks channel ch as failed and shows the failure image. Once every one of the first ChildNo
     * channels has failed, it shows a toast and closes the activity.
     */
    public void setHideImageViewLoading(int ch) {
    	bConnOK[ch] = false;
    	bConnFail[ch] = true;
    	int chId = getChId(ch);
    	int chConnFail = 0;
    	
    	ImageView iv;
    	if(M_SINGLE_CH > 0){
    		iv = ivMyLiveView;
    	}else{
    		iv = getMultiCutImageViewByChId(chId);
    	}
    	LOG(LL.V, "UI setHideImageViewLoading("+ch+") M_SINGLE_CH="+M_SINGLE_CH+", iv="+(iv!=null));
    	hideImageViewLoading(iv);
    	
    	for(int i=0; i < ChildNo; i++){
    		if(bConnFail[i]){
    			chConnFail++;
    		}
    	}
    	if(chConnFail == ChildNo){
    		LiveOO toastLo = oo[ch];
    		// A lone IPC or lite IPC device gets the unsupported-format message. Every other
    		// all-failed case reports a login failure.
    		if(ChildNo == 1 && (toastLo.isPelmetraLiteIPCFlag || toastLo.IsIPCam)){
    			PelmetraLib.showToast(this, R.string.unsupport_image_format);
    		}else{
    			PelmetraLib.showToast(this, R.string.loginFail);
    		}
    		LiveViewMultiDevUI.this.finish();
    	}
    }

    private void hideImageViewLoading(ImageView iv) {
    	if(iv != null){
    		iv.setScaleType(ScaleType.CENTER);
    		iv.setImageBitmap(bmVFail);
    	}
	}

    /**
     * ch -1 skips the preview arrays entirely. The progress_rounds resource must be an
     * AnimationDrawable, or the cast fails.
     */
    private void showImageViewLoading(ImageView iv, int ch) {
    	// for preview progress
    	if(ch > -1 && isSupportLivePreviewFlag[ch] && isUseLivePreviewCutBase[ch]){
    		setChViewLoading(ch, true);
    	}else{
    		// LiveView progress
    		if(iv != null){
    			iv.setScaleType(ScaleType.CENTER);
    			iv.setImageResource(R.anim.progress_rounds);
    			AnimationDrawable aniDrawable = (AnimationDrawable) iv.getDrawable();
    			aniDrawable.start();
    		}
    	}
	}

    

	/**
	 * Maps a 0-based slot to its view for the current M_CUT_BASE. In 6-cut the result depends on
	 * orientation. Returns null in single-channel mode, for an unknown cut base or for an
	 * out-of-range slot.
	 */
	public ImageView getMultiCutImageViewByChId(int ch){
    	ImageView iv = null;
    	if(M_SINGLE_CH > 0){
    		Log.w("KKK", "error!! getImageViewByChId("+ch+") M_SINGLE_CH="+M_SINGLE_CH+" iv=null");
    		return null;
    	}
		if(M_CUT_BASE == 4){
			switch (ch) {
			case 0:
				iv = ivNvr4CutCh1;
				break;
			case 1:
				iv = ivNvr4CutCh2;
				break;
			case 2:
				iv = ivNvr4CutCh3;
				break;
			case 3:
				iv = ivNvr4CutCh4;
				break;
			}
		}else if(M_CUT_BASE == 6){
			switch (ch) {
			case 0:
				iv = bPortrait ? ivNvr6CutPortCh1 : ivNvr6CutLandCh1;
				break;
			case 1:
				iv = bPortrait ? ivNvr6CutPortCh2 : ivNvr6CutLandCh2;
				break;
			case 2:
				iv = bPortrait ? ivNvr6CutPortCh3 : ivNvr6CutLandCh3;
				break;
			case 3:
				iv = bPortrait ? ivNvr6CutPortCh4 : ivNvr6CutLandCh4;
				break;
			case 4:
				iv = bPortrait ? ivNvr6CutPortCh5 : ivNvr6CutLandCh5;
				break;
			case 5:
				iv = bPortrait ? ivNvr6CutPortCh6 : ivNvr6CutLandCh6;
				break;
			}
		}else if(M_CUT_BASE == 9){
			switch (ch) {
			case 0:
				iv = ivNvr9CutCh1;
				break;
			case 1:
				iv = ivNvr9CutCh2;
				break;
			case 2:
				iv = ivNvr9CutCh3;
				break;
			case 3:
				iv = ivNvr9CutCh4;
				break;
			case 4:
				iv = ivNvr9CutCh5;
				break;
			case 5:
				iv = ivNvr9CutCh6;
				break;
			case 6:
				iv = ivNvr9CutCh7;
				break;
			case 7:
				iv = ivNvr9CutCh8;
				break;
			case 8:
				iv = ivNvr9CutCh9;
				break;
			}
		}else if(M_CUT_BASE == 16){
			switch (ch) {
			case 0:
				iv = ivNvr16CutCh1;
				break;
			case 1:
				iv = ivNvr16CutCh2;
				break;
			case 2:
				iv = ivNvr16CutCh3;
				break;
			case 3:
				iv = ivNvr16CutCh4;
				break;
			case 4:
				iv = ivNvr16CutCh5;
				break;
			case 5:
				iv = ivNvr16CutCh6;
				break;
			case 6:
				iv = ivNvr16CutCh7;
				break;
			case 7:
				iv = ivNvr16CutCh8;
				break;
			case 8:
				iv = ivNvr16CutCh9;
				break;
			case 9:
				iv = ivNvr16CutCh10;
				break;
			case 10:
				iv = ivNvr16CutCh11;
				break;
			case 11:
				iv = ivNvr16CutCh12;
				break;
			case 12:
				iv = ivNvr16CutCh13;
				break;
			case 13:
				iv = ivNvr16CutCh14;
				break;
			case 14:
				iv = ivNvr16CutCh15;
				break;
			case 15:
				iv = ivNvr16CutCh16;
				break;
			}
		}

		return iv;
    }
	
    /**
     * Same slot mapping as getMultiCutImageViewByChId, but it yields the record-indicator view id.
     * It returns 0 when there is no mapping.
     */
    private int getMultiCutRecordByChId(int ch){
    	int rec = 0;
    	
    	if(M_SINGLE_CH > 0){
    		Log.w("KKK", "error!! getMultiCutRecordByChId("+ch+") M_SINGLE_CH="+M_SINGLE_CH);
    		return 0;
    	}
		if(M_CUT_BASE == 4){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr4CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr4CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr4CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr4CutCh4Rec;
				break;
			}
		}else if(M_CUT_BASE == 6){
			switch (ch) {
			case 0:
				rec = bPortrait ? R.id.ivNvr6CutPortCh1Rec : R.id.ivNvr6CutLandCh1Rec;
				break;
			case 1:
				rec = bPortrait ? R.id.ivNvr6CutPortCh2Rec : R.id.ivNvr6CutLandCh2Rec;
				break;
			case 2:
				rec = bPortrait ? R.id.ivNvr6CutPortCh3Rec : R.id.ivNvr6CutLandCh3Rec;
				break;
			case 3:
				rec = bPortrait ? R.id.ivNvr6CutPortCh4Rec : R.id.ivNvr6CutLandCh4Rec;
				break;
			case 4:
				rec = bPortrait ? R.id.ivNvr6CutPortCh5Rec : R.id.ivNvr6CutLandCh5Rec;
				break;
			case 5:
				rec = bPortrait ? R.id.ivNvr6CutPortCh6Rec : R.id.ivNvr6CutLandCh6Rec;
				break;
			}
		}else if(M_CUT_BASE == 9){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr9CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr9CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr9CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr9CutCh4Rec;
				break;
			case 4:
				rec = R.id.ivNvr9CutCh5Rec;
				break;
			case 5:
				rec = R.id.ivNvr9CutCh6Rec;
				break;
			case 6:
				rec = R.id.ivNvr9CutCh7Rec;
				break;
			case 7:
				rec = R.id.ivNvr9CutCh8Rec;
				break;
			case 8:
				rec = R.id.ivNvr9CutCh9Rec;
				break;
			}
		}else if(M_CUT_BASE == 16){
			switch (ch) {
			case 0:
				rec = R.id.ivNvr16CutCh1Rec;
				break;
			case 1:
				rec = R.id.ivNvr16CutCh2Rec;
				break;
			case 2:
				rec = R.id.ivNvr16CutCh3Rec;
				break;
			case 3:
				rec = R.id.ivNvr16CutCh4Rec;
				break;
			case 4:
				rec = R.id.ivNvr16CutCh5Rec;
				break;
			case 5:
				rec = R.id.ivNvr16CutCh6Rec;
				break;
			case 6:
				rec = R.id.ivNvr16CutCh7Rec;
				break;
			case 7:
				rec = R.id.ivNvr16CutCh8Rec;
				break;
			case 8:
				rec = R.id.ivNvr16CutCh9Rec;
				break;
			case 9:
				rec = R.id.ivNvr16CutCh10Rec;
				break;
			case 10:
				rec = R.id.ivNvr16CutCh11Rec;
				break;
			case 11:
				rec = R.id.ivNvr16CutCh12Rec;
				break;
			case 12:
				rec = R.id.ivNvr16CutCh13Rec;
				break;
			case 13:
				rec = R.id.ivNvr16CutCh14Rec;
				break;
			case 14:
				rec = R.id.ivNvr16CutCh15Rec;
				break;
			case 15:
				rec = R.id.ivNvr16CutCh16Rec;
				break;
			}
		}
		return rec;
    }
    
    // the 6-cut view of the other orientation
    private ImageView getImageViewByChId6CutOther(int ch){
    	return ch == 0 ? (bPortrait ? ivNvr6CutLandCh1 : ivNvr6CutPortCh1 ) : 
    		ch == 1 ? (bPortrait ? ivNvr6CutLandCh2 : ivNvr6CutPortCh2 ) : 
    		ch == 2 ? (bPortrait ? ivNvr6CutLandCh3 : ivNvr6CutPortCh3 ) : 
    		ch == 3 ? (bPortrait ? ivNvr6CutLandCh4 : ivNvr6CutPortCh4 ) :
    		ch == 4 ? (bPortrait ? ivNvr6CutLandCh5 : ivNvr6CutPortCh5 ) :
    		ch == 5 ? (bPortrait ? ivNvr6CutLandCh6 : ivNvr6CutPortCh6 ) : 
    			null;
    }


	
    private void SetLoadingImageSingleCh(){
		bSingleChProgress = true;
		NvrSingleChPanelHeight = PanelHeight;
		updateUoiViews();

		// With several children there is no single preview channel, so -1 keeps
		// showImageViewLoading on the plain spinner.
		int ch = ChildNo == 1 ? 0 : -1;
		showImageViewLoading(ivMyLiveView, ch);
	}
    
    private void SetLoadingImageNvr4Cut() {
    	// Capped by ChildNo so fewer devices than slots never index past the connected ones.
    	for(int i=0; i < Math.min(4, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			int devId = getDevId(i);
			// Failure state is tracked per device, so the lookup uses devId, not the slot index.
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, devId);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
    
    private void SetLoadingImageNvr6Cut() {
    	for(int i=0; i < Math.min(6, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			// Both orientation views are filled so that a rotation shows the same state. The other
			// view is drawn only if the current one succeeded.
			ImageView ivOther = getImageViewByChId6CutOther(i);
			int devId = getDevId(i);
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
				hideImageViewLoading(ivOther);
			}else{				
				int rec = (LIVE_RECORD_SUPPORT && CareLiveRecord) ? getMultiCutRecordByChId(i) : 0;
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, rec);
				if(!drawResult){
					showImageViewLoading(iv, devId);
					showImageViewLoading(ivOther, devId);
				}else{
					DrawBitmapNvrCh(ivOther, devId, i, rec);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}

    private void SetLoadingImageNvr9Cut() {
    	for(int i=0; i < Math.min(9, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			int devId = getDevId(i);
			if(bConnFail[devId]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, devId, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, devId);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
    
    private void SetLoadingImageNvr16Cut() {
    	// The 16-cut panel has no device offset, so slot and device index are the same.
    	for(int i=0; i < Math.min(16, ChildNo); i++){			
			bNvrCutProgress[i] = true;
			ImageView iv = getMultiCutImageViewByChId(i);
			if(bConnFail[i]){
				hideImageViewLoading(iv);
			}else{
				boolean drawResult = DrawBitmapNvrCh(iv, i, i, (LIVE_RECORD_SUPPORT && CareLiveRecord) ? 
						getMultiCutRecordByChId(i) : 0);
				if(!drawResult){
					showImageViewLoading(iv, i);
				}
			}
		}
    	
    	setUseLivePreviewCutBase(false);
	}
	
	/**
	 * Maps a device index back to its slot in the current cut panel. It subtracts exactly what
	 * getDevId adds, so the two must change together. For example, with panel 62 and ChildNo 10
	 * the offset is min(10,12)-6 = 4, so device 4 maps to slot 0. With ChildNo 14 the offset is
	 * capped at 6.
	 */
	private int getChId(int chIdCutBase16){
		int ideId = chIdCutBase16;
		if(M_CUT_PANEL == 62){
			ideId -= Math.min(ChildNo, 12) - 6;
		}else if(M_CUT_PANEL == 92){
			ideId -= ChildNo - 9;
		}else if(M_CUT_PANEL == 63){
			ideId -= ChildNo - 6;
		}else if(M_CUT_PANEL == 42){
			ideId -= Math.min(ChildNo, 8) - 4;
		}else if(M_CUT_PANEL == 43){
			ideId -= Math.min(ChildNo, 12) - 4;
		}else if(M_CUT_PANEL == 44){
			ideId -= ChildNo - 4;
		}
		
		return ideId;
	}
	
	/**
	 * Inverse of getChId: adds the panel's device offset to a slot index. Panels 62, 42 and 43 cap
	 * ChildNo at 12, 8 and 12 before subtracting the panel size. Panels 92, 63 and 44 use ChildNo
	 * as is. Any other panel leaves the index unchanged.
	 */
	private int getDevId(int ch12OrOther){
		int devId = ch12OrOther;
		if(M_CUT_PANEL == 62){
			devId += Math.min(ChildNo, 12) - 6;
		}else if(M_CUT_PANEL == 92){
			devId += ChildNo - 9;
		}else if(M_CUT_PANEL == 63){
			devId += ChildNo - 6;
		}else if(M_CUT_PANEL == 42){
			devId += Math.min(ChildNo, 8) - 4;
		}else if(M_CUT_PANEL == 43){
			devId += Math.min(ChildNo, 12) - 4;
		}else if(M_CUT_PANEL == 44){
			devId += ChildNo - 4;
		}
		
		return devId;
	}

	/**
	 * Cover and video-loss states take precedence and report success without fetching any bitmap.
	 * A preview snapshot is drawn but still reported as false, so callers go on to
	 * showImageViewLoading for that channel. Any exception also yields false.
	 */
	private boolean DrawBitmapNvrCh(ImageView iv, int devId, int chIdCutBase16, int recId) {
		try {
			if(bCoverImageDraw[devId]){
				iv.setImageBitmap(bmCover);
				iv.setScaleType(ScaleType.CENTER);
				return true;
			}else if(bVLossImageDraw[devId]){
				iv.setImageBitmap(bmVLoss);
				iv.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			Bitmap bmp = null;
			boolean getPreviewBmp = isSupportLivePreviewFlag[devId] && isUseLivePreviewCutBase[devId];
			if(getPreviewBmp){
				bmp = PelmetraLib.getSnapshotCache(mContext, mo.MDO[devId].chNo, mo.MDO[devId].o);
			}else{
				disableChViewLoading(devId);
				bmp = cb.getBitmapNVR(devId);
			}
			
			if(iv != null && bmp != null){
				iv.setImageBitmap(bmp);
				iv.setScaleType(ScaleType.FIT_XY);
				// Clears the per-slot progress flag only once a real bitmap has been placed in the
				// view.
				if(bNvrCutProgress[chIdCutBase16]){
					bNvrCutProgress[chIdCutBase16] = false;
				}
				// recId 0 means no record indicator. getMultiCutRecordByChId also returns 0 in
				// single-channel mode or for an unmapped slot.
				if(recId > 0){
					ImageView recIv = (ImageView) findViewById(recId);
					recIv.setVisibility(LiveRec[devId] > 0 ? View.VISIBLE : View.GONE);
				}
			}else{
				LOG(LL.W, "wow DrawBitmapNvrCh but BitmapNVR["+devId+"] is null!!");
				return false;
			}
			// A preview snapshot counts as not yet drawn, even though it is now showing.
			return  getPreviewBmp ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs initImageSize at most once per setting of the flag.
	 */
	private void checkInitImageSize(){
		if(IsSetGestureZoomBitmapFlag){
			IsSetGestureZoomBitmapFlag = false;
			initImageSize();
		}
	}
	
	private Matrix matrix;
	/**
	 * Scales so the whole bitmap fits the screen. For example, a 1920x1080 bitmap on a 1080x1920
	 * display gives min(0.5625, 1.778) = 0.5625. postScale composes with any scale already in the
	 * matrix.
	 */
	public void minZoom() {
    	if(m_bmp == null){
    		return;
    	}
        float minScaleR = Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(), (float) dm.heightPixels / (float) m_bmp.getHeight());
        matrix.postScale(minScaleR, minScaleR);
    }

}
