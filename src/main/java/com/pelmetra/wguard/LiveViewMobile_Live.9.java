package com.pelmetra.wguard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import java.nio.ByteBuffer;
import push.plus.pelmetra.com.LiveJNILib;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
    private LiveViewMobile parent;
    public LiveJNILib mLiveLib;
    private LiveOO o = new LiveOO();
    public int[] LibBmpWidth = new int[64];
    public int[] LibBmpHeight = new int[64];
    public int[] LibBmpFormat = new int[64];
    private boolean[] DecoderNvrNotFirstTime = new boolean[64];
    private boolean[] WaitForIFrame = new boolean[64];

	// Audio //
    private LiveAudio mLiveAudio;
	public boolean AudioMuteOn = false; 
	private byte[][] AudioData;
    private boolean MicrophoneSending = false;
	private int audio_add_index = 0;
	private ByteBuffer AudioByteBuf;
    private boolean PlayAudioFlag = false;
	private boolean audioInitFlag = false;
	private Handler handlerLiveAudio;

    public Bitmap[] bitmapNVR = new Bitmap[64];
  	public boolean NVR_SingleCHFlag = false;
  	public int newCurrentCH = 8020;
  	public int NVR_CUT_BASE;
  	private String displayCH;

    Handler updateMyLiveViewHandler;
    Handler RecodeRelatedHandler;

	public void WaitForIFrame() {
		try {
			WaitForIFrame[0] = true;
			if (o.IsIndep) {
				// Slot 0 is set above; in independent mode the other channels are re-armed too,
				// bounded by both the array size and NVR_CUT_BASE.
				for (int i=1; i<Math.min(WaitForIFrame.length, NVR_CUT_BASE); i++)
					WaitForIFrame[i] = true;
			}
		} catch (Exception e) {
			LOG(LL.E, "mLive WairForIFrame() E=" + e.toString());
			e.printStackTrace();
		}
	}

	public void setAudioCH(int ch) {
		mLiveLib.SetParameter(1, "audio_ch=" + ch);
		o.DefaultAudioCH = ch;
		PelmetraLib.SetDeviceExtraDataPref(parent, 6, o);
	}

	private boolean __ResizeImage(int ch) {
        try {
			int h = mLiveLib.height;
			// frames wider than 720 but taller than wide use half the height
			if (mLiveLib.width > 720 && mLiveLib.width < mLiveLib.height)
				h = mLiveLib.height / 2;
			LOG(LL.V, "Live._ResizeImage(" + ch + ") new size=" + mLiveLib.width + "x" + mLiveLib.height + "[" + mLiveLib.streamFormat + "], temp-size=" + LibBmpWidth[ch] + "x" + LibBmpHeight[ch] + "[" + LibBmpFormat[ch] + "]");

			// A stream format change while recording (state 1 or 2) stops the recording and posts
			// what=1 with the channel before the decoder is rebuilt.
			if (	LibBmpFormat[ch] != mLiveLib.streamFormat
        				&& (parent.LiveRec[ch] == 2
						|| parent.LiveRec[ch] == 1)	) {
				parent.LiveRec[ch] = 0;  // force to stop recode
				Message message = RecodeRelatedHandler.obtainMessage();
				message.what = 1;
				message.arg1 = ch;
				RecodeRelatedHandler.sendMessage(message);
			}


        	// In single-channel mode, frames from another sub-channel are dropped, and this
        	// channel waits for a fresh I-frame.
        	if (NVR_SingleCHFlag && o.NvrSingleCh != mLiveLib.subChannel) {
                WaitForIFrame[ch] = true;
        		LOG(LL.V, "??? Live._ResizeImage(" + mLiveLib.subChannel + ") wrong, current ch = " + o.NvrSingleCh);
        		return false;
        	}

        	// displayCH holds space-separated 1-based channel numbers, so the 0-based ch is
        	// compared as ch+1. A non-numeric entry throws and lands in the catch, which returns
        	// false.
        	if (o.IsIndep && displayCH.length() > 0) {
				String[] ch_temp = displayCH.split(" ");
				boolean ch_flag = false;
				for (int ix = 0; ix < ch_temp.length; ix++) {
					if (Integer.parseInt(ch_temp[ix]) == (ch+1)) {
						ch_flag = true;
						break;
					}
				}
				if (!ch_flag) {
                    WaitForIFrame[ch] = true;
					return false;
				}
			}

        	// Independent mode gates each channel on its own I-frame; otherwise slot 0 gates every
        	// frame.
        	if (o.IsIndep) {
				if (ch >= 0 && WaitForIFrame[ch]) {
        			if (mLiveLib.isIFrame == 1) {
        				LOG(LL.I, "__ResizeImage <<<" + ch + ">>> got a iFrame!!!");
        				WaitForIFrame[ch] = false;
        			}
        			else {
        				LOG(LL.V, "__ResizeImage <<<" + ch + ">>> wait for iFrame --> return!!!");
        				return false;
        			}
				}
			} else {
				if (WaitForIFrame[0]) {
					if (mLiveLib.isIFrame == 1) {
						LOG(LL.I, "__ResizeImage <<<0>>> normal got a iFrame!!!");
						WaitForIFrame[0] = false;
					} else {
						LOG(LL.V, "__ResizeImage <<<0>>> normal wait for iFrame --> return!!!");
						return false;
					}
				}
			}

			LibBmpWidth[ch] = mLiveLib.width;
			LibBmpHeight[ch] = h;
			LibBmpFormat[ch] = mLiveLib.streamFormat;
			// The first call has no decoder to tear down, so deinit is skipped only then.
			if (DecoderNvrNotFirstTime[ch] == false)
				DecoderNvrNotFirstTime[ch] = true;
			else
				deinitDecoder(ch);
			if (initDecoder(false, ch) != 1)
				LOG(LL.E, "Live.__ResizeImage initDecoder(" + ch + ") Error!!!");

			synchronized (parent.syncChBmp[ch]) {
				bitmapNVR[ch] = Bitmap.createBitmap(LibBmpWidth[ch], LibBmpHeight[ch],	Bitmap.Config.ARGB_8888);
			}
			if (newCurrentCH == ch + 1)
				updateMyLiveViewHandler.sendEmptyMessage(ch+1);
			return true;
		} catch (Exception e) {
			LOG(LL.E, "_ResizeImage(" + ch + ") Error!!! e=" + e.toString());
			e.printStackTrace();
			return false;
		}
	}



	private void AudioStream(int ch) {
		try {
			if (!mLiveAudio.isInit) {
				int channelconfig = 1;
				int samplebits = 4096;
				int audiolength;
				if (o.isPelmetraLiteIPCFlag) {
					audiolength = 1280;
				}
				else {
					if (!o.IsNVR && !o.IsHybrid) {
						// For example, an audioLen of 640 gives 8000, and 1024 gives 1024.
						samplebits = mLiveLib.audioLen >= 800 ?	mLiveLib.audioLen : 8000;
					}
					audiolength = mLiveLib.audioLen;
				}
					if (mLiveAudio.init(samplebits, audiolength, channelconfig, mLiveLib.audioSubChannel) && !audioInitFlag) {
						PlayAudioFlag = true;
						AudioData = new byte[mLiveAudio.AUDIO_QUEUE_SIZE][];
						audioInitFlag = true;

					}
			}
			else if (mLiveAudio.pkgSize != 0 && mLiveAudio.pkgSize != mLiveLib.audioLen	&& mLiveAudio.subCH != mLiveLib.audioSubChannel) {
				// audio parameters changed: release and re-init on a later packet
				mLiveAudio.release();
				Thread.sleep(100);
				return;
			}



			if (PlayAudioFlag && audioInitFlag  && !MicrophoneSending && AudioMuteOn == false
					&& AudioData[audio_add_index] == null) {
				// audioSubChannel is 1-based; 0 maps to channel 0.
				int recoder_ch = mLiveLib.audioSubChannel > 0 ? mLiveLib.audioSubChannel-1 : 0;
				if (		parent.LIVE_RECORD_SUPPORT
						&& parent.LiveRec[recoder_ch] == 2	)
					SetLiveRecord(recoder_ch, false);

				// Duplicate so reading does not move the shared buffer's position.
				AudioByteBuf = mLiveLib.audiostreamBuf.duplicate();
				AudioData[audio_add_index] = new byte[mLiveLib.audioLen];
				AudioByteBuf.get(AudioData[audio_add_index], 0, mLiveLib.audioLen);
				audio_add_index = (audio_add_index + 1) % mLiveAudio.AUDIO_QUEUE_SIZE;
				handlerLiveAudio.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			LOG(LL.E, "AudioStream(" + ch + ") e=" + e.toString());
			e.printStackTrace(); 
		}
	}

}
