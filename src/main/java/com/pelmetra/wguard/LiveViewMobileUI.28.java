package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.List;

public class LiveViewMobileUI extends Activity implements TypeDefine {
    public LiveOO o = new LiveOO();
    public Callback cb;
    public boolean bPortrait = true, SpeakerEnable = false, IPCamAudioOpen = false;
    /**
     * Indexed by 1-based channel; updateAudioPanelChannelButton never touches index 0.
     */
    private boolean AudioChEnable[];
    public boolean AudioChShowFlag = false;
    private boolean isRollingDoorEnable = true;
    public int LiveRec[];
    /**
     * Indexed by channel minus 1, as isLimitedChannel reads them.
     */
    public boolean bVLoss16Ch[], bVCover16Ch[], bDeny16Ch[];
    private Context mContext;
    public LiveViewMobileUI_Lib mUILib;
    public boolean doorCGIFlag = false, alarmoutCGIFlag = false;
    private LinearLayout llUoiAdvPtzPanel;
    private LinearLayout llUoiControlPanel;
    private RelativeLayout rlUoiAdvancePanel;
    private RelativeLayout rlUoiMicrophonePanel;
    private RelativeLayout rlUoiOtherPanel;
    private ViewPager vpUoiControlBtn;

    /**
     * Builds one pager page per view returned for uiButtonItems. Each page object is the view
     * itself, so isViewFromObject compares by identity and destroyItem removes that same view. Old
     * child views are cleared first, and the pager starts on page 0.
     */
    private void initUoiPanel(ViewPager vpPanel, int[][] uiButtonItems) {
        vpPanel.removeAllViews();
        final List<View> lvPanel = mUILib.GetUoiButtonListView(uiButtonItems);
        vpPanel.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return lvPanel.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(lvPanel.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(lvPanel.get(position));
                return lvPanel.get(position);
            }
        });

        // This listener does nothing, but it replaces any listener set on the pager earlier.
        vpPanel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        vpPanel.setCurrentItem(0);
    }

    /**
     * A disabled button is dimmed to 0.3 alpha and its label to 0.5; enabling restores both to
     * 1.0. A resId of -1 or below keeps the current image. If either view is not found, nothing
     * changes.
     */
    public void setUoiImageButtonEnable(int ibId, int tvId, boolean Enable, int resId) {
        LOG("setUoiImageButtonEnable -> ibId = " + ibId + ", tvId = " + tvId + ", enable = " + Enable);
        ImageButton ib = (ImageButton) findViewById(ibId);
        TextView tv = (TextView) findViewById(tvId);
        if (ib == null || tv == null)
            return;
        ib.setEnabled(Enable);
        if (Enable) {
            ib.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            ib.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        if (resId > -1)
            ib.setImageResource(resId);
    }

    /**
     * This applies the same dimming and resId rule as setUoiImageButtonEnable, to an ImageView.
     */
    public void setUoiImageViewEnable(int ivId, int tvId, boolean enable, int resId) {
        LOG("setUoiImageViewEnable -> ivId = " + ivId + ", tvId = " + tvId + ", enable = " + enable);
        ImageView iv = (ImageView) findViewById(ivId);
        TextView tv = (TextView) findViewById(tvId);
        iv.setEnabled(enable);
        if (enable == true) {
            iv.setAlpha(1.0f);
            tv.setAlpha(1.0f);
        } else {
            iv.setAlpha(0.3f);
            tv.setAlpha(0.5f);
        }

        if (resId > -1) {
            iv.setImageResource(resId);
        }
    }

    public void clickUoiBigButton(View v) {
        int id = v.getId();
        boolean valid = true;
        // These checks only decide whether the click is accepted; the switch below does the work.
        // A rejected click is logged and nothing else happens.
        if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE) {
            // only the PTZ panel buttons react while it is open
            switch (id) {
                case R.id.ivUoiPtzCtrlCloseBtn:
                case R.id.ivUoiAdvPtzAutoPanBtn:
                case R.id.ivUoiAdvPtzFocusInBtn:
                case R.id.ivUoiAdvPtzFocusOutBtn:
                case R.id.ivUoiAdvPtzPresetBtn:
                case R.id.ivUoiAdvPtzZoomInBtn:
                case R.id.ivUoiAdvPtzZoomInMaxBtn:
                case R.id.ivUoiAdvPtzZoomOutBtn:
                case R.id.ivUoiAdvPtzZoomOutMaxBtn:
                    break;
                default:
                    valid = false;
                    break;
            }
        } else if (llUoiControlPanel.getVisibility() != View.VISIBLE && vpUoiControlBtn.getVisibility() != View.VISIBLE) {
            if (rlUoiMicrophonePanel.getVisibility() == View.VISIBLE) {
                valid = id == R.id.ivUoiMicrophoneCloseBtn;
            } else if (rlUoiAdvancePanel.getVisibility() == View.VISIBLE || rlUoiOtherPanel.getVisibility() == View.VISIBLE) {
                switch (id) {
                    case 8017:
                    case 8018:
                    case 8019:
                    case 8020:
                    case 8022:
                    case R.id.ivUoiCut01_h:
                    case R.id.ivUoiCut04_h:
                    case R.id.ivUoiCut06_h:
                    case R.id.ivUoiCut09_h:
                    case R.id.ivUoiCut16_h:
                        // split-screen buttons only react in landscape here
                        valid = !bPortrait;
                        break;
                    default:
                        break;
                }
            }
        }
        if (!valid) {
            LOG(LL.D, "clickUoiBigButton cmdId=" + v.getId() + " invalid");
            return;
        }

        // Each numeric id shares a case with its R.id counterpart, so both take the same path. The
        // horizontal split buttons pass the numeric code on, e.g. ivUoiCut09_h calls
        // BtnToSetDVRCH(8018).
        switch (id) {
            case 8022:
            case R.id.ivUoiCut01_h:
                checkPanels(0);
                UoiSingleChSetDVRCH();
                break;
            case 8017:
            case R.id.ivUoiCut04_h:
                checkPanels(0);
                BtnToSetDVRCH(8017);
                break;
            case 8020:
            case R.id.ivUoiCut06_h:
                checkPanels(0);
                BtnToSetDVRCH(8020);
                break;
            case 8018:
            case R.id.ivUoiCut09_h:
                checkPanels(0);
                BtnToSetDVRCH(8018);
                break;
            case 8019:
            case R.id.ivUoiCut16_h:
                checkPanels(0);
                BtnToSetDVRCH(8019);
                break;
            case 2044:
                LOG(LL.V, "BTN_AVTECHLITE_SNAPSHOT()");
                cb.clickSnapshot();
                break;
            case R.id.ibUoiBigBtn3:
                cb.clickSnapshot();
                break;
            case 2041:
                LOG(LL.V, "BTN_AVTECHLITE_RESOLUTION()");
                // The upper panels are updated before the LiveRec check, so they change even when
                // the resolution toggle is skipped.
                checkUoiUpperPanels(101);
                // On this path the toggle is skipped while LiveRec[0] is positive. Otherwise
                // Resolution alternates between "high" and "low", and the icon follows it.
                if (o.isPelmetraLiteIPCFlag) {
                    if (LiveRec[0] > 0)
                        break;

                    o.liteipc.Resolution = o.liteipc.Resolution.equals("high") ? "low" : "high";

                    ImageButton ib = (ImageButton) findViewById(2041);
                    if (ib != null) {
                        ib.setImageResource(o.liteipc.Resolution.equals("high") ? R.drawable.uoi_big_btnc_hq : R.drawable.uoi_big_btnc_lq);
                    }
                    cb.clickSetPelmetraLiteResolution();
                } else if (o.IsIPCam) {
                    // Quality alternates between "0" and "1", and "0" shows the hq icon. The new
                    // value is sent only when IsIpcamProfile is set; otherwise only the local
                    // state and the icon change.
                    o.Quality = o.Quality.equals("0") ? "1" : "0";

                    ImageButton ib = (ImageButton) findViewById(2041);
                    if (ib != null) {
                        ib.setImageResource(!o.Quality.equals("0") ? R.drawable.uoi_big_btnc_lq : R.drawable.uoi_big_btnc_hq);
                    }
                    if (o.IsIpcamProfile) {
                        cb.clickNewStreamType(o.Quality);
                    }
                }
                break;
            case R.id.ibUoiBigBtn1:
                clickPlayback(0);
                break;

            case R.id.ibUoiBigBtn7:
                clickPlayback(1);
                break;

            case R.id.ibUoiBigBtn2:
                // While this flag is set the click is dropped before any panel changes.
                // doorCGIFlag below works the same way.
                if (alarmoutCGIFlag)
                    break;
                checkUoiPanels(8);
                clickRelay();
                break;

            case R.id.ibUoiAdvCtrlBtn:
                if (doorCGIFlag)
                    break;
                if (!isRollingDoorEnable) {
                    PelmetraLib.showAlarmDialog(mContext, R.string.alert, R.string.notSupport);
                    break;
                }
                checkUoiPanels(9);
                clickControl();
                break;

            case R.id.ivUoiScale:
                changeScale();
                break;

            case 2039:
                LOG(LL.V, "BTN_AVTECHLITE_AUDIO()");
                checkUoiUpperPanels(103);

                // The flag flips and the callback runs even when button 2039 or label 102039 is
                // not found. In that case setUoiImageButtonEnable returns without changing the
                // icon.
                IPCamAudioOpen = !IPCamAudioOpen;
                setUoiImageButtonEnable(2039, 102039, true, IPCamAudioOpen ? R.drawable.uoi_big_btnb_audio_on : R.drawable.uoi_big_btnb_audio_off);
                cb.clickAudioOn(IPCamAudioOpen);
                break;

            case 2043:
                LOG(LL.V, "BTN_AVTECHLITE_RECORD()");
                checkUoiPanels(12);
                clickLiveRecord();
                break;

            case R.id.ibUoiBigBtn6:
                checkUoiPanels(12);
                clickLiveRecord();
                break;

            case R.id.ibUoiOtherChBtn:
                clickUoiAdvSingleCh();
                break;

            case R.id.ibUoiAdvStreamBtn:
                clickUoiAdvStream();
                break;

            case R.id.ibUoiAdvPushBtn:
                checkPanels(0);
                clickUoiAdvPush();
                break;

            case R.id.ibUoiAdvPtzBtn:
            case R.id.ivUoiPtzCtrlCloseBtn:
                clickUoiAdvPtz();
                break;

            case 2040:
                LOG(LL.V, "BTN_AVTECHLITE_MICROPHONE()");
                checkUoiUpperPanels(1031);

                setNvrMicrophoneChOn(0);
                break;

            case R.id.ibUoiOtherLogBtn:
                clickUoiOtherSystemLog();
                break;
            case R.id.ibUoiOtherInfoBtn:
                clickUoiOtherInfo();
                break;

            // Zoom in and out are skipped for lite IPC and when IsSupportPTZCgi is set. Focus and
            // max zoom below check only the lite flag, and auto pan and preset check neither.
            case R.id.ivUoiAdvPtzZoomOutBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                if (o.IsSupportPTZCgi == true)
                    break;
                cb.clickSetPtzCommand(1);
                break;

            case R.id.ivUoiAdvPtzZoomInBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                if (o.IsSupportPTZCgi == true)
                    break;
                cb.clickSetPtzCommand(0);
                break;

            case R.id.ivUoiAdvPtzFocusInBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(2);
                break;
            case R.id.ivUoiAdvPtzFocusOutBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(3);
                break;

            case R.id.ivUoiAdvPtzZoomInMaxBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(5);
                break;
            case R.id.ivUoiAdvPtzZoomOutMaxBtn:
                if (o.isPelmetraLiteIPCFlag == true)
                    break;
                cb.clickSetPtzCommand(5);
                break;
            case R.id.ivUoiAdvPtzAutoPanBtn:
                cb.clickSetPtzCommand(29);
                break;
            case R.id.ivUoiAdvPtzPresetBtn:
                clickUoiAdvPtzPreset();
                break;

            case R.id.ivUoiMicrophoneCloseBtn:
                // Cleared before showNvrMicrophonePanel runs, so that call sees the speaker off.
                SpeakerEnable = false;
                showNvrMicrophonePanel();
                break;

            case 2042:
                LOG(LL.V, "BTN_AVTECHLITE_PTZ()");

                clickUoiAdvPtz();
                break;

            case R.id.ibUoiOtherAudioBtn:
                clickUoiAdvAudioCh();
                break;

            case R.id.ibUoiOtherMicBtn:
                clickUoiAdvMicrophoneCh();
                break;

            case R.id.ibUoiBigBtn5:
                checkPanels(0);
                checkUoiPanels(11);
                clickUoiOther();
                break;

            case R.id.ibUoiBigBtn4:
                checkUoiPanels(10);
                clickUoiAdvance();
                break;

            // Relay buttons map to zero-based indexes: ibUoiRelayBtn1 is 0 and ibUoiRelayBtn36 is
            // 35.
            case R.id.ibUoiRelayBtn1:
                clickRelayBtns(0);
                break;
            case R.id.ibUoiRelayBtn2:
                clickRelayBtns(1);
                break;
            case R.id.ibUoiRelayBtn3:
                clickRelayBtns(2);
                break;
            case R.id.ibUoiRelayBtn4:
                clickRelayBtns(3);
                break;
            case R.id.ibUoiRelayBtn5:
                clickRelayBtns(4);
                break;
            case R.id.ibUoiRelayBtn6:
                clickRelayBtns(5);
                break;
            case R.id.ibUoiRelayBtn7:
                clickRelayBtns(6);
                break;
            case R.id.ibUoiRelayBtn8:
                clickRelayBtns(7);
                break;
            case R.id.ibUoiRelayBtn9:
                clickRelayBtns(8);
                break;
            case R.id.ibUoiRelayBtn10:
                clickRelayBtns(9);
                break;
            case R.id.ibUoiRelayBtn11:
                clickRelayBtns(10);
                break;
            case R.id.ibUoiRelayBtn12:
                clickRelayBtns(11);
                break;
            case R.id.ibUoiRelayBtn13:
                clickRelayBtns(12);
                break;
            case R.id.ibUoiRelayBtn14:
                clickRelayBtns(13);
                break;
            case R.id.ibUoiRelayBtn15:
                clickRelayBtns(14);
                break;
            case R.id.ibUoiRelayBtn16:
                clickRelayBtns(15);
                break;
            case R.id.ibUoiRelayBtn17:
                clickRelayBtns(16);
                break;
            case R.id.ibUoiRelayBtn18:
                clickRelayBtns(17);
                break;
            case R.id.ibUoiRelayBtn19:
                clickRelayBtns(18);
                break;
            case R.id.ibUoiRelayBtn20:
                clickRelayBtns(19);
                break;
            case R.id.ibUoiRelayBtn21:
                clickRelayBtns(20);
                break;
            case R.id.ibUoiRelayBtn22:
                clickRelayBtns(21);
                break;
            case R.id.ibUoiRelayBtn23:
                clickRelayBtns(22);
                break;
            case R.id.ibUoiRelayBtn24:
                clickRelayBtns(23);
                break;
            case R.id.ibUoiRelayBtn25:
                clickRelayBtns(24);
                break;
            case R.id.ibUoiRelayBtn26:
                clickRelayBtns(25);
                break;
            case R.id.ibUoiRelayBtn27:
                clickRelayBtns(26);
                break;
            case R.id.ibUoiRelayBtn28:
                clickRelayBtns(27);
                break;
            case R.id.ibUoiRelayBtn29:
                clickRelayBtns(28);
                break;
            case R.id.ibUoiRelayBtn30:
                clickRelayBtns(29);
                break;
            case R.id.ibUoiRelayBtn31:
                clickRelayBtns(30);
                break;
            case R.id.ibUoiRelayBtn32:
                clickRelayBtns(31);
                break;
            case R.id.ibUoiRelayBtn33:
                clickRelayBtns(32);
                break;
            case R.id.ibUoiRelayBtn34:
                clickRelayBtns(33);
                break;
            case R.id.ibUoiRelayBtn35:
                clickRelayBtns(34);
                break;
            case R.id.ibUoiRelayBtn36:
                clickRelayBtns(35);
                break;

            default:
                break;
        }
    }

    public Boolean isSwipeUoiAdvPtzOpen() {
        if (llUoiAdvPtzPanel.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    /**
     * The zoom arrows are updated after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showUoiZoomMoveArrows(4);
    }

    private void UoiDropPTZ(int cmd) {
        // IP cameras always use index 0. Otherwise the 1-based current channel is made 0-based, so
        // channel 3 reads myDvrDCCS[2]. The hybrid flag stays false when the index is past the end
        // of myDvrDCCS.
        int ch = o.IsIPCam ? 0 : cb.getNewCurrentCH() - 1;
        boolean IsHybridDVR = false;
        if (o.IsHybrid && ch < o.myDvrDCCS.length) {
            if (o.myDvrDCCS[ch]) {
                IsHybridDVR = true;
            }
        }
        dropPTZ(cmd, IsHybridDVR);
    }

    public void clickUoiControlButton(View v) {
        switch (v.getId()) {
            case R.id.ivUoiCtrlUpBtn:
                SetUoiControlBtnCmd("up");
                break;

            case R.id.ivUoiCtrlDownBtn:
                SetUoiControlBtnCmd("down");
                break;

            case R.id.ivUoiCtrlSwitchBtn:
                SetUoiControlBtnCmd("open");
                break;

            case R.id.ivUoiCtrlStopBtn:
                SetUoiControlBtnCmd("stop");
                break;

            case R.id.ivUoiMoveUp:
                UoiDropPTZ(26);
                break;

            case R.id.ivUoiMoveDown:
                UoiDropPTZ(27);
                break;

            case R.id.ivUoiMoveLeft:
                UoiDropPTZ(24);
                break;

            case R.id.ivUoiMoveRight:
                UoiDropPTZ(25);
                break;
        }
    }

    /**
     * channel is 1-based, so channel 1 reads index 0 of each array. cb.getNvrVLossCover is called
     * before the arrays are read. Any exception, including a null array or an out-of-range index,
     * counts as not limited.
     */
    public boolean isLimitedChannel(int channel) {
        boolean flag = false;
        try {
            cb.getNvrVLossCover();
            if (bVLoss16Ch[channel - 1] || bVCover16Ch[channel - 1] || bDeny16Ch[channel - 1]) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        LOG("isLimitedChannel -> flag = " + flag + ", channel = " + channel);
        return flag;
    }

    /**
     * This only clears entries and never sets them. For a non-hybrid device, channel i+1 is turned
     * off when entry i of the ";"-separated list is "0". With "1;0;1" and VideoChNum 3, only
     * AudioChEnable[2] becomes false. The buttons are redrawn only when refresh is true and
     * AudioChShowFlag is set.
     */
    public void updateAudioPanelChannelButton(boolean refresh) {
        // Nothing happens with an empty list or before AudioChEnable is allocated.
        if (o.AudioInChannelList.equals("") || AudioChEnable == null)
            return;

        String[] audioInList = o.AudioInChannelList.split(";");
        // AudioChEnable is 1-based, the audio-in list is 0-based
        for (int i = 0; i < o.VideoChNum; i++) {
            if (!o.IsHybrid && AudioChEnable[i + 1] && audioInList[i].equals("0")) {
                AudioChEnable[i + 1] = false;
            }
        }

        if (AudioChShowFlag && refresh) {
            displayAudioChButtonsEnable();
        }
    }

    /**
     * With IsIndep the channel comes from getNewCurrentCH instead of getCurrentCH; both are
     * 1-based. A channel flagged in myPtzPtzCtrlMenu gets "enter" and any other gets "menu_entry".
     * The command is sent from an async task.
     */
    public void clickUoiPtzCtrlMenuEnterButton(View v) {
        String ptzSerCmd;
        int ch = cb.getCurrentCH() - 1;

        if (o.IsIndep)
            ch = cb.getNewCurrentCH() - 1;
        if (o.myPtzPtzCtrlMenu[ch])
            ptzSerCmd = "enter";
        else
            ptzSerCmd = "menu_entry";

        PelmetraLib.executeAsyncTask(new SetPtzMenuCmdTask(), new String[]{ptzSerCmd});
    }

    public void clickUoiPtzCtrlMenuExitButton(View v) {
        PelmetraLib.executeAsyncTask(new SetPtzMenuCmdTask(), new String[]{"menu_exit"});
    }
}
