/*
 * Runs one login attempt to a camera through a NAT traversal tunnel. StartTry resets the flags,
 * counts an attempt, and starts two threads: TryNattThread, which opens the tunnel through
 * NattLiveConnect and then hands off to TryNattLoginThread and NattLoginCgiTask for a Login.cgi
 * request over a loopback port, and a watchdog that reports failure if the tunnel is not up within
 * 180 seconds. Every outcome goes through the synchronized ReturnCompose, which calls the callback
 * at most once per StartTry and then sets FinishFlag. FinishFlag, NATT_OK_Flag, CanStartTryFlag
 * and TryCount are shared by the worker threads, the watchdog and the main-thread handler, and
 * each step checks FinishFlag to close the tunnel instead of continuing.
 */
package com.pelmetra.wguard;

import static com.pelmetra.wguard.TypeDefine.LL.*;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.NATT.NattResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * cameraInfo is updated in place with the login result, and CanStartTry reports whether any
 * connect or login step still holds the tunnel.
 */
public final class TryNattLogin implements TypeDefine
{
	private final Context		    mContext;
	private TryLoginCallBack	    callBack;
	private NattConnectTask 	    nattConnectTask;
	private NattLoginCgiTask 	    nattLoginCgiTask;
	private NATTJNILib       	    mNATT;
	private LiveOO              	cameraInfo;
	private LiveOO                  natInfo;
	/**
	 * Cleared when a connect begins, and set again when a step gives up, closes the tunnel or
	 * delivers a result.
	 */
	private boolean	            	CanStartTryFlag = true;
	/**
	 * Set once ReturnCompose has delivered a result; later steps see it and close the tunnel
	 * rather than go on.
	 */
	private boolean	                FinishFlag = false;
	/**
	 * Set when the tunnel is up, which stops the watchdog from reporting a timeout.
	 */
	private boolean	                NATT_OK_Flag = false;	
	
	/**
	 * Attempts still outstanding: raised by StartTry, lowered by a failed connect or a non-200
	 * login; at 0 the watchdog loop ends.
	 */
	private int						TryCount = 0;
	/**
	 * Seconds counted by the watchdog, used only in log output.
	 */
	private int						UsedTime = 0;
	/**
	 * Stays -1 until a real code arrives, because ReturnCompose never stores -1.
	 */
	private int 					ResponseCode = -1;
	private String 					ResponseString = "";
	
	/**
	 * Bound to the main looper, so the timeout's ReturnCompose and its callback run on the UI
	 * thread.
	 */
	final Handler responseHandler = new Handler(Looper.getMainLooper())
	{
	   @Override
	   public void handleMessage(Message msg)
	   {
	      switch( msg.what )
	      {
	      	case 0:	// ResponseCode=-1 (Connection Failed)
	      		// Method 0 with code -1 marks a connection failure and keeps any code already
	      		// stored.
	      		ReturnCompose( 0, -1, null, null );
	      		break;
	      }
	   }
	};
	
	//---------------- NATT Try Login Thread ------------------------------------
	private class NattConnectTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground( Integer... params )
		{
			int		ErrNo;
			
			try
			{
				LOG( W, "333 NATTTry NattConnectTask NattLiveConnect()..." );
				
				CanStartTryFlag = false;
				ErrNo = NattLiveConnect();

				LOG( W, "333 NATTTry NattConnectTask NattLiveConnect()... ErrNo="+ErrNo );
				
				if( ErrNo == 0 )	// 0 : ok
				{
					return "OK";
				}
			}
			catch(Exception e)
			{
				PelmetraLib.ELog( mContext, "NATTTry NattConnectTask doInBackground()", e );
			}
			
			return null;
		}

		@Override
		protected void onPostExecute( String strResult )
		{
			LOG( W, "333 NATTTry NATT NattConnectTask strResult="+strResult+", FinishFlag="+FinishFlag );
			
			// Null means the connect failed or threw, so the attempt is released as in
			// TryNattThread.
			if( strResult == null )
			{
				CanStartTryFlag = true;
        		TryCount--;
				return;
			}
			
			if( FinishFlag )
			{
	            int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
				LOG( W, "NATTTry mNATT.close()... r="+r );
				CanStartTryFlag = true;
            }
            else
            {
			    NATT_OK_Flag = true;
			    						
				new Thread(new Runnable() 
				{
				    @Override
				    public void run() 
				    {
						try
						{
							if( FinishFlag )
							{
					            int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
								LOG( W, "NATTTry mNATT.close()... r="+r );
								CanStartTryFlag = true;
				            }
				            else
				            {
								String szPort = "" + mNATT.GetVirtualServerPortForHostName();
								
								natInfo = new LiveOO();
								natInfo.URI = "127.0.0.1:"+szPort;
								natInfo.LoginAuth = cameraInfo.LoginAuth;
								natInfo.IP = "127.0.0.1";
								natInfo.Port = szPort;
								natInfo.NATT_CONNECT_OK_TYPE = mNATT.nLastConenctedType;
					
								LOG( W, "NATTTry NATT ["+((mNATT.nLastConenctedType==50) ? "Relay" : "P2P")+"] ok => " + natInfo.URI );
						        //-------------------------------------------------
						        nattLoginCgiTask = new NattLoginCgiTask();
						   		PelmetraLib.executeAsyncTask( nattLoginCgiTask, 0 );
				            }
				        }
				        catch(Exception e)
				        {
				        }
					}
				}).start();
		    }
		}
	};
	
	//------------------ NATT Try Login Thread ---------------------------------
	private class NattLoginCgiTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Read in onPostExecute; stays 0 if the request threw before a status was read.
		 */
		int iResponseStatusCode = 0;
	
		protected String doInBackground( Integer... params )
		{
			HttpURLConnection urlConnection = null;
			try
			{
				String urs = "http://" + natInfo.URI + "/Login.cgi?Oemname=WGuard";
				
				LOG( W, "333 NATTTry NattLoginCgiTask() uri="+urs );
				
				URL url = new URL( urs );
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				urlConnection.setRequestMethod("GET");
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
				urlConnection.setRequestProperty("Accept", "*/*");
				// LoginAuth is sent as the Basic credential as-is, so it must already be
				// Base64-encoded.
				urlConnection.setRequestProperty("Authorization", "Basic "+ natInfo.LoginAuth );
				urlConnection.setRequestProperty("CloudAccount", Base64Coder.encodeString(PelmetraLib.pref_cloud_username) );
				urlConnection.setDoInput(true);

				iResponseStatusCode = urlConnection.getResponseCode();
				
				if( iResponseStatusCode == HttpURLConnection.HTTP_OK )
				{
					BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) );
					String inputLine;
					StringBuilder response = new StringBuilder();
					
					while( (inputLine = in.readLine() ) != null )
						response.append(inputLine + "\n");

					in.close();
					return response.toString();
				}
				
				// For a non-200 status the result is the code and reason on two lines, e.g.
				// "404\nNot Found".
				int iResponseCode = urlConnection.getResponseCode();
				String strResponseMessage = urlConnection.getResponseMessage();
				return iResponseCode + "\n" + strResponseMessage;
			}
			catch(Exception e)
			{
			}
			finally
			{
				if( urlConnection != null )
					urlConnection.disconnect();
			}
			// Reached only after an exception, so onPostExecute gets null with the status left at
			// 0 or at the code already read.
			return null;
		}

		protected void onPostExecute( String strResult )
		{
			// A result was already delivered, for example by the timeout, so this tunnel is only
			// closed.
			if( FinishFlag )
			{
	           	int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
				LOG( W, "NATTTry mNATT.close()... r="+r );
				CanStartTryFlag = true;
            }
            else
            {
	            //-------------------------------------------------
				LOG( W, "333 NATTTry NattLoginCgiTask onPostExecute iResponseCode="+iResponseStatusCode );

				// A 200 reply that permissionDenied flags is reported as 403 "FAIL", and the
				// tunnel is closed before reporting.
				if( iResponseStatusCode == HttpURLConnection.HTTP_OK && PelmetraLib.permissionDenied( strResult ) )
				{
	           		mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
	           		CanStartTryFlag = true;
					ReturnCompose( 3, 403, "FAIL", natInfo );
				}
				else
				{
					// Otherwise the body, which may be null or "code\nmessage", replaces
					// cameraInfo through PrepareLoginCgiInfo, and ReturnCompose then treats 200 as
					// success and any other status as a spent attempt.
					cameraInfo = LiveCacheInfoPrepare.PrepareLoginCgiInfo( cameraInfo, strResult );
										
					LOG( W, "333 NATTTry o.IsNVR="+cameraInfo.IsNVR+", VideoChNum="+cameraInfo.VideoChNum+", AudioChNum="+cameraInfo.AudioChNum );
					
					ReturnCompose( 3, iResponseStatusCode, strResult, natInfo );				
				}
			}
		}
	};
	
	//----------------------- Log -----------------------
	private void LOG(LL ll, String text)
	{
		// Every message from this class is tagged "CloudTry".
		PelmetraLib.LOG( ll, "CloudTry", text );
	}
	
	//------------ New ------------------------------
	public TryNattLogin(Context context, LiveOO o, TryLoginCallBack cb )
	{
		LOG( V, ">>> TryNattLogin ["+o.Title+"] user="+o.Username );
		mContext = context;
		cameraInfo = o;
		callBack = cb;
	}

	//---------------- NATT Try Login -------------------------
	public void StartTry()
	{
		LOG( V, "StartNattTry() ["+cameraInfo.Title+"]  user="+cameraInfo.Username );
		
		// Reset so the same instance can be tried again after a finished attempt.
		FinishFlag = false;
		NATT_OK_Flag = false;
		
		try
		{
			// Each call adds one attempt, so overlapping calls raise the count that failures must
			// bring back to 0.
			TryCount++;
			
			mNATT = NATTJNILib.getInstance( mContext );       

			TryNattThread();
			
	    //---Timer-----------------------------------------------------------------
	    
	        Thread thr = new Thread(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
					try
					{
						int TotalSleepTime = 0;
						
						// Polls once a second for at most 180 passes (180000 ms); a failed connect
						// drops TryCount from 1 to 0 and ends the loop within a second.
						while( !FinishFlag && TryCount > 0 && TotalSleepTime < 180000 && !NATT_OK_Flag )
						{
							TotalSleepTime += 1000;
							UsedTime++;
							Thread.sleep(1000);
						}					        
				        
						// Posts a failure whenever the tunnel never came up; if FinishFlag is
						// already set, ReturnCompose ignores it.
						if( !NATT_OK_Flag )
						{
							Message msg =responseHandler.obtainMessage();
						    msg.what = 0;
						    responseHandler.sendMessage(msg);
						}
			        }
			        catch(Exception e)
			        {
			        }
			    }
			});
	         
			thr.start();
	    //--------------------------------------------------------------------------
		}
		catch(Exception e)
		{
	   		LOG( E, "ERROR="+e.toString() );
	   		e.printStackTrace();
		}
	}

	//----------------------- NATT Try Login Thread ------------------------------------
	private void TryNattThread()
	{
		new Thread(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
				try
				{
					int		ErrNo;
					
					LOG( W, "333 TryNattThread NattLiveConnect()..." );
					
					CanStartTryFlag = false;
					ErrNo = NattLiveConnect();

					LOG( W, "333 TryNattThread NattLiveConnect()... ErrNo="+ErrNo );
					
					// Any nonzero code ends this attempt and leaves the watchdog to report the
					// failure.
					if( ErrNo != 0 )	// 0 : ok	
					{
						CanStartTryFlag = true;
	        			TryCount--;
						return;
					}
					
					// The timeout may have finished the try while the connect was blocking, in
					// which case the new tunnel is closed.
					if( FinishFlag )
					{
			            int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
						LOG( W, "NATTTry mNATT.close()... r="+r );
						CanStartTryFlag = true;
		            }
		            else
		            {
					    // Set before the login starts, so from here the Login.cgi result alone
					    // decides the outcome.
					    NATT_OK_Flag = true;
					    						
						TryNattLoginThread();
				    }
				}
		        catch(Exception e)
		        {
		        }
			}
		}).start();
	}

	//----------------- NATT Try Login Thread ------------------------------------
	private void TryNattLoginThread()
	{
		new Thread(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
				try
				{
					if( FinishFlag )
					{
			            int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
						LOG( W, "NATTTry mNATT.close()... r="+r );
						CanStartTryFlag = true;
		            }
		            else
		            {
						// The local port that the library forwards to the camera, used to build
						// the loopback address.
						String szPort = "" + mNATT.GetVirtualServerPortForHostName();
						
						natInfo = new LiveOO();
						natInfo.URI = "127.0.0.1:"+szPort;
						natInfo.LoginAuth = cameraInfo.LoginAuth;
						natInfo.IP = "127.0.0.1";
						natInfo.Port = szPort;
						// The connection type is carried in natInfo so ReturnCompose can copy it
						// into cameraInfo on success.
						natInfo.NATT_CONNECT_OK_TYPE = mNATT.nLastConenctedType;
			
						LOG( W, "NATTTry NATT ["+((mNATT.nLastConenctedType==50) ? "Relay" : "P2P")+"] ok => " + natInfo.URI );
				        //-------------------------------------------------
				        nattLoginCgiTask = new NattLoginCgiTask();
				   		PelmetraLib.executeAsyncTask( nattLoginCgiTask, 0 );
		            }
		        }
		        catch(Exception e)
		        {
		        }
			}
		}).start();	
	}

	//-------------------------------------------------------
	private int NattLiveConnect()
	{
		String TokenID = PelmetraLib.GetPushTokenId( mContext );
		if( TokenID == null )
		{
		    LOG( E, "NATTTry NattLiveConnect() TokenID is null." );
			return -999;
		}
		//-------------------------------------------------------
		LOG( W, "NATTTry uuid="+cameraInfo.co.uuid );
		
		// co.Port must be a decimal string, or parseInt throws.
		int iPort = Integer.parseInt(cameraInfo.co.Port);
		
		int devType = cameraInfo.NATT_TRY_CONNECTION_TYPE;
		
		String StunServer;
		
		// An empty natt_server falls back to a built-in default server.
		if( cameraInfo.co.natt_server.equals( "" ) )
			StunServer = "natt-server.example";
		else
			StunServer = cameraInfo.co.natt_server;
		
		LOG( W, "NATTTry call HostNameConnect()..." );
		
		NattResult result = mNATT.hostNameConnectEx( cameraInfo.co.uuid, iPort, TokenID, devType, StunServer, 0, "", "", cameraInfo.IsQRCode );
		
		if( result.result == 1 )
		{
			// When the library reports a server other than the stored one, it is saved so later
			// tries use it: cloud devices through the cloud prefs, QR-code devices through the
			// device prefs, and others only in memory.
			if( mNATT.szDefaultServerAddr != null && !mNATT.szDefaultServerAddr.equals( cameraInfo.co.natt_server ) )
			{
				cameraInfo.co.natt_server = mNATT.szDefaultServerAddr;
				LOG( I, "NATTTry update data base -> "+cameraInfo.co.natt_server );
				
				if( cameraInfo.IsCloud )
					PelmetraLib.SetCloudExtraDataPref( mContext, 1, cameraInfo.co );
				else
				if( cameraInfo.IsQRCode )
					PelmetraLib.SetDeviceExtraDataPref( mContext, 8, cameraInfo );	// QRCode device
			}
			
			LOG( W, "NATTTry HostNameConnect ok! connect type: "+mNATT.nLastConenctedType+" Port: "+mNATT.nConnedtedPort );
			
			// GetVirtualServerPortForHostName takes no host argument, so the target host is stored
			// on the shared library instance just before it is called.
			mNATT.szTargetHostName = cameraInfo.co.uuid;
			
			int iVS_Port = mNATT.GetVirtualServerPortForHostName();
			
			LOG( W, "NATTTry GetVirtualServerPortForHostName() get port: "+iVS_Port+" for hostmane: "+mNATT.szTargetHostName );
			
			return 0;
		}
		else
		{
			LOG( W, "NATTTry NATT HostNameConnect() failed! err:("+mNATT.errNo+") "+mNATT.errString );
			
			if( result.errNo == 15 )
				return -5;
			
			if( result.errNo == 51 )
				return -6;
			
			if( result.errNo == 17 )
				return -11;
		}
		return -999;
	}

    //----------------
    private synchronized void ReturnCompose( int method, int responseCode, String responseString, LiveOO o )
    {
    	LOG( V, "NATTTry ReturnCompose() FinishFlag = "+FinishFlag+", method = "+method+", code="+responseCode );
    	
    	if( o != null )
    		LOG( W, "NATTTry ReturnCompose() Title="+cameraInfo.Title+", URI="+o.URI );
    	
    	if( !FinishFlag )	// 還沒找到
    	{
    		if( responseCode != -1 ) ResponseCode = responseCode;
    		
	    	if( method == 0 )	// connection failed
	    	{
				cameraInfo.LoginMethod = 0;
				
				if( callBack != null )
					callBack.tryLoginComplete( ResponseCode, ResponseString, cameraInfo );
				
				FinishFlag = true;
	    		CanStartTryFlag = true;

				LOG( E, "======= ======== < NATT Coonection Failed> ======== =======" );
				LOG( E, "== ["+cameraInfo.Title+"] Failed!  try use:"+UsedTime+" sec." );
				LOG( E, "======= ========== =============== ========== =======" );
			}
			else
			if( ResponseCode == 200 )	// Login.cgi  ok
			{
				LOG( D, "======= ======== < NATT Coonection OK> ======== =======" );
				LOG( D, "== ["+cameraInfo.Title+"] OK!!!  method = NATT ("+((mNATT.nConnectType==1) ? "Relay" : "P2P")+"), use: "+UsedTime+" sec." );
				LOG( D, "======= ========== =============== ========== =======" );

				cameraInfo.LoginMethod = method;	// NATT login OK!

				ResponseString = responseString;

				if( o != null )
				{
					cameraInfo.URI = o.URI;
					cameraInfo.IP = o.IP;
					cameraInfo.Port = o.Port;
				}
				
				// With method 3, o must not be null, because its connect type is read here.
				if( method == 3 )	// NATT
				{
					cameraInfo.NATT_CONNECT_OK_TYPE = o.NATT_CONNECT_OK_TYPE;
					cameraInfo.NATT_EN = true;
				}
				else
					cameraInfo.NATT_EN = false;

				if( callBack != null )
					callBack.tryLoginComplete( ResponseCode, ResponseString, cameraInfo );
				
				FinishFlag = true;
	    		CanStartTryFlag = true;
			}
			else
			{
				TryCount--;
				
				if( TryCount == 0 )
				{
					if( callBack != null )
						callBack.tryLoginComplete( ResponseCode, ResponseString, cameraInfo );
					
					FinishFlag = true;
	    			CanStartTryFlag = true;
				}
			}
		}
		else
		{
            // A NATT result that arrives after completion only closes its tunnel.
            if( method == 3 )	// NATT
            {
            	int r = mNATT.closeNATSocketForHostName( cameraInfo.co.uuid );
            	LOG( V, "mNATT.close()... r="+r );
            }
		}
    }

	//---------- Return try result ---------------------------
	public int GetResponseCode()
	{
		return ResponseCode;
	}

	public String GetResponseString()
	{
		return ResponseString;
	}
	
	//--------- Is trying ---------------------------------	
	public boolean IsTrying()
	{
		// Also true before the first StartTry, since FinishFlag starts false.
		return !FinishFlag;
	}

	//------------ Can start try ----------------------
	public boolean CanStartTry()
	{
		return CanStartTryFlag;
	}

	//-------- Get LiveOO ------------------------------------------	
	public LiveOO GetLiveOO()
	{
		// May be a new object from PrepareLoginCgiInfo rather than the one passed to the
		// constructor.
		return cameraInfo;
	}
}
