package com.pelmetra.wguard;

import android.util.Log;
import com.pelmetra.main.EagleEyes;
import push.plus.pelmetra.com.DecoderJNILib;
import push.plus.pelmetra.com.LiveJNILib;

/**
 * Drives the live view for one connection. It picks single channels or multi-channel layout pages,
 * builds the live library's "video_ch=" parameter strings, and marks which channels need snapshot
 * or key-frame handling.
 */
public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
    private LiveViewMobile parent = null;
    private LiveOO o = new LiveOO();
    private DecoderJNILib mDecoder;
    public LiveJNILib mLiveLib;
    public boolean HasLoginResponse = false;
    /**
     * These per-channel arrays are sized for up to 64 channels and indexed by channel number minus
     * one.
     */
    private boolean WaitForIFrame[] = new boolean[64];
    private int DecodeSkipCnt[] = new int[64];
    private int eessNVR = 0;
    public String eessStr = "";
    private boolean snapshot_nvr_flag[] = new boolean[64];
    private boolean snapshot_single_flag = false;
    private boolean PlayAudioFlag = false;
    public boolean NVR_SingleCHFlag = false;
    /**
     * Values 1 to VideoChNum mean a single channel. 8017 to 8021 are layout codes, and 8020 is the
     * six-per-page layout.
     */
    public int CurrentCH = 8020;
    public int NVR_CUT_BASE;
    public int NVR_CUT_PANEL;
    public int tmpCurrentCH = 8020;
    public int tmpCurrentCut = 8020;
    public boolean CutTouchToChFlag = false;

    public int taskCount = 0;
    private SetDvrChTask setdvrchtask;
    private NvrCapabilityTask nvrCapabilityTask;
    private DvrCapabilityTask dvrCapabilityTask;
    public int newCurrentCH = 8020;
    private String displayCH;

    /**
     * Marks what should be captured for a snapshot: the visible page's channels in multi-view, or
     * the single channel when it is neither covered nor lost.
     */
    public void setSnapshotBmp() {
        try {
            // Nothing is flagged until the decoder and its bitstream buffer exist.
            if (null == mDecoder || null == mDecoder.bitstreamBuf) {
                return;
            }
            // Cover and loss are recomputed here only for an independent unit showing one channel.
            // Otherwise the parent's last values are used below.
            if (o.IsIndep && NVR_SingleCHFlag) {
                if (mLiveLib.rtpCHMode == 2) {
                    String vlossCH = mLiveLib.vlossCHStr;
                    String coverCH = mLiveLib.coverCHStr;
                    parent.bVLoss = false;
                    // In rtpCHMode 2 the device reports affected channels as a comma-separated
                    // list of channel numbers. An empty string means none. A non-numeric entry
                    // makes Integer.parseInt throw, and the RuntimeException catch below logs it,
                    // leaving the flags as set so far.
                    if (!vlossCH.equals("")) {
                        String[] mVlossArray = vlossCH.split(",");
                        for (int i = 0; i < mVlossArray.length; i++) {
                            if (Integer.parseInt(mVlossArray[i]) == CurrentCH) {
                                parent.bVLoss = true;
                            }
                        }
                    }
                    parent.bVCover = false;
                    if (!coverCH.equals("")) {
                        String[] mCoverArray = coverCH.split(",");
                        for (int i = 0; i < mCoverArray.length; i++) {
                            if (Integer.parseInt(mCoverArray[i]) == CurrentCH) {
                                // A covered channel is not flagged as covered while
                                // SupervisorCovertUnlock is set.
                                if (o.SupervisorCovertUnlock) {
                                } else {
                                    parent.bVCover = true;
                                }
                            }
                        }
                    }
                } else {
                    // When rtpCHMode is not 2, cover and loss are bitmasks with bit (CurrentCH -
                    // 1) for each channel. For example, CurrentCH 3 with coverCH 4 (binary 100)
                    // gives (4 >> 2) & 1 = 1, so the channel counts as covered. A mask of zero or
                    // less counts as no channel.
                    parent.bVCover = (0 < mLiveLib.coverCH && 0 < ((mLiveLib.coverCH >> (CurrentCH - 1)) & 1) && !o.SupervisorCovertUnlock);
                    parent.bVLoss = (0 < mLiveLib.vlossCH && 0 < ((mLiveLib.vlossCH >> (CurrentCH - 1)) & 1));
                }
            }
            if (o.IsIndep && !NVR_SingleCHFlag) {
                // Only channels that exist on the page are flagged. For example, a nine-per-page
                // layout on an eight-channel unit flags 8.
                int len = NVR_CUT_BASE < o.VideoChNum ? NVR_CUT_BASE : o.VideoChNum;
                for (int i = 0; i < len; i++) {
                    snapshot_nvr_flag[i] = true;
                }
                eessNVR = len;
                eessStr = "";
            } else {
                // A covered or lost single channel gets no snapshot flag.
                if (parent.bVCover || parent.bVLoss) {
                } else {
                    snapshot_single_flag = true;
                }
            }
        } catch (RuntimeException ex) {
            PelmetraLib.ELog(parent, "setSnapshotBmp()", ex);
        } catch (Exception e) {
            PelmetraLib.ELog(parent, "setSnapshotBmp()", e);
        }
    }

    /**
     * CmdId is either a channel number from 1 to VideoChNum or a layout code. Sending a layout
     * code again moves to the next page of that layout.
     */
    public void setDVRCH(int CmdId) {
        // Channel numbers start at 1, and values of 8017 and above are layout codes. Zero or a
        // negative value is rejected with only a warning.
        if (CmdId < 1) {
            LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
            return;
        }
        // In independent mode, values between VideoChNum + 1 and 8016 are neither a channel nor a
        // layout code. They are replaced by the last layout in tmpCurrentCH, or else a default
        // layout. For example, with 4 channels and tmpCurrentCH below 8017, CmdId 7 becomes 8017;
        // with 8 channels it becomes 8020.
        if (o.IsIndep && CmdId > o.VideoChNum && CmdId < 8017) {
            LOG(LL.W, "setDVRCH but CmdId=" + CmdId);
            CmdId = tmpCurrentCH >= 8017 ? tmpCurrentCH : o.VideoChNum > 4 ? 8020 : 8017;
            LOG(LL.W, "setDVRCH tune to :" + CmdId);
        }
        // The gesture panel is enabled only for single-channel views.
        parent.setGesturePanel(CmdId <= o.VideoChNum);
        LOG(LL.V, "setDVRCH => " + CmdId);
        // Only OSD and old MPEG-4 DVRs have CurrentCH updated by this method.
        if (o.IsDVR_OSD || o.IsOldMpeg4Dvr) {
            CurrentCH = CmdId;
        }
        // CmdId <= o.VideoChNum must be tested first. It keeps o.IsNvrCh[CmdId - 1] from being
        // read with a layout code such as 8020, which would index far past the array.
        o.IsGoNvr = (CmdId <= o.VideoChNum) && o.IsIndep && (o.IsNVR || (o.IsHybrid && o.IsNvrCh[CmdId - 1]));
        LOG(LL.V, "setDVRCH 000 CurrentCH=" + CurrentCH + ", newCurrentCH=" + newCurrentCH);
        if (CmdId <= o.VideoChNum && newCurrentCH > o.VideoChNum) {
            // Leaving a multi-channel layout for a single channel sets CutTouchToChFlag. The next
            // layout command then shows the same page again instead of advancing, and the layout
            // branch clears the flag at the end.
            CutTouchToChFlag = true;
            // On old per-channel-independent DVRs still at the default 8020, the layout actually
            // shown in CurrentCH is remembered instead.
            if (o.IsOldDvrChIndep && newCurrentCH == 8020 && CurrentCH > o.VideoChNum) {
                newCurrentCH = CurrentCH;
            }
            // Layout codes are all above 8000, so this keeps the layout being left in
            // tmpCurrentCut.
            if (newCurrentCH > 8000) {
                tmpCurrentCut = newCurrentCH;
            } else {
                if (tmpCurrentCut == 8020 && newCurrentCH == tmpCurrentCut) {
                    tmpCurrentCut = newCurrentCH;
                }
            }
            // Dependent units also remember the layout in tmpCurrentCH.
            if (!o.IsIndep) {
                tmpCurrentCH = newCurrentCH;
            }
        }
        // newCurrentCH was compared above with its previous value. It must be overwritten only
        // after that comparison.
        newCurrentCH = CmdId;
        LOG(LL.I, "newCurrentCH = " + CmdId + ", o.IsGoNvr=" + o.IsGoNvr + ", tmpCurrentCut=" + tmpCurrentCut + ", tmpCurrentCH=" + tmpCurrentCH);
        if (CmdId <= o.VideoChNum) {
            if (o.IsIndep || o.IsDVR_Solo || (o.IsOldDvrChIndep && o.DvrNetIndep.equals("true"))) {
                // The parameter string starts with the chosen channel and then lists every other
                // channel whose LiveRec entry is 1 or 2, so those keep streaming. For example,
                // CmdId 3 with LiveRec[0] = 1 and LiveRec[4] = 2 gives "video_ch=3 1 5".
                StringBuilder bb = new StringBuilder("video_ch=" + CmdId);
                boolean isRecord = false;
                for (int i = 0; i < parent.LiveRec.length; i++) {
                    if ((parent.LiveRec[i] == 1) || (parent.LiveRec[i] == 2)) {
                        int ch = i + 1;
                        if (ch != CmdId) {
                            bb.append(" ").append(ch);
                        }
                        isRecord = true;
                    }
                }
                // The audio channel is added only when audio is enabled, the unit is independent,
                // and the channel is within AudioChNum. It is skipped when audio is already on
                // this channel, so a repeated call does not resend it.
                if (PlayAudioFlag && o.AudioEnable.equals("true") && o.IsIndep && CmdId <= o.AudioChNum && parent.AudioOnChannel != CmdId) {
                    bb.append("&audio_ch=").append(CmdId);
                    LOG("setDVRCH(" + CmdId + ") -> delayDisplayAudioChButtonsEnable() -> AudioOnChannel=" + CmdId);
                    parent.AudioOnChannel = CmdId;
                    if (parent.AudioChShowFlag) {
                        parent.delayDisplayAudioChButtonsEnable();
                    }
                }
                // While any channel is recording, no video source suffix is appended, so the
                // stream settings are left unchanged.
                if (isRecord) {
                    LOG("channel " + CmdId + " is recording and stop change video_source.");
                } else if (EagleEyes.IsOemUoi) {
                    if (o.HighResolution.equals("Record") || o.HighResolution.equals("HQ")) {
                        bb.append(PelmetraLib.getVideoSource(o));
                    } else {
                        bb.append(PelmetraLib.getVideoSourceMultiCut(o));
                    }
                } else {
                    bb.append(PelmetraLib.getVideoSource(o));
                }
                LOG(LL.V, "Live.setDVRCH(" + CmdId + ") SetParameter(1, " + bb.toString() + ")");
                mLiveLib.SetParameter(1, bb.toString());
                mLiveLib.SetNvrSingleCh(0, CmdId);
                // Every channel except the selected one is flagged in WaitForIFrame. The selected
                // channel's own flag is left untouched.
                for (int i = 0; i < o.VideoChNum; i++) {
                    if ((i + 1) != CmdId) {
                        WaitForIFrame[i] = true;
                    }
                }
                NVR_SingleCHFlag = true;
                o.NvrSingleCh = CmdId;
                displayCH = CmdId + "";
                if (o.IsGoNvr) {
                    // taskCount is raised before each async task is started, here and at the other
                    // task launches.
                    taskCount++;
                    PelmetraLib.executeAsyncTask(nvrCapabilityTask = new NvrCapabilityTask(), new Integer[]{0});
                } else {
                    // The length check keeps a channel beyond hasEZum from being indexed. The
                    // capability task starts only once per channel, while myEZum for that channel
                    // is still null.
                    if (o.hasEZum != null && o.hasEZum.length > (CmdId - 1)) {
                        if (o.hasEZum[CmdId - 1] && o.myEZum[CmdId - 1] == null) {
                            taskCount++;
                            PelmetraLib.executeAsyncTask(dvrCapabilityTask = new DvrCapabilityTask(), new Integer[]{CmdId});
                        }
                    }
                }
            } else {
                LOG("setDVRCH(" + CmdId + ") -> setdvrchtask()");
                // Non-independent units switch through SetDvrNewCh plus SetDvrChTask instead of a
                // parameter string. Only decode slot 0 has its skip count and temporary image size
                // reset here.
                mLiveLib.SetDvrNewCh(CmdId);
                taskCount++;
                PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
                // tmpCurrentCH holds the channel last requested this way. The layout fallback
                // above and the dependent branch below both compare against it.
                tmpCurrentCH = CmdId;
                DecodeSkipCnt[0] = 0;
                mLiveLib.ClearTempImgSize(0);
            }
        } else {
            if (o.IsIndep) {
                // NVR_CUT_PANEL packs the per-page count and the page number as base*10 + page.
                // For example, 41 is the first page of four, 63 is the third page of six, and 122
                // is the second page of twelve. Each repeat of the same layout command moves to
                // the next page and wraps back to the first. A panel value left over from a
                // different base falls into the final else and resets to the first page.
                String tmp = "video_ch=";
                if (CmdId == 8017) { // four channels per page
                    NVR_CUT_BASE = 4;
                    if (o.VideoChNum == 4) {
                        NVR_CUT_PANEL = 41; //1234
                        tmp = "video_ch=1 2 3 4";
                    } else if (o.VideoChNum == 6) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        // On a six-channel unit the second page of four is "3 4 5 6", not "5 6".
                        // The last page is shifted back to overlap the first so it stays full. The
                        // eight-to-nine, sixteen and 64-channel pages below follow the same rule,
                        // e.g. nine channels at six per page gives "4 5 6 7 8 9".
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=3 4 5 6";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 8) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 9) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            tmp = "video_ch=6 7 8 9";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        if (NVR_CUT_PANEL == 42) {
                            tmp = "video_ch=5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            tmp = "video_ch=9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 41;
                            tmp = "video_ch=1 2 3 4";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 41) {
                                NVR_CUT_PANEL = 42;
                            } else if (NVR_CUT_PANEL == 42) {
                                NVR_CUT_PANEL = 43;
                            } else if (NVR_CUT_PANEL == 43) {
                                NVR_CUT_PANEL = 44;
                            } else {
                                NVR_CUT_PANEL = 41;
                            }
                        }
                        String c = "1 2 3 4";
                        if (NVR_CUT_PANEL == 42) {
                            c = "5 6 7 8";
                        } else if (NVR_CUT_PANEL == 43) {
                            c = "9 10 11 12";
                        } else if (NVR_CUT_PANEL == 44) {
                            c = "13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 41;
                        }
                        // On 16-channel units that support it, the fixed page list is passed
                        // through GetScreenLiveChannels before it is sent.
                        if (o.IsSupportScreenLiveChannels) {
                            Log.v("AAA", "CUT_4-0   c=" + c);
                            c = o.GetScreenLiveChannels(c);
                            Log.v("AAA", "CUT_4-1   c=" + c);
                        }
                        tmp = "video_ch=" + c;
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 41) {
                                    NVR_CUT_PANEL = 42;
                                } else if (NVR_CUT_PANEL == 42) {
                                    NVR_CUT_PANEL = 43;
                                } else if (NVR_CUT_PANEL == 43) {
                                    NVR_CUT_PANEL = 44;
                                } else if (NVR_CUT_PANEL == 44) {
                                    NVR_CUT_PANEL = 45;
                                } else if (NVR_CUT_PANEL == 45) {
                                    NVR_CUT_PANEL = 46;
                                } else if (NVR_CUT_PANEL == 46) {
                                    NVR_CUT_PANEL = 47;
                                } else if (NVR_CUT_PANEL == 47) {
                                    NVR_CUT_PANEL = 48;
                                } else if (NVR_CUT_PANEL == 48) {
                                    NVR_CUT_PANEL = 49;
                                } else {
                                    NVR_CUT_PANEL = 41;
                                }
                            }
                            if (NVR_CUT_PANEL == 42) {
                                tmp = "video_ch=5 6 7 8";
                            } else if (NVR_CUT_PANEL == 43) {
                                tmp = "video_ch=9 10 11 12";
                            } else if (NVR_CUT_PANEL == 44) {
                                tmp = "video_ch=13 14 15 16";
                            } else if (NVR_CUT_PANEL == 45) {
                                tmp = "video_ch=17 18 19 20";
                            } else if (NVR_CUT_PANEL == 46) {
                                tmp = "video_ch=21 22 23 24";
                            } else if (NVR_CUT_PANEL == 47) {
                                tmp = "video_ch=25 26 27 28";
                            } else if (NVR_CUT_PANEL == 48) {
                                tmp = "video_ch=29 30 31 32";
                            } else if (NVR_CUT_PANEL == 49) {
                                tmp = "video_ch=33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 41;
                                tmp = "video_ch=1 2 3 4";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 41) {
                                    NVR_CUT_PANEL = 42;
                                } else if (NVR_CUT_PANEL == 42) {
                                    NVR_CUT_PANEL = 43;
                                } else if (NVR_CUT_PANEL == 43) {
                                    NVR_CUT_PANEL = 44;
                                } else if (NVR_CUT_PANEL == 44) {
                                    NVR_CUT_PANEL = 45;
                                } else if (NVR_CUT_PANEL == 45) {
                                    NVR_CUT_PANEL = 46;
                                } else if (NVR_CUT_PANEL == 46) {
                                    NVR_CUT_PANEL = 47;
                                } else if (NVR_CUT_PANEL == 47) {
                                    NVR_CUT_PANEL = 48;
                                } else if (NVR_CUT_PANEL == 48) {
                                    NVR_CUT_PANEL = 49;
                                } else if (NVR_CUT_PANEL == 49) {
                                    NVR_CUT_PANEL = 50;
                                } else if (NVR_CUT_PANEL == 50) {
                                    NVR_CUT_PANEL = 51;
                                } else if (NVR_CUT_PANEL == 51) {
                                    NVR_CUT_PANEL = 52;
                                } else if (NVR_CUT_PANEL == 52) {
                                    NVR_CUT_PANEL = 53;
                                } else if (NVR_CUT_PANEL == 53) {
                                    NVR_CUT_PANEL = 54;
                                } else if (NVR_CUT_PANEL == 54) {
                                    NVR_CUT_PANEL = 55;
                                } else if (NVR_CUT_PANEL == 55) {
                                    NVR_CUT_PANEL = 56;
                                } else {
                                    NVR_CUT_PANEL = 41;
                                }
                            }
                            if (NVR_CUT_PANEL == 42) {
                                tmp = "video_ch=5 6 7 8";
                            } else if (NVR_CUT_PANEL == 43) {
                                tmp = "video_ch=9 10 11 12";
                            } else if (NVR_CUT_PANEL == 44) {
                                tmp = "video_ch=13 14 15 16";
                            } else if (NVR_CUT_PANEL == 45) {
                                tmp = "video_ch=17 18 19 20";
                            } else if (NVR_CUT_PANEL == 46) {
                                tmp = "video_ch=21 22 23 24";
                            } else if (NVR_CUT_PANEL == 47) {
                                tmp = "video_ch=25 26 27 28";
                            } else if (NVR_CUT_PANEL == 48) {
                                tmp = "video_ch=29 30 31 32";
                            } else if (NVR_CUT_PANEL == 49) {
                                tmp = "video_ch=33 34 35 36";
                            } else if (NVR_CUT_PANEL == 50) {
                                tmp = "video_ch=37 38 39 40";
                            } else if (NVR_CUT_PANEL == 51) {
                                tmp = "video_ch=41 42 43 44";
                            } else if (NVR_CUT_PANEL == 52) {
                                tmp = "video_ch=45 46 47 48";
                            } else if (NVR_CUT_PANEL == 53) {
                                tmp = "video_ch=49 50 51 52";
                            } else if (NVR_CUT_PANEL == 54) {
                                tmp = "video_ch=53 54 55 56";
                            } else if (NVR_CUT_PANEL == 55) {
                                tmp = "video_ch=57 58 59 60";
                            } else if (NVR_CUT_PANEL == 56) {
                                tmp = "video_ch=61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 41;
                                tmp = "video_ch=1 2 3 4";
                            }
                        }
                    }
                } else if (CmdId == 8020) { // six channels per page
                    NVR_CUT_BASE = 6;
                    if (o.VideoChNum == 6) {
                        NVR_CUT_PANEL = 61; //123456
                        tmp = "video_ch=1 2 3 4 5 6";
                    } else if (o.VideoChNum == 8 || o.VideoChNum == 9) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=" + (o.VideoChNum == 8 ? "3 4 5 6 7 8" : "4 5 6 7 8 9");
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=7 8 9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 61) {
                                NVR_CUT_PANEL = 62;
                            } else if (NVR_CUT_PANEL == 62) {
                                NVR_CUT_PANEL = 63;
                            } else {
                                NVR_CUT_PANEL = 61;
                            }
                        }
                        if (NVR_CUT_PANEL == 62) {
                            tmp = "video_ch=7 8 9 10 11 12";
                        } else if (NVR_CUT_PANEL == 63) {
                            tmp = "video_ch=11 12 13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 61;
                            tmp = "video_ch=1 2 3 4 5 6";
                        }
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 61) {
                                    NVR_CUT_PANEL = 62;
                                } else if (NVR_CUT_PANEL == 62) {
                                    NVR_CUT_PANEL = 63;
                                } else if (NVR_CUT_PANEL == 63) {
                                    NVR_CUT_PANEL = 64;
                                } else if (NVR_CUT_PANEL == 64) {
                                    NVR_CUT_PANEL = 65;
                                } else if (NVR_CUT_PANEL == 65) {
                                    NVR_CUT_PANEL = 66;
                                } else {
                                    NVR_CUT_PANEL = 61;
                                }
                            }
                            if (NVR_CUT_PANEL == 62) {
                                tmp = "video_ch=7 8 9 10 11 12";
                            } else if (NVR_CUT_PANEL == 63) {
                                tmp = "video_ch=13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 64) {
                                tmp = "video_ch=19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 65) {
                                tmp = "video_ch=25 26 27 28 29 30";
                            } else if (NVR_CUT_PANEL == 66) {
                                tmp = "video_ch=31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 61;
                                tmp = "video_ch=1 2 3 4 5 6";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 61) {
                                    NVR_CUT_PANEL = 62;
                                } else if (NVR_CUT_PANEL == 62) {
                                    NVR_CUT_PANEL = 63;
                                } else if (NVR_CUT_PANEL == 63) {
                                    NVR_CUT_PANEL = 64;
                                } else if (NVR_CUT_PANEL == 64) {
                                    NVR_CUT_PANEL = 65;
                                } else if (NVR_CUT_PANEL == 65) {
                                    NVR_CUT_PANEL = 66;
                                } else if (NVR_CUT_PANEL == 66) {
                                    NVR_CUT_PANEL = 67;
                                } else if (NVR_CUT_PANEL == 67) {
                                    NVR_CUT_PANEL = 68;
                                } else if (NVR_CUT_PANEL == 68) {
                                    NVR_CUT_PANEL = 69;
                                } else if (NVR_CUT_PANEL == 69) {
                                    NVR_CUT_PANEL = 70;
                                } else if (NVR_CUT_PANEL == 70) {
                                    NVR_CUT_PANEL = 71;
                                } else {
                                    NVR_CUT_PANEL = 61;
                                }
                            }
                            if (NVR_CUT_PANEL == 62) {
                                tmp = "video_ch=7 8 9 10 11 12";
                            } else if (NVR_CUT_PANEL == 63) {
                                tmp = "video_ch=13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 64) {
                                tmp = "video_ch=19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 65) {
                                tmp = "video_ch=25 26 27 28 29 30";
                            } else if (NVR_CUT_PANEL == 66) {
                                tmp = "video_ch=31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 67) {
                                tmp = "video_ch=37 38 39 40 41 42";
                            } else if (NVR_CUT_PANEL == 68) {
                                tmp = "video_ch=43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 69) {
                                tmp = "video_ch=49 50 51 52 53 54";
                            } else if (NVR_CUT_PANEL == 70) {
                                tmp = "video_ch=55 56 57 58 59 60";
                            } else if (NVR_CUT_PANEL == 71) {
                                tmp = "video_ch=59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 61;
                                tmp = "video_ch=1 2 3 4 5 6";
                            }
                        }
                    }
                } else if (CmdId == 8018) { // nine channels per page
                    NVR_CUT_BASE = 9;
                    if (o.VideoChNum == 8 || o.VideoChNum == 9) {
                        NVR_CUT_PANEL = 91;
                        tmp = "video_ch=" + (o.VideoChNum == 8 ? "1 2 3 4 5 6 7 8" : "1 2 3 4 5 6 7 8 9");
                    } else if (o.VideoChNum == 12) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 91) {
                                NVR_CUT_PANEL = 92;
                            } else {
                                NVR_CUT_PANEL = 91;
                            }
                        }
                        if (NVR_CUT_PANEL == 92) {
                            tmp = "video_ch=4 5 6 7 8 9 10 11 12";
                        } else {
                            NVR_CUT_PANEL = 91;
                            tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                        }
                    } else if (o.VideoChNum == 16) {
                        if (!CutTouchToChFlag) {
                            if (NVR_CUT_PANEL == 91) {
                                NVR_CUT_PANEL = 92;
                            } else {
                                NVR_CUT_PANEL = 91;
                            }
                        }
                        if (NVR_CUT_PANEL == 92) {
                            tmp = "video_ch=8 9 10 11 12 13 14 15 16";
                        } else {
                            NVR_CUT_PANEL = 91;
                            tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                        }
                    } else if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 91) {
                                    NVR_CUT_PANEL = 92;
                                } else if (NVR_CUT_PANEL == 92) {
                                    NVR_CUT_PANEL = 93;
                                } else if (NVR_CUT_PANEL == 93) {
                                    NVR_CUT_PANEL = 94;
                                } else {
                                    NVR_CUT_PANEL = 91;
                                }
                            }
                            if (NVR_CUT_PANEL == 92) {
                                tmp = "video_ch=10 11 12 13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 93) {
                                tmp = "video_ch=19 20 21 22 23 24 25 26 27";
                            } else if (NVR_CUT_PANEL == 94) {
                                tmp = "video_ch=28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 91;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 91) {
                                    NVR_CUT_PANEL = 92;
                                } else if (NVR_CUT_PANEL == 92) {
                                    NVR_CUT_PANEL = 93;
                                } else if (NVR_CUT_PANEL == 93) {
                                    NVR_CUT_PANEL = 94;
                                } else if (NVR_CUT_PANEL == 94) {
                                    NVR_CUT_PANEL = 95;
                                } else if (NVR_CUT_PANEL == 95) {
                                    NVR_CUT_PANEL = 96;
                                } else if (NVR_CUT_PANEL == 96) {
                                    NVR_CUT_PANEL = 97;
                                } else if (NVR_CUT_PANEL == 97) {
                                    NVR_CUT_PANEL = 98;
                                } else {
                                    NVR_CUT_PANEL = 91;
                                }
                            }
                            if (NVR_CUT_PANEL == 92) {
                                tmp = "video_ch=10 11 12 13 14 15 16 17 18";
                            } else if (NVR_CUT_PANEL == 93) {
                                tmp = "video_ch=19 20 21 22 23 24 25 26 27";
                            } else if (NVR_CUT_PANEL == 94) {
                                tmp = "video_ch=28 29 30 31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 95) {
                                tmp = "video_ch=37 38 39 40 41 42 43 44 45";
                            } else if (NVR_CUT_PANEL == 96) {
                                tmp = "video_ch=46 47 48 49 50 51 52 53 54";
                            } else if (NVR_CUT_PANEL == 97) {
                                tmp = "video_ch=55 56 57 58 59 60 61 62 63";
                            } else if (NVR_CUT_PANEL == 98) {
                                tmp = "video_ch=56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 91;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9";
                            }
                        }
                    }
                } else if (CmdId == 8021) { // twelve channels per page
                    NVR_CUT_BASE = 12;
                    if (o.IsSuperDvr) {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 121) {
                                    NVR_CUT_PANEL = 122;
                                } else if (NVR_CUT_PANEL == 122) {
                                    NVR_CUT_PANEL = 123;
                                } else {
                                    NVR_CUT_PANEL = 121;
                                }
                            }
                            if (NVR_CUT_PANEL == 122) {
                                tmp = "video_ch=13 14 15 16 17 18 19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 123) {
                                tmp = "video_ch=25 26 27 28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 121;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 121) {
                                    NVR_CUT_PANEL = 122;
                                } else if (NVR_CUT_PANEL == 122) {
                                    NVR_CUT_PANEL = 123;
                                } else if (NVR_CUT_PANEL == 123) {
                                    NVR_CUT_PANEL = 124;
                                } else if (NVR_CUT_PANEL == 124) {
                                    NVR_CUT_PANEL = 125;
                                } else if (NVR_CUT_PANEL == 125) {
                                    NVR_CUT_PANEL = 126;
                                } else {
                                    NVR_CUT_PANEL = 121;
                                }
                            }
                            if (NVR_CUT_PANEL == 122) {
                                tmp = "video_ch=13 14 15 16 17 18 19 20 21 22 23 24";
                            } else if (NVR_CUT_PANEL == 123) {
                                tmp = "video_ch=25 26 27 28 29 30 31 32 33 34 35 36";
                            } else if (NVR_CUT_PANEL == 124) {
                                tmp = "video_ch=37 38 39 40 41 42 43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 125) {
                                tmp = "video_ch=49 50 51 52 53 54 55 56 57 58 59 60";
                            } else if (NVR_CUT_PANEL == 126) {
                                tmp = "video_ch=53 54 55 56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 121;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12";
                            }
                        }
                    }
                } else if (CmdId == 8019) { // sixteen channels per page
                    NVR_CUT_BASE = 16;
                    // Outside super DVRs, the sixteen-per-page layout always asks for channels 1
                    // to 16 as a single page, whatever VideoChNum is.
                    if (!o.IsSuperDvr) {
                        NVR_CUT_PANEL = 161;
                        tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                    } else {
                        if (o.VideoChNum == 36) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 161) {
                                    NVR_CUT_PANEL = 162;
                                } else if (NVR_CUT_PANEL == 162) {
                                    NVR_CUT_PANEL = 163;
                                } else {
                                    NVR_CUT_PANEL = 161;
                                }
                            }
                            if (NVR_CUT_PANEL == 162) {
                                tmp = "video_ch=17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
                            } else if (NVR_CUT_PANEL == 163) {
                                tmp = "video_ch=21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36";
                            } else {
                                NVR_CUT_PANEL = 161;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                            }
                        } else if (o.VideoChNum == 64) {
                            if (!CutTouchToChFlag) {
                                if (NVR_CUT_PANEL == 161) {
                                    NVR_CUT_PANEL = 162;
                                } else if (NVR_CUT_PANEL == 162) {
                                    NVR_CUT_PANEL = 163;
                                } else if (NVR_CUT_PANEL == 163) {
                                    NVR_CUT_PANEL = 164;
                                } else {
                                    NVR_CUT_PANEL = 161;
                                }
                            }
                            if (NVR_CUT_PANEL == 162) {
                                tmp = "video_ch=17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32";
                            } else if (NVR_CUT_PANEL == 163) {
                                tmp = "video_ch=33 34 35 36 37 38 39 40 41 42 43 44 45 46 47 48";
                            } else if (NVR_CUT_PANEL == 164) {
                                tmp = "video_ch=49 50 51 52 53 54 55 56 57 58 59 60 61 62 63 64";
                            } else {
                                NVR_CUT_PANEL = 161;
                                tmp = "video_ch=1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16";
                            }
                        }
                    }
                }
                // tmp has the form "video_ch=a b c", so mtmp[1] is the space-separated list of
                // channels on the page.
                String mtmp[] = tmp.split("=");
                String maintmp[] = mtmp[1].split(" ");
                // Channels not on the current page are flagged in WaitForIFrame. Channels on the
                // page keep their flag.
                for (int cc = 0; cc < o.VideoChNum; cc++) {
                    boolean opendone = false;
                    for (int ss = 0; ss < maintmp.length; ss++) {
                        int i = Integer.parseInt(maintmp[ss]);
                        if ((cc + 1) == i) {
                            opendone = true;
                            break;
                        }
                    }
                    if (opendone) {
                        continue;
                    } else {
                        WaitForIFrame[cc] = true;
                    }
                }
                // displayCH is taken before recording channels are appended, so it holds only the
                // page's own channels.
                displayCH = mtmp[1];
                String channelTmp[] = displayCH.split(" ");
                // Recording channels that are not already on the page are appended so their
                // streams continue. For example, page "1 2 3 4" with channel 6 recording gives
                // "video_ch=1 2 3 4 6".
                for (int i = 0; i < parent.LiveRec.length; i++) {
                    if ((parent.LiveRec[i] == 1) || (parent.LiveRec[i] == 2)) {
                        boolean isAdd = true;
                        for (int j = 0; j < channelTmp.length; j++) {
                            int record = Integer.parseInt(channelTmp[j]);
                            if (record == (i + 1)) {
                                isAdd = false;
                                break;
                            }
                        }
                        if (isAdd) {
                            tmp += " " + (i + 1);
                        }
                    }
                }
                LOG("new ch NVR_CUT_PANEL=" + NVR_CUT_PANEL + ", NVR_CUT_BASE=" + NVR_CUT_BASE);
                if (null != mLiveLib) {
                    // The panel and base are pushed to the live library before the parameter
                    // string is sent.
                    mLiveLib.SetCutPanel(0, NVR_CUT_PANEL);
                }
                if (null != mLiveLib) {
                    mLiveLib.SetCutBase(0, NVR_CUT_BASE);
                }
                tmp += PelmetraLib.getVideoSourceMultiCut(o);
                LOG(LL.V, "Live.setDVRCH(" + CmdId + ") mLiveLib.SetParameter(1, " + tmp + ")");
                if (null != mLiveLib) {
                    // The parameter string is sent only after a login response. Before that, only
                    // the panel, base and single-channel mode are updated.
                    if (HasLoginResponse) {
                        mLiveLib.SetParameter(1, tmp);
                    }
                }
                if (null != mLiveLib) {
                    // Channel 0 passed to SetNvrSingleCh takes stream 0 out of single-channel
                    // mode, in step with NVR_SingleCHFlag below.
                    mLiveLib.SetNvrSingleCh(0, 0);
                }
                NVR_SingleCHFlag = false;
                CutTouchToChFlag = false;
            } else if (o.IsDVR_DepSetCh) {
                LOG(LL.V, "IsDVR_DepSetCh -> SetDvrChTask() => " + CmdId);
                mLiveLib.SetDvrNewCh(CmdId);
                taskCount++;
                PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
            } else {
                LOG(LL.V, "aa SetParameter => 0");
                // The remaining dependent units are first told "video_ch=0". The switch task runs
                // only when CmdId differs from tmpCurrentCH.
                mLiveLib.SetParameter(1, "video_ch=" + 0);
                if (CmdId != tmpCurrentCH) {
                    LOG(LL.V, "sss SetDvrChTask() => " + CmdId);
                    mLiveLib.SetDvrNewCh(CmdId);
                    taskCount++;
                    PelmetraLib.executeAsyncTask(setdvrchtask = new SetDvrChTask(), new Integer[]{CmdId});
                } else {
                    LOG(LL.D, "aa tmpCurrentCH = " + tmpCurrentCH);
                }
                // tmpCurrentCH is cleared after a layout command on these units, so the next
                // single channel or layout always differs and is resent.
                tmpCurrentCH = 0;
                CutTouchToChFlag = false;
            }
        }
        // The record button is refreshed after any channel or layout change when the parent tracks
        // live recording.
        if (parent.CareLiveRecord) {
            parent.updateLiveRecordBtn();
        }
    }
}
