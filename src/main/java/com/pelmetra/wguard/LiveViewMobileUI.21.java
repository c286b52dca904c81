package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LiveViewMobileUI extends Activity implements TypeDefine{

	//base
	public Callback cb;
	public LiveOO o = new LiveOO();
	
	//NVR
	public int LiveRec[];
	public boolean bCoverImageDraw[];
	public boolean bVLossImageDraw[];
	public boolean bNvrCutProgress[];
	public boolean bSingleChProgress;
	
	private Bitmap bmCover;
	private Bitmap bmVLoss;	
	
	/**
	 * Draws one NVR channel tile. A cover image wins over a video-loss image, and both win over
	 * live video. Returns true only when something was drawn. Returns false for a null view, a
	 * null bitmap or any exception. iSub indexes the per-channel arrays and iMain indexes
	 * bNvrCutProgress.
	 */
	private boolean DrawBitmapNvrCh(ImageView img, int iMain, int iSub, int iLiveRec) {
		if (img == null) {
			return false;
		}
		
		try {
			
			if (bCoverImageDraw[iSub]) {
				img.setImageBitmap(bmCover);	  
				img.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			if (bVLossImageDraw[iSub]){
				img.setImageBitmap(bmVLoss);	  
				img.setScaleType(ScaleType.CENTER);
				return true;
			}
			
			Bitmap bmTemp = null;
			// Per-channel lock, so iSub must be below 64.
			synchronized(syncChBmp[iSub]){								
				if (o.isSupportLivePreviewFlag && o.isUseLivePreviewCutBase) {
					// The snapshot cache takes 1-based channel numbers, while iSub is 0-based.
					bmTemp = PelmetraLib.getSnapshotCache(mContext, iSub+1, o);					
				}
				else {
					bmTemp = cb.getBitmapNVR(iSub);
				}
				
				if (bmTemp != null) {
					img.setImageBitmap(bmTemp);
					img.setScaleType(ScaleType.FIT_XY);
					// A real frame has arrived, so the progress state for this tile ends here.
					if (bNvrCutProgress[iMain]) {
						bNvrCutProgress[iMain] = false;
					}	
					
					if (LIVE_RECORD_SUPPORT && CareLiveRecord) {
							if (iLiveRec > 0){
								((ImageView)findViewById(iLiveRec)).setVisibility(LiveRec[iSub]>0?View.VISIBLE:View.GONE);
						}
					}
					return true;
				}
				else {
					LOG(LL.W, "wow BitmapNVR["+iSub+"] is null!!");
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
	}
	
	//view
	private Context mContext;
	
	public Bitmap m_bmp;
	private ImageView ivGestureZoom;
	private ImageView ivMyLiveView;
	private ImageView ivGestureView;
	private LinearLayout llVVHeader;
	private RelativeLayout rlUoiMainPanel;

	public String syncChBmp[] = new String[64];
	
	private DisplayMetrics dm;
	public boolean bPortrait = true;
	
    public boolean LIVE_RECORD_SUPPORT = true;
    boolean LiveRecEdit = false;
    boolean CareLiveRecord = false;
	
	public boolean bVCover = false;//Channel View show
	public boolean bVLoss = false;//Channel View show
	private int firstRotate=-1;
	private int ScreenWidth=0;
	private int ScreenHeight=0;

	public boolean LandScaleFitFlag=true;   // landscape scale is fit to screen
	
	public boolean IsGestureZoomFlag=false;
	private boolean IsSetGestureZoomBitmapFlag=false;
	private Matrix matrix = new Matrix();
	private boolean firstInitImageSize=true;
	
	
	
	
	/**
	 * Runs a sizing step that initImageSize put off because m_bmp was still null.
	 */
	private void checkInitImageSize(){
		if (IsSetGestureZoomBitmapFlag){
			IsSetGestureZoomBitmapFlag=false;
			initImageSize();
		}
	}
    public void minZoom(){
        if(m_bmp==null) return;

    	// Uniform fit-inside scale, posted onto the current matrix. A 1920x1080 bitmap on a
    	// 1080x1920 display gives min(0.5625, 1.78) = 0.5625.
    	float scale=Math.min((float) dm.widthPixels / (float) m_bmp.getWidth(), (float) dm.heightPixels / (float) m_bmp.getHeight());
    	matrix.postScale(scale, scale);
    }
	private void initImageSize(){
        if(m_bmp==null){
			IsSetGestureZoomBitmapFlag=true;
			return;			
	}
		if (firstInitImageSize){		
			minZoom();
	        center();
			ivGestureView.setImageMatrix(matrix);
			firstInitImageSize=false;
		}
		else{
			checkZoom(false);
		}
	}
    public boolean CanDragImage(){
    	if (m_bmp==null) return false;
    	
    	if(!IsGestureZoomFlag)													return false;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);

		// Dragging is allowed only once the scaled image is more than 10% wider than the screen.
		if(rectf.width()>ScreenWidth*1.1f)  				return true;

        return false;
    }
    public boolean CanZoomImage(){
        if(m_bmp==null)															return false;
        if(bSingleChProgress)													return false;
        if ((o.IsDVR) && (!o.IsIndep) && (cb.getCurrentCH()<=o.VideoChNum) && (!o.IsDVR_OSD) && (bVLoss||bVCover))		return false;

        return true;
    }
    public boolean IsZoomInMax(){
        if(m_bmp==null) return false;

		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);

		// Zoom-in stops once the image is over 4 times the screen width.
		if(rectf.width()>ScreenWidth*4f)  		return true;

        return false;
    }
	public void checkZoom(boolean reinit){
        if(m_bmp==null) return;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);
        
        float cHeight=rectf.height();
        float cWidth=rectf.width();
        float scale;
        float scaleW,scaleH;
        
        // on reinit, only rescale when the image is out of the allowed zoom range
        if(!reinit||((cWidth<ScreenWidth)||(cWidth>ScreenWidth*5f))){
        	// In landscape with fit-to-screen, width and height scale separately, so the aspect
        	// ratio can change. A 1920x1080 image on a 2400x1080 screen gets 1.25 by 1.
        	if ((reinit==false)&&(bPortrait==false)&&(LandScaleFitFlag==true)){
        		scaleW=(float)ScreenWidth/cWidth;
                scaleH=(float)ScreenHeight/cHeight;
                matrix.postScale(scaleW, scaleH);
        	}else{
        		scale=Math.min((float)ScreenWidth/cWidth,(float)ScreenHeight/cHeight);
                matrix.postScale(scale, scale);
        	}

            center();
			ivGestureView.setImageMatrix(matrix);
            // This rescale always leaves gesture zoom, so a rotation during zoom returns to the
            // live view.
            if(IsGestureZoomFlag) showGestureZoomView(false);
        }
	}

	public void showGestureZoomView(boolean show){
		if(cb==null){
			return;
		}
		if(o.IsIndep){
			cb.getNewCurrentCH();
		}
		cb.WaitForIFrame();
		if(show){
			ivGestureView.setImageBitmap(m_bmp);
		}

		IsGestureZoomFlag=show ? true:false;
		ivGestureView.setVisibility(show ? View.VISIBLE : View.GONE);
		ivMyLiveView.setVisibility(show ? View.GONE : View.VISIBLE);
		
		if(show){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ivGestureView.getLayoutParams();
			// In portrait the gesture view sits between the header and the bottom panel. In
			// landscape those rules are removed so it can fill its parent.
			if(bPortrait){
				lp.addRule(RelativeLayout.BELOW, R.id.llVVHeader);
				lp.addRule(RelativeLayout.ABOVE, R.id.rlUoiMainPanel);	
			}
			else{
				lp.removeRule(RelativeLayout.BELOW);
				lp.removeRule(RelativeLayout.ABOVE);
			}
		}
	}

	
	public void setGesturePanel(boolean show) {
		try {	
			if (show){
				initImageSize();
			}
			else{
				if(IsGestureZoomFlag){
					showGestureZoomView(false);
				}
			}
			ivGestureZoom.setVisibility(show?View.VISIBLE:View.GONE);
		} 
		catch (Exception e) {
			LOG(TypeDefine.LL.E, "e="+e.toString());		
			e.printStackTrace();
		}	
		
    }

    public void center(){
		if (m_bmp==null) return;
    	
		Matrix m = new Matrix();
        m.set(matrix);
        
        RectF rectf = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
        m.mapRect(rectf);
        
        float dx=0;
        float dy=0;
        float cWidth=rectf.width();
        float cHeight=rectf.height();
        float visibleHight=ScreenHeight;

        // Both views must already be laid out, or their heights read as 0.
        if(bPortrait)  		visibleHight-=llVVHeader.getHeight()+rlUoiMainPanel.getHeight();

        
        // An image smaller than the visible area is centred. A larger one is shifted only to close
        // a gap at an edge.
        if(cHeight<visibleHight){
        	dy= (visibleHight-cHeight)/2 - rectf.top;
        }
        else if(rectf.top>0){
        	dy=-rectf.top;
        }
        else if(rectf.bottom<visibleHight){
        	dy=ivGestureView.getHeight()-rectf.bottom;
        }
        
        
        if(cWidth<ScreenWidth){
        	dx=(ScreenWidth-cWidth)/2f-rectf.left;
        }
        else{
        	if(rectf.left>0) 				dx=-rectf.left;
            else if(rectf.right<ScreenWidth)	dx = ScreenWidth - rectf.right;
        }

        matrix.postTranslate(dx, dy);
    }
	public float spacing(MotionEvent event){  
	  float x=0,y=0;
	  try{
		 // With fewer than two pointers getX(1) throws, and the result is 0.
		 x = event.getX(0) - event.getX(1);  
		 y = event.getY(0) - event.getY(1);  
	  }
	  catch(Exception e){}  
	  return (float)Math.sqrt(x * x + y * y);  
	}  
	public void midPoint(PointF point, MotionEvent event){  
	  float x=0,y=0;
	  try{
		 // With fewer than two pointers the point is set to (0,0).
		 x = event.getX(0) + event.getX(1);  
		 y = event.getY(0) + event.getY(1);
	  }
	  catch(Exception e){}  
	  point.set(x/2, y/2);  
	}  	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        // Records that at least one configuration change has occurred.
        if(firstRotate==-1) firstRotate=1;
        
        if (LIVE_RECORD_SUPPORT && CareLiveRecord) {
        	// A pending live-record edit is closed on any configuration change.
        	if (LiveRecEdit == true) LiveRecordBtnShow(false);
        }

        if(IsGestureZoomFlag){
            checkZoom(false);
        }
		screenOrientation();
	}

}
