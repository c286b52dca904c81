package com.pelmetra.wguard;

import android.graphics.Bitmap;
import android.os.Message;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.text.DecimalFormat;

import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
	private LiveOO o = new LiveOO();
	private LiveViewMobile parent = null;
		
	public LiveJNILib  mLiveLib = null;
	private DecoderJNILib mDecoder;

	public   int[] LibBmpWidth = new int[64];
	public   int[] LibBmpHeight = new int[64];	
	public   int[] LibBmpFormat = new int[64];

	private DecimalFormat DecFormat;	
	long SnapshotCacheTime;
	public  String IPCamInfo = "";
	public boolean GotCacheLoginInfoFlag = false;
	private boolean checkedGotCacheLoginInfoFlag = false;
	//---------------------------------------------------------------------------	
	private boolean DoOtherCgiTaskFlag = true;	
	//---------------------------------------------------------------------------													
	private boolean TestDecodeSaveFile = false;
	private boolean[] WaitForIFrame = new boolean[64];
	private int[] DecodeSkipCnt = new int[64];

	private int eessNVR = 0;
	public String eessStr = "";
	private String SDCardDir;

	private boolean[] snapshot_nvr_flag = new boolean[64];
	private boolean snapshot_single_flag = false;		
	private boolean PlayAudioFlag = false;
	
	public Bitmap[] bitmapNVR = new Bitmap[64];
	private IntBuffer intBuffer;	
	public int cnt = 0;
	public long lastFRTime = 0;
	public boolean NVR_SingleCHFlag = false;
	public int CurrentCH = 8020;
	private int iRelayLocal = 0;
	private int iRelayCamera = 0;
	private String sRelayLocal = "";
	private String sRelayCamera = "";	

	public int NVR_CUT_BASE;  // grid panel base
	public int NVR_CUT_PANEL; // real panel mode

	private boolean FirstDrawFlag;
	private String displayCH;
	long[] captureSnapshotTime;
	BitmapCacheManager bitmapCacheManager;
	
	private void VideoStreamImage() {			
		try {
						
			int chIdx = 0;
			boolean flag_live_rec = false;

			if (mLiveLib.subChannel>0) {
				// NVR
				chIdx = mLiveLib.subChannel-1;
			}
			
			// live record
			if (parent.LIVE_RECORD_SUPPORT && (parent.LiveRec[chIdx]==1 || parent.LiveRec[chIdx]==2)) {
				SetLiveRecord(chIdx,true);
				flag_live_rec = true;
			}
						
			if (o.IsDVR) {
				setParentMessage( 1002 );
			}
				
			int chId = 0;			
			if (o.IsIndep) 
			{
				// map the sub channel to its position in the current panel
				if (o.VideoChNum == 6 && NVR_CUT_PANEL == 42) {
					chId = (mLiveLib.subChannel-3);
				} 
				else 
				if (o.VideoChNum == 9 && NVR_CUT_PANEL == 43) {
					chId = (mLiveLib.subChannel-6);
				}
				else
				if ((o.VideoChNum > 6 && o.VideoChNum < 12) && NVR_CUT_PANEL == 62) {
					chId = (mLiveLib.subChannel - (o.VideoChNum - 5) );
				} 	
				else 
				if (o.VideoChNum == 12 && NVR_CUT_PANEL == 92) {
					chId = (mLiveLib.subChannel-4);
				}
				else
				if (o.VideoChNum == 16 && NVR_CUT_PANEL == 63) {
					chId = (mLiveLib.subChannel-11);
				}
				else
				if (o.VideoChNum == 16 && NVR_CUT_PANEL == 92) {
					chId = (mLiveLib.subChannel-8);
				}
				else
				if (o.VideoChNum == 36 && NVR_CUT_PANEL == 163) {
					chId = (mLiveLib.subChannel-21);
				}
				else {
					chId = ((mLiveLib.subChannel-1) % NVR_CUT_BASE); 
				}
				
				
				if (chId < 0 && !NVR_SingleCHFlag) {
					LOG( LL.W , "LESS!! chId="+chId+", o.VideoChNum="+o.VideoChNum+", mLiveLib.subChannel="+mLiveLib.subChannel);
					WaitForIFrame[chIdx]=true;
					return;
				}
								
				if (o.IsIndep && displayCH.length()>0) 
				{ 
					String chList[] = displayCH.split(" ");
					boolean isShowCH=false;
					for(int i=0; i<chList.length; i++) {
						if (Integer.parseInt(chList[i])==mLiveLib.subChannel) {
							isShowCH=true;
							break;
						}
					}
					if (isShowCH==false) {
						WaitForIFrame[chIdx]=true;
						return;
					}
				} 
				else 
				if (NVR_SingleCHFlag && o.NvrSingleCh != mLiveLib.subChannel) {																	
					WaitForIFrame[chIdx]=true;
					return;
				}
			}
											
			if (o.IsIndep) {
				if (chIdx>=0 && WaitForIFrame[chIdx]) {
					if (mLiveLib.isIFrame!=1) {
						LOG( LL.V , "<<<"+chIdx+">>> wait for iFrame --> return!!!");
						return;
					}

					LOG( LL.I , "<<<"+chIdx+">>> got a iFrame!!!");
					WaitForIFrame[chIdx]=false;
				}
			} else {
				if (WaitForIFrame[0]) {
					if (mLiveLib.isIFrame!=1) {
						LOG( LL.V , "<<<0>>> normal wait for iFrame --> return!!!");
						return;
					}

					LOG( LL.I , "<<<0>>> normal got a iFrame!!!");
					WaitForIFrame[0]=false;
				}
			}
						
			if (FirstDrawFlag) {                  
				LOG( LL.I ,"first!! Live._VideoStreamImage("+mLiveLib.subChannel+") => OK!!");
				FirstDrawFlag = false;

				if (PlayAudioFlag) {						
					if (o.AudioEnable.equals("true") || !o.IsSupportAudioMute) {
						// not sent to lite cameras
						if (!o.isPelmetraLiteIPCFlag)
							mLiveLib.SetParameter(1, "audio_ch="+parent.AudioOnChannel);
					} else {
						setParentMessage(1007);						
					}
				}
				
				if ( o.IsDVR && !o.IsIndep && CurrentCH <= o.VideoChNum) 
				{
					setParentMessage( 1021 );
				}
			}
							

			int mheight = mLiveLib.height;
			if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height) {
				// halve the output height of tall high-resolution frames
				mheight = mLiveLib.height/2;
			}
						
			mDecoder.nOutImageHeight	= mheight;
			mDecoder.nOutImageWidth		= mLiveLib.width;
						
			byte nRealOptions = 0x10;  
		
			if (mLiveLib.imageMode==3) {
				if (!(o.IsNVR || o.IsMultistreamIndep)) {
					nRealOptions|=1;
				}
			} 
			else
			if (mLiveLib.imageMode==1) {
				nRealOptions|=1|(1<<2);
			} 
			
			nRealOptions |= 1<<6;  
					
			mDecoder.bPostProcess = nRealOptions;
			
			if (LibBmpWidth[chIdx]!=mLiveLib.width || 
				LibBmpHeight[chIdx]!=mheight ||
				LibBmpFormat[chIdx]!=mLiveLib.streamFormat
			) {
				
				LOG(LL.V , "xxx resize image LibBmpWidth("+chIdx+") size="+LibBmpWidth[chIdx]+"x"+LibBmpHeight[chIdx]);
				LOG(LL.V , "xxx resize image LiveLib("+chIdx+") size="+mLiveLib.width+"x"+mLiveLib.height);
				
				LibBmpWidth[chIdx] = mLiveLib.width;
				LibBmpHeight[chIdx] = mheight;
				LibBmpFormat[chIdx] = mLiveLib.streamFormat;

				LOG(LL.V , "VideoStreamImage() xxx resize new Bitmap["+chId+"] Bitmap.createBitmap()");
				synchronized (parent.syncChBmp[chIdx]) {
					bitmapNVR[chIdx] = Bitmap.createBitmap(LibBmpWidth[chIdx],LibBmpHeight[chIdx],Bitmap.Config.ARGB_8888);	
				}
			}
			
												
			if (o.IsIndep) {
				
				//---------- append the raw bitstream to a file for testing -------
				if (TestDecodeSaveFile) {
					File TestFile = new File(SDCardDir, "/WGuard/ff");										
					byte[] mbyte = new byte[mLiveLib.buflen];
					for(int iter=0; iter<mbyte.length;iter++) {
						mbyte[iter]=mLiveLib.bitstreamBuf.get();									
					}										
					mLiveLib.bitstreamBuf.position(0);	
					FileOutputStream fos = new FileOutputStream(TestFile,true);  
					fos.write(mbyte);
					fos.close();
				}
				
				
				boolean isCoverImageDraw = false;
				boolean isVLossImageDraw = false;
				
				boolean isCoverImageDraw2 = IsCoverVLoss(true);				
				boolean isVLossImageDraw2 = IsCoverVLoss(false);				

				if (!o.VlossImageSupport) {
					if (isVLossImageDraw2) {
						isVLossImageDraw = true;
					}
					if (isCoverImageDraw2) {
						isCoverImageDraw = true;
					}										
				}
							
								
				if(o.SupervisorCovertUnlock) {
					isCoverImageDraw=false;
				}
	
				
				// ----------------------------------------------------
				// normal NVR DVR, or NVR DVR single channel display				
				// ----------------------------------------------------
				int decodeRet=0;				
				boolean decodeOK=false;	
				
				parent.bVLossImageDraw[chIdx]=isVLossImageDraw;
				parent.bCoverImageDraw[chIdx]=isCoverImageDraw;
				
				if (parent.bVLossImageDraw[chIdx] || parent.bCoverImageDraw[chIdx]) {
					WaitForIFrame[chIdx]=true;
					decodeOK=false;
					decodeRet=1;
				} else {
					decodeOK=true;
				}
										
				
				if (decodeOK) {
					decodeRet = mDecoder.decoderDecode(chIdx 
							, mLiveLib.bitstreamBuf , mLiveLib.buflen);
								
				}
				
				
				if (decodeRet!=1) {
					LOG( LL.W , "~~~ DecoderDecode error -> "+decodeRet
							+", subChannel="+mLiveLib.subChannel
							+", chId="+chId
							+" DvrSingleCH="+ o.NvrSingleCh);
					
					if (decodeOK && decodeRet<0) {
						WaitForIFrame[chIdx]=true;
					}
					
					return;
				}								
								
				boolean doSkip = false;
				if (chIdx >= 0) {
					if ( DecodeSkipCnt[chIdx] > 0 ) {									
						LOG( LL.I , "<<<"+chId+">>> Drop DecodeSkipCnt["+chIdx+"]="+DecodeSkipCnt[chIdx]
								+" sub-"+mLiveLib.subChannel+"   return!!!");
						DecodeSkipCnt[chIdx] = DecodeSkipCnt[chIdx] - 1;						  						
						doSkip = true;
					}				
				}
								
				if (doSkip) {
					return;
				}
								
										
				if (decodeOK) {
					mDecoder.bitstreamBuf.position(0);							
					intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
										
					synchronized (parent.syncChBmp[chIdx]) {
						Bitmap m_bmp = bitmapNVR[chIdx];
						if (m_bmp!=null) {
							m_bmp.copyPixelsFromBuffer(intBuffer);
							parent.isZoomEnable = true;
						}
					}		
				}
								
				if (NVR_SingleCHFlag) {
					
					if (o.IsGoNvr) 
					{
						if (mLiveLib.statusMask>0 && CurrentCH <= o.VideoChNum) {
							if ( (mLiveLib.statusMask & 1)>0 ) {
								boolean tmpOn = ( (mLiveLib.statusValue & 1)==1 );
								if ( tmpOn != o.myPtzDPTZOn ) {
									LOG( LL.D , "--> showDPTZ_Btns("+CurrentCH+") -> "+tmpOn);
									o.myPtzDPTZOn = tmpOn;														
									setParentMessage(1012);
								}
							}							
						}	
						
						if ((mLiveLib.eptzValue & (1<<7))>0) {
							boolean eptzOn = false;
							if (CurrentCH <= o.VideoChNum) { 
								if ((mLiveLib.eptzValue & 0x81) == 0x81) {
									eptzOn = true;
								} else {
									eptzOn = false;
								}
							}
							if ( parent.ePTZ_On != eptzOn) {
								LOG( LL.D ,"--> showEPtzBtnIcon("+CurrentCH+") -> "+parent.ePTZ_On);
								parent.ePTZ_On = eptzOn;
								setParentMessage(1009);
							}
						}
					} // for go ipcam
					
									
					parent.m_bmp = bitmapNVR[chIdx];				
					parent.handlerDrawBitmapNvrSingleCh.sendEmptyMessage(mLiveLib.subChannel-1);
					
					if (snapshot_single_flag) { 
						if (!decodeOK) {
							// keep the snapshot request until an I-frame arrives
							if (mLiveLib.isIFrame!=1) {
								return;
							}
							
							mDecoder.decoderDecode(chIdx , mLiveLib.bitstreamBuf , mLiveLib.buflen);
							mDecoder.bitstreamBuf.position(0);
						}
						
						snapshot_single_flag = false;
						
						String FileName = 	
							PelmetraLib.getMediaFilesDirPath(parent)+
							"/"+
							o.Title+
							"-CH"+
							(chIdx+1)+
							"-"+
							DecFormat.format(parent.eessn)+
							".jpg";

						LOG( LL.V , "111 setSnapshotBmp fileName="+ FileName);
						
						if(   PelmetraLib.SaveImageToDevice(
								parent, 
								bitmapNVR[chIdx],
								FileName
								) 
						)	{	
							eessStr = " #"+parent.eessn;
							parent.eessn++;
							parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();
							setParentMessage(2001);
						} else {						
							setParentMessage(2002);
						}
					}
				}
				else 
				{						
					if (decodeOK || parent.bVLossImageDraw[chIdx] || parent.bCoverImageDraw[chIdx] ) {
						Message msg = new Message();
						msg.what = chId;		
						msg.arg1 = chIdx;
												
						int nvrCutPannel = NVR_CUT_PANEL; 
												
						if (nvrCutPannel>=161 && nvrCutPannel<=164) {
							parent.handlerDrawBitmapNvr16Ch.sendMessage(msg);							
						} 
						else 
						if (nvrCutPannel>=121 && nvrCutPannel<=126) {
							parent.handlerDrawBitmapNvr12Ch.sendMessage(msg);							
						}
						else
						if (nvrCutPannel>=91   && nvrCutPannel<=98) {
							parent.handlerDrawBitmapNvr9Ch.sendMessage(msg);
						}
						else
						if (nvrCutPannel>=41 && nvrCutPannel<=56 ) {
							parent.handlerDrawBitmapNvr4Ch.sendMessage(msg);
						}
						else {
							parent.handlerDrawBitmapNvr6Ch.sendMessage(msg);
						}											
					}	
					
					parent.bVCoverNVR[chId] = isCoverImageDraw2;
					parent.bVLossNVR[chId] = isVLossImageDraw2;
															
					if (snapshot_nvr_flag[chId]) {					
						if ( !parent.bVCoverNVR[chId] && !parent.bVLossNVR[chId] ){
							String FileName = PelmetraLib.getMediaFilesDirPath(parent)+
												"/"+
												o.Title+
												"-CH"+
												mLiveLib.subChannel+
												"-"+
												DecFormat.format(parent.eessn)+
												".jpg";
							
							if (!decodeOK) {
								if (mLiveLib.isIFrame!=1) {
									return;
								}
								
								decodeRet = mDecoder.decoderDecode(chIdx 
										, mLiveLib.bitstreamBuf , mLiveLib.buflen);
								
								mDecoder.bitstreamBuf.position(0);
							}
							
							int saveJpegRet = 
									mDecoder.DecoderSaveJpg(0, FileName, mDecoder.bitstreamBuf);
							
							if ( decodeRet==1 && saveJpegRet>0 ) {	
								eessStr = eessStr+" #"+parent.eessn;
								parent.eessn++;
								parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();								
							} else {
								setParentMessage(2002);
							}
						}						
						snapshot_nvr_flag[chId] = false;
						eessNVR--;
						if (eessNVR<1 && !eessStr.equals("")) {
							setParentMessage(2001);
						}
					}																							
				}		
				
				if (parent.RelayPanelShowFlag) {
					if (mLiveLib.rtpCHMode==2) {
						if ( !sRelayLocal.equals(mLiveLib.alarmoutCHStr) || !sRelayCamera.equals(mLiveLib.alarmoutCameraCHStr)) {
							setParentMessage(2003);
						}
						sRelayLocal = mLiveLib.alarmoutCHStr;
						sRelayCamera = mLiveLib.alarmoutCameraCHStr;																	
					} else {
						if (iRelayLocal!=mLiveLib.alarmoutCH || iRelayCamera!=mLiveLib.alarmoutCameraCH ) {
							setParentMessage(2003);
						}													
						iRelayLocal = mLiveLib.alarmoutCH;
						iRelayCamera = mLiveLib.alarmoutCameraCH;						
					}
				} // if (parent.RelayPanelShowFlag)
				
			} else {							
					
					// ------------- normal Not NVR display ----------------
					int decodeRet = mDecoder.decoderDecode(chIdx , mLiveLib.bitstreamBuf , mLiveLib.buflen);
					if (decodeRet!=1) {
						LOG( LL.W , "000 DecoderDecode error -> "+decodeRet
								+", subChannel="+mLiveLib.subChannel
								+", iFrame="+mLiveLib.isIFrame 
								+", len="+mLiveLib.buflen
								+" return!!!");
						
						if (decodeRet<0) {
							WaitForIFrame[0]=true;
						}
						return;
					}
										
				if (DecodeSkipCnt[0] > 0) {
						LOG( LL.V , "<<<0>>> Drop DecodeSkipCnt[0]="+DecodeSkipCnt[0]
								+" sub-"+mLiveLib.subChannel+"   return!!!");
						DecodeSkipCnt[0] = DecodeSkipCnt[0] - 1;
						return;
					}				
															
					if (parent.LIVE_RECORD_SUPPORT && 
							(parent.LiveRec[chIdx]==1 || parent.LiveRec[chIdx]==2)
					) 
					{
						if (!flag_live_rec) {
							SetLiveRecord(chIdx,true);
						}
					}
					 					
					if (bitmapNVR[0]!=null) {
						mDecoder.bitstreamBuf.position(0);	
						intBuffer = mDecoder.bitstreamBuf.asIntBuffer();
						parent.isZoomEnable = true;
						synchronized (parent.syncChBmp[0]) {						
							bitmapNVR[0].copyPixelsFromBuffer(intBuffer);
						}
					}
										
					parent.m_bmp = bitmapNVR[0];
					
					
					if (CurrentCH>o.VideoChNum && !o.IsDVR_OSD) {
						//--------------------------------------
						// normal Not DVR display
						//--------------------------------------
						parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(CurrentCH);
					} else {
						//----------------------------------------------------
						// DVR single channel display with status overlay
						//----------------------------------------------------
						parent.bVCover = 
							(( mLiveLib.coverCH>0 && (CurrentCH<=o.VideoChNum) )
							? (( mLiveLib.coverCH >> (CurrentCH-1) )&1)>0 : false) && mLiveLib.videoDisplayCH > 0;
						parent.bVLoss  = 
							(( mLiveLib.vlossCH>0 && (CurrentCH<=o.VideoChNum) )
							? (( mLiveLib.vlossCH >> (CurrentCH-1) )&1)>0 : false) && mLiveLib.videoDisplayCH > 0;
						//-------------------------------------------------------							
						if (mLiveLib.statusMask>0 && CurrentCH <= o.VideoChNum) {
							if ( (mLiveLib.statusMask & 1)>0 ) {
								boolean tmpOn = ( (mLiveLib.statusValue & 1)==1 );
								if ( tmpOn != o.myPtzDPTZOn ) {
									LOG( LL.V , "--> showDPTZ_Btns("+CurrentCH+") -> "+tmpOn);
									o.myPtzDPTZOn = tmpOn;						
									setParentMessage(1012);
								}
							}							
						}	
						
						parent.bRecord = ((!o.IsDVR)? 
								mLiveLib.recordCH > 0 && CurrentCH<=o.VideoChNum && ((mLiveLib.recordCH >> (CurrentCH-1) )&1)>0 
								: false) ;
						if ( CurrentCH<=o.VideoChNum && (o.myRecord!=null && o.myRecord.length>0 && o.myRecord[CurrentCH-1]) ) {
							setParentMessage(1008);
						}
										
						parent.handlerDrawBitmapNormalSingleCh.sendEmptyMessage(0);
					}
					
					
					if (snapshot_single_flag) { 
						snapshot_single_flag = false;
						
						String CHStr = (o.IsDVR && CurrentCH<=o.VideoChNum ) ? "-CH"+mLiveLib.subChannel : "";
						
						String FileName = PelmetraLib.getMediaFilesDirPath(parent)+
											"/"+
											o.Title+
											CHStr+
											"-"+
											DecFormat.format(parent.eessn)+
											".jpg"; 
						
						
						LOG( LL.V , "000 setSnapshotBmp fileName="+ FileName);							

						int ret = mDecoder.DecoderSaveJpg(0 , FileName , mDecoder.bitstreamBuf);
						LOG( LL.V , "000 mDecoder.DecoderSaveJpg() => "+ret);
						
						if(ret>0)	{											
							eessStr = " #"+parent.eessn;
							parent.eessn++;
							parent.settings.edit().putString("SNAPSHOT_COUNT", parent.eessn+"").commit();
							setParentMessage(2001);
						} else {
							setParentMessage(2002);
						}
					}
			}
				
				
			
			if (o.isSupportLivePreviewFlag && bitmapNVR[chIdx] != null) {				
				
				if ( captureSnapshotTime[chIdx] == 0 
						|| (System.currentTimeMillis()-captureSnapshotTime[chIdx]) > SnapshotCacheTime
				) {
					captureSnapshotTime[chIdx] = System.currentTimeMillis();
										
					bitmapCacheManager.saveBitmap(chIdx+1, o.uniqueId,
							Bitmap.createScaledBitmap(bitmapNVR[chIdx],
									bitmapNVR[chIdx].getWidth(),
									bitmapNVR[chIdx].getHeight(),false));	
				}
			}			
						
						
			if (!checkedGotCacheLoginInfoFlag) {
				if (GotCacheLoginInfoFlag) {
					checkedGotCacheLoginInfoFlag = true;
					setParentMessage(1023);						
				}
			}
									
										
			if (DoOtherCgiTaskFlag) {			
				checkOtherCgiTask();
			}						
			
			if (parent.DevInfoFlag) {
				setParentMessage(1000);																									
			}
					
			if (EagleEyes.IsOemUoi && parent.bPortrait) {			
				setParentMessage(3001);
			}
			
			if ( o.IsSupportFrameRateControl 
					&& mLiveLib.frameratectrlFlag!=0 
					&& mLiveLib.frameratectrlValue!=o.FrameRateControlValue
			) {
				o.FrameRateControlValue = mLiveLib.frameratectrlValue;
				setParentMessage(1024);
				LiveCacheInfo.SetCacheInfo(parent, o);
			}
						
			if (!o.IsDVR && o.IsIPCam) {
				String IpCamStr = mLiveLib.ipcamInfoFlag==0 ? " " : mLiveLib.ipcamInfo;
				if ( !IpCamStr.equals(IPCamInfo) ) {
					IPCamInfo = IpCamStr;
					setParentMessage(1006);							
				}
			}
						
						
			if (lastFRTime==0) {
				lastFRTime = System.currentTimeMillis();
			} else {
				long FRTime = System.currentTimeMillis()-lastFRTime;
				if (FRTime>=1000) {
					if (parent.DevInfoFlag) {
						// frames counted over all decoded channels: report per channel
						int tmpcnt = cnt;
						if (o.VideoChNum>1 && (o.IsIndep && !NVR_SingleCHFlag)) {
							tmpcnt = (o.VideoChNum==8) ?
									(tmpcnt/8) : (tmpcnt/NVR_CUT_BASE);
						}						
						int FPS = (tmpcnt>30) ? 30 :tmpcnt;
						Message msg = new Message();
						msg.what = 1001;
						msg.arg1 = FPS;
						parent.myMessageHandler.sendMessage(msg);
					}
					cnt = 0;
					lastFRTime = System.currentTimeMillis();
				}					
			}
			cnt++;						
		} catch(RuntimeException e) {
			PelmetraLib.ELog(parent , "_VideoStreamImage()" , e);
		} catch (OutOfMemoryError e) {		
			LOG( LL.E , "Live._VideoStreamImage() => Out of memory error :(");
			e.printStackTrace();
			System.gc(); 
		} catch (Exception e) {
			PelmetraLib.ELog(parent , "_VideoStreamImage()" , e);
		}		
	} 
	
}
