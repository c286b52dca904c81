package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	public 	Callback 	cb;

	public LiveOO o = new LiveOO();

	/**
	 * Holds one lock object per channel, for at most 64 channels. Channel n uses index n-1.
	 */
	public String[] syncChBmp = new String[64];

	public boolean bSingleChProgress;
	/**
	 * Indexed by channel minus one. The move animation treats a non-positive entry as an unknown
	 * size.
	 */
	public int[] iSingleChPanelWidth;
	public int[] iSingleChPanelHeight;

	public boolean bPortrait = true;

	/**
	 * Set while a channel or layout transition runs, and cleared in each animation's end listener.
	 */
	private boolean IsAnimating = false;
	public boolean LIVE_RECORD_SUPPORT = true;
	boolean CareLiveRecord = false;

	// (1) for single channel
	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty; // for animation
	private ImageView ivMyLiveViewAnim; // for animation
	private ImageView ivLiveRecordingSingleCh;

	// screen resolution
	private int ScreenWidth = 0;
	private int ScreenHeight = 0;
	// scaleFit or orig ratio flag, only for landscape mode
	public boolean LandScaleFitFlag = true;
	// (2) for cut view - 4 channels
	private LinearLayout llLiveNvr4Cut;
	// (3) for cut view - 6 channels
	private LinearLayout llLiveNvr6CutPort;
	private LinearLayout llLiveNvr6CutLand;
	// (4) for cut view - 9 channels
	private LinearLayout llLiveNvr9Cut;
	// (5) for cut view - 12 channels
	private LinearLayout llLiveNvr12CutPort;
	private LinearLayout llLiveNvr12CutLand;
	private LinearLayout llLiveNvr12CutPortEmpty; // for animation
	private LinearLayout llLiveNvr12CutLandEmpty; // for animation
	// (6) for cut view - 16 channels
	private LinearLayout llLiveNvr16Cut;
	private LinearLayout llLiveNvr16CutEmpty; // for animation

	public Boolean isZoomEnable = false;

	/**
	 * Slides the 12-way grid off one side while an empty copy slides in from the other. After 800
	 * ms the real grid is set to show loading images again.
	 */
	private void StartNvr12CutMoveAnimation(final int velocityX) {
		// (1) let it be invisible
		SetEmptyImageNvr12Cut();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		// The layout is chosen by orientation once, at the start. The end listener therefore hides
		// the same placeholder even if bPortrait changes mid-animation.
		LinearLayout llChos = this.bPortrait ? this.llLiveNvr12CutPort : this.llLiveNvr12CutLand;
		LinearLayout llObjEmpty = this.bPortrait ? this.llLiveNvr12CutPortEmpty : this.llLiveNvr12CutLandEmpty;
		int ViewWidth = llChos.getWidth();
		// A velocityX of exactly 25 slides the view left by its own width; any other value slides
		// it right. With width 720 and velocityX 25, the view moves from 0 to -720.
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LiveViewMobileUI.this.IsAnimating = false;
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				LiveViewMobileUI.this.showChTitle();
				// (1) let it be invisible
				llObjEmpty.setVisibility(8);
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageNvr12Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		llChos.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible
		llObjEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		// The placeholder starts one width away on the opposite side and slides to 0. With width
		// 720 and velocityX 25 it moves from 720 to 0, keeping pace with the outgoing view.
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		llObjEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Same slide as the 12-way version, but with a single 16-way layout that does not depend on
	 * orientation.
	 */
	private void StartNvr16CutMoveAnimation(final int velocityX) {
		// (1) let it be invisible
		SetEmptyImageNvr16Cut();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		int ViewWidth = this.llLiveNvr16Cut.getWidth();
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				LiveViewMobileUI.this.IsAnimating = false;
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				LiveViewMobileUI.this.showChTitle();
				// (1) let it be invisible
				LiveViewMobileUI.this.llLiveNvr16CutEmpty.setVisibility(8);
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageNvr16Cut();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.llLiveNvr16Cut.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible
		LiveViewMobileUI.this.llLiveNvr16CutEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		LiveViewMobileUI.this.llLiveNvr16CutEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Slides the single-channel view out and an empty placeholder in. In landscape original-ratio
	 * mode the placeholder first takes the new channel's panel size.
	 */
	private void StartSingleChMoveAnimation(final int velocityX, final int chWidth, final int chHeight) {
		// (1) let it be invisible
		SetEmptyImageSingleCh();
		// (2) let channel images fly away
		TranslateAnimation taCH = null;
		int ViewWidth = LiveViewMobileUI.this.ivMyLiveView.getWidth();
		ViewWidth = (velocityX == 25) ? ViewWidth * -1 : ViewWidth;
		taCH = new TranslateAnimation(0, ViewWidth, 0, 0);
		taCH.setDuration(800);
		taCH.setRepeatCount(0);
		taCH.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Skip resizing when either size is zero or negative, to avoid giving the view an
				// empty layout.
				if (chWidth > 0 && chHeight > 0) {
					Log.v("KKK", "updateMyLiveView() called by StartSingleChMoveAnimation");
					LiveViewMobileUI.this.updateMyLiveView(chWidth, chHeight);
				}
				LiveViewMobileUI.this.cb.toSetPassAll(false);
				// The new channel is committed as current only after the slide ends, so the old
				// one stays current while the animation runs.
				LiveViewMobileUI.this.cb.setCurrentCH(LiveViewMobileUI.this.cb.getNewCurrentCH());
				LiveViewMobileUI.this.showChTitle();
				LiveViewMobileUI.this.IsAnimating = false;
				// (2) let the going-away image re-start loading
				LiveViewMobileUI.this.SetLoadingImageSingleCh();
				LiveViewMobileUI.this.ivMyLiveViewEmpty.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.setAnimation(taCH);
		taCH.startNow();
		// (3) make empty image visible, sized like the new channel's panel in landscape original-ratio mode
		int cho = this.cb.getNewCurrentCH();
		if (this.bPortrait == false && cho > 0 && this.cb.getNvrSingleChFlag() == true && this.LandScaleFitFlag == false) {
			// Panel sizes are indexed by channel minus one, which is why the condition above
			// requires cho > 0.
			int wx = LiveViewMobileUI.this.iSingleChPanelWidth[cho - 1];
			int hy = LiveViewMobileUI.this.iSingleChPanelHeight[cho - 1];
			if (wx > 0 && hy > 0) {
				// Centre the placeholder only when the panel is shorter than the screen. On a
				// 1280x720 screen with a 960x540 panel, the left margin is 160 and the top margin
				// is 90. Otherwise the margins stay as they were.
				if ((ScreenHeight - hy) > 0) {
					int CurrentCutVisibleStartExtraPosX = (this.ScreenWidth - wx) / 2; // for horizontal direction
					int CurrentCutVisibleStartExtraPosY = (this.ScreenHeight - hy) / 2; // for horizontal direction
					setViewMargins(this.ivMyLiveViewEmpty, CurrentCutVisibleStartExtraPosX, CurrentCutVisibleStartExtraPosY, 0, 0);
				}
			} else {
				// If either panel size is unknown, fall back to the full screen.
				wx = LiveViewMobileUI.this.ScreenWidth;
				hy = LiveViewMobileUI.this.ScreenHeight;
			}
			setViewPanel(this.ivMyLiveViewEmpty, wx, hy);
		}
		this.ivMyLiveViewEmpty.setVisibility(View.VISIBLE);
		// (4) let empty image fly in from the opposite border
		TranslateAnimation taEmpty = null;
		taEmpty = new TranslateAnimation(-ViewWidth, 0.0f, 0.0f, 0.0f);
		taEmpty.setDuration(800);
		taEmpty.setRepeatCount(0);
		this.ivMyLiveViewEmpty.setAnimation(taEmpty);
		taEmpty.startNow();
	}

	/**
	 * Moves to the next or previous channel, wrapping around, then starts the slide for it.
	 */
	private void SingleChAnimation(final int velocityX) {
		if (this.cb != null) {
			// Leave without touching IsAnimating when there is no callback, the current channel is
			// past VideoChNum, or only one channel exists, because there is nothing to swipe to.
			if (this.cb.getNewCurrentCH() > o.VideoChNum) {
				return;
			}
			if (o.VideoChNum <= 1) {
				return;
			}
		} else {
			return;
		}
		// Marked before any state changes, so the flag is already set while the switch is in
		// progress.
		this.IsAnimating = true;
		// (1) let live record invisible
		if (this.LIVE_RECORD_SUPPORT == true && this.CareLiveRecord == true) {
			// Hide the recording mark during the slide, since it belongs to the outgoing channel.
			this.ivLiveRecordingSingleCh.setVisibility(View.GONE);
		}
		// Zoom is turned off whenever the channel changes.
		this.isZoomEnable = false;
		// (2) let special-effect when changing ch
		// get current ch
		int ori = this.cb.getNewCurrentCH(); // start ch
		// assign new ch
		ori = (velocityX == 25) ? ori + 1 : ori - 1;
		// Channel numbers wrap within 1..VideoChNum. With 4 channels, moving from 4 with velocityX
		// 25 gives 5 and wraps to 1, and moving from 1 the other way gives 0 and wraps to 4.
		if (ori > o.VideoChNum) {
			ori = 1;
		}
		if (ori < 1) {
			ori = o.VideoChNum;
		}
		// The returned array holds the new channel's width and height. They are applied only after
		// the slide ends, and only if both are positive.
		int[] nvrChWidthHeight = this.cb.setNewCurrentCH(ori);
		// Set to true here and reset to false in every move animation's end listener, so the two
		// calls always come in pairs.
		this.cb.toSetPassAll(true);
		this.cb.clickSetDVRCH(ori);
		LOG(LL.I, "Go " + ((velocityX == 25) ? "right" : "left") + "!!! to channel-" + ori);
		// (3) begin channel animation
		StartSingleChMoveAnimation(velocityX, nvrChWidthHeight[0], nvrChWidthHeight[1]);
	}

	// ************************************************************************
	// BITMAP OPERATION
	// ************************************************************************
	private Bitmap getIVBitmap(ImageView iv) {
		try {
			BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
			return bd.getBitmap();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Plays the flip-in, then swaps in the new channel's frame under its lock before flipping back
	 * out.
	 */
	private void showSingleChChangeAnimation(final int velocityX, final int newCh, final int chWidth, final int chHeight) {
		Animation flipAnimation = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_in);
		flipAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Locks on the per-channel entry of syncChBmp, so that entry must be non-null
				// before this runs. newCh is 1-based.
				synchronized (LiveViewMobileUI.this.syncChBmp[newCh - 1]) {
					// bitmap with no frame
					Bitmap bmpNVR = LiveViewMobileUI.this.cb.getBitmapNVR(newCh - 1);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.bSingleChProgress = true;
					int[] nvrChWidthHeight = LiveViewMobileUI.this.cb.getCHWidthHeight(newCh - 1);
					// With no bitmap, or with a size that is not positive, show the loading image
					// instead of an empty frame.
					if (bmpNVR != null && nvrChWidthHeight[0] > 0 && nvrChWidthHeight[1] > 0) {
						Log.v("KKK",
								"updateMyLiveView()  setImageBitmap called by showSingleChChangeAnimation  width = " + bmpNVR.getWidth() + ", height = " + bmpNVR.getHeight());
						LiveViewMobileUI.this.ivMyLiveView.setImageBitmap(bmpNVR);
						LiveViewMobileUI.this.ivMyLiveView.setScaleType(ScaleType.FIT_XY);
					} else {
						LiveViewMobileUI.this.SetLoadingImageSingleCh();
					}
				}
				// The flip-out starts after the lock is released and replaces the finished flip-in
				// on the same view.
				LiveViewMobileUI.this.showSingleChChangeAnimationOut();
				if (chWidth > 0 && chHeight > 0) {
					Log.v("KKK", "updateMyLiveView() called by showSingleChChangeAnimation");
					LiveViewMobileUI.this.updateMyLiveView(chWidth, chHeight);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.startAnimation(flipAnimation);
	}

	private void showSingleChChangeAnimationOut() {
		Animation fOut = AnimationUtils.loadAnimation(this, R.anim.live_single_ch_flip_out);
		fOut.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		LiveViewMobileUI.this.ivMyLiveView.startAnimation(fOut);
	}

	// *********************************************************************
	// ANIMATION CONFIGURATION FOR SINGLE RESOLUTION CHANNEL
	// *********************************************************************
	private void StartNvr4CutToSingleAnimation(int chot) {
		
		// The overlay is made visible before its animation starts so that the expansion can be
		// seen from the first frame.
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Default for channel 1, and for any value that has no case below.
		int ani_id = R.anim.mo_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_ch4_exp;
			break;
		}
		
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only after the expansion ends does the real single view replace the overlay
					// and the grid disappear.
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr4Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr6CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		try {
			// Landscape uses the _h variants, because the 6-way grid is laid out differently per
			// orientation.
			int ani_id = this.bPortrait ? R.anim.mo_6cut_ch1_exp : R.anim.mo_6cut_ch1_exp_h;
			switch (chot) {
			case 2:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch2_exp : R.anim.mo_6cut_ch2_exp_h;
				break;
			case 3:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch3_exp : R.anim.mo_6cut_ch3_exp_h;
				break;
			case 4:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch4_exp : R.anim.mo_6cut_ch4_exp_h;
				break;
			case 5:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch5_exp : R.anim.mo_6cut_ch5_exp_h;
				break;
			case 6:
				ani_id = this.bPortrait ? R.anim.mo_6cut_ch6_exp : R.anim.mo_6cut_ch6_exp_h;
				break;
			}
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					// Both orientation layouts are hidden, since either one may have been showing.
					LiveViewMobileUI.this.llLiveNvr6CutPort.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr6CutLand.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr9CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Channel 1 and any value outside 2 to 9 share this animation.
		int ani_id = R.anim.mo_9cut_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_9cut_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_9cut_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_9cut_ch4_exp;
			break;
		case 5:
			ani_id = R.anim.mo_9cut_ch5_exp;
			break;
		case 6:
			ani_id = R.anim.mo_9cut_ch6_exp;
			break;
		case 7:
			ani_id = R.anim.mo_9cut_ch7_exp;
			break;
		case 8:
			ani_id = R.anim.mo_9cut_ch8_exp;
			break;
		case 9:
			ani_id = R.anim.mo_9cut_ch9_exp;
			break;
		default:
			break;
		}
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr9Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr12CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		try {
			// Channel 1 and any value outside 2 to 12 use this animation, in the portrait or
			// landscape variant.
			int ani_id = this.bPortrait ? R.anim.mo_12cut_ch1_exp : R.anim.mo_12cut_ch1_exp_h;
			switch (chot) {
			case 2:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch2_exp : R.anim.mo_12cut_ch2_exp_h;
				break;
			case 3:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch3_exp : R.anim.mo_12cut_ch3_exp_h;
				break;
			case 4:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch4_exp : R.anim.mo_12cut_ch4_exp_h;
				break;
			case 5:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch5_exp : R.anim.mo_12cut_ch5_exp_h;
				break;
			case 6:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch6_exp : R.anim.mo_12cut_ch6_exp_h;
				break;
			case 7:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch7_exp : R.anim.mo_12cut_ch7_exp_h;
				break;
			case 8:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch8_exp : R.anim.mo_12cut_ch8_exp_h;
				break;
			case 9:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch9_exp : R.anim.mo_12cut_ch9_exp_h;
				break;
			case 10:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch10_exp : R.anim.mo_12cut_ch10_exp_h;
				break;
			case 11:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch11_exp : R.anim.mo_12cut_ch11_exp_h;
				break;
			case 12:
				ani_id = this.bPortrait ? R.anim.mo_12cut_ch12_exp : R.anim.mo_12cut_ch12_exp_h;
				break;
			default:
				break;
			}
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr12CutPort.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr12CutLand.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void StartNvr16CutToSingleAnimation(int chot) {
		
		this.ivMyLiveViewAnim.setVisibility(View.VISIBLE);

		this.bSingleChProgress = true;
		this.IsAnimating = true;
		// Channel 1 and any value outside 2 to 16 share this animation.
		int ani_id = R.anim.mo_16cut_ch1_exp;
		switch (chot) {
		case 2:
			ani_id = R.anim.mo_16cut_ch2_exp;
			break;
		case 3:
			ani_id = R.anim.mo_16cut_ch3_exp;
			break;
		case 4:
			ani_id = R.anim.mo_16cut_ch4_exp;
			break;
		case 5:
			ani_id = R.anim.mo_16cut_ch5_exp;
			break;
		case 6:
			ani_id = R.anim.mo_16cut_ch6_exp;
			break;
		case 7:
			ani_id = R.anim.mo_16cut_ch7_exp;
			break;
		case 8:
			ani_id = R.anim.mo_16cut_ch8_exp;
			break;
		case 9:
			ani_id = R.anim.mo_16cut_ch9_exp;
			break;
		case 10:
			ani_id = R.anim.mo_16cut_ch10_exp;
			break;
		case 11:
			ani_id = R.anim.mo_16cut_ch11_exp;
			break;
		case 12:
			ani_id = R.anim.mo_16cut_ch12_exp;
			break;
		case 13:
			ani_id = R.anim.mo_16cut_ch13_exp;
			break;
		case 14:
			ani_id = R.anim.mo_16cut_ch14_exp;
			break;
		case 15:
			ani_id = R.anim.mo_16cut_ch15_exp;
			break;
		case 16:
			ani_id = R.anim.mo_16cut_ch16_exp;
			break;
		default:
			break;
		}
		try {
			Animation animation = AnimationUtils.loadAnimation(this, ani_id);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LiveViewMobileUI.this.ivMyLiveView.setVisibility(View.VISIBLE);
					LiveViewMobileUI.this.ivMyLiveViewAnim.setVisibility(View.GONE);
					LiveViewMobileUI.this.llLiveNvr16Cut.setVisibility(View.GONE);
					LiveViewMobileUI.this.IsAnimating = false;
					LiveViewMobileUI.this.showChTitle();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			this.ivMyLiveViewAnim.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// *********************************************************************
	// ANIMATION CONFIGURATION FOR SINGLE RESOLUTION CHANNEL -- END
	// *********************************************************************
}
