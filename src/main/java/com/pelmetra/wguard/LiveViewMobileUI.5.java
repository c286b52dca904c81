package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LiveViewMobileUI extends Activity implements TypeDefine{

	public Callback cb;
	public LiveOO o = new LiveOO();
    
    private ScrollView svSysLogContentList;
    private RelativeLayout rlLoadingBox;
    
	private boolean IsAnimating=false;
    private ImageView ivDropIcon;
	private TextView tvDropText;
	
	public int ScrollDownY=0;
	public boolean IsGestureZoomFlag=false;
	private ImageView ivGestureView;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = 0;      
	private PointF prev = new PointF();
    private PointF mid = new PointF();
    private float dist = 1f;
    
    private boolean LoadingFlag=true;
    private boolean AllLoadedFlag=false;
    
    private boolean DoingScrollDown=false;
    private boolean ScrollToRefresh=false;
    private int mRefreshState = 1;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    
    public Boolean isZoomEnable=false;
    
	
    private OnTouchListener touchGestureZoom=new OnTouchListener() { 
	    public boolean onTouch(View v, MotionEvent event) {
	    	LOG(LL.V,"touchGestureZoom IsAnimating="+IsAnimating);
	    	// Touches are ignored while a channel-switch animation runs.
	    	if(IsAnimating){
	    		LOG(LL.W,"touchGestureZoom -> return false");
                return false;
	    	}
	    	
	    	if(checkUoiPanels(0)){
	    		return false;
	    	}
	    		    	
	        // Masking with ACTION_MASK strips the pointer index, so a second finger's
	        // ACTION_POINTER_DOWN/UP still match the cases below.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:  
	            savedMatrix.set(matrix);  
	            prev.set(event.getX(), event.getY());  
	            mode = 1;  
	            break;  
	        case MotionEvent.ACTION_UP:
	        	checkZoom(true);
	            break;  
	        case MotionEvent.ACTION_POINTER_UP:  
	            mode = 0;  
	            break;  
	        case MotionEvent.ACTION_POINTER_DOWN:  
	            // dist is stored even when the fingers are 10 px or closer. Mode 2, the only place
	            // it is divided by, is entered only when it exceeds 10, so the division never sees
	            // zero.
	            dist = spacing(event);  
	            if (spacing(event) > 10f) {  
	                savedMatrix.set(matrix);  
	                midPoint(mid, event);  
	                mode = 2;  
	            }  
	            break;  
	        case MotionEvent.ACTION_MOVE:  
	        	if (mode == 1){
	        		float dx = event.getX() - prev.x;
	        		if(dx!=0){
		                if(!CanDragImage()){
		                	// swipe left/right switches to the next/previous channel
		                	if(o.VideoChNum>1){
		                		if(dx>sc(50)){
		                			SingleChAnimation(24);
		                			// Setting mode to 0 makes one swipe switch only one channel.
		                			// Later moves are ignored until the next ACTION_DOWN.
		                			mode=0;
		                		}else if(dx<sc(-50)){
		                			SingleChAnimation(25);
		                			mode=0;
		                		}
		                	}
		                	return true;
		                }
		                
	                	
		                // This restarts from the matrix saved at ACTION_DOWN, so dx/dy are the
		                // total offset since the touch began and moves do not add up.
		                matrix.set(savedMatrix);
	                	dx = event.getX() - prev.x;
	                	float dy = event.getY() - prev.y;
	                	matrix.postTranslate(dx, dy);
	                }
	        	}else if (mode == 2) {
	        		
	        		// Returning false when zoom is disabled leaves the pinch to other handlers.
	        		if(!isZoomEnable){
	        			return false;
	        		}
	        		if(!CanZoomImage()){
	                	return true;
	                }
	        		
	        		float newDist = spacing(event); 
	        		if (newDist > 10f){
		        		if(!IsGestureZoomFlag){
		        			showGestureZoomView(true);
		        		}
	                    // The scale is applied to the matrix saved at the second finger's down, so
	                    // it is total, not per move. Fingers moving from 100 to 150 px apart give
	                    // 1.5.
	                    float tScale = newDist / dist;
	                    // Only enlarging is blocked at maximum zoom; pinching in still works.
	                    if(tScale>1 && IsZoomInMax()){
	                    	return true;
	                    }
		                matrix.set(savedMatrix);
		                matrix.postScale(tScale, tScale, mid.x, mid.y);	
	        		}
	        	} 
	            break;  
	        }  
	          
	        // The matrix is applied and recentred after every handled event, not only after moves.
	        ivGestureView.setImageMatrix(matrix);  
	        center();
	        return true;
	    }
	};
	
	private OnTouchListener touchScrollView = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		try{
    			switch (event.getAction()) {  
    			case MotionEvent.ACTION_DOWN:  
    				break;
    			case MotionEvent.ACTION_MOVE:
    				// A ScrollDownY of 0 means there is no anchor yet. The first move only records
    				// it and does nothing else.
    				if(ScrollDownY==0){
    					ScrollDownY=(int)event.getY();
    					break;
    				}
    				int U=sc(30);
    				int changeY = (int)event.getY() - ScrollDownY;
    				
        			if(!DoingScrollDown){
        				if((changeY>U || changeY<(-U))){
        					if(changeY>U){
        						// Pull-to-refresh starts only when the list is already at the top
        						// and the finger has moved down more than U.
        						if(svSysLogContentList.getScrollY()==0){
        							DoingScrollDown=true;
                					// The anchor is reset where the pull starts, so the padding
                					// grows from 0 instead of jumping by U.
                					ScrollDownY=(int)event.getY();
                					changeY=0;
        						}
        					}
        				}        				
        			}
    				
    				if(DoingScrollDown){
    					setContentListPadding(changeY);
    					// Release-to-refresh needs a pull past twice the threshold plus the scroll
    					// offset. With U=30 and scrollY 0 that means more than 60 px past the
    					// anchor.
    					ScrollToRefresh=changeY>U*2+svSysLogContentList.getScrollY();
    					
    					if(changeY>U){
    						tvDropText.setText(ScrollToRefresh?R.string.txtReleaseToRefresh:R.string.txtPullDownToRefresh);
    						// The arrow animation starts only when the state changes (1, 2, 3),
    						// not on every move event.
    						if (ScrollToRefresh && mRefreshState != 3) {
    							ivDropIcon.clearAnimation();
    							ivDropIcon.startAnimation(mFlipAnimation);
    							mRefreshState = 3;
    						} else if (!ScrollToRefresh && mRefreshState != 2) {
    							// The reverse flip plays only when coming back from the release
    							// state (3).
    							if(mRefreshState==3){
    								ivDropIcon.clearAnimation();
        							ivDropIcon.startAnimation(mReverseFlipAnimation);
    							}
    							mRefreshState = 2;
    						}
    					}else{
    						ScrollToRefresh=false;
    						mRefreshState=1;
    					}    					
    				}
    				
    				// Load-more is checked only when no pull is under way, data remains, no load
    				// is running, and the finger has moved up more than 10 px.
    				if(!DoingScrollDown && !AllLoadedFlag && !LoadingFlag){
    					if((ScrollDownY-event.getY())>10){
    						checkScrollEnd();
    					} 
    				}
    				
    				break;
    			case MotionEvent.ACTION_UP:
    			case MotionEvent.ACTION_CANCEL:
    				// The anchor is cleared so the next gesture sets a new one.
    				ScrollDownY=0;
        			
        			if(DoingScrollDown){
        				setContentListPadding(0);
        				if(ScrollToRefresh){
        					refreshSysLog();
        				}else{
        					svSysLogContentList.scrollTo(0, 0);
        				}
        				
        			}
        			ScrollToRefresh=false;
        			DoingScrollDown=false;
    				
    				break;
    			}
    		}catch(Exception e){
    			LOG(LL.E,"e="+e.toString());
    			e.printStackTrace();
    		}
    		// Returning false lets the ScrollView still handle and scroll with the same events.
    		return false;
    	}
    };
    
    Handler checkScrollEndHandler = new Handler(){
		public void handleMessage(Message msg) {
	    	if(!AllLoadedFlag && !LoadingFlag){  
    			int V=rlLoadingBox.getBottom();
    			int U=svSysLogContentList.getHeight()+svSysLogContentList.getScrollY();
    			int diff=V-U;
    			int V1=sc(72);
    			// More data is fetched once the loading box's bottom is within sc(72) of the
    			// visible bottom. A bottom of 1000 with a height of 800 and scrollY 150 gives diff
    			// 50.
    			if(diff<(V1)){
    				GetSysLog();
    			}else{
    				LOG(LL.W,"diff="+diff+"  < "+V1+"  no call!!!");
    			}    			
    		}
	    	
			super.handleMessage(msg);
		}
	};
    
    @SuppressWarnings("deprecation")
	private Handler waitforStopPtzHandler = new Handler(){
    	public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	// This sends command 28 again 100 ms after each release, so a release issues it twice.
        	cb.clickSetPtzCommand(28);
        }	
    }; 
    int ptzCmdStopCount=3;
    
    private OnTouchListener touchLeftButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(24);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					// Channels are 1-based and the menu flags are 0-based. With IsIndep the new
					// current channel is used instead.
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					// While the PTZ control menu is open on this channel, a release sends nothing.
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			// Returning true consumes ACTION_DOWN, so this view keeps receiving the matching UP or
			// CANCEL.
			return true;
		}        	    
	};
	private OnTouchListener touchRightButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(25);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	private OnTouchListener touchUpButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(26);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	private OnTouchListener touchDownButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
			switch ( event.getAction() ){
			case MotionEvent.ACTION_DOWN:
				UoiDropPTZ(27);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(o.isPelmetraLiteIPCFlag){
					cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
				}else{
					int V=cb.getCurrentCH()-1;
					if(o.IsIndep){
						V=cb.getNewCurrentCH()-1;
					}
					if(!o.myPtzPtzCtrlMenu[V]){
						cb.clickSetPtzCommand(28);
						waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				break;	
			}
			return true;
		}        	    
	};
	
	
	private OnTouchListener touchPtzZoomInButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		if(o.IsSupportPTZCgi){
    			switch ( event.getAction() ){
    			case MotionEvent.ACTION_DOWN:
    				cb.clickSetPtzCommand(0);
	            	break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	            	cb.clickSetPtzCommand(28);
					waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
	            	break;	
    			}
    		}
			return true;
		}        	    
	};
	private OnTouchListener touchPtzZoomOutButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		if(o.IsSupportPTZCgi){
    			switch ( event.getAction() ){
    			case MotionEvent.ACTION_DOWN:
    				cb.clickSetPtzCommand(1);
	            	break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	            	cb.clickSetPtzCommand(28);
					waitforStopPtzHandler.sendEmptyMessageDelayed(0, 100);
	            	break;	
    			}
    		}
			return true;
		}        	    
	};
	
	
	private OnTouchListener touchPtzCommandButton = new OnTouchListener(){
    	public boolean onTouch(View v, MotionEvent event) {
    		switch ( event.getAction() ){
    		case MotionEvent.ACTION_DOWN:
    			switch(v.getId()){
    				case R.id.ivUoiAdvPtzZoomInBtn:
    					cb.clickSetPtzPresetCommand("CmdId=0");
    					break;
    				case R.id.ivUoiAdvPtzZoomOutBtn:
    					cb.clickSetPtzPresetCommand("CmdId=1");
    					break;
    				case R.id.ivUoiAdvPtzFocusInBtn:
    					cb.clickSetPtzPresetCommand("CmdId=2");
    					break;
    				case R.id.ivUoiAdvPtzFocusOutBtn:
    					cb.clickSetPtzPresetCommand("CmdId=3");
    					break;
    				case R.id.ivUoiAdvPtzZoomInMaxBtn:
    					cb.clickSetPtzPresetCommand("CmdId=37");
    					break;
    				case R.id.ivUoiAdvPtzZoomOutMaxBtn:
    					cb.clickSetPtzPresetCommand("CmdId=38");
    					break;
    			}
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	
            	// Every button here sends the same release string, whichever command went out on
            	// press.
            	cb.clickSetPtzPresetCommand("CmdId=28&StopCount="+ptzCmdStopCount);
            	break;	
    		}
			return true;
		}        	    
	};
	
	Handler SetPtzMenuCmdHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			String action = (String) msg.obj;
			
			int V=cb.getCurrentCH()-1;
	        if(o.IsIndep){
	        	V=cb.getNewCurrentCH()-1;
	        }
			LOG("SetPtzMenuCmdHandler -> action = "+action+", chId = "+V);
			
			// "menu_entry" sets the channel's menu flag and "menu_exit" clears it. Any other
			// action leaves the flag unchanged.
			if(action.equals("menu_entry")){
				o.myPtzPtzCtrlMenu[V]=true;
				updateUoiPtzCtrlMenuBtnStatus();
			}else if(!action.equals("enter") && action.equals("menu_exit")){
				o.myPtzPtzCtrlMenu[V]=false;
				updateUoiPtzCtrlMenuBtnStatus();
			}
		};
	};

	
	private void LOG(String log){
		LOG(TypeDefine.LL.D,log);
	}
	private void LOG(TypeDefine.LL level,String log){
		PelmetraLib.LOG(level,"MyLiveUI",log);
	}

	
}
