package com.pelmetra.wguard;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Live view screen. This part slides the multi-channel layouts left or right and changes which
 * group of channels a cut mode shows.
 */
public class LiveViewMobileUI extends Activity implements TypeDefine {
	private ImageView ivMyLiveView;
	private LinearLayout llDepDvr4Cut;
	
	public LiveOO o = new LiveOO();

	public LiveViewMobileUI_Lib mUILib;

	public Callback cb;

	/**
	 * Checks that the tapped cut mode can page with the current channel count. It then moves to
	 * the next NVR cut panel and starts the matching slide. Pass-all is switched on here and
	 * cleared only by a slide's end listener.
	 */
	private void MultiChCutAnimation(View clickObj, final int direction) {
		if (this.cb != null && !this.cb.LiveHasLoginResponse()) {
			// 若還沒登入成功時， 則不執行動畫效果。
			return;
		}

		// 初始化設定
		ScrollDownX = 0;

		// 取得觸發動作的CutMode
		final int CutMode = mUILib.getMultiCutModeCh(clickObj, true);

		// If nvr channel < 6 cut mode, don't do any action
		if (o.VideoChNum < 6) {
			// With fewer than six channels, no cut mode pages.
			return;
		}

		if (CutMode == 8020 && o.VideoChNum == 6) {
			return;
		}

		if (CutMode == 8018 && o.VideoChNum <= 9) {
			return;
		}

		if (CutMode == 8019 && !o.IsSuperDvr) {
			return;
		}

		// A dep DVR only moves in cut mode 8017 with more than 4 channels
		if (!o.IsIndep && (o.VideoChNum <= 4 || CutMode != 8017)) {
			return;
		}

		// set pass all
		IsAnimating = true;
		// Set before posting, so the state holds through the deferred switch and the whole slide.
		this.cb.toSetPassAll(true);

		// The log calls 25 "right" and every other value "left".
		LOG(LL.V, "Go " + (direction == 25 ? "right" : "left") + " animation!!!");
		
		if (o.isSupportLivePreviewFlag) {
			this.setUseLivePreviewCutBase(true);
		}

		// 使Animation延遲發動
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 取得開始動畫前的NVR cut panel狀態
				int nCurNvrCutPanel = cb.getNvrCutPanel();

				switch (CutMode) {
				// Only direction 24 changes the panel. Any other direction keeps it and only plays
				// the slide.
				case 8017:
					// Indep: change the cut panel when the direction is 24
					if (o.IsIndep
							&& direction == 24) {
						// 9 or 12 channels cycle 41→42→43→41. Any other starting value restarts at
						// 41.
						if (o.VideoChNum == 12 || o.VideoChNum == 9) {
							if (nCurNvrCutPanel == 41) {
								cb.setNvrCutPanel(42);
							} else if (nCurNvrCutPanel == 42) {
								cb.setNvrCutPanel(43);
							} else {
								cb.setNvrCutPanel(41);
							}
						} else if (o.VideoChNum == 16) {
							// 16 channels step by two within 41–44: 41→43, 42→44, 43→41, anything
							// else→42.
							if (nCurNvrCutPanel == 41) {
								cb.setNvrCutPanel(43);
							} else if (nCurNvrCutPanel == 42) {
								cb.setNvrCutPanel(44);
							} else if (nCurNvrCutPanel == 43) {
								cb.setNvrCutPanel(41);
							} else {
								cb.setNvrCutPanel(42);
							}
						} else if (o.IsSuperDvr) {
							if (o.VideoChNum == 36) {
								// 36 channels step back two within 41–49 and wrap: 43→41, 41→48,
								// 42→49. An unmatched value goes to 47.
								if (nCurNvrCutPanel == 41) {
									cb.setNvrCutPanel(48);
								} else if (nCurNvrCutPanel == 42) {
									cb.setNvrCutPanel(49);
								} else if (nCurNvrCutPanel == 43) {
									cb.setNvrCutPanel(41);
								} else if (nCurNvrCutPanel == 44) {
									cb.setNvrCutPanel(42);
								} else if (nCurNvrCutPanel == 45) {
									cb.setNvrCutPanel(43);
								} else if (nCurNvrCutPanel == 46) {
									cb.setNvrCutPanel(44);
								} else if (nCurNvrCutPanel == 47) {
									cb.setNvrCutPanel(45);
								} else if (nCurNvrCutPanel == 48) {
									cb.setNvrCutPanel(46);
								} else {
									cb.setNvrCutPanel(47);
								}
							} else if (o.VideoChNum == 64) {
								// 64 channels use the same rule within 41–56: 43→41, 41→55, 42→56.
								// An unmatched value goes to 54.
								if (nCurNvrCutPanel == 41) {
									cb.setNvrCutPanel(55);
								} else if (nCurNvrCutPanel == 42) {
									cb.setNvrCutPanel(56);
								} else if (nCurNvrCutPanel == 43) {
									cb.setNvrCutPanel(41);
								} else if (nCurNvrCutPanel == 44) {
									cb.setNvrCutPanel(42);
								} else if (nCurNvrCutPanel == 45) {
									cb.setNvrCutPanel(43);
								} else if (nCurNvrCutPanel == 46) {
									cb.setNvrCutPanel(44);
								} else if (nCurNvrCutPanel == 47) {
									cb.setNvrCutPanel(45);
								} else if (nCurNvrCutPanel == 48) {
									cb.setNvrCutPanel(46);
								} else if (nCurNvrCutPanel == 49) {
									cb.setNvrCutPanel(47);
								} else if (nCurNvrCutPanel == 50) {
									cb.setNvrCutPanel(48);
								} else if (nCurNvrCutPanel == 51) {
									cb.setNvrCutPanel(49);
								} else if (nCurNvrCutPanel == 52) {
									cb.setNvrCutPanel(50);
								} else if (nCurNvrCutPanel == 53) {
									cb.setNvrCutPanel(51);
								} else if (nCurNvrCutPanel == 54) {
									cb.setNvrCutPanel(52);
								} else if (nCurNvrCutPanel == 55) {
									cb.setNvrCutPanel(53);
								} else {
									cb.setNvrCutPanel(54);
								}
							}
						}
					}

					// Runs for every 8017 swipe, even when the panel is unchanged.
					cb.clickSetDVRCH(8017);
					
					// A dep DVR slides the single live image instead of the 4-cut layout.
					if (o.IsIndep) {
						StartNvr4CutMoveAnimation(direction);
					} else {
						StartDvrDep4CutMoveAnimation(direction);
					}

					break;

				case 8018:
					if (o.IsSuperDvr
							&& direction == 24) {
						if (o.VideoChNum == 36) {
							// 36 channels pair 91↔93 and 92↔94. 64 channels step back two within
							// 91–98, with 91→97 and 92→98.
							if (nCurNvrCutPanel == 91) {
								cb.setNvrCutPanel(93);
							} else if (nCurNvrCutPanel == 92) {
								cb.setNvrCutPanel(94);
							} else if (nCurNvrCutPanel == 93) {
								cb.setNvrCutPanel(91);
							} else {
								cb.setNvrCutPanel(92);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 91) {
								cb.setNvrCutPanel(97);
							} else if (nCurNvrCutPanel == 92) {
								cb.setNvrCutPanel(98);
							} else if (nCurNvrCutPanel == 93) {
								cb.setNvrCutPanel(91);
							} else if (nCurNvrCutPanel == 94) {
								cb.setNvrCutPanel(92);
							} else if (nCurNvrCutPanel == 95) {
								cb.setNvrCutPanel(93);
							} else if (nCurNvrCutPanel == 96) {
								cb.setNvrCutPanel(94);
							} else if (nCurNvrCutPanel == 97) {
								cb.setNvrCutPanel(95);
							} else {
								cb.setNvrCutPanel(96);
							}
						}
					}

					cb.clickSetDVRCH(8018);

					StartNvr9CutMoveAnimation(direction);

					break;

				case 8019:
					if (direction == 24
							&& o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// 36 channels cycle 161→162→163→161. 64 channels pair 161↔163 and
							// 162↔164.
							if (nCurNvrCutPanel == 161) {
								cb.setNvrCutPanel(162);
							} else if (nCurNvrCutPanel == 162) {
								cb.setNvrCutPanel(163);
							} else {
								cb.setNvrCutPanel(161);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 161) {
								cb.setNvrCutPanel(163);
							} else if (nCurNvrCutPanel == 162) {
								cb.setNvrCutPanel(164);
							} else if (nCurNvrCutPanel == 163) {
								cb.setNvrCutPanel(161);
							} else {
								cb.setNvrCutPanel(162);
							}
						}
					}

					cb.clickSetDVRCH(8019);

					StartNvr16CutMoveAnimation(direction);

					break;

				case 8021:
					if (direction == 24
							&& o.IsSuperDvr) {
						if (o.VideoChNum == 36) {
							// 36 channels cycle 121→122→123→121. 64 channels step back two within
							// 121–126, with 121→125 and 122→126.
							if (nCurNvrCutPanel == 121) {
								cb.setNvrCutPanel(122);
							} else if (nCurNvrCutPanel == 122) {
								cb.setNvrCutPanel(123);
							} else {
								cb.setNvrCutPanel(121);
							}
						} else if (o.VideoChNum == 64) {
							if (nCurNvrCutPanel == 121) {
								cb.setNvrCutPanel(125);
							} else if (nCurNvrCutPanel == 122) {
								cb.setNvrCutPanel(126);
							} else if (nCurNvrCutPanel == 123) {
								cb.setNvrCutPanel(121);
							} else if (nCurNvrCutPanel == 124) {
								cb.setNvrCutPanel(122);
							} else if (nCurNvrCutPanel == 125) {
								cb.setNvrCutPanel(123);
							} else {
								cb.setNvrCutPanel(124);
							}
						}
					}

					cb.clickSetDVRCH(8021);

					StartNvr12CutMoveAnimation(direction);

					break;

				case 8020:
					if (direction == 24) {
						// 16 channels cycle 61→62→63→61. Unlike the branches below, this one does
						// not need a super DVR.
						if (o.VideoChNum == 16) {
							if (nCurNvrCutPanel == 61) {
								cb.setNvrCutPanel(62);
							} else if (nCurNvrCutPanel == 62) {
								cb.setNvrCutPanel(63);
							} else {
								cb.setNvrCutPanel(61);
							}
						} else if (o.IsSuperDvr) {
							if (o.VideoChNum == 36) {
								// 36 channels step back two within 61–66 (61→65, 62→66). 64
								// channels do the same over 61–71 (61→70, 62→71).
								if (nCurNvrCutPanel == 61) {
									cb.setNvrCutPanel(65);
								} else if (nCurNvrCutPanel == 62) {
									cb.setNvrCutPanel(66);
								} else if (nCurNvrCutPanel == 63) {
									cb.setNvrCutPanel(61);
								} else if (nCurNvrCutPanel == 64) {
									cb.setNvrCutPanel(62);
								} else if (nCurNvrCutPanel == 65) {
									cb.setNvrCutPanel(63);
								} else {
									cb.setNvrCutPanel(64);
								}
							} else if (o.VideoChNum == 64) {
								if (nCurNvrCutPanel == 61) {
									cb.setNvrCutPanel(70);
								} else if (nCurNvrCutPanel == 62) {
									cb.setNvrCutPanel(71);
								} else if (nCurNvrCutPanel == 63) {
									cb.setNvrCutPanel(61);
								} else if (nCurNvrCutPanel == 64) {
									cb.setNvrCutPanel(62);
								} else if (nCurNvrCutPanel == 65) {
									cb.setNvrCutPanel(63);
								} else if (nCurNvrCutPanel == 66) {
									cb.setNvrCutPanel(64);
								} else if (nCurNvrCutPanel == 67) {
									cb.setNvrCutPanel(65);
								} else if (nCurNvrCutPanel == 68) {
									cb.setNvrCutPanel(66);
								} else if (nCurNvrCutPanel == 69) {
									cb.setNvrCutPanel(67);
								} else if (nCurNvrCutPanel == 70) {
									cb.setNvrCutPanel(68);
								} else {
									cb.setNvrCutPanel(69);
								}
							}
						}
					}

					cb.clickSetDVRCH(8020);

					StartNvr6CutMoveAnimation(direction);

					break;

				default:
					break;
				}
			}
		}, 0);
	}

	// 執行Dvr dep 4 cut，向左或右移動動畫。
	private void StartDvrDep4CutMoveAnimation(final int direction) {
		// Hidden for the slide and shown again only in onAnimationEnd.
		llDepDvr4Cut.setVisibility(View.GONE);

		final View obj = ivMyLiveView;

		// The slide distance is the view width, negated for direction 25. For a 720 px view with
		// direction 25, the image moves 0→−720 while the empty panel enters 720→0. A width of 0
		// moves nothing, but the 800 ms still runs and the end listener still fires.
		int MaxMoveX = obj.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				// Only the outgoing slide has a listener, so the busy state ends once per swipe.
				IsAnimating = false;

				cb.toSetPassAll(false);

				llLiveNvr4CutEmpty.setVisibility(View.GONE);

				llDepDvr4Cut.setVisibility(View.VISIBLE);

				SetLoadingImageSingleCh();
			}
		});
		// Both animations are started at once with the same duration, so the outgoing view and the
		// empty panel stay in step.
		obj.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	// 執行Nvr 4 cut，向左或右移動動畫。
	private void StartNvr4CutMoveAnimation(final int direction) {

		// 清空空的ImageView
		SetEmptyImageNvr4Cut();

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llLiveNvr4Cut.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llLiveNvr4CutEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr4Cut();
			}
		});
		llLiveNvr4Cut.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr4CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr4CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	private void StartNvr6CutMoveAnimation(final int direction) {
		// 清空空的ImageView
		SetEmptyImageNvr6Cut();

		// Orientation is read once, at call time. The empty panel is final because the end
		// listener hides it.
		LinearLayout llObj = bPortrait ? llLiveNvr6CutPort : llLiveNvr6CutLand;

		final LinearLayout llObjEmpty = bPortrait ? llLiveNvr6CutPortEmpty
				: llLiveNvr6CutLandEmpty;

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llObj.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// 執行動畫
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llObjEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr6Cut();
			}
		});
		
		llObj.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llObjEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llObjEmpty.setAnimation(ta);
		ta.startNow();
	}

	private void StartNvr9CutMoveAnimation(final int direction) {
		// 清空空的ImageView
		SetEmptyImageNvr9Cut();

		// 取得移動長度，可由左向右移動，也可由右向左移動。
		int MaxMoveX = llLiveNvr9Cut.getWidth();

		if (direction == 25) {
			MaxMoveX = MaxMoveX * -1;
		}

		// ***** 原有的影像移動動畫 *****
		Animation ta = new TranslateAnimation(0, MaxMoveX, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		ta.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				IsAnimating = false;

				cb.toSetPassAll(false);

				// 顯示title
				showChTitle();

				// 回復目前的影像
				llLiveNvr9CutEmpty.setVisibility(View.GONE);

				SetLoadingImageNvr9Cut();
			}
		});
		llLiveNvr9Cut.setAnimation(ta);
		ta.startNow();

		// 執行動畫同時，將空白的影像區塊顯示．
		llLiveNvr9CutEmpty.setVisibility(View.VISIBLE);
		// 畫面切換動畫
		ta = new TranslateAnimation(MaxMoveX * -1, 0, 0, 0);
		ta.setDuration(800);
		ta.setRepeatCount(0);
		llLiveNvr9CutEmpty.setAnimation(ta);
		ta.startNow();
	}

	public boolean bPortrait = true;

	public int ScrollDownX = 0;

	private LinearLayout llLiveNvr6CutLandEmpty;

	private LinearLayout llLiveNvr6CutPortEmpty;

	private LinearLayout llLiveNvr6CutPort;

	private LinearLayout llLiveNvr6CutLand;

	private LinearLayout llLiveNvr4CutEmpty;

	private LinearLayout llLiveNvr4Cut;

	private LinearLayout llLiveNvr9CutEmpty;

	private LinearLayout llLiveNvr9Cut;

	// 是否正在執行動畫
	private boolean IsAnimating = false;
}
