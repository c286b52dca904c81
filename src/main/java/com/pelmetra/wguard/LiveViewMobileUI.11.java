package com.pelmetra.wguard;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelmetra.main.EagleEyes;

/**
 * Live view screen: recorder button state, per-channel record overlays, image scale and PTZ
 * direction icons.
 */
@SuppressWarnings("deprecation")
public class LiveViewMobileUI extends Activity implements TypeDefine
{
    /**
     * Upper bound on channels scanned by updateLiveRecordBtn. It is public static and not final.
     */
    public static int MAX_CH = 64;
    public LiveOO o = new LiveOO();
    
    public Callback cb = null;
    private ImageButton ibRecorder;
    private ImageButton ibImgScale_h, ibRecorder_h;
    /**
     * One record state per channel; see LiveRecordSetCh for the values.
     */
    public int[] LiveRec;
    public boolean bPortrait = true;
    private ImageView ivLiveRecordingSingleCh;// Single Channel Recording Icon
    /**
     * Set true whenever a channel start is accepted.
     */
    public boolean LiveRecApplyFlag = false;
    boolean LiveRecEdit = false;// True: channel edit mode, False: Recorder button starts/stops all enabled channel(s)
    /**
     * One flag per channel, starting at index 1.
     */
    boolean[] SingleChEnable;
    public boolean bVCover = false;
    public boolean bVLoss = false;
    public boolean LandScaleFitFlag = true;

    public void LiveRecordSetCh(int ch)
    {
        boolean bSetRec = false;
        int mChannel = ch;

        // LiveRec holds one state per channel: 0 idle, 1 set when a start is accepted, 3 set when
        // stopped. Any nonzero state, including 3, takes the stop path.
        if(LiveRec[ch] == 0)// Not enable
        { if( o.IsIndep == true)
          { updateSingleChEnable(); // Get current SingleChEnable[]
            // SingleChEnable is indexed from 1, so channel ch is at ch+1. A disabled channel is
            // refused before any state changes.
            if( SingleChEnable[mChannel + 1] == false )
            { Log.e("KKK", "LiveRecordSetCh SingleChEnable[" + (mChannel + 1) + "] = " + SingleChEnable[mChannel + 1]);
              return;
            }
            bSetRec = true;
          }
          else
          { if(  this.bVLoss || this.bVCover  )
            { Log.e("KKK", "LiveRecordSetCh bVLoss=" + this.bVLoss + ", bVCover=" + this.bVCover);
              // In non-independent mode, video loss or cover refuses a start.
              return;
            }
            if( o.IsIndep == false )
              ivLiveRecordingSingleCh.setVisibility(View.VISIBLE);
            bSetRec = true;
          }
        	
        	if(bSetRec == true)
        	{LiveRec[ch] = 1;
           	// The message code is the channel number, so each channel has its own timeout and
           	// CloseLiveRecordHandler can cancel just that one. The preference is in seconds: "30"
           	// gives 30000 ms. A non-numeric value throws NumberFormatException.
           	liveRecordHandler.sendEmptyMessageDelayed(ch, Integer.parseInt( PelmetraLib.pref_record_duration )*1000); // Timeout message after the record duration
            
               LiveRecApplyFlag = true;}
        }
        else// Recording
        {  	
    		// updateLiveRecordBtn looks only for 1 or 2, so state 3 does not count as active.
    		LiveRec[ch] = 3;
    		cb.clickRecorder(ch);
    		ivLiveRecordingSingleCh.setVisibility(View.GONE);
    		// Removes the pending timeout so it cannot fire after a manual stop.
    		CloseLiveRecordHandler(ch);
        }

        // Update Recorder Button
    	updateLiveRecordBtn();
    }
    public void updateLiveRecordBtn()
    {
        // Edit mode always shows the green icon. Otherwise the icon is red if any channel is in
        // state 1 or 2.
        if( LiveRecEdit == false )
        { cb.getNewCurrentCH();
    	  boolean bit = false;
    	  // Scans no further than MAX_CH, even if LiveRec is longer.
    	  for(int i=0; i < Math.min(MAX_CH, LiveRec.length); i++)
    	  { if( LiveRec[i] == 1 || LiveRec[i] == 2 )
    	  	{ bit = true;
    	  	  break;
    	    }
          }
          if( EagleEyes.IsOemUoi == false )
          { ibRecorder.setImageResource(bit==true ? R.drawable.live_record_r : R.drawable.live_record);
            ibRecorder_h.setImageResource(bit==true ? R.drawable.live_record_r : R.drawable.live_record);
          }
          else
            updateUoiLiveRecordBtn(bit==true ? R.drawable.uoi_big_btn6_record_r : R.drawable.uoi_big_btn6_record);
        }
        else
        { if( EagleEyes.IsOemUoi == false )
          { ibRecorder.setImageResource(R.drawable.live_record_g);
            ibRecorder_h.setImageResource(R.drawable.live_record_g);
          }
          else
	          updateUoiLiveRecordBtn(R.drawable.uoi_big_btn6_record_g);
        }
    }
    public void CloseLiveRecordHandler(int ch)
    {
    	liveRecordHandler.removeMessages(ch);
    }
    public void LiveRecordBtnShow(boolean bFlag)
    {
    	// The loop below reads SingleChEnable[i+1] for every channel, so SingleChEnable must be at
    	// least one longer than LiveRec. Otherwise nothing changes, not even LiveRecEdit.
    	if( LiveRec == null || SingleChEnable == null || SingleChEnable.length <= LiveRec.length )
    		return;
    	
    	LiveRecEdit = bFlag;

    	if(LiveRecEdit == true)
    	{ updateSingleChEnable(); // Get current SingleChEnable[]
    	}
    	
    	boolean check, recording;
    	for(int i = 0; i < LiveRec.length; i++)
    	{   if(LiveRecEdit == true && SingleChEnable[i+1] == true)
    	    { check = true;
    		}
    		else
    		{ check = false;
    		}
    		
    		// Recording is shown only on visible overlays, and any nonzero state counts, including
    		// 3.
    		if(check == true && LiveRec[i] > 0)
    		{ recording = true;
    		}
        else
        { recording = false;
        }
    		
    		LiveRecordCheckShow(i, check, recording);
    	}
      // Refreshes the main button so it matches the new mode.
      updateLiveRecordBtn();
    	
    }


    /**
     * Toggle the icon and request live record.
     */
    private boolean toggleLiveRecordCh(int channel) {
        // Read before LiveRecordSetCh, which changes LiveRec[channel]. The result is the opposite
        // of the state at entry; it does not report whether the request was accepted.
        boolean togle =  LiveRec[channel]>0 ? true : false;
        LiveRecordSetCh(channel);
        return !togle;
    }

    private void LiveRecordCheckShow(int ch, boolean bShow, boolean isRecording)
    {   
    	if( checkIsOutOfChannel(ch) == true )
    		return;
    	
	  int iMaskID=0, iCheckID=0;
	  int nNvrCutPanel = cb.getNvrCutPanel();
    // The cut base picks the overlay set. Any other base leaves both ids at 0.
    switch(cb.getNvrCutBase())
    {case  4: if( o.VideoChNum==6 && nNvrCutPanel==42 ) // NOte: To calculate channel order for non-standard channel group of this VideoChNum
                switch( ch-2 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
              else
              if( o.VideoChNum==9 && nNvrCutPanel==43 )
                switch( ch-5 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
              else
                switch( ch%4 )
                {case 0:  iMaskID=R.id.ivNvr4CutCh1Mask;  iCheckID=R.id.ivNvr4CutCh1Check;  break;
                 case 1:  iMaskID=R.id.ivNvr4CutCh2Mask;  iCheckID=R.id.ivNvr4CutCh2Check;  break;
                 case 2:  iMaskID=R.id.ivNvr4CutCh3Mask;  iCheckID=R.id.ivNvr4CutCh3Check;  break;
                 case 3:  iMaskID=R.id.ivNvr4CutCh4Mask;  iCheckID=R.id.ivNvr4CutCh4Check;  break;
                }
          break;

        // Panel 62 (under 12 channels) or 63 (over 12) shows the last six channels. With 8
        // channels, ch-(8-6) maps channels 2..7 to slots 1..6. Exactly 12 channels falls through
        // to ch%6.
        case  6:  if( (o.VideoChNum < 12 && nNvrCutPanel == 62) || (o.VideoChNum > 12 && nNvrCutPanel == 63) ) // NOte: To calculate channel order for non-standard channel group of this VideoChNum
    			 switch( ch-(o.VideoChNum-6) )
                 { case  0:
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh1Mask: R.id.ivNvr6CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;
                 	   break;
                   case 1:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh2Mask: R.id.ivNvr6CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;
                       break;
                   case 2:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh3Mask: R.id.ivNvr6CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;
                       break;
                   case 3:
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh4Mask: R.id.ivNvr6CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;
            		   break;
                   case 4:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh5Mask: R.id.ivNvr6CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;
                	   break;
                   case 5:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh6Mask: R.id.ivNvr6CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;
                  	   break;
                }
              else
                 switch( ch%6 )
                 { case  0:  
                     iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh1Mask: R.id.ivNvr6CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh1Check : R.id.ivNvr6CutLandCh1Check;
                  	   break;
                   case 1:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh2Mask: R.id.ivNvr6CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh2Check : R.id.ivNvr6CutLandCh2Check;
                  	   break;
                   case 2:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh3Mask: R.id.ivNvr6CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh3Check : R.id.ivNvr6CutLandCh3Check;
                	   break;
                   case 3:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh4Mask: R.id.ivNvr6CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh4Check : R.id.ivNvr6CutLandCh4Check;
            		   break;
                   case 4:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh5Mask: R.id.ivNvr6CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh5Check : R.id.ivNvr6CutLandCh5Check;
                       break;
                   case 5:  
                	   iMaskID=bPortrait==true ? R.id.ivNvr6CutPortCh6Mask: R.id.ivNvr6CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr6CutPortCh6Check : R.id.ivNvr6CutLandCh6Check;
                   	   break;
                }
            break;
            
          // Panel 92 shows the last nine channels. With 12 channels, channels 3..11 fill slots
          // 1..9.
          case  9:  if(  o.VideoChNum == 12 && nNvrCutPanel == 92 ) switch( ch-3 )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
              else
              if(  o.VideoChNum == 16 && nNvrCutPanel == 92 ) switch( ch-7 )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
              else
                switch( o.IsSuperDvr==true ? (ch%9) : ch )
                { case 0:  iMaskID=R.id.ivNvr9CutCh1Mask;  iCheckID=R.id.ivNvr9CutCh1Check; break;
                  case 1:  iMaskID=R.id.ivNvr9CutCh2Mask;  iCheckID=R.id.ivNvr9CutCh2Check; break;
                  case 2:  iMaskID=R.id.ivNvr9CutCh3Mask;  iCheckID=R.id.ivNvr9CutCh3Check; break;
                  case 3:  iMaskID=R.id.ivNvr9CutCh4Mask;  iCheckID=R.id.ivNvr9CutCh4Check; break;
                  case 4:  iMaskID=R.id.ivNvr9CutCh5Mask;  iCheckID=R.id.ivNvr9CutCh5Check; break;
                  case 5:  iMaskID=R.id.ivNvr9CutCh6Mask;  iCheckID=R.id.ivNvr9CutCh6Check; break;
                  case 6:  iMaskID=R.id.ivNvr9CutCh7Mask;  iCheckID=R.id.ivNvr9CutCh7Check; break;
                  case 7:  iMaskID=R.id.ivNvr9CutCh8Mask;  iCheckID=R.id.ivNvr9CutCh8Check; break;
                  case 8:  iMaskID=R.id.ivNvr9CutCh9Mask;  iCheckID=R.id.ivNvr9CutCh9Check; break;
                }
            break;

          // Channels wrap every twelve: ch 13 gives Ch2.
          case 12:  switch( ch%12 )
                { case  0:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh1Mask : R.id.ivNvr12CutLandCh1Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh1Check : R.id.ivNvr12CutLandCh1Check;
                	break;
                  case 1:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh2Mask : R.id.ivNvr12CutLandCh2Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh2Check : R.id.ivNvr12CutLandCh2Check;
                  	break;
                  case 2:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh3Mask : R.id.ivNvr12CutLandCh3Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh3Check : R.id.ivNvr12CutLandCh3Check;
                	break;
                  case 3:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh4Mask : R.id.ivNvr12CutLandCh4Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh4Check : R.id.ivNvr12CutLandCh4Check;
                	break;
                  case 4:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh5Mask : R.id.ivNvr12CutLandCh5Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh5Check : R.id.ivNvr12CutLandCh5Check;
                	break;
                  case 5:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh6Mask : R.id.ivNvr12CutLandCh6Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh6Check : R.id.ivNvr12CutLandCh6Check;
                	break;
                  case 6:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh7Mask : R.id.ivNvr12CutLandCh7Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh7Check : R.id.ivNvr12CutLandCh7Check;
                	break;
                  case 7:  
                  	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh8Mask : R.id.ivNvr12CutLandCh8Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh8Check : R.id.ivNvr12CutLandCh8Check;
                	break;
                  case 8:  
                  	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh9Mask : R.id.ivNvr12CutLandCh9Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh9Check : R.id.ivNvr12CutLandCh9Check;
                	break;
                  case 9:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh10Mask : R.id.ivNvr12CutLandCh10Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh10Check : R.id.ivNvr12CutLandCh10Check;
                	break;
                  case 10:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh11Mask : R.id.ivNvr12CutLandCh11Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh11Check : R.id.ivNvr12CutLandCh11Check;
                	break;
                  case 11:  
                	iMaskID=bPortrait==true ? R.id.ivNvr12CutPortCh12Mask : R.id.ivNvr12CutLandCh12Mask;  iCheckID=bPortrait==true ? R.id.ivNvr12CutPortCh12Check : R.id.ivNvr12CutLandCh12Check;
                	break;
                }
               break;

           case 16:  
        	     // This changes only the local ch. With 36 channels on panel 163, channels 20..35
        	     // map to slots 1..16; other super DVR counts wrap every sixteen. Without a super
        	     // DVR, channels 16 and above match no case.
        	     if( o.IsSuperDvr == true )
        	     { if( o.VideoChNum == 36 && nNvrCutPanel == 163 )
        	       { ch -= 20; // Third superDVR
        	       }
        	       else
        	         ch = (ch%16); // The second superDVR
        	     }
                 switch( ch )  // Source ch for superDVR
                 { case  0:  iMaskID=R.id.ivNvr16CutCh1Mask;  iCheckID=R.id.ivNvr16CutCh1Check;  break;
                  case 1:  iMaskID=R.id.ivNvr16CutCh2Mask;  iCheckID=R.id.ivNvr16CutCh2Check;  break;
                  case 2:  iMaskID=R.id.ivNvr16CutCh3Mask;  iCheckID=R.id.ivNvr16CutCh3Check;  break;
                  case 3:  iMaskID=R.id.ivNvr16CutCh4Mask;  iCheckID=R.id.ivNvr16CutCh4Check;  break;
                  case 4:  iMaskID=R.id.ivNvr16CutCh5Mask;  iCheckID=R.id.ivNvr16CutCh5Check;  break;
                  case 5:  iMaskID=R.id.ivNvr16CutCh6Mask;  iCheckID=R.id.ivNvr16CutCh6Check;  break;
                  case 6:  iMaskID=R.id.ivNvr16CutCh7Mask;  iCheckID=R.id.ivNvr16CutCh7Check;  break;
                  case 7:  iMaskID=R.id.ivNvr16CutCh8Mask;  iCheckID=R.id.ivNvr16CutCh8Check;  break;
                  case 8:  iMaskID=R.id.ivNvr16CutCh9Mask;  iCheckID=R.id.ivNvr16CutCh9Check;  break;
                  case 9:  iMaskID=R.id.ivNvr16CutCh10Mask;  iCheckID=R.id.ivNvr16CutCh10Check;  break;
                  case 10:  iMaskID=R.id.ivNvr16CutCh11Mask;  iCheckID=R.id.ivNvr16CutCh11Check;  break;
                  case 11:  iMaskID=R.id.ivNvr16CutCh12Mask;  iCheckID=R.id.ivNvr16CutCh12Check;  break;
                  case 12:  iMaskID=R.id.ivNvr16CutCh13Mask;  iCheckID=R.id.ivNvr16CutCh13Check;  break;
                  case 13:  iMaskID=R.id.ivNvr16CutCh14Mask;  iCheckID=R.id.ivNvr16CutCh14Check;  break;
                  case 14:  iMaskID=R.id.ivNvr16CutCh15Mask;  iCheckID=R.id.ivNvr16CutCh15Check;  break;
                  case 15:  iMaskID=R.id.ivNvr16CutCh16Mask;  iCheckID=R.id.ivNvr16CutCh16Check;  break;
                }
               break;
    }
     
	   ImageView ivMask = (ImageView)findViewById(iMaskID);
	   // These null checks cover a lookup that finds no view, such as for an unmatched channel.
	   if( ivMask != null )
	     ivMask.setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  
	   ImageView ivCheck = (ImageView)findViewById(iCheckID);
	   if( ivCheck != null )
	   { ivCheck.setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	     // A red check marks a recording channel.
	     ivCheck.setImageResource(isRecording==true ? R.drawable.uoi_live_record_r : R.drawable.uoi_live_record);
	   }
	
	}

   private void changeScale()
   {
      // The flag flips first, so the icon is drawn from the new value before the callback runs.
      LandScaleFitFlag = !LandScaleFitFlag;
      displayImgScale();
      cb.clickImgScale();
   }
   
   private void displayImgScale()
   {
      // Only ibImgScale_h carries the scale icon: live_scale_on while LandScaleFitFlag is set,
      // live_scale_full otherwise.
      ibImgScale_h.setImageResource(LandScaleFitFlag ? R.drawable.live_scale_on : R.drawable.live_scale_full);
      screenOrientation();
   }
   
	public void _ShowPtzMoveIcon(int iAction, boolean bShow)
	{ hidePtzMoveIconAll();
        switch( iAction )
	  {	case 20:  	// TopLeft
	  		  findViewById(R.id.ivZoomMoveLeftUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 21:  	// TopRight
	  		  findViewById(R.id.ivZoomMoveRightUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 22:  	// BottomLeft
	  		  findViewById(R.id.ivZoomMoveLeftDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 23:  	// BottomRight
	  		  findViewById(R.id.ivZoomMoveRightDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 24:  	// Left
	  		  findViewById(R.id.ivZoomMoveLeft).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 25:  	// Right
	  		  findViewById(R.id.ivZoomMoveRight).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 26:  	// Top
	  		  findViewById(R.id.ivZoomMoveUp).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  	case 27:  	// Bottom
	  		  findViewById(R.id.ivZoomMoveDown).setVisibility(bShow==true ? View.VISIBLE : View.GONE);
	  			break;
	  }
 }
	private void hidePtzMoveIconAll() // Hide all
	{
		findViewById(R.id.ivZoomMoveLeftUp).setVisibility(View.GONE);  	// TopLeft
		findViewById(R.id.ivZoomMoveRightUp).setVisibility(View.GONE);  // TopRight
		findViewById(R.id.ivZoomMoveLeftDown).setVisibility(View.GONE);  // BottomLeft
		findViewById(R.id.ivZoomMoveRightDown).setVisibility(View.GONE);  // BottomRight
		findViewById(R.id.ivZoomMoveLeft).setVisibility(View.GONE);  // Left
		findViewById(R.id.ivZoomMoveRight).setVisibility(View.GONE);  // Right
		findViewById(R.id.ivZoomMoveUp).setVisibility(View.GONE);  	// Top
		findViewById(R.id.ivZoomMoveDown).setVisibility(View.GONE);  	// Bottom
	}
	
	public void _HidePtzIconAll()
	{ hidePtzMoveIconAll(); // Hide all
      findViewById(R.id.ivZoomInMore).setVisibility(View.GONE);  	// Zoom Plus
      findViewById(R.id.ivZoomOutMore).setVisibility(View.GONE);  	// Zoom Minus
	  findViewById(R.id.ivQuickPtzTouchDown).setVisibility(View.GONE);
	}
}
