/*
 * Shows a looping loading animation while a background thread checks a static flag every 100 ms
 * until the previous live or playback session has logged out. It then opens LiveViewMobile or
 * PlaybackCgi and finishes itself. WaitLiveOut decides which flag is checked and GoToLive decides
 * the target, so both are static and set before this activity starts. onDestroy clears
 * PollStreamingFlag, which ends the wait and stops the launch.
 */
package com.pelmetra.playback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.LiveViewMobile;
import com.pelmetra.wguard.R;

import push.plus.pelmetra.com.PBRtspLib;

public class PlaybackCgiLoading extends Activity{

	/**
	 * Volatile because onDestroy writes it on the main thread while the polling thread reads it.
	 */
	private volatile boolean PollStreamingFlag = false;
	public static boolean GoToLive = false;
	public static boolean WaitLiveOut = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(PelmetraLib.SDK_API_35) {

			setTheme(R.style.MobileActEmpty);
			PelmetraLib.SetStatusBarBgColor(PlaybackCgiLoading.this);
		}else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.device_pb_cgi_loading);
		
		ImageView loadingAnim = (ImageView) this.findViewById(R.id.ivLoadingAnim); 
		if (loadingAnim != null) {
			AnimationDrawable aniLoading = (AnimationDrawable) loadingAnim.getDrawable();
			aniLoading.start();
		}

		Log.v("AAA", ">>>>> PollStreamingTask run()...");
		final PlaybackCgiLoading mContext = this;
		PollStreamingFlag = true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				try {
					Log.v("AAA", "PollStreamingTask run()...");

					// Live mode waits for LivingFlag to go false; otherwise it waits for the
					// playback library's LogOutOkFlag to go true.
					if(WaitLiveOut) {

						while(PollStreamingFlag && LiveViewMobile.LivingFlag) {

							Log.d("AAA","wait for Live log out....");
							Thread.sleep(100);
						}
					}else {

						while (PollStreamingFlag && !PBRtspLib.LogOutOkFlag) {

							Log.d("AAA", "wait for PB log out....");
							Thread.sleep(100);
						}
					}

					// Checked again so that an activity destroyed during the wait opens nothing.
					if (PollStreamingFlag) {

						if(GoToLive) {

							LiveViewMobile.directLiveFlag = false;
						}
						// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to
						// the opened screen.
						startActivity(new Intent(mContext,GoToLive?LiveViewMobile.class:PlaybackCgi.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
						PlaybackCgiLoading.this.finish();
					}
				} catch(Exception ex) {
					Log.e("AAA", ex.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		PollStreamingFlag = false;
	}
}
