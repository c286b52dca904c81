package com.pelmetra.wguard;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmetra.HwDecode.DecoderMediaCodec;
import com.pelmetra.main.TryLogin;
import com.pelmetra.playback.BitmapCacheManager;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import org.apache.http.params.HttpParams;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine,TypeDefineAVC
{
	private static boolean MicrophoneDesc	= true; 
	public static boolean RetryNattRelay	= false;
	
	private HttpParams 					httpParameters;
	private IntBuffer					intBuffer;
	
	private AlertDialog					DefaultAccDialog;
	private AlertDialog					DefaultAccModifyDialog;
	private EditText					default_acc_conf;
	private EditText					default_acc_pass;
	private EditText					default_acc_user;
	private ImageView					ivOemLogo;
	private String[]					IPCamProfileDescArr;
	String								oemChecksum;
	String								oemLogoPath;
	private String						tmpResult;
	
	private AddNewAccTask				addNewAccTask;
	private AutoUpgradeTask				autoUpgradeTask;
	private CapabilityTask				capabilityTask;
	private CifTask						ciftask;
	private CloudGetDevAccTask			cloudGetDevAccTask;
	private DeleteAdminTask				deleteAdminTask;
	private DeviceTask					deviceTask;
	private DownloadLogoImageTask		downloadLogoImageTask;
	private DownloadZipTask				downloadZipTask;
	private DvrCapabilityTask			dvrCapabilityTask;
	private GetAccountListTask			getAccountListTask;
	private GetChannelTitleTask			getChannelTitleTask;
	private GetFaceDetectTask			getFaceDetectTask;
	private GetIRIntensityTask			getIRIntensityTask;
	private GetLedLevelTask				getLedLevelTask;
	private GetNvrPresetTask			getNvrPresetTask;
	private GetNvrStatusTask			getNvrStatusTask;
	private GetPresetTask				getPresetTask;
	private GetShutterLevelTask			getShutterLevelTask;
	private LiveLoginTask				liveLoginTask;
	private LogoutLivecTask				logoutLivecTask;
	private MachineTask					machinetask;
	private NattLoginTask				nattLoginTask;
	private NvrCapabilityTask			nvrCapabilityTask;
	private PollStreamingTask			pollStreamingTask;
	private SetAlarmOutTask				setAlarmOutTask;
	private SetPelmetraLiteCmdTask		setPelmetraLiteCmdTask;
	private SetDPTZTask					setDPTZTask;
	private SetEZumCGITask				setEZumCGITask;
	private SetFaceDetectTask			setFaceDetectTask;
	private SetIRControlTask			setIRControlTask;
	private SetIRIntensityTask			setIRIntensityTask;
	private SetLedLevelTask				setLedLevelTask;
	private SetQualityTask				setQualityTask;
	private SetRecordTask				setRecordTask;
	private SetShutterLevelTask			setShutterLevelTask;
	private SetDvrChTask				setdvrchtask;
	private SetHotPointTask				sethotpointtask;
	private SetPtzCmdTask				setptzcmdtask;
	private StatusTask					statusTask;
	private UnZipTask					unZipTask;
	private UpdatePasswordTask			updatePasswordTask;
	private VerifyPasswordTask			verifyPasswordTask;
	
	private LiveOO 				o 		= new LiveOO();
	public	LiveJNILib 			mLiveLib;
	private	DecoderJNILib		mDecoder;
	private	DecoderMediaCodec	mHwDecoder;
	private	LiveAudio			mLiveAudio;	
	
	private LiveMicrophone 		liveMicrophone;
	
	int							tryFirstHD 		= 0;
	public	int					mMsg	 		= 255;
	
	
	public  int 				ManualFreeFlag	= 0;
	public	int[]				LibBmpWidth		= new int[64];
	public	int[]				LibBmpHeight	= new int[64];
	public	int[]				LibBmpFormat	= new int[64];
	public	String				IPCamInfo		= "";
	private String				NvrOrgResolution= "QVGA";
	
	private	boolean				AlertOverBufferSize	= false;
	private	boolean				FirstTry			= true;
	public boolean				bSupportDoorControl	= true;
	private boolean				GotAutoLogin		= false;
	private boolean				TryTcpLogin			= true;
	private boolean				GotLoginInfo		= false;
	private int					IPCamDeviceId		= 0;
	private int					PushNotifyMaxChannel= 64;
	
	private 	boolean			QuickLogin			= false;
	public		boolean			GotCacheLoginInfoFlag= false;
	private 	boolean			checkedGotCacheLoginInfoFlag= false;
	
	private 	boolean			checkFirstMsgIsRelogin  = false;
	
	
	private 	boolean			TryLoginFlag	= true;
	private 	boolean			TriedLoginFlag	= false;
	private 	boolean			needKeepCamFixed	= false;
	private 	boolean			defaultUserPassChecked	= false;
	private 	boolean			Cloud401TryFlag			= true;
	private 	boolean			TryMachineFlag			= false;
	private		boolean			IsNoCapInfoFlag			= false;
	private		boolean			MultiStreamFlag			= true;
	
	private		boolean			DEFAULT_ACC_SUPPORT		= true;
	private		Login787Task 	login787Task;
	
	private		String			myPID				 	= "";
	private		boolean			IsALive					= true;
	private		boolean			DoOtherCgiTaskFlag		= true;
	public		boolean			HasLoginResponse		= false;
	
	private		boolean			TestDecodeSaveFile		= false;
	private static TryLogin mTryLogin;
	private		long			BuddyRemainingTime		= 0;
	private		boolean			BuddyInfinityTime		= false;
	private		long			tmpNattCurrentRemainingTime= 0;
	public		String			CloudRemainTime			= "--:--";
	public		String			CloudRemainQuota		= "--";
	public		boolean			showQuotaRunOutFlag		= false;
	public		boolean			showUsingBuddyQuotaFlag	= false;
	
	private		boolean[]		DecoderInit				= new boolean[64];
	private		boolean[]		DecoderNvrNotFirstTime	= new boolean[64];
	private		boolean[]		WaitForIFrame			= new boolean[64];
	private		int[]			DecodeSkipCnt			= new int[64];
	
	private		int				RecVideoStreamType		= 8;
	private		int				RecAudioStreamType		= 11;
	
	private		int				eessNVR					= 0;
	public		String			eessStr					= "";
	private		boolean[]		snapshot_nvr_flag		= new boolean[64];
	private		boolean			snapshot_single_flag	= false;
	
	public		boolean			AudioMuteOn				= false;
	public		boolean			AudioMuteForce			= false;
	
	private		boolean			MicrophoneOn			= false;
	private		boolean			MicrophoneSending		= false;
	private		int				audio_add_index			= 0;
	private		int				audio_get_index			= 0;
	private		int				audio_old_index			= -1;
	private		boolean			PlayAudioFlag			= false;
	private		boolean			audioInitFlag			= false;
	
	public  Bitmap[]  				bitmapNVR			= new Bitmap[64];
	public	int						cnt					= 0;
	public	int						tmpCnt				= 0;
	
	public	long					lastFRTime			= 0;
	
	public	boolean					NVR_SingleCHFlag	= false;
	public	int						CurrentCH			= 8020;
	public	int						newCurrentCH		= 8020;
	public	int						tmpCurrentCH		= 8020;
	public	int						tmpCurrentCut		= 8020;
	
	public	boolean					CutTouchToChFlag	= false;
	public	boolean					PollStreamingFlag	= false;
	
	private int						LifeTimeSeconds		= 0;
	public	boolean					IsShowADTimeout		= false;
	
	private int						iRelayLocal			= 0;
	private int						iRelayCamera		= 0;
	private String					sRelayLocal			= "";
	private String					sRelayCamera		= "";	
	
	public 	int						NVR_CUT_BASE;
	public	int						NVR_CUT_PANEL;
	
	private	boolean					FirstLoginFlag;
	private	boolean					FirstDrawFlag;
	public	boolean					LoginOkFlag			= false;
	public	boolean					ReLoginFlag			= false;
	private boolean					EverLoginOkFlag		= false;	
	private	boolean					LogoutOkFlag;
	
	public	int						taskCount			= 0;
	
	public	boolean					getCHTitleTaskRun	= false;
	private String					displayCH;
	public	boolean					isLogoutStartFlag	= false;
	public	boolean					isLogoutCallbackFlag= false;
	private boolean					isPostedMsg_UnsupportImgFmt	= false;
	private String					GRACE_LOG_TAG;
	
	
	
	private DecimalFormat   		DecFormat;
	long[]							captureSnapshotTime;
	long							SnapshotCacheTime	= 0;
 
	private boolean					gotoLiveFlag;
	private boolean					waitCapCGIToLogin;
	private boolean					rtspLoginOK				= false;
	boolean							DeviceTypeUnknown		= false;
	
	private	LiveViewMobile			parent;
	private	String					SDCardDir;
	private	Context					mContext;
	BitmapCacheManager 				bitmapCacheManager;
	
	private ByteBuffer				AudioByteBuf;
	
	private byte[][]				AudioData;

	boolean							isReloginFlag;
	boolean							isRetryNattAndReloginFlag;
	
	public  LiveTouchQuickPTZ  			myQuickPTZ;
	
	private String 						url	= null;
	private String 						HA_Path;
	private String 						HA_Version;
	Handler								tryLoginHandler;
	private Handler						handlerdelayCheckOtherCgiTask;
	private Handler						handlerTurnOffMic;
	private Handler						handlerAlertOverBufferSize;
	Handler								DecoderDeinitHandler;
	Handler								LiveLogoutHandler;
	
	
	Handler								stopCmdHandler;
	boolean								mLatestFlag;
	Handler								updateMyLiveViewHandler;
	private Handler						handlerLiveAudio;
	Handler								RecodeRelatedHandler;
	Handler								ConverterEndHandler;
	
	
	private class SetRecordTask extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... mode)
		{
			
			String uri ="http://"+o.URI+"/cgi-bin/user/Config.cgi?action=set&Camera.Record.Enable=ON";
			uri += "&Camera.Record.Manual.Enable=";
			uri += (mode[0]==1)?"ON":"OFF";
			
			if(o.IsGoNvr)
				uri += PelmetraLib.getNvrRedirectPath(o, CurrentCH);			
			
			String strResult = PelmetraLib.GetHttpResponse(uri, o.LoginAuth, o);								
			return strResult;
		}

		@Override
		protected void onPostExecute(String strResult) 
		{
			taskCount--;
		}
	}
	
	private class SetEZumCGITask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... cmd)
		{
			try 
			{								
				String 		uriAPI="http://"+o.URI+"/cgi-bin/supervisor/DVR.cgi?action=ezum&"+cmd[0];
				String 		strResult = null;
				LOG(LL.V,"uriAPI="+uriAPI);
					strResult = PelmetraLib.GetHttpResponse(uriAPI, o.LoginAuth,o);
							
				return strResult; 
			}
			catch(Exception e)
			{
				return null;
			}    
		}
		@Override    
		protected void onPostExecute(String strResult)
		{				
			LOG(LL.I,"strResult="+strResult);	
			taskCount--;
		}
	}
	
	
	private class DeleteAdminTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... cmd)
		{
			try 
			{		
				String auth = Base64Coder.encodeString(cmd[0]+":"+cmd[1]);
				String uriAPI="http://"+o.URI+"/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";
				
				LOG(LL.V,"DeleteAdminTask uri="+uriAPI);
				return PelmetraLib.GetHttpResponse(uriAPI, auth, o);
			}
			catch(Exception e)
			{
				return null;
			}    
		}
		@Override    
		protected void onPostExecute(String strResult)
		{				
			LOG(LL.I,"DeleteAdminTask onPostExecute => "+strResult);
			taskCount--;
		}
	}
}
