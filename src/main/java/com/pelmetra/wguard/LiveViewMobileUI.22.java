package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.DisplayUtil;

public class LiveViewMobileUI extends Activity implements TypeDefine {	
	public LiveOO o = new LiveOO();	
	public static int MAX_CH = 64;
	
	private Context mContext;	
	public boolean bPortrait = true;	
	private boolean LeftBarShowFlag = false;
	
	public boolean DevInfoFlag = false;		
	public TextView tvTitleBar;

	private int firstRotate = -1;	
	
	private DisplayMetrics dm;
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	public int PanelWidth = 0;
	public int PanelHeight = 0;	
	private int Cut6PanelWidth = 0;
	private int Cut6PanelHeight = 0;	
	private int Cut12PanelWidth = 0;
	private int Cut12PanelHeight = 0;
	private int NvrSingleChPanelWidth = 0;
	private int NvrSingleChPanelHeight = 0;
	
	public boolean LandScaleFitFlag = true;

	private LinearLayout llLeftBar;
	private LinearLayout llUoiLeftBar;
	private LinearLayout llVVHeader, llVVBbar;
	private ImageView ivLeftBarExpand;
	private RelativeLayout rlPtzSetupBar;	
	private LinearLayout llDepDvr4Cut,llDepDvr9Cut,llDepDvr16Cut;
	private LinearLayout llLiveNvr4Cut,llLiveNvr9Cut,llLiveNvr6CutPort,llLiveNvr6CutLand,llLiveNvr12CutPort,llLiveNvr12CutLand,llLiveNvr16Cut;
	private LinearLayout llLiveNvr4CutEmpty,llLiveNvr9CutEmpty,llLiveNvr6CutPortEmpty,llLiveNvr6CutLandEmpty,llLiveNvr12CutPortEmpty,llLiveNvr12CutLandEmpty,llLiveNvr16CutEmpty;	
	private ImageView ivMyLiveViewEmpty;

	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewAnim;			
	private ImageView ivBBarCmdAnimation;	
	
	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;
	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;	
	private LinearLayout llUoiAdvPtzPanel;
	private TableLayout tlStreamingInfo;
	
	public boolean[] bNvrCutProgress;
	
	public Callback cb;
	
	/**
	 * Recomputes screen and panel sizes, centring, visibility and margins for the current
	 * orientation. It must run after the views are bound, since it dereferences them without null
	 * checks.
	 */
	public void screenOrientation() {
		bPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;									
		
		dm = getResources().getDisplayMetrics();
        ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels; 
			
		// With this SDK flag the usable screen area replaces the raw display metrics for all
		// sizing below.
		if(PelmetraLib.SDK_API_35){			
			Rect ra = DisplayUtil.getUsableScreenSize(mContext);
			ScreenWidth=ra.width();
			ScreenHeight=ra.height();			
		}					
			
		PanelWidth = ScreenWidth;
		// PanelWidth still equals ScreenWidth here, so ratio is the screen's own aspect; every
		// later check uses this value even after PanelWidth is narrowed. A zero ScreenHeight gives
		// Infinity or NaN, not an exception.
		float ratio = ((float)PanelWidth / (float)ScreenHeight);		
		Log.i("GGG","screenOrientation() -> "+ScreenWidth+","+ScreenHeight+"  scale="+ratio);				
		
		if(bPortrait){
			if(PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi){				
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(lp);			
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(lp);
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr6CutLand.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr9Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutPort.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutPort.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutLand.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutLand.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr16Cut.getLayoutParams());
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(lp);
			}						
						
			// Portrait panel is 4:3. Example: 1080 wide gives 810 high.
			PanelHeight = (int)(PanelWidth*0.75);			
		}else{
			if(PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi){				
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(lp);				
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(lp);
				
				lp = ((RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr6CutLand.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);						
				llLiveNvr6CutLand.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr9Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutPort.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutPort.setLayoutParams(lp); 
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr12CutLand.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr12CutLand.setLayoutParams(lp);
				
				lp = (RelativeLayout.LayoutParams)(llLiveNvr16Cut.getLayoutParams());
				lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(lp);
			}
						
			// With the fit flag the panel fills the whole screen, so the 4:3 shape is not kept.
			if(LandScaleFitFlag){
				PanelHeight = ScreenHeight;
			}else{			
				// Wider than 4:3 means width is cut to height/0.75. Example: 2400x1080 gives ratio
				// 2.22, so the panel becomes 1440x1080. Otherwise width stays and height =
				// width*0.75, which fits the screen.
				if(ratio>1.33){
					PanelWidth = (int)(ScreenHeight/0.75);				
				}				
									
				PanelHeight = (int)(PanelWidth*0.75);
			}			
		}
		
		// Single-channel panel takes the final main panel size, after any landscape narrowing.
		NvrSingleChPanelWidth = PanelWidth;		
		NvrSingleChPanelHeight = PanelHeight;

		setViewPanel(ivMyLiveView);

		// Multi-channel layouts are sized only when there is more than one channel.
		if(o.VideoChNum > 1){
			setViewPanel(ivMyLiveViewEmpty);
			setViewPanel(ivMyLiveViewAnim);	
			setViewPanel(llLiveNvr4CutEmpty);		
			if(o.IsIndep){				
				// Reduces to: refresh unless live preview is supported and
				// playSingleChFromPlayback is nonzero.
				if(!o.isSupportLivePreviewFlag || (o.isSupportLivePreviewFlag && o.playSingleChFromPlayback==0)){
					// The current channel must not exceed VideoChNum, so a layout code such as
					// 8017 skips the refresh unless VideoChNum is that large.
					if(cb!=null && cb.getNewCurrentCH()<=o.VideoChNum){
						Log.v("KKK","updateMyLiveView() called by screenOrientation");							
						updateMyLiveView(0, 0); 					
					}	
				}																
		
				setViewPanel(llLiveNvr4Cut);						
				setViewPanel(llLiveNvr9Cut);
				setViewPanel(llLiveNvr9CutEmpty);
				setViewPanel(llLiveNvr16Cut);
				setViewPanel(llLiveNvr16CutEmpty);
				if(bPortrait){
					// Portrait 12-cut is a square as wide as the screen.
					Cut12PanelHeight=ScreenWidth;
					Cut12PanelWidth=ScreenWidth;		
					setViewPanel(llLiveNvr12CutPort,Cut12PanelWidth,Cut12PanelHeight);
					setViewPanel(llLiveNvr12CutPortEmpty,Cut12PanelWidth,Cut12PanelHeight);
				}else{
					if(LandScaleFitFlag){					
						Cut12PanelWidth = PanelWidth;
						Cut12PanelHeight = PanelHeight;
					}else{
						Cut12PanelWidth = ScreenWidth;									
						// Landscape 12-cut is 16:9. Example: 2400x1080 gives width 1920, height
						// 1080.
						if(ratio>1.77){
							Cut12PanelWidth  = (int)(ScreenHeight/0.5625);
						}
						Cut12PanelHeight = (int)(Cut12PanelWidth*0.5625);
					}								
					setViewPanel(llLiveNvr12CutLand,Cut12PanelWidth,Cut12PanelHeight);
					setViewPanel(llLiveNvr12CutLandEmpty,Cut12PanelWidth,Cut12PanelHeight);
				}
			}else{
				setViewPanel(llDepDvr4Cut);
				setViewPanel(llDepDvr9Cut);
				setViewPanel(llDepDvr16Cut);
			}		
		}
								
		Cut6PanelWidth = ScreenWidth;						
		Cut6PanelHeight = ScreenHeight;
			
		if(bPortrait){				
			// Portrait 6-cut is 1.5 times the 4:3 panel height. Example: 1080 wide gives 810*1.5 =
			// 1215.
			Cut6PanelHeight = (int) (PanelHeight * 1.5);					
			// Portrait 6-cut panels are resized only until firstRotate reaches 2.
			if(firstRotate<2){
				setViewPanel(llLiveNvr6CutPort,Cut6PanelWidth,Cut6PanelHeight);						
				setViewPanel(llLiveNvr6CutPortEmpty,ScreenWidth,Cut6PanelHeight);
			}
		}						
		else{
			if(!LandScaleFitFlag){	
				// Landscape 6-cut is 2:1. Example: 2400x1080 gives width 2160, height 1080. With
				// the fit flag it keeps the full screen size.
				if(ratio>2f){
					Cut6PanelWidth = (int)(ScreenHeight/0.5);				
				}
				Cut6PanelHeight = (int)(Cut6PanelWidth*0.5);	
			}
			setViewPanel(llLiveNvr6CutLand,Cut6PanelWidth,Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutLandEmpty,Cut6PanelWidth,Cut6PanelHeight);				
		}		
					
		{
			// Without a callback, the 6-cut layout shows for independent devices with at least 6
			// channels, in the matching orientation only.
			if(cb==null){
				llLiveNvr6CutPort.setVisibility(o.IsIndep && o.VideoChNum>=6 && bPortrait? View.VISIBLE : View.GONE);
				llLiveNvr6CutLand.setVisibility(o.IsIndep && o.VideoChNum>=6 && !bPortrait? View.VISIBLE : View.GONE);
			}else{	
				if(o.IsIndep){
					// 8017, 8020 and 8021 select the 4-, 6- and 12-cut layouts
					boolean sel=false;
					sel = (cb.getNewCurrentCH()==8017)? true : false;									
					llLiveNvr4Cut.setVisibility(sel? View.VISIBLE : View.GONE);			
					
					sel = (cb.getNewCurrentCH()==8020)? true : false;									
					llLiveNvr6CutPort.setVisibility(sel && bPortrait? View.VISIBLE : View.GONE);	
					llLiveNvr6CutLand.setVisibility(sel && !bPortrait? View.VISIBLE : View.GONE);			
					// Copies the last frames from the other orientation's six views so the newly
					// shown grid does not start blank. Views with no bitmap keep their current
					// image.
					if(sel){														
						Bitmap bm=null;						
						if(bPortrait){
							bm = getIVBitmap(ivNvr6CutLandCh1); 
							if(bm!=null)ivNvr6CutPortCh1.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh2);
							if(bm!=null)ivNvr6CutPortCh2.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh3);
							if(bm!=null)ivNvr6CutPortCh3.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh4);
							if(bm!=null)ivNvr6CutPortCh4.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh5);
							if(bm!=null)ivNvr6CutPortCh5.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutLandCh6);
							if(bm!=null)ivNvr6CutPortCh6.setImageBitmap(bm); 
						}else{
							bm = getIVBitmap(ivNvr6CutPortCh1); 
							if(bm!=null)ivNvr6CutLandCh1.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh2);
							if(bm!=null)ivNvr6CutLandCh2.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh3);
							if(bm!=null)ivNvr6CutLandCh3.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh4);
							if(bm!=null)ivNvr6CutLandCh4.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh5);
							if(bm!=null)ivNvr6CutLandCh5.setImageBitmap(bm); 
							bm = getIVBitmap(ivNvr6CutPortCh6);
							if(bm!=null)ivNvr6CutLandCh6.setImageBitmap(bm); 
						}						
					}					
					
					sel = (cb.getNewCurrentCH()==8021)? true : false;					
					llLiveNvr12CutPort.setVisibility(sel && bPortrait? View.VISIBLE : View.GONE);
					llLiveNvr12CutLand.setVisibility(sel && !bPortrait? View.VISIBLE : View.GONE);													 					
				
					// Runs once: firstRotate moves from 1 to 2, which also stops the portrait
					// 6-cut resize below. bNvrCutProgress must hold at least min(6, MAX_CH)
					// entries.
					if(firstRotate==1){		
						for(int i=0;i<Math.min(6,MAX_CH);i++){
							bNvrCutProgress[i]=true;
						}				
						firstRotate=2;
					}					
				}
			}								
		}
		
		checkPanels(0);						
		
		// Header and bottom bar show only in portrait. In landscape either the expand button or
		// the left bar shows, depending on LeftBarShowFlag.
		llVVHeader.setVisibility(bPortrait?View.VISIBLE:View.GONE);
		llVVBbar.setVisibility(bPortrait?View.VISIBLE:View.GONE);
		ivLeftBarExpand.setVisibility(!bPortrait && !LeftBarShowFlag?View.VISIBLE:View.GONE);
        if(EagleEyes.IsOemUoi){        	
        	llUoiLeftBar.setVisibility(!bPortrait && LeftBarShowFlag?View.VISIBLE:View.GONE);
        }else{
        	llLeftBar.setVisibility(!bPortrait && LeftBarShowFlag?View.VISIBLE:View.GONE);
        }
										
		if(bPortrait){
			setViewMargins(ivBBarCmdAnimation, 0, 0, 0, 0);
			setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
			setViewMargins(tvTitleBar, 0, sc(o.IsIndep ? 44 : 120), 0, 0);
		}
		else{
			setViewMargins(ivBBarCmdAnimation, 0, 0, sc(60), 0);
			setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			setViewMargins(tvTitleBar, 0, sc(6), 0, 0);
			// Streaming info is closed when going to landscape and the flag is reset to match.
			if(DevInfoFlag) {
	            tlStreamingInfo.setVisibility(View.GONE);
	            DevInfoFlag = false;
	        }
		}

		if(EagleEyes.IsOemUoi) {			
			updateUoiViews();			
			if(!bPortrait && llUoiAdvPtzPanel.getVisibility()==View.VISIBLE) SwipeUoiAdvPtz();
						
			// Cut buttons are hidden only for a lite IPC in landscape.
			boolean sel = (o.isPelmetraLiteIPCFlag && !bPortrait)? false : true;			
			((LinearLayout)findViewById(R.id.llUoiCut01_h)).setVisibility(sel? View.VISIBLE : View.GONE);	
			((LinearLayout)findViewById(R.id.llUoiCut04_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut06_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut09_h)).setVisibility(sel? View.VISIBLE : View.GONE);
			((LinearLayout)findViewById(R.id.llUoiCut16_h)).setVisibility(sel? View.VISIBLE : View.GONE);
		}
		
		// ScreenWidth is the width in the current orientation, so this padding can apply in one
		// orientation and not the other.
		if(ScreenWidth>1000) tlStreamingInfo.setPadding(sc(20), 0, 0, 0); 
	}
	
		
}
