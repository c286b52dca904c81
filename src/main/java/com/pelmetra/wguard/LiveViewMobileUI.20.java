package com.pelmetra.wguard;

import android.app.Activity;
import android.widget.ImageView;

/**
 * This holds the live view screen's per-layout image slots. Each grid size has its own fixed set
 * of views, chosen by a switch on the 0-based loop index.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {

    /**
     * This is public, static and mutable. The loading loops use it only as an upper cap through
     * Math.min.
     */
    public static int MAX_CH=64;
    /**
     * This is indexed by the 0-based channel number. The loading routines set an entry to true
     * when a channel could not be drawn.
     */
    public boolean[] bNvrCutProgress;
    public LiveOO o = new LiveOO();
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
    private ImageView ivNvr12CutLandCh1Empty;
    private ImageView ivNvr12CutLandCh2Empty;
    private ImageView ivNvr12CutLandCh3Empty;
    private ImageView ivNvr12CutLandCh4Empty;
    private ImageView ivNvr12CutLandCh5Empty;
    private ImageView ivNvr12CutLandCh6Empty;
    private ImageView ivNvr12CutLandCh7Empty;
    private ImageView ivNvr12CutLandCh8Empty;
    private ImageView ivNvr12CutLandCh9Empty;
    private ImageView ivNvr12CutLandCh10Empty;
    private ImageView ivNvr12CutLandCh11Empty;
    private ImageView ivNvr12CutLandCh12Empty;
    private ImageView ivNvr12CutPortCh1Empty;
    private ImageView ivNvr12CutPortCh2Empty;
    private ImageView ivNvr12CutPortCh3Empty;
    private ImageView ivNvr12CutPortCh4Empty;
    private ImageView ivNvr12CutPortCh5Empty;
    private ImageView ivNvr12CutPortCh6Empty;
    private ImageView ivNvr12CutPortCh7Empty;
    private ImageView ivNvr12CutPortCh8Empty;
    private ImageView ivNvr12CutPortCh10Empty;
    private ImageView ivNvr12CutPortCh11Empty;
    private ImageView ivNvr12CutPortCh12Empty;
    private ImageView ivNvr9CutCh1Empty;
    private ImageView ivNvr9CutCh2Empty;
    private ImageView ivNvr9CutCh3Empty;
    private ImageView ivNvr9CutCh4Empty;
    private ImageView ivNvr9CutCh5Empty;
    private ImageView ivNvr9CutCh6Empty;
    private ImageView ivNvr9CutCh7Empty;
    private ImageView ivNvr9CutCh8Empty;
    private ImageView ivNvr9CutCh9Empty;
    private ImageView ivNvr6CutLandCh1Empty;
    private ImageView ivNvr6CutLandCh2Empty;
    private ImageView ivNvr6CutLandCh3Empty;
    private ImageView ivNvr6CutLandCh4Empty;
    private ImageView ivNvr6CutLandCh5Empty;
    private ImageView ivNvr6CutLandCh6Empty;
    private ImageView ivNvr6CutPortCh1Empty;
    private ImageView ivNvr6CutPortCh2Empty;
    private ImageView ivNvr6CutPortCh3Empty;
    private ImageView ivNvr6CutPortCh4Empty;
    private ImageView ivNvr6CutPortCh5Empty;
    private ImageView ivNvr6CutPortCh6Empty;
    private ImageView ivNvr4CutCh1Empty;
    private ImageView ivNvr4CutCh2Empty;
    private ImageView ivNvr4CutCh3Empty;
    private ImageView ivNvr4CutCh4Empty;

	/**
	 * Draws channels 1 to 12 into both the portrait and landscape 12-way views. Each channel that
	 * fails shows the loading image on both views and is flagged in bNvrCutProgress.
	 */
	public void SetLoadingImageNvr12Cut() {
		int iLandSubId, iPortSubId;
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		// Changing MAX_CH can shorten this loop but never lengthen it past 12. bNvrCutProgress
		// must have at least that many entries, or the write below throws.
		for(int i=0;i<Math.min(12, MAX_CH);i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr12CutPortCh1;
				ivNvrLandCutCh=ivNvr12CutLandCh1;
				iPortSubId = R.id.ivNvr12CutPortCh1Rec;
				iLandSubId = R.id.ivNvr12CutLandCh1Rec;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr12CutPortCh2;
				ivNvrLandCutCh=ivNvr12CutLandCh2;
				iPortSubId = R.id.ivNvr12CutPortCh2Rec;
				iLandSubId = R.id.ivNvr12CutLandCh2Rec;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr12CutPortCh3;
				ivNvrLandCutCh=ivNvr12CutLandCh3;
				iPortSubId = R.id.ivNvr12CutPortCh3Rec;
				iLandSubId = R.id.ivNvr12CutLandCh3Rec;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr12CutPortCh4;
				ivNvrLandCutCh=ivNvr12CutLandCh4;
				iPortSubId = R.id.ivNvr12CutPortCh4Rec;
				iLandSubId = R.id.ivNvr12CutLandCh4Rec;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr12CutPortCh5;
				ivNvrLandCutCh=ivNvr12CutLandCh5;
				iPortSubId = R.id.ivNvr12CutPortCh5Rec;
				iLandSubId = R.id.ivNvr12CutLandCh5Rec;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr12CutPortCh6;
				ivNvrLandCutCh=ivNvr12CutLandCh6;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			// Channels 7 to 12 share the record indicator ids of channel 6
			case 6:{
				ivNvrPortCutCh=ivNvr12CutPortCh7;
				ivNvrLandCutCh=ivNvr12CutLandCh7;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 7:{
				ivNvrPortCutCh=ivNvr12CutPortCh8;
				ivNvrLandCutCh=ivNvr12CutLandCh8;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 8:{
				ivNvrPortCutCh=ivNvr12CutPortCh9;
				ivNvrLandCutCh=ivNvr12CutLandCh9;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 9:{
				ivNvrPortCutCh=ivNvr12CutPortCh10;
				ivNvrLandCutCh=ivNvr12CutLandCh10;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 10:{
				ivNvrPortCutCh=ivNvr12CutPortCh11;
				ivNvrLandCutCh=ivNvr12CutLandCh11;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			case 11:{
				ivNvrPortCutCh=ivNvr12CutPortCh12;
				ivNvrLandCutCh=ivNvr12CutLandCh12;
				iPortSubId = R.id.ivNvr12CutPortCh6Rec;
				iLandSubId = R.id.ivNvr12CutLandCh6Rec;
			}
			break;
			// The loop never reaches this branch. It exists so that both views and both ids are
			// definitely assigned before use, which Java requires for the code to compile.
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
				iPortSubId =0;
				iLandSubId =0;
			}
			}
			// Channel numbers passed to getSubChByChNo are 1-based and the result is turned back
			// into a 0-based index. For example, loop index 0 asks for channel 1, and the result
			// minus 1 goes to DrawBitmapNvrCh.
			int iSubCh = getSubChByChNo(i+1)-1;
			// The || short-circuits, so the landscape view is drawn only when the portrait draw
			// succeeds. Either failure marks the channel as in progress and puts the loading image
			// on both views.
			if(! DrawBitmapNvrCh(ivNvrPortCutCh,i,iSubCh,iPortSubId) 
					|| ! DrawBitmapNvrCh(ivNvrLandCutCh,i,iSubCh, iLandSubId) ){
				// This flag is only ever set here, never cleared, so a channel stays marked until
				// other code resets it.
				bNvrCutProgress[i]=true;
				showImageViewLoading(ivNvrPortCutCh, iPortSubId);
				showImageViewLoading(ivNvrLandCutCh, iLandSubId);
			}
			
		}
		// This runs after every pass, even when every channel drew successfully.
		setUseLivePreviewCutBase(false);
	}

	/**
	 * Draws channels 1 to 16 into the 16-way views. Failed channels are flagged and show the
	 * loading image under their record indicator id.
	 */
	public void SetLoadingImageNvr16Cut() {
		ImageView ivNvr16CutCh;
		int iSubId;
		
		for(int i=0;i<Math.min(16, MAX_CH);i++){
			switch(i){
			case 0:{
				ivNvr16CutCh=ivNvr16CutCh1;
				iSubId = R.id.ivNvr16CutCh1Rec;
			}
			break;
			case 1:{
				ivNvr16CutCh=ivNvr16CutCh2;
				iSubId = R.id.ivNvr16CutCh2Rec;
			}
			break;
			case 2:{
				ivNvr16CutCh=ivNvr16CutCh3;
				iSubId = R.id.ivNvr16CutCh3Rec;
			}
			break;
			case 3:{
				ivNvr16CutCh=ivNvr16CutCh4;
				iSubId = R.id.ivNvr16CutCh4Rec;
			}
			break;
			case 4:{
				ivNvr16CutCh=ivNvr16CutCh5;
				iSubId = R.id.ivNvr16CutCh5Rec;
			}
			break;
			case 5:{
				ivNvr16CutCh=ivNvr16CutCh6;
				iSubId = R.id.ivNvr16CutCh6Rec;
			}
			break;
			case 6:{
				ivNvr16CutCh=ivNvr16CutCh7;
				iSubId = R.id.ivNvr16CutCh7Rec;
			}
			break;
			case 7:{
				ivNvr16CutCh=ivNvr16CutCh8;
				iSubId = R.id.ivNvr16CutCh8Rec;
			}
			break;
			case 8:{
				ivNvr16CutCh=ivNvr16CutCh9;
				iSubId = R.id.ivNvr16CutCh9Rec;
			}
			break;
			case 9:{
				ivNvr16CutCh=ivNvr16CutCh10;
				iSubId = R.id.ivNvr16CutCh10Rec;
			}
			break;
			case 10:{
				ivNvr16CutCh=ivNvr16CutCh11;
				iSubId = R.id.ivNvr16CutCh11Rec;
			}
			break;
			case 11:{
				ivNvr16CutCh=ivNvr16CutCh12;
				iSubId = R.id.ivNvr16CutCh12Rec;
			}
			break;
			case 12:{
				ivNvr16CutCh=ivNvr16CutCh13;
				iSubId = R.id.ivNvr16CutCh13Rec;
			}
			break;
			case 13:{
				ivNvr16CutCh=ivNvr16CutCh14;
				iSubId = R.id.ivNvr16CutCh14Rec;
			}
			break;
			case 14:{
				ivNvr16CutCh=ivNvr16CutCh15;
				iSubId = R.id.ivNvr16CutCh15Rec;
			}
			break;
			case 15:{
				ivNvr16CutCh=ivNvr16CutCh16;
				iSubId = R.id.ivNvr16CutCh16Rec;
			}
			break;
			default:{
				ivNvr16CutCh=null;
				iSubId =0;
			}
			}
			// Same channel mapping as the 12-way layout: index i asks for channel i+1 and gets
			// back a 0-based sub-channel.
			if(!DrawBitmapNvrCh(ivNvr16CutCh, i,getSubChByChNo(i+1)-1 , iSubId)){
				bNvrCutProgress[i]=true;
				showImageViewLoading(ivNvr16CutCh, iSubId);
			}
			
		}
		setUseLivePreviewCutBase(false);
	}

	/**
	 * Redraws the four empty-state views and passes 0 as the sub id. A view is cleared when its
	 * channel does not draw.
	 */
	private void SetEmptyImageNvr4Cut() {
		ImageView ivNvrCutCh;
		
		for(int i = 0;i<4;i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr4CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr4CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr4CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr4CutCh4Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			// On failure the empty views are only blanked. No progress flag is set and no loading
			// image is shown. The null check covers the default branch.
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if (ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Same as the 4-way routine, but each channel has a portrait and a landscape view, and both
	 * are cleared together.
	 */
	private void SetEmptyImageNvr6Cut() {
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		for(int i = 0;i<6;i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr6CutPortCh1Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh1Empty;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr6CutPortCh2Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh2Empty;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr6CutPortCh3Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh3Empty;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr6CutPortCh4Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh4Empty;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr6CutPortCh5Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh5Empty;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr6CutPortCh6Empty;
				ivNvrLandCutCh=ivNvr6CutLandCh6Empty;
			}
			break;
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
			}
			}
			int iSubCh = getSubChByChNo(i+1)-1;
			// Both views are blanked when either draw fails. The landscape draw is skipped once
			// the portrait draw fails.
			if(!DrawBitmapNvrCh(ivNvrPortCutCh, i, iSubCh,0) || !DrawBitmapNvrCh(ivNvrLandCutCh, i, iSubCh,0)){	
				if(ivNvrPortCutCh != null){
					ivNvrPortCutCh.setImageBitmap(null);
				}
				if(ivNvrLandCutCh != null){
					ivNvrLandCutCh.setImageBitmap(null);
				}
			}
		}
	}

	private void SetEmptyImageNvr9Cut() {
		ImageView ivNvrCutCh;
		
		// Unlike the other grids, this loop is bounded by o.VideoChNum. When that value is 0 or
		// negative, no view is touched and old bitmaps stay on screen.
		for(int i=0;i<Math.min(9, o.VideoChNum);i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr9CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr9CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr9CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr9CutCh4Empty;
			}
			break;
			case 4:{
				ivNvrCutCh=ivNvr9CutCh5Empty;
			}
			break;
			case 5:{
				ivNvrCutCh=ivNvr9CutCh6Empty;
			}
			break;
			case 6:{
				ivNvrCutCh=ivNvr9CutCh7Empty;
			}
			break;
			case 7:{
				ivNvrCutCh=ivNvr9CutCh8Empty;
			}
			break;
			case 8:{
				ivNvrCutCh=ivNvr9CutCh9Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if(ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Clears all twelve channel pairs regardless of the channel count, unlike the 9-way routine.
	 */
	private void SetEmptyImageNvr12Cut() {
		ImageView ivNvrPortCutCh,ivNvrLandCutCh;
		
		for(int i=0;i<12;i++){
			switch(i){
			case 0:{
				ivNvrPortCutCh=ivNvr12CutPortCh1Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh1Empty;
			}
			break;
			case 1:{
				ivNvrPortCutCh=ivNvr12CutPortCh2Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh2Empty;
			}
			break;
			case 2:{
				ivNvrPortCutCh=ivNvr12CutPortCh3Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh3Empty;
			}
			break;
			case 3:{
				ivNvrPortCutCh=ivNvr12CutPortCh4Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh4Empty;
			}
			break;
			case 4:{
				ivNvrPortCutCh=ivNvr12CutPortCh5Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh5Empty;
			}
			break;
			case 5:{
				ivNvrPortCutCh=ivNvr12CutPortCh6Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh6Empty;
			}
			break;
			case 6:{
				ivNvrPortCutCh=ivNvr12CutPortCh7Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh7Empty;
			}
			break;
			case 7:{
				ivNvrPortCutCh=ivNvr12CutPortCh8Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh8Empty;
			}
			break;
			case 8:{
				ivNvrPortCutCh=ivNvr12CutPortCh9Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh9Empty;
			}
			break;
			case 9:{
				ivNvrPortCutCh=ivNvr12CutPortCh10Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh10Empty;
			}
			break;
			case 10:{
				ivNvrPortCutCh=ivNvr12CutPortCh11Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh11Empty;
			}
			break;
			case 11:{
				ivNvrPortCutCh=ivNvr12CutPortCh12Empty;
				ivNvrLandCutCh=ivNvr12CutLandCh12Empty;
			}
			break;
			default:{
				ivNvrPortCutCh=null;
				ivNvrLandCutCh=null;
			}
			}
			int iSubCh = getSubChByChNo(i+1)-1;
			if(!DrawBitmapNvrCh(ivNvrPortCutCh, i,iSubCh ,0) || !DrawBitmapNvrCh(ivNvrLandCutCh, i,iSubCh,0)){
				if (ivNvrPortCutCh != null){
					ivNvrPortCutCh.setImageBitmap(null);
				}
				if (ivNvrLandCutCh != null){
					ivNvrLandCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Always walks all sixteen empty-state views, whatever the channel count.
	 */
	private void SetEmptyImageNvr16Cut() {
		ImageView ivNvrCutCh;
		
		for(int i=0;i<16;i++){
			switch(i){
			case 0:{
				ivNvrCutCh=ivNvr16CutCh1Empty;
			}
			break;
			case 1:{
				ivNvrCutCh=ivNvr16CutCh2Empty;
			}
			break;
			case 2:{
				ivNvrCutCh=ivNvr16CutCh3Empty;
			}
			break;
			case 3:{
				ivNvrCutCh=ivNvr16CutCh4Empty;
			}
			break;
			case 4:{
				ivNvrCutCh=ivNvr16CutCh5Empty;
			}
			break;
			case 5:{
				ivNvrCutCh=ivNvr16CutCh6Empty;
			}
			break;
			case 6:{
				ivNvrCutCh=ivNvr16CutCh7Empty;
			}
			break;
			case 7:{
				ivNvrCutCh=ivNvr16CutCh8Empty;
			}
			break;
			case 8:{
				ivNvrCutCh=ivNvr16CutCh9Empty;
			}
			break;
			case 9:{
				ivNvrCutCh=ivNvr16CutCh10Empty;
			}
			break;
			case 10:{
				ivNvrCutCh=ivNvr16CutCh11Empty;
			}
			break;
			case 11:{
				ivNvrCutCh=ivNvr16CutCh12Empty;
			}
			break;
			case 12:{
				ivNvrCutCh=ivNvr16CutCh13Empty;
			}
			break;
			case 13:{
				ivNvrCutCh=ivNvr16CutCh14Empty;
			}
			break;
			case 14:{
				ivNvrCutCh=ivNvr16CutCh15Empty;
			}
			break;
			case 15:{
				ivNvrCutCh=ivNvr16CutCh16Empty;
			}
			break;
			default:{
				ivNvrCutCh=null;
			}
			}
			if(!DrawBitmapNvrCh(ivNvrCutCh, i,getSubChByChNo(i+1)-1,0)){
				if (ivNvrCutCh != null){
					ivNvrCutCh.setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Empty-state redraw for the single-channel view. A failed draw leaves it with no bitmap.
	 */
	private void SetEmptyImageSingleCh() {
		// Nothing happens unless o.IsIndep is true.
		if(o.IsIndep){
			// getNewCurrentCH is treated as 1-based. The same 0-based index is passed as both
			// channel and sub-channel, without the getSubChByChNo mapping the grids use.
			int iCh = cb.getNewCurrentCH()-1;
			// ivMyLiveViewEmpty is dereferenced with no null check, so it must already be bound
			// before this runs.
			if(!DrawBitmapNvrCh(ivMyLiveViewEmpty, iCh,iCh, 0)){
				ivMyLiveViewEmpty.setImageBitmap(null);
			}
		}
	}
}
