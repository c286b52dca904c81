package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.DisplayUtil;

/**
 * Live view activity that lays out single and multi-channel panels per orientation and drives
 * gesture zoom through matrix.
 */
public class LiveViewMultiDevUI extends Activity implements TypeDefine
{
	//-------------------------------------------------------------------------
	private Context mContext;
	public int     ChildNo          = 1;
	public int     M_SINGLE_CH      = 0;
	public int     M_CUT_BASE       = 6;

	public int deviceId;
	public LiveOO o;

	private DisplayMetrics dm;
	public  boolean bPortrait;
	private boolean LeftBarShowFlag;
	public  boolean DevInfoFlag;
	public  boolean LIVE_RECORD_SUPPORT;

	public boolean LiveRecEdit;
	public boolean CareLiveRecord;
	public boolean[] bVCoverNVR;
	public boolean[] bVLossNVR;
	private boolean[] bNvrCutProgress;
	public  boolean bSingleChProgress;

	private boolean firstInitImageSize; //圖片放大 
	private int firstRotate;

	private int ScreenWidth;
	private int ScreenHeight;
	public  int PanelWidth;
	public  int PanelHeight;
	private int Cut6PanelWidth;
	private int Cut6PanelHeight;
	private int NvrSingleChPanelWidth;
	private int NvrSingleChPanelHeight;
	public  boolean LandScaleFitFlag;

	private ImageView ivMyLiveView;
	private ImageView ivMyLiveViewEmpty, ivBBarCmdAnimation, ivMyLiveViewAnim;
	private ImageView ivLeftBarExpand;
	private LinearLayout llVVHeader;
	private LinearLayout llVVBbar;
	public TextView tvTitleBar;
	private TableLayout tlStreamingInfo;

	private LinearLayout llLeftBar;
	private LinearLayout llUoiLeftBar;
	private LinearLayout llLiveNvr4Cut, llLiveNvr4CutEmpty;
	private LinearLayout llLiveNvr6CutPort, llLiveNvr6CutLand, llLiveNvr6CutPortEmpty, llLiveNvr6CutLandEmpty;
	private LinearLayout llLiveNvr9Cut, llLiveNvr9CutEmpty;
	private LinearLayout llLiveNvr16Cut;

	private ImageView ivNvr6CutPortCh1, ivNvr6CutPortCh2, ivNvr6CutPortCh3;
	private ImageView ivNvr6CutPortCh4, ivNvr6CutPortCh5, ivNvr6CutPortCh6;
	private ImageView ivNvr6CutLandCh1, ivNvr6CutLandCh2, ivNvr6CutLandCh3;
	private ImageView ivNvr6CutLandCh4, ivNvr6CutLandCh5, ivNvr6CutLandCh6;

	private RelativeLayout rlPtzSetupBar;

	//圖片放大 -----------------------------------------------------------------
	private RelativeLayout rlUoiMainPanel;
	private ImageView ivGestureView;
	public  Bitmap m_bmp;
	private boolean IsSetGestureZoomBitmapFlag;
	private ImageView ivGestureZoom;
	public boolean IsGestureZoomFlag;
	private Matrix matrix;

	//-------------------------------------------------------------------------
	private void initImageSize()
	{
		// Without a bitmap, only the pending flag is set. The matrix stays untouched.
		if (m_bmp == null)
		{
			IsSetGestureZoomBitmapFlag = true;
			return;
		}
		// The first call fits and centres the image. Later calls refit it through checkZoom.
		if (firstInitImageSize)
		{
			minZoom();
			center();
			ivGestureView.setImageMatrix(matrix);

			firstInitImageSize = false;
		}
		else
			checkZoom(false);
	}

	public boolean CanDragImage()
	{
		if (m_bmp == null) return false;
		if (!IsGestureZoomFlag) return false;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);
		// Dragging is allowed only once the mapped bitmap is more than 10% wider than the screen,
		// so a fitted image cannot be panned. For example, with a 1080 px screen the image must be
		// wider than 1188 px.
		return (rect.width() > ScreenWidth * 1.1f);
	}

	public boolean CanZoomImage()
	{
		if (m_bmp == null) return false;
		if (bSingleChProgress) return false;
		// Zoom is refused on a DVR single channel that is not independent and has no OSD, when
		// that channel has video loss or cover. deviceId must index both arrays.
		if (o.IsDVR && !o.IsIndep && M_SINGLE_CH > 0 && !o.IsDVR_OSD && (bVLossNVR[deviceId] || bVCoverNVR[deviceId])) return false;
		return true;
	}

	public boolean IsZoomInMax()
	{
		if (m_bmp == null) return false;
		Matrix m0 = new Matrix();
		m0.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m0.mapRect(rect);
		// The zoom limit is a mapped width of more than four screen widths. On a 1080 px screen
		// that is 4320 px.
		return (rect.width() > ScreenWidth * 4.0f);
	}

	public void checkZoom(boolean fitZoomIn)
	{
		if (m_bmp == null) return;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);

		float Height = rect.height();
		float Width  = rect.width();

		// With fitZoomIn, the image is refitted only when it is narrower than the screen or wider
		// than five screens. Any width in between is kept.
		if (fitZoomIn && !(Width < ScreenWidth || Width > ScreenWidth * 5))
			return;

		// Landscape fit stretches each axis on its own, so the aspect ratio is not kept.
		if (!fitZoomIn && !bPortrait && LandScaleFitFlag)
		{
			float scaleW = ScreenWidth  / Width;
			float scaleH = ScreenHeight / Height;
			matrix.postScale(scaleW, scaleH);
		}
		else
		{
			// The uniform fit uses the smaller ratio so the whole image stays visible. For
			// example, 1280x720 on a 1080x2000 screen gives min(0.84, 2.78) = 0.84, which maps to
			// 1080x607.
			float scale  = Math.min(ScreenWidth / Width, ScreenHeight / Height);
			matrix.postScale(scale, scale);
		}
		// postScale scales about the origin, so the image must be re-centred after it.
		center();
		ivGestureView.setImageMatrix(matrix);

		// Refitting always leaves gesture zoom mode and returns to the live view.
		if (IsGestureZoomFlag)
			showGestureZoomView(false);
	}

	public void center()
	{
		if (m_bmp == null) return;

		Matrix m = new Matrix();
		m.set(matrix);
		RectF rect = new RectF(0, 0, m_bmp.getWidth(), m_bmp.getHeight());
		m.mapRect(rect);

		float Height = rect.height();
		float Width  = rect.width();
		float deltaX = 0;
		float deltaY = 0;

		int oSize;
		// In portrait the image area lies between the header and the main panel. In landscape it
		// uses the full height.
		if (bPortrait)
			oSize = ScreenHeight - (llVVHeader.getHeight() + rlUoiMainPanel.getHeight());
		else
			oSize = ScreenHeight;

		// A smaller image is centred. A larger one is shifted only to close a gap at an edge.
		if (Height < oSize)
			deltaY = (oSize - Height) / 2 - rect.top;  //Y軸置中 
		else if (rect.top > 0)
			deltaY = -rect.top;
		else if (rect.bottom < oSize)
			deltaY = ivGestureView.getHeight() - rect.bottom;

		if (Width < ScreenWidth)
			deltaX = (ScreenWidth - Width) / 2 - rect.left; //X軸置中 
		else if (rect.left > 0)
			deltaX = -rect.left;
		else if (rect.right < ScreenWidth)
			deltaX = ScreenWidth - rect.right;

		matrix.postTranslate(deltaX, deltaY);
	}

	public void showGestureZoomView(boolean isShow)
	{
		// Nothing changes until cb is set.
		if (cb == null) return;
		cb.WaitForIFrame();

		// The bitmap is assigned only when showing. Hiding keeps the last one.
		if (isShow)
			ivGestureView.setImageBitmap(m_bmp);
		IsGestureZoomFlag = isShow;
		ivGestureView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		ivMyLiveView.setVisibility(isShow ? View.GONE : View.VISIBLE);

		if (isShow)
		{
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivGestureView.getLayoutParams();
			// In portrait the zoom view is kept between the header and the main panel. In
			// landscape it fills its parent.
			if (bPortrait)
			{
				rlp.addRule(RelativeLayout.BELOW, R.id.llVVHeader);
				rlp.addRule(RelativeLayout.ABOVE, R.id.rlUoiMainPanel);
			}
			else
			{
				rlp.removeRule(RelativeLayout.BELOW);
				rlp.removeRule(RelativeLayout.ABOVE);
			}
		}
	}

	public void setGesturePanel(boolean show)
	{
		try
		{
			if (show)
				initImageSize();
			else if (IsGestureZoomFlag)
				showGestureZoomView(false);
			ivGestureZoom.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		catch (Exception e)
		{
			// Failures here are logged and swallowed, so the caller is never interrupted.
			LOG(LL.E, "e="+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * The event must carry at least two pointers. This returns the distance between the first two.
	 */
	public float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * The midpoint of the first two pointers is written into point.
	 */
	public void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	//-------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// firstRotate moves from -1 to 1 on the first rotation. screenOrientation() then sets it
		// to 2 once cb exists.
		if (firstRotate == -1) //open
			firstRotate = 1;
		if (LIVE_RECORD_SUPPORT && CareLiveRecord && LiveRecEdit)
			LiveRecordBtnShow(false);
		// This runs before screenOrientation(), so it uses the screen size of the previous
		// orientation.
		if (IsGestureZoomFlag)
			checkZoom(false);

		screenOrientation();
	}

	public void screenOrientation()
	{
		bPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		dm = getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		// When this flag is set, the usable screen size replaces the raw display metrics.
		if (PelmetraLib.SDK_API_35)
		{
			Rect rect = DisplayUtil.getUsableScreenSize(mContext);
			ScreenWidth = rect.width();
			ScreenHeight = rect.height();
		}
		PanelWidth = ScreenWidth;
		// This is the width-to-height ratio of the usable screen.
		float scale = (float) PanelWidth / ScreenHeight;

		LOG(LL.D, "screenOrientation() -> "+ScreenWidth+","+ScreenHeight+"  scale="+scale);
		if (bPortrait)
		{
			if (PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi)
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutLand.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr9Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr16Cut.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(rlp);
			}

			// The portrait panel is 4:3. For example, a width of 1080 gives a height of 810.
			PanelHeight = (int) (PanelWidth * 0.75); //4:3
		}
		else
		{
			if (PelmetraLib.SDK_API_35 && !EagleEyes.IsOemUoi)
			{
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ivMyLiveView.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				ivMyLiveView.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr4Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr4Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutPort.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutPort.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr6CutLand.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr6CutLand.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr9Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr9Cut.setLayoutParams(rlp);
				rlp = (RelativeLayout.LayoutParams) llLiveNvr16Cut.getLayoutParams();
				rlp.removeRule(RelativeLayout.CENTER_IN_PARENT);
				llLiveNvr16Cut.setLayoutParams(rlp);
			}

			if (LandScaleFitFlag)
				PanelHeight = ScreenHeight;
			else
			{
				// Landscape screens wider than 4:3 take the width from the height. For example,
				// 2400x1080 gives 1440x1080.
				if (scale > 1.33)
					PanelWidth = (int) (ScreenHeight / 0.75);
				PanelHeight = (int) (PanelWidth * 0.75);
			}
		}

		LOG(LL.D, "["+LandScaleFitFlag+"] PanelSize -> "+PanelWidth+","+PanelHeight);

		LOG(LL.D, "M_CUT_BASE = "+M_CUT_BASE);
		// The single-channel panel takes the panel size before the 6-cut sizes are worked out.
		NvrSingleChPanelWidth  = PanelWidth;
		NvrSingleChPanelHeight = PanelHeight;
		setViewPanel(ivMyLiveView);
		if (M_SINGLE_CH > 0)
			updateMyLiveView();

		if (ChildNo > 1)
		{
			setViewPanel(ivMyLiveViewEmpty);
			setViewPanel(ivMyLiveViewAnim);
			setViewPanel(llLiveNvr4CutEmpty);
			setViewPanel(llLiveNvr4Cut);
			setViewPanel(llLiveNvr9Cut);
			setViewPanel(llLiveNvr9CutEmpty);
			setViewPanel(llLiveNvr16Cut);
		}

		Cut6PanelWidth  = ScreenWidth;
		Cut6PanelHeight = ScreenHeight;
		// The portrait 6-cut panels are resized only until firstRotate reaches 2.
		if (bPortrait && firstRotate < 2)
		{
			// The portrait 6-cut panel is 1.5 times the 4:3 panel height. For example, an 810 px
			// panel gives 1215 px.
			Cut6PanelHeight = (int) (PanelHeight * 1.5);
			setViewPanel(llLiveNvr6CutPort, Cut6PanelWidth, Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutPortEmpty, ScreenWidth, Cut6PanelHeight);
		}
		if (!bPortrait)
		{
			if (!LandScaleFitFlag)
			{
				// Screens wider than 2:1 take the width from the height. For example, 2400x1080
				// gives a scale of 2.22, so the panel is 2160x1080.
				if (scale > 2)
					Cut6PanelWidth = (int) (ScreenHeight / 0.5);
				Cut6PanelHeight = (int) (Cut6PanelWidth * 0.5);
			}
			setViewPanel(llLiveNvr6CutLand, Cut6PanelWidth, Cut6PanelHeight);
			setViewPanel(llLiveNvr6CutLandEmpty, Cut6PanelWidth, Cut6PanelHeight);
		}

		//update ui:
		if (cb == null)
		{
			// Without cb, the 6-cut layout is chosen by child count alone. With cb, it needs
			// M_CUT_BASE of 6 and no single channel selected.
			llLiveNvr6CutPort.setVisibility((ChildNo > 4 && bPortrait) ? View.VISIBLE : View.GONE);
			llLiveNvr6CutLand.setVisibility((ChildNo > 4 && !bPortrait) ? View.VISIBLE : View.GONE);
		}
		else
		{
			boolean isNVR6Vis = (M_CUT_BASE == 6);
			llLiveNvr6CutPort.setVisibility((isNVR6Vis && bPortrait && M_SINGLE_CH == 0) ? View.VISIBLE : View.GONE);
			llLiveNvr6CutLand.setVisibility((isNVR6Vis && !bPortrait && M_SINGLE_CH == 0) ? View.VISIBLE : View.GONE);

			if (isNVR6Vis)
			{
				if (bPortrait)
				{
					// The last frames are copied from the other orientation's 6-cut views, so the
					// newly shown set is not blank. A null bitmap leaves the target unchanged.
					Bitmap bm = null;
					bm = getIVBitmap(ivNvr6CutLandCh1);
					if (bm != null) ivNvr6CutPortCh1.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh2);
					if (bm != null) ivNvr6CutPortCh2.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh3);
					if (bm != null) ivNvr6CutPortCh3.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh4);
					if (bm != null) ivNvr6CutPortCh4.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh5);
					if (bm != null) ivNvr6CutPortCh5.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutLandCh6);
					if (bm != null) ivNvr6CutPortCh6.setImageBitmap(bm);
				}
				else
				{
					Bitmap bm = null;
					bm = getIVBitmap(ivNvr6CutPortCh1);
					if (bm != null) ivNvr6CutLandCh1.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh2);
					if (bm != null) ivNvr6CutLandCh2.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh3);
					if (bm != null) ivNvr6CutLandCh3.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh4);
					if (bm != null) ivNvr6CutLandCh4.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh5);
					if (bm != null) ivNvr6CutLandCh5.setImageBitmap(bm);
					bm = getIVBitmap(ivNvr6CutPortCh6);
					if (bm != null) ivNvr6CutLandCh6.setImageBitmap(bm);
				}
			}
			if (firstRotate == 1) //only first (after open)
			{
				// bNvrCutProgress must hold at least min(6, ChildNo) entries.
				for (int i=0; i<Math.min(6, ChildNo); i++)
					bNvrCutProgress[i] = true;
				firstRotate = 2;
			}
		}
		checkPanels(0);
		llVVHeader.setVisibility(bPortrait ? View.VISIBLE : View.GONE);
		llVVBbar.setVisibility(View.GONE);
		// The expand button appears only in landscape while the left bar is hidden.
		ivLeftBarExpand.setVisibility((!bPortrait && !LeftBarShowFlag) ? View.VISIBLE : View.GONE);
		if (EagleEyes.IsOemUoi)
			llUoiLeftBar.setVisibility((!bPortrait && LeftBarShowFlag) ? View.VISIBLE : View.GONE);
		else
			llLeftBar.setVisibility((!bPortrait && LeftBarShowFlag) ? View.VISIBLE : View.GONE);

		if (bPortrait)
		{
			setViewMargins(ivBBarCmdAnimation, 0, 0, 0, 0);
			setViewMargins(rlPtzSetupBar, 0, 0, 0, 0);
			setViewMargins(tvTitleBar, sc(6), sc(120), 0, 0);
		}
		else
		{
			setViewMargins(ivBBarCmdAnimation, 0, 0, sc(60), 0);
			setViewMargins(rlPtzSetupBar, sc(150), 0, sc(60), 0);
			setViewMargins(tvTitleBar, sc(6), sc(6), 0, 0);
			// Streaming info is closed when entering landscape, and its flag is cleared to match.
			if (DevInfoFlag)
			{
				tlStreamingInfo.setVisibility(View.GONE);
				DevInfoFlag = false;
			}
		}

		if (EagleEyes.IsOemUoi)
		{
			updateUoiViews();
		}
	}

	//-------------------------------------------------------------------------
	public Callback cb;

} //Class end
