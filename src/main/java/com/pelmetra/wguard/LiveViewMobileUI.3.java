package com.pelmetra.wguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	private float oldDist;
	public boolean[] bVCoverNVR;
	public boolean[] bNvrCutProgress;
	public boolean bPortrait = true;
	public boolean PtzOn = false;
	public boolean ePTZ_On = false;
	public LiveViewMobileUI_Lib mUILib;
	public LiveOO o = new LiveOO();
	public Callback cb;

	private boolean IsAnimating = false;
	public int ScrollDownX = 0;
	public int ScrollDownY = 0;
	public int HotPointX = 0;
	public int HotPointY = 0;
	private boolean touchDownFlag = false;
	private boolean ZoomingFlag = false;
	boolean LiveRecEdit = false;

	private ImageView ivNvr4CutCh1;
	private ImageView ivNvr4CutCh2;
	private ImageView ivNvr4CutCh3;
	private ImageView ivNvr4CutCh4;

	private ImageView ivNvr6CutPortCh1;
	private ImageView ivNvr6CutPortCh2;
	private ImageView ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4;
	private ImageView ivNvr6CutPortCh5;
	private ImageView ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1;
	private ImageView ivNvr6CutLandCh2;
	private ImageView ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4;
	private ImageView ivNvr6CutLandCh5;
	private ImageView ivNvr6CutLandCh6;

	private ImageView ivNvr9CutCh1;
	private ImageView ivNvr9CutCh2;
	private ImageView ivNvr9CutCh3;
	private ImageView ivNvr9CutCh4;
	private ImageView ivNvr9CutCh5;
	private ImageView ivNvr9CutCh6;
	private ImageView ivNvr9CutCh7;
	private ImageView ivNvr9CutCh8;
	private ImageView ivNvr9CutCh9;

	private Bitmap bmCover;

	/********** new mobile ui declare value for gesture zoom code **********/
	public boolean gestureFlag = true;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private int mode = 0; // 0 = none, 1 = drag, 2 = zoom
	private PointF prev = new PointF();
	private PointF mid = new PointF();

	/********* touch for ptz ****************/
	private View.OnTouchListener touchMyLiveView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				LOG(LL.V, "touchMyLiveView PtzOn=" + PtzOn + ", ch=" + cb.getCurrentCH() + ", gestureFlag="
						+ gestureFlag);

				/**** dependent DVR channels above 16 ******/
				if (!o.IsIndep && o.IsDVR && cb.getCurrentCH() > 16 && !o.IsDVR_OSD && !o.IsOldMpeg4Dvr)
					return onTouchDvrDependent(v, event);
				else {
					// Returning false here leaves the event unconsumed, so Android stops sending
					// the rest of this gesture to the listener while any of these conditions
					// holds.
					if (!gestureFlag || IsAnimating || !PtzOn) {
						LOG(LL.E, "touchMyLiveView return false;");
						return false;
					} else {
						// IP cameras always use slot 0; otherwise the 1-based channel becomes an
						// array index, so channel 1 reads index 0.
						int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
						if (o.myPtzEPTZ[ch] || o.myPtzZoom[ch]) {
							int action = event.getAction();

							// Masking drops the pointer-index bits, so a second finger's down and
							// up still match the POINTER cases.
							switch (action & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN:// 手指壓下螢幕
									savedMatrix.set(matrix);
									prev.set(event.getX(), event.getY());
									mode = 1;
									break;
								case MotionEvent.ACTION_UP:
									mode = 0;
									ZoomingFlag = false;
									break;
								case MotionEvent.ACTION_POINTER_DOWN:// 螢幕上已經有壓著的手指，再有手指壓下螢幕
									oldDist = spacing(event);
									// A second finger closer than 10 px is ignored, which also
									// keeps oldDist well above zero for the division in the scale
									// below.
									if (oldDist > 10f) {
										savedMatrix.set(matrix);
										midPoint(mid, event);
										mode = 2;
										LOG(LL.D, "mode=ZOOM");
									}
									break;
								case MotionEvent.ACTION_POINTER_UP:// 手指離開螢幕，但螢幕還有觸碰的手指
									mode = 0;
									ZoomingFlag = false;
									break;
								case MotionEvent.ACTION_MOVE:// 手指在螢幕上移動，改變圖片大小的程式寫在這裡
									if (mode == 1) {
										matrix.set(savedMatrix);
										matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);
									} else if (mode == 2) {
										float dist_new = spacing(event);
										// With DPTZ present but switched off and no original zoom,
										// the pinch is consumed without any zoom or scaling.
										if (o.myPtzDPTZ && !o.myPtzDPTZOn && !o.orgPtzZoom) {
											LOG(LL.E, "has DPTZ but turn off, so don't do any zoom.");
											return true;
										}
										if (o.myDvrProtocol[0].contains("P-D")
												|| o.myDvrProtocol[0].contains("P-P"))
											return true;
										if (dist_new > 10f) {
											// Only one zoom command is sent per pinch; the flag is
											// cleared again on UP or POINTER_UP.
											if (ZoomingFlag) {
												return true;
											} else {
												// The fingers must move at least 100 px apart or
												// together, e.g. 300 down to 180 is 120, so this is
												// a zoom out.
												if ((oldDist - dist_new) > 100) { // zoom out
													LOG(LL.V, "ZOOM OUT !!!!!!!!!!!!!!! " + oldDist + " => "
															+ dist_new);
													SetPtzZoomInMore(ch, false);
													ZoomingFlag = true;
												} else if ((dist_new - oldDist) > 100) { // zoom in
													LOG(LL.V, "ZOOM IN !!!!!!!!!!!!!!! " + oldDist + " => "
															+ dist_new);
													SetPtzZoomInMore(ch, true);
													ZoomingFlag = true;
												}
											}
											matrix.set(savedMatrix);
											// A spread from 200 to 300 px gives a scale of 1.5
											// around the pinch midpoint; this changes only the
											// local matrix.
											float scale = dist_new / oldDist;
											matrix.postScale(scale, scale, mid.x, mid.y);
										}
									}
									break;
							}
						}

						// This switch uses the raw action, so it matches only the first finger's
						// DOWN, MOVE and UP and never a second finger's events.
						switch (event.getAction()) {
							/*** new HotPoint in PTZ ****/
							case MotionEvent.ACTION_DOWN:
								ScrollDownX = (int) event.getX();
								ScrollDownY = (int) event.getY();
								break;
							case MotionEvent.ACTION_MOVE:
								break;
							case MotionEvent.ACTION_UP:
								// A down exactly at x = 0 counts as no recorded down, so no hot
								// point is sent for it.
								if (ScrollDownX > 0) {
									if (o.isPelmetraLiteIPCFlag)
										return true;
									boolean DptzFlag = o.myPtzEPTZ[ch] || o.myPtzDPTZ ? true : false; // dptz or eptz

									// A tap while a hot point is still pending only clears the
									// flag, which also stops the queued hot point in the handler.
									if (touchDownFlag)// there is a touch- down event before
									{
										touchDownFlag = false;// reset flag
									} else {
										if (o.myDvrProtocol != null) {
											if (o.myDvrProtocol[0].contains("P-D")
													|| o.myDvrProtocol[0].contains("P-P"))
												return true;
										}

										if (DptzFlag || o.myPtzPan[ch] || o.myPtzTilt[ch] || o.myPtzZoom[ch]) {
											HotPointX = ScrollDownX;
											HotPointY = ScrollDownY;
											touchDownFlag = true;

											if ((o.myPtzEPTZ[ch] || o.myPtzDPTZOn)
													|| (o.myPtzPan[ch] || o.myPtzTilt[ch])) {
												/*** waiting looper. --> show hotpoint of ptz_Zoom ****/
												if (o.myPtzEPTZ[ch] && !ePTZ_On) {// eptz close
													waitforCloseTouchDownFlag();
												} else {
													waitforCloseHotPointFocus();
												}
											}
										}
									}
								}
								// Cleared after every UP so the next tap needs its own DOWN.
								ScrollDownX = 0;
								ScrollDownY = 0;
								break;
						}
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions are still reported as consumed, so the view keeps getting later
				// events.
				return true;
			}
		}

	};

	/********* shows the hot point after a PTZ tap ****************/
	private Handler showHotPointIconHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The hot point is sent only if no later tap has cleared the flag in the meantime.
			if (touchDownFlag) {
				int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
				LOG("Hotpoint -> o.myPtzHotPoint[" + ch + "] = " + o.myPtzHotPoint[ch]);
				if (o.myPtzHotPoint[ch]) {
					cb.touchSetHotPoint(0);
					mUILib.showHotPointAnimation();
				}
				touchDownFlag = false;
			}

			super.handleMessage(msg);
		}
	};

	/************* touch for multi channel view ****************/
	private View.OnTouchListener touchMultiChView = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (IsAnimating) {
				return false;
			}

			// In live-record edit mode that handler takes every touch, and the swipe and tap logic
			// below is skipped.
			if ( LiveRecEdit ) {
				return LiveRecordOnTouch(v, event);
			}

			checkUoiPanels(0);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ScrollDownX = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (ScrollDownX > 0) {
						// A horizontal move beyond sc(30) in either direction starts the switch
						// animation; smaller moves do nothing.
						int threshold = sc(30);

						int offsetX = (int) event.getX() - ScrollDownX;
						if (offsetX < -threshold) // Left , to next
						{
							MultiChCutAnimation(v, 25);
						} else if (offsetX > threshold) // Right , to previous
						{
							MultiChCutAnimation(v, 24);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (ScrollDownX > 0)
						goMultiCutToSingleCh(v);
					ScrollDownX = 0;
					break;
			}
			return true;
		}

	};

	public Handler handlerDrawBitmapNvr4Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Frames that arrive during an animation are dropped, not queued.
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				int rec_id = 0;

				switch (nvr) {
					case 0:
						iv = ivNvr4CutCh1;
						rec_id = R.id.ivNvr4CutCh1Rec;
						break;
					case 1:
						iv = ivNvr4CutCh2;
						rec_id = R.id.ivNvr4CutCh2Rec;
						break;
					case 2:
						iv = ivNvr4CutCh3;
						rec_id = R.id.ivNvr4CutCh3Rec;
						break;
					case 3:
						iv = ivNvr4CutCh4;
						rec_id = R.id.ivNvr4CutCh4Rec;
						break;
				}

				// A what outside 0 to 3 reaches this call with a null view and rec_id 0.
				DrawBitmapNvrCh(iv, nvr, msg.arg1, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Handler handlerDrawBitmapNvr6Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				ImageView ivIgnore = null;
				int rec_id = 0;
				int mode_ch = msg.arg1;

				// Frames for an out-of-range mode channel are dropped before any view is touched.
				if (checkIsOutOfChannel(mode_ch))
					return;

				switch (nvr) {
					case 0:
						// Portrait and landscape grids both exist; the frame goes to the grid for
						// the current orientation.
						iv = bPortrait ? ivNvr6CutPortCh1 : ivNvr6CutLandCh1;
						ivIgnore = bPortrait ? ivNvr6CutLandCh1 : ivNvr6CutPortCh1;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh1Rec : R.id.ivNvr6CutLandCh1Rec;
						break;
					case 1:
						iv = bPortrait ? ivNvr6CutPortCh2 : ivNvr6CutLandCh2;
						ivIgnore = bPortrait ? ivNvr6CutLandCh2 : ivNvr6CutPortCh2;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh2Rec : R.id.ivNvr6CutLandCh2Rec;
						break;
					case 2:
						iv = bPortrait ? ivNvr6CutPortCh3 : ivNvr6CutLandCh3;
						ivIgnore = bPortrait ? ivNvr6CutLandCh3 : ivNvr6CutPortCh3;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh3Rec : R.id.ivNvr6CutLandCh3Rec;
						break;
					case 3:
						iv = bPortrait ? ivNvr6CutPortCh4 : ivNvr6CutLandCh4;
						ivIgnore = bPortrait ? ivNvr6CutLandCh4 : ivNvr6CutPortCh4;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh4Rec : R.id.ivNvr6CutLandCh4Rec;
						break;
					case 4:
						iv = bPortrait ? ivNvr6CutPortCh5 : ivNvr6CutLandCh5;
						ivIgnore = bPortrait ? ivNvr6CutLandCh5 : ivNvr6CutPortCh5;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh5Rec : R.id.ivNvr6CutLandCh5Rec;
						break;
					case 5:
						iv = bPortrait ? ivNvr6CutPortCh6 : ivNvr6CutLandCh6;
						ivIgnore = bPortrait ? ivNvr6CutLandCh6 : ivNvr6CutPortCh6;
						rec_id = bPortrait ? R.id.ivNvr6CutPortCh6Rec : R.id.ivNvr6CutLandCh6Rec;
						break;
				}

				// The grid for the other orientation gets only the cover image or the fit-to-size
				// scale, with the cover taking precedence.
				if (ivIgnore != null) {
					if (bVCoverNVR[nvr]) {
						ivIgnore.setImageBitmap(bmCover);
						ivIgnore.setScaleType(ImageView.ScaleType.CENTER);
					} else if (bNvrCutProgress[nvr]) {
						ivIgnore.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}

				DrawBitmapNvrCh(iv, nvr, mode_ch, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public Handler handlerDrawBitmapNvr9Ch = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (IsAnimating) {
					return;
				}

				int nvr = msg.what;
				ImageView iv = null;
				int rec_id = 0;

				switch (nvr) {
					case 0:
						iv = ivNvr9CutCh1;
						rec_id = R.id.ivNvr9CutCh1Rec;
						break;
					case 1:
						iv = ivNvr9CutCh2;
						rec_id = R.id.ivNvr9CutCh2Rec;
						break;
					case 2:
						iv = ivNvr9CutCh3;
						rec_id = R.id.ivNvr9CutCh3Rec;
						break;
					case 3:
						iv = ivNvr9CutCh4;
						rec_id = R.id.ivNvr9CutCh4Rec;
						break;
					case 4:
						iv = ivNvr9CutCh5;
						rec_id = R.id.ivNvr9CutCh5Rec;
						break;
					case 5:
						iv = ivNvr9CutCh6;
						rec_id = R.id.ivNvr9CutCh6Rec;
						break;
					case 6:
						iv = ivNvr9CutCh7;
						rec_id = R.id.ivNvr9CutCh7Rec;
						break;
					case 7:
						iv = ivNvr9CutCh8;
						rec_id = R.id.ivNvr9CutCh8Rec;
						break;
					case 8:
						iv = ivNvr9CutCh9;
						rec_id = R.id.ivNvr9CutCh9Rec;
						break;
				}

				DrawBitmapNvrCh(iv, nvr, msg.arg1, rec_id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
