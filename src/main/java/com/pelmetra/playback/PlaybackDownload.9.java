package com.pelmetra.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.TextView;
import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveOO;
import com.pelmetra.wguard.TypeDefine;

public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine{

	private boolean firstDrawFlag = true;
	private boolean NATT_EN = false;
	private boolean PollStreamingFlag = false;
	public static boolean FromPushNotifyFlag = false;
	public static boolean ForceDestroyFromPush = false;
	public static boolean RetryNattRelay = false;
	private int sKey = 0;
	private Context mContext;
	private TextView tvChannelTitle;
	public static boolean getCHTitleTaskRun = false;
	public static int VideoChannel;
	public static LiveOO o;

	private class SnapTask extends AsyncTask<String, Integer, byte[]>
	{
		int iv=0, key=0;
		@Override
		protected byte[] doInBackground(String... params) {
			
			byte[] byteArrayImage = null;
			 
			try {  
				// params carry, in order, the channel index, a suffix appended to the JPEG query,
				// and the request key that must match sKey.
				iv=Integer.parseInt(params[0],10);
				String uriAPISnap =	"http://" + o.URI + 
				"/cgi-bin/guest/Video.cgi?media=JPEG"+params[1];
				key=Integer.parseInt(params[2],10);
					
				byteArrayImage = PelmetraLib.GetHttpBitmap(uriAPISnap, o.LoginAuth);
			} catch (Exception e) {
				byteArrayImage=null;
			}
			return byteArrayImage;
		}
		
		@Override 
		protected void onPostExecute(byte[] byteArrayImage) {
			Bitmap decodedByte;
			try {				
				// A response is used only if its key still equals sKey, so a reply from an older
				// request cannot overwrite a newer preview.
				if(key==sKey){
					if(byteArrayImage!=null){
						
						// A body containing "ERROR:" is treated as no image, not decoded.
						boolean forbidden=(PelmetraLib.ByteToString(byteArrayImage).indexOf("ERROR:")!=-1);    				
						if(forbidden)
							decodedByte=null;
						else
							decodedByte=BitmapFactory.decodeByteArray(byteArrayImage, 0, byteArrayImage.length);
					}
					else
						decodedByte=null;
					showPreview(iv, decodedByte);
				}
								
			} catch (Exception e) {
				LOG(LL.E, "e="+e.toString());
				e.printStackTrace();
			}
			
		}
	}
	
	private class GetChannelTitleTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... args) {
			// Guest logins skip the request, so titles stay unchanged.
			if(o.GuestFlag)
				return null;
			
			String uriAPI = "http://"+o.URI+"/cgi-bin/user/Config.cgi?action=get&category=DVR.Camera.*";
			LOG(LL.V, "GetChannelTitleTask uriAPI=>"+uriAPI);
			return PelmetraLib.GetHttpResponse( uriAPI, o.LoginAuth, o);
		}
		
		@Override
		protected void onPostExecute(String strResult) {
			LOG(LL.I, "GetChannelTitleTask strResult=>"+strResult);
			// The flag is cleared even when the request fails, so a later title fetch can start.
			getCHTitleTaskRun = false;
			if(strResult!=null && !PelmetraLib.isErrNoToast(strResult))
			{
				// The array is sized VideoChNum + 1 so channel numbers index it directly from 1;
				// slot 0 stays unset.
				o.ChannelTitle = new String[o.VideoChNum + 1];
				for(int i=1; i<=o.VideoChNum; i++){
					o.ChannelTitle[i] = PelmetraLib.getCgiVal( strResult, "DVR.Camera.CH"+(i)+".Title=");
				}
				PelmetraLib.updateChannelTitlePref(mContext, o);
				tvChannelTitle.setText(PelmetraLib.GetChTitle(o, true, VideoChannel));
			}
		}
	}
	
	private class PollStreamingTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(final Integer... args) {
			
			// doInBackground returns at once; polling continues on this thread until
			// PollStreamingFlag is cleared.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{

						Thread.sleep(1000);
						
						int nNattWaitCnt = 5;
						PollStreamingFlag = true;
						LOG("Start polling... PBDownload");
						while(PollStreamingFlag) {
							LOG("polling... PlaybackDownload");
							
							if(ForceDestroyFromPush) {
								// Cleared before finishing so one push request closes the screen
								// only once.
								ForceDestroyFromPush = false;
								LOG(LL.W , "polling... PlaybackDownload force close!!!");
								GoFinish();
								break;
							}
							
							if(o.IsCloud && FromPushNotifyFlag && NATT_EN &&
									o.NATT_CONNECT_OK_TYPE == 48 && 
									!RetryNattRelay  &&  firstDrawFlag &&
									o.NATT_CONNECT_OK_TYPE==48) {
								LOG( "PB type: "+o.NATT_CONNECT_OK_TYPE+ ", nNattWaitCnt = " + nNattWaitCnt);
								// With one-second sleeps, the fifth pass that meets the condition
								// triggers the relay retry. The count is never reset, so those
								// passes need not be consecutive.
								if(--nNattWaitCnt==0) {
									LOG(LL.E, "Oh!!! re-NATT to Relay NATT...");
									PollStreamingFlag = false;
									RetryNattRelay = true;
									GoFinish();
									break;
								}
							}
							
							Thread.sleep(1000);						
						}

					}
					catch(Exception e)
					{
						LOG(LL.E, e.getMessage());
					}
				}
			}).start();
			
			return null;
		}
	}
	
}
