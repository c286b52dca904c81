package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Activity for the phone live view. It binds the split-grid cells for each channel layout and sets
 * their touch handling and loading images according to the device flags in o.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine{
	
		//NVR 手機版本-Video Source 管理
	private ImageView ivMyLiveView, ivMyLiveViewAnim;
	private ImageView ivGestureZoom;	
	/**
	 * Every grid cell comes as a pair: the channel view, plus an Empty view shown in its place
	 * when that cell has no picture.
	 */
	private ImageView ivNvr4CutCh1, ivNvr4CutCh1Empty, ivNvr4CutCh2, ivNvr4CutCh2Empty,
		ivNvr4CutCh3, ivNvr4CutCh3Empty, ivNvr4CutCh4, ivNvr4CutCh4Empty;
	
	//上排Cam 16字版本 
	private ImageView ivNvr16CutCh1, ivNvr16CutCh1Empty, ivNvr16CutCh2, ivNvr16CutCh2Empty,
		ivNvr16CutCh3, ivNvr16CutCh3Empty, ivNvr16CutCh4, ivNvr16CutCh4Empty,
		ivNvr16CutCh5, ivNvr16CutCh5Empty, ivNvr16CutCh6, ivNvr16CutCh6Empty,
		ivNvr16CutCh7, ivNvr16CutCh7Empty, ivNvr16CutCh8, ivNvr16CutCh8Empty,
		ivNvr16CutCh9, ivNvr16CutCh9Empty, ivNvr16CutCh10, ivNvr16CutCh10Empty,
		ivNvr16CutCh11, ivNvr16CutCh11Empty, ivNvr16CutCh12, ivNvr16CutCh12Empty,
		ivNvr16CutCh13, ivNvr16CutCh13Empty, ivNvr16CutCh14, ivNvr16CutCh14Empty,
		ivNvr16CutCh15, ivNvr16CutCh15Empty, ivNvr16CutCh16, ivNvr16CutCh16Empty;
	
	//Super Dvr部分, depend 12 ch

	//直向
	private ImageView ivNvr12CutPortCh1, ivNvr12CutPortCh1Empty, ivNvr12CutPortCh2, ivNvr12CutPortCh2Empty,
			ivNvr12CutPortCh3, ivNvr12CutPortCh3Empty, ivNvr12CutPortCh4, ivNvr12CutPortCh4Empty,
			ivNvr12CutPortCh5, ivNvr12CutPortCh5Empty, ivNvr12CutPortCh6, ivNvr12CutPortCh6Empty,
			ivNvr12CutPortCh7, ivNvr12CutPortCh7Empty, ivNvr12CutPortCh8, ivNvr12CutPortCh8Empty,
			ivNvr12CutPortCh9, ivNvr12CutPortCh9Empty, ivNvr12CutPortCh10, ivNvr12CutPortCh10Empty,
			ivNvr12CutPortCh11, ivNvr12CutPortCh11Empty, ivNvr12CutPortCh12, ivNvr12CutPortCh12Empty;

	//橫向
	private ImageView ivNvr12CutLandCh1, ivNvr12CutLandCh1Empty, ivNvr12CutLandCh2, ivNvr12CutLandCh2Empty,
			ivNvr12CutLandCh3, ivNvr12CutLandCh3Empty, ivNvr12CutLandCh4, ivNvr12CutLandCh4Empty,
			ivNvr12CutLandCh5, ivNvr12CutLandCh5Empty, ivNvr12CutLandCh6, ivNvr12CutLandCh6Empty,
			ivNvr12CutLandCh7, ivNvr12CutLandCh7Empty, ivNvr12CutLandCh8, ivNvr12CutLandCh8Empty,
			ivNvr12CutLandCh9, ivNvr12CutLandCh9Empty, ivNvr12CutLandCh10, ivNvr12CutLandCh10Empty,
			ivNvr12CutLandCh11, ivNvr12CutLandCh11Empty, ivNvr12CutLandCh12, ivNvr12CutLandCh12Empty;

	/////////////////////////////////////////////////////////////////////
		
	//Cover Image, Video Loss Image
    private Bitmap bmCover, bmVLoss;
	
    ////////////////////////////////////////////////////////////////////////
    public void showLiveViewPanel() {
		// Wires the live view panel for the current device: touch listeners, the grid cells that
		// match the channel count, the first loading image, and the cover and video-loss bitmaps.
		// The content view and ivMyLiveView, ivGestureZoom and ivQuickPTZ must already be set, and
		// o must already hold the device flags and VideoChNum, or these calls throw a
		// NullPointerException.
		ivMyLiveView.setOnTouchListener(touchMyLiveView);
		ivGestureZoom.setOnTouchListener(touchGestureZoom);
		ivQuickPTZ.setOnTouchListener(touchQuickPTZ);		

		//根據手機解析度設定圖檔縮放
		displayImgScale();
		// Independent cameras get the split-grid layouts. Each larger grid is bound only when
		// VideoChNum reaches its threshold, so views of larger grids stay null on smaller devices.
		if(o.IsIndep){
			//Indep Cam
			
			//4分割: bindImage, setTouchListener
			//=====================================================================//			
			ivNvr4CutCh1 = (ImageView)findViewById(R.id.ivNvr4CutCh1);
			// One shared listener serves every grid cell, so it has to tell cells apart by the
			// view it receives.
			ivNvr4CutCh1.setOnTouchListener(touchMultiChView);	
			// The Empty companion of each cell gets no touch listener, so only the channel view
			// reacts to touches.
			ivNvr4CutCh1Empty = (ImageView)findViewById(R.id.ivNvr4CutCh1Empty);	
			
			ivNvr4CutCh2 = (ImageView)findViewById(R.id.ivNvr4CutCh2);
			ivNvr4CutCh2.setOnTouchListener(touchMultiChView);	
			ivNvr4CutCh2Empty = (ImageView)findViewById(R.id.ivNvr4CutCh2Empty);	
			
			ivNvr4CutCh3   = (ImageView)findViewById(R.id.ivNvr4CutCh3);
			ivNvr4CutCh3.setOnTouchListener(touchMultiChView);	
			ivNvr4CutCh3Empty = (ImageView)findViewById(R.id.ivNvr4CutCh3Empty);

			ivNvr4CutCh4   = (ImageView)findViewById(R.id.ivNvr4CutCh4);		
			ivNvr4CutCh4.setOnTouchListener(touchMultiChView);
			ivNvr4CutCh4Empty = (ImageView)findViewById(R.id.ivNvr4CutCh4Empty);
			
			//=====================================================================
			//6分割
			if(o.VideoChNum >= 6){				
				//直向 Port
				ivNvr6CutPortCh1      = (ImageView)findViewById(R.id.ivNvr6CutPortCh1);	
				// The listener is set right after the lookup, so a layout without this id fails
				// here with a NullPointerException.
				ivNvr6CutPortCh1.setOnTouchListener(touchMultiChView);								
				ivNvr6CutPortCh1Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh1Empty);	
				
				ivNvr6CutPortCh2      = (ImageView)findViewById(R.id.ivNvr6CutPortCh2);	
				ivNvr6CutPortCh2.setOnTouchListener(touchMultiChView);	
				
				ivNvr6CutPortCh2Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh2Empty);
				
				ivNvr6CutPortCh3      = (ImageView)findViewById(R.id.ivNvr6CutPortCh3);	
				ivNvr6CutPortCh3.setOnTouchListener(touchMultiChView);	
				
				ivNvr6CutPortCh3Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh3Empty);
				
				ivNvr6CutPortCh4      = (ImageView)findViewById(R.id.ivNvr6CutPortCh4);	
				ivNvr6CutPortCh4.setOnTouchListener(touchMultiChView);	
				ivNvr6CutPortCh4Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh4Empty);
				
				ivNvr6CutPortCh5      = (ImageView)findViewById(R.id.ivNvr6CutPortCh5);	
				ivNvr6CutPortCh5.setOnTouchListener(touchMultiChView);								
				ivNvr6CutPortCh5Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh5Empty);	
				
				ivNvr6CutPortCh6      = (ImageView)findViewById(R.id.ivNvr6CutPortCh6);	
				ivNvr6CutPortCh6.setOnTouchListener(touchMultiChView);	
				ivNvr6CutPortCh6Empty = (ImageView)findViewById(R.id.ivNvr6CutPortCh6Empty);
				
				//橫向 Land
				ivNvr6CutLandCh1      = (ImageView)findViewById(R.id.ivNvr6CutLandCh1);	
				ivNvr6CutLandCh1.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh1Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh1Empty);	
				
				ivNvr6CutLandCh2      = (ImageView)findViewById(R.id.ivNvr6CutLandCh2);	
				ivNvr6CutLandCh2.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh2Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh2Empty);
				
				ivNvr6CutLandCh3      = (ImageView)findViewById(R.id.ivNvr6CutLandCh3);	
				ivNvr6CutLandCh3.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh3Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh3Empty);
				
				ivNvr6CutLandCh4      = (ImageView)findViewById(R.id.ivNvr6CutLandCh4);	
				ivNvr6CutLandCh4.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh4Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh4Empty);
				
				ivNvr6CutLandCh5      = (ImageView)findViewById(R.id.ivNvr6CutLandCh5);	
				ivNvr6CutLandCh5.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh5Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh5Empty);
				
				ivNvr6CutLandCh6      = (ImageView)findViewById(R.id.ivNvr6CutLandCh6);	
				ivNvr6CutLandCh6.setOnTouchListener(touchMultiChView);
				ivNvr6CutLandCh6Empty = (ImageView)findViewById(R.id.ivNvr6CutLandCh6Empty);
								
				//=====================================================================
				//9分割
				if(o.VideoChNum >= 8){					
					//Cam 1~9
					ivNvr9CutCh1      = (ImageView)findViewById(R.id.ivNvr9CutCh1);	
					// This grid is reached only when VideoChNum is at least 8, so an 8-channel
					// device also binds all nine cells.
					ivNvr9CutCh1.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh1Empty = (ImageView)findViewById(R.id.ivNvr9CutCh1Empty);

					ivNvr9CutCh2      = (ImageView)findViewById(R.id.ivNvr9CutCh2);	
					ivNvr9CutCh2.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh2Empty = (ImageView)findViewById(R.id.ivNvr9CutCh2Empty);

					ivNvr9CutCh3      = (ImageView)findViewById(R.id.ivNvr9CutCh3);	
					ivNvr9CutCh3.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh3Empty = (ImageView)findViewById(R.id.ivNvr9CutCh3Empty);
					
					ivNvr9CutCh4      = (ImageView)findViewById(R.id.ivNvr9CutCh4);	
					ivNvr9CutCh4.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh4Empty = (ImageView)findViewById(R.id.ivNvr9CutCh4Empty);

					ivNvr9CutCh5      = (ImageView)findViewById(R.id.ivNvr9CutCh5);	
					ivNvr9CutCh5.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh5Empty = (ImageView)findViewById(R.id.ivNvr9CutCh5Empty);

					ivNvr9CutCh6      = (ImageView)findViewById(R.id.ivNvr9CutCh6);	
					ivNvr9CutCh6.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh6Empty = (ImageView)findViewById(R.id.ivNvr9CutCh6Empty);
					
					ivNvr9CutCh7      = (ImageView)findViewById(R.id.ivNvr9CutCh7);	
					ivNvr9CutCh7.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh7Empty = (ImageView)findViewById(R.id.ivNvr9CutCh7Empty);

					ivNvr9CutCh8      = (ImageView)findViewById(R.id.ivNvr9CutCh8);	
					ivNvr9CutCh8.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh8Empty = (ImageView)findViewById(R.id.ivNvr9CutCh8Empty);

					ivNvr9CutCh9      = (ImageView)findViewById(R.id.ivNvr9CutCh9);	
					ivNvr9CutCh9.setOnTouchListener(touchMultiChView);	
					ivNvr9CutCh9Empty = (ImageView)findViewById(R.id.ivNvr9CutCh9Empty);
				}
										
				//=====================================================================
				//16分割
				if(o.VideoChNum >= 16){
					//Cam 1~16
					ivNvr16CutCh1      = (ImageView)findViewById(R.id.ivNvr16CutCh1);	
					// The 16-cut cells sit inside the 6-channel check, so they are bound only when
					// VideoChNum is at least 16.
					ivNvr16CutCh1.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh1Empty = (ImageView)findViewById(R.id.ivNvr16CutCh1Empty);
					
					ivNvr16CutCh2      = (ImageView)findViewById(R.id.ivNvr16CutCh2);	
					ivNvr16CutCh2.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh2Empty = (ImageView)findViewById(R.id.ivNvr16CutCh2Empty);
					
					ivNvr16CutCh3      = (ImageView)findViewById(R.id.ivNvr16CutCh3);	
					ivNvr16CutCh3.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh3Empty = (ImageView)findViewById(R.id.ivNvr16CutCh3Empty);
					
					ivNvr16CutCh4      = (ImageView)findViewById(R.id.ivNvr16CutCh4);	
					ivNvr16CutCh4.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh4Empty = (ImageView)findViewById(R.id.ivNvr16CutCh4Empty);
					
					ivNvr16CutCh5      = (ImageView)findViewById(R.id.ivNvr16CutCh5);	
					ivNvr16CutCh5.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh5Empty = (ImageView)findViewById(R.id.ivNvr16CutCh5Empty);
					
					ivNvr16CutCh6      = (ImageView)findViewById(R.id.ivNvr16CutCh6);	
					ivNvr16CutCh6.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh6Empty = (ImageView)findViewById(R.id.ivNvr16CutCh6Empty);
					
					ivNvr16CutCh7      = (ImageView)findViewById(R.id.ivNvr16CutCh7);	
					ivNvr16CutCh7.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh7Empty = (ImageView)findViewById(R.id.ivNvr16CutCh7Empty);
					
					ivNvr16CutCh8      = (ImageView)findViewById(R.id.ivNvr16CutCh8);	
					ivNvr16CutCh8.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh8Empty = (ImageView)findViewById(R.id.ivNvr16CutCh8Empty);
					
					ivNvr16CutCh9      = (ImageView)findViewById(R.id.ivNvr16CutCh9);	
					ivNvr16CutCh9.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh9Empty = (ImageView)findViewById(R.id.ivNvr16CutCh9Empty);
					
					ivNvr16CutCh10      = (ImageView)findViewById(R.id.ivNvr16CutCh10);	
					ivNvr16CutCh10.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh10Empty = (ImageView)findViewById(R.id.ivNvr16CutCh10Empty);
					
					ivNvr16CutCh11      = (ImageView)findViewById(R.id.ivNvr16CutCh11);	
					ivNvr16CutCh11.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh11Empty = (ImageView)findViewById(R.id.ivNvr16CutCh11Empty);
					
					ivNvr16CutCh12      = (ImageView)findViewById(R.id.ivNvr16CutCh12);	
					ivNvr16CutCh12.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh12Empty = (ImageView)findViewById(R.id.ivNvr16CutCh12Empty);
					
					ivNvr16CutCh13      = (ImageView)findViewById(R.id.ivNvr16CutCh13);	
					ivNvr16CutCh13.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh13Empty = (ImageView)findViewById(R.id.ivNvr16CutCh13Empty);

					ivNvr16CutCh14      = (ImageView)findViewById(R.id.ivNvr16CutCh14);	
					ivNvr16CutCh14.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh14Empty = (ImageView)findViewById(R.id.ivNvr16CutCh14Empty);
					
					ivNvr16CutCh15      = (ImageView)findViewById(R.id.ivNvr16CutCh15);	
					ivNvr16CutCh15.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh15Empty = (ImageView)findViewById(R.id.ivNvr16CutCh15Empty);

					ivNvr16CutCh16      = (ImageView)findViewById(R.id.ivNvr16CutCh16);	
					ivNvr16CutCh16.setOnTouchListener(touchMultiChView);	
					ivNvr16CutCh16Empty = (ImageView)findViewById(R.id.ivNvr16CutCh16Empty);
				}
				
				/* Super Dvr部分, depend 12 ch --------------------------------------*/
				if(o.IsSuperDvr){					
					//直向 Port
					ivNvr12CutPortCh1      = (ImageView)findViewById(R.id.ivNvr12CutPortCh1);	
					// The Super DVR 12-cut grid depends only on IsSuperDvr within the 6-channel
					// block. It is bound whatever the 9-cut and 16-cut checks decided, and never
					// below 6 channels.
					ivNvr12CutPortCh1.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh1Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh1Empty);	
					
					ivNvr12CutPortCh2      = (ImageView)findViewById(R.id.ivNvr12CutPortCh2);	
					ivNvr12CutPortCh2.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh2Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh2Empty);
					
					ivNvr12CutPortCh3      = (ImageView)findViewById(R.id.ivNvr12CutPortCh3);	
					ivNvr12CutPortCh3.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh3Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh3Empty);
					
					ivNvr12CutPortCh4      = (ImageView)findViewById(R.id.ivNvr12CutPortCh4);	
					ivNvr12CutPortCh4.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh4Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh4Empty);
					
					ivNvr12CutPortCh5      = (ImageView)findViewById(R.id.ivNvr12CutPortCh5);	
					ivNvr12CutPortCh5.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh5Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh5Empty);	
					
					ivNvr12CutPortCh6      = (ImageView)findViewById(R.id.ivNvr12CutPortCh6);	
					ivNvr12CutPortCh6.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh6Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh6Empty);
					
					ivNvr12CutPortCh7      = (ImageView)findViewById(R.id.ivNvr12CutPortCh7);	
					ivNvr12CutPortCh7.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh7Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh7Empty);	
					
					ivNvr12CutPortCh8      = (ImageView)findViewById(R.id.ivNvr12CutPortCh8);	
					ivNvr12CutPortCh8.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh8Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh8Empty);
					
					ivNvr12CutPortCh9      = (ImageView)findViewById(R.id.ivNvr12CutPortCh9);	
					ivNvr12CutPortCh9.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh9Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh9Empty);
					
					ivNvr12CutPortCh10      = (ImageView)findViewById(R.id.ivNvr12CutPortCh10);	
					ivNvr12CutPortCh10.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh10Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh10Empty);
					
					ivNvr12CutPortCh11      = (ImageView)findViewById(R.id.ivNvr12CutPortCh11);	
					ivNvr12CutPortCh11.setOnTouchListener(touchMultiChView);								
					ivNvr12CutPortCh11Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh11Empty);	
					
					ivNvr12CutPortCh12      = (ImageView)findViewById(R.id.ivNvr12CutPortCh12);	
					ivNvr12CutPortCh12.setOnTouchListener(touchMultiChView);	
					ivNvr12CutPortCh12Empty = (ImageView)findViewById(R.id.ivNvr12CutPortCh12Empty);
					
					//橫向 Land
					ivNvr12CutLandCh1      = (ImageView)findViewById(R.id.ivNvr12CutLandCh1);	
					// The landscape cells are bound together with the portrait ones, so both sets
					// hold listeners whatever the current orientation is.
					ivNvr12CutLandCh1.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh1Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh1Empty);	
					
					ivNvr12CutLandCh2      = (ImageView)findViewById(R.id.ivNvr12CutLandCh2);	
					ivNvr12CutLandCh2.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh2Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh2Empty);
					
					ivNvr12CutLandCh3      = (ImageView)findViewById(R.id.ivNvr12CutLandCh3);	
					ivNvr12CutLandCh3.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh3Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh3Empty);
					
					ivNvr12CutLandCh4      = (ImageView)findViewById(R.id.ivNvr12CutLandCh4);	
					ivNvr12CutLandCh4.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh4Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh4Empty);

					ivNvr12CutLandCh5      = (ImageView)findViewById(R.id.ivNvr12CutLandCh5);	
					ivNvr12CutLandCh5.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh5Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh5Empty);
					
					ivNvr12CutLandCh6      = (ImageView)findViewById(R.id.ivNvr12CutLandCh6);	
					ivNvr12CutLandCh6.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh6Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh6Empty);

					ivNvr12CutLandCh7      = (ImageView)findViewById(R.id.ivNvr12CutLandCh7);	
					ivNvr12CutLandCh7.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh7Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh7Empty);
					
					ivNvr12CutLandCh8      = (ImageView)findViewById(R.id.ivNvr12CutLandCh8);	
					ivNvr12CutLandCh8.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh8Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh8Empty);
					
					ivNvr12CutLandCh9      = (ImageView)findViewById(R.id.ivNvr12CutLandCh9);	
					ivNvr12CutLandCh9.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh9Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh9Empty);
					
					ivNvr12CutLandCh10      = (ImageView)findViewById(R.id.ivNvr12CutLandCh10);	
					ivNvr12CutLandCh10.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh10Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh10Empty);
					
					ivNvr12CutLandCh11      = (ImageView)findViewById(R.id.ivNvr12CutLandCh11);	
					ivNvr12CutLandCh11.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh11Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh11Empty);
					
					ivNvr12CutLandCh12      = (ImageView)findViewById(R.id.ivNvr12CutLandCh12);	
					ivNvr12CutLandCh12.setOnTouchListener(touchMultiChView);
					ivNvr12CutLandCh12Empty = (ImageView)findViewById(R.id.ivNvr12CutLandCh12Empty);												
				}
				///////////////////////////////////////////////////////////////////////////////////////	
			}			
			
			//init loading image;
			LOG(TypeDefine.LL.V, "11111 o.VideoChNum = " + o.VideoChNum);
			// Checked from the largest grid down, so the first match wins. For example, 16
			// channels gives the 16-cut image, 12 gives the 9-cut image, 6 or 7 gives the 6-cut
			// image, and anything below 6 falls to the single/four-cut case.
			if(o.VideoChNum >= 16){
				//16分割
				SetLoadingImageNvr16Cut();
			}else if(o.VideoChNum >= 8){
				//9分割
				SetLoadingImageNvr9Cut();
			}else if(o.VideoChNum >= 6){
				//6分割
				SetLoadingImageNvr6Cut();
			}else{												
				//4分割 (可用在單/四)				
				if(o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase && o.TriggerChannel > 0){
					// TriggerChannel counts from 1 and the message what counts from 0, so channel
					// 3 is sent as 2. A value of 0 means no trigger channel and falls through to
					// the four-cut grid.
					handlerDrawBitmapNvrSingleCh.sendEmptyMessage(o.TriggerChannel - 1);
				}else{
					// The four-cut container is made visible only on this path. The triggered
					// single-channel path above leaves it as it is.
					llLiveNvr4Cut.setVisibility(android.view.View.VISIBLE);
					SetLoadingImageNvr4Cut();
				}
			}

			////////////////////////////////////////////////////////////////////////////////
			ivMyLiveView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The animation view gets the same FIT_XY stretch as the main view. Both fill their
			// bounds exactly and ignore the image aspect ratio. This is set only for independent
			// cameras.
			ivMyLiveViewAnim.setScaleType(ImageView.ScaleType.FIT_XY);
			//////////////////////////////////////////////////////////////////////////////
		}else{
			// Dependent cameras always show the single main view with its loading image. The
			// split-grid fields stay unbound on this path.
			LOG(TypeDefine.LL.V, "22222 o.VideoChNum = " + o.VideoChNum);
			//Dep Cam			
			ivMyLiveView.setVisibility(android.view.View.VISIBLE);
			SetLoadingImageSingleCh();
			// For a DVR all 4, 9 and 16 selector cells are bound whatever VideoChNum is. Every one
			// of these ids must therefore exist in the layout, or setOnTouchListener throws.
			if(o.IsDVR){
				//DVR 選擇頻道
				ImageView ivDepDvr4CutCh1   = (ImageView)findViewById(R.id.ivDepDvr4CutCh1);
				// These views are kept only in locals. After this method the touch listener is
				// their only link to the code.
				ivDepDvr4CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr4CutCh2   = (ImageView)findViewById(R.id.ivDepDvr4CutCh2);			
				ivDepDvr4CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr4CutCh3   = (ImageView)findViewById(R.id.ivDepDvr4CutCh3);			
				ivDepDvr4CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr4CutCh4   = (ImageView)findViewById(R.id.ivDepDvr4CutCh4);
				ivDepDvr4CutCh4.setOnTouchListener(touchMultiChView);
								
				ImageView ivDepDvr9CutCh1   = (ImageView)findViewById(R.id.ivDepDvr9CutCh1);
				ivDepDvr9CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr9CutCh2   = (ImageView)findViewById(R.id.ivDepDvr9CutCh2);			
				ivDepDvr9CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh3   = (ImageView)findViewById(R.id.ivDepDvr9CutCh3);			
				ivDepDvr9CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh4   = (ImageView)findViewById(R.id.ivDepDvr9CutCh4);
				ivDepDvr9CutCh4.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh5   = (ImageView)findViewById(R.id.ivDepDvr9CutCh5);			
				ivDepDvr9CutCh5.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh6   = (ImageView)findViewById(R.id.ivDepDvr9CutCh6);
				ivDepDvr9CutCh6.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh7   = (ImageView)findViewById(R.id.ivDepDvr9CutCh7);			
				ivDepDvr9CutCh7.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh8   = (ImageView)findViewById(R.id.ivDepDvr9CutCh8);
				ivDepDvr9CutCh8.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr9CutCh9   = (ImageView)findViewById(R.id.ivDepDvr9CutCh9);			
				ivDepDvr9CutCh9.setOnTouchListener(touchMultiChView);
				
				ImageView ivDepDvr16CutCh1   = (ImageView)findViewById(R.id.ivDepDvr16CutCh1);
				ivDepDvr16CutCh1.setOnTouchListener(touchMultiChView);						
				ImageView ivDepDvr16CutCh2   = (ImageView)findViewById(R.id.ivDepDvr16CutCh2);			
				ivDepDvr16CutCh2.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh3   = (ImageView)findViewById(R.id.ivDepDvr16CutCh3);			
				ivDepDvr16CutCh3.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh4   = (ImageView)findViewById(R.id.ivDepDvr16CutCh4);
				ivDepDvr16CutCh4.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh5   = (ImageView)findViewById(R.id.ivDepDvr16CutCh5);			
				ivDepDvr16CutCh5.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh6   = (ImageView)findViewById(R.id.ivDepDvr16CutCh6);
				ivDepDvr16CutCh6.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh7   = (ImageView)findViewById(R.id.ivDepDvr16CutCh7);			
				ivDepDvr16CutCh7.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh8   = (ImageView)findViewById(R.id.ivDepDvr16CutCh8);
				ivDepDvr16CutCh8.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh9   = (ImageView)findViewById(R.id.ivDepDvr16CutCh9);			
				ivDepDvr16CutCh9.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh10   = (ImageView)findViewById(R.id.ivDepDvr16CutCh10);
				ivDepDvr16CutCh10.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh11   = (ImageView)findViewById(R.id.ivDepDvr16CutCh11);
				ivDepDvr16CutCh11.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh12   = (ImageView)findViewById(R.id.ivDepDvr16CutCh12);
				ivDepDvr16CutCh12.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh13   = (ImageView)findViewById(R.id.ivDepDvr16CutCh13);
				ivDepDvr16CutCh13.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh14   = (ImageView)findViewById(R.id.ivDepDvr16CutCh14);
				ivDepDvr16CutCh14.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh15   = (ImageView)findViewById(R.id.ivDepDvr16CutCh15);
				ivDepDvr16CutCh15.setOnTouchListener(touchMultiChView);
				ImageView ivDepDvr16CutCh16   = (ImageView)findViewById(R.id.ivDepDvr16CutCh16);
				ivDepDvr16CutCh16.setOnTouchListener(touchMultiChView);
			}
		}
		
		// The cover and video-loss bitmaps and the paint style are set only for DVR or independent
		// devices. Other device types leave bmCover, bmVLoss and paint unchanged here.
		if(o.IsDVR || o.IsIndep){
			// ARGB 0xFF787878 is a fully opaque gray with red, green and blue each at 120.
			paint.setColor(0xFF787878);
			// STROKE draws outlines only, without filling the shape.
			paint.setStyle(Paint.Style.STROKE);	
			bmCover = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_cover);
			bmVLoss = BitmapFactory.decodeResource(getResources(), R.drawable.dvr_video_loss);
		}
	}
}
