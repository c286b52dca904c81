package com.pelmetra.playback;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetra.wguard.PelmetraLib;
import com.pelmetra.wguard.R;
import com.pelmetra.wguard.TypeDefine;
import com.pelmetra.widget.WriteStoragePermission;

import java.io.File;

import push.plus.pelmetra.com.PBJNILib;

public class PlaybackDownload extends PlaybackDownloadBase implements TypeDefine {
  public static int VideoChannel = 0;
  public static boolean IsFilePlayback = false;
  public static String FilePlaybackPath;
  public static String StartTime = null;

  private String TAG = "KKK";
  private Context mContext;
  private boolean portrait_mode = true;
  private LinearLayout llPlaybackStatus;
  private RelativeLayout rlPbController;
  private ImageView imgPbControllerSwitch;
  private ImageView ivEvEnableBtn;
  private ImageView ivPbStatus;
  private ImageView ivPbViewPlay;
  private ImageView ivPbViewPause;
  private ImageView ivReplay;
  private ImageView ivDownPercentProgress;
  private TextView  tvDownPercent;
  private TextView  tvEditVideoRange;
  private int       Channel;
  private boolean   canPbControllerAnimation = true;
  int               tmpShowPan = 0;
  private boolean Inited = false;

  private PBJNILib mPBLib;
  private boolean IsPaused = false;     // 暫停
  private boolean IsRewind = false;     // 倒轉
  private boolean IsStop  = false;       // 停止
  private boolean LongClickFlag = false;        // 長按快轉/倒轉中
  private int     PlaySpeed = 0;              // 0~4
  private int     PlayDirection = 255;         // 0:往前       1:往後      255:無
  private String  DownloadFilename = "";
  private String  TmpThumbPath = "";
  private int     nRet = 0;
  private int     m_DownloadPercent;
  private boolean IsH264 = true;
  private boolean IsH265 = true;
  /**
   * Minimum download percent for PB_DownloadEnd to reveal ivEvEnableBtn immediately.
   */
  private int     DownloadPercentLimited = 30;
  private ProgressDialog transcodingDialog;      // 轉檔進度


  private void PB_Pause() {
    if (!Inited || mPBLib == null) return;

    // File playback uses the AVCPB_* calls, and a downloaded stream uses the AVCPB_DL_* calls.
    // Every control method keeps this split.
    if (IsFilePlayback) {
      nRet = mPBLib.AVCPB_Control(Channel, 1, 255, 255);
    } else {
      nRet = mPBLib.AVCPB_DL_Control(Channel, 1, 255, 255);
    }

    IsPaused = true;
    ivPbStatus.setImageResource(R.drawable.pbv_status_pause);
    showPlayIcon(true);
  }

  private void PB_Stop() {
    if (!Inited || mPBLib == null) return;
    // Sends nothing to the library; it only sets the flags, so the next PB_Play takes the
    // ExtraControl path.
    IsPaused = true;
    IsStop   = true;
    ivPbStatus.setImageResource(R.drawable.pbv_status_stop);
    showPlayIcon(true);
  }

  private void PB_Play(boolean IsStopPlayback) {
    if (!Inited || mPBLib == null) return;
    // After PB_Stop, a normal play first sends ExtraControl(0, 0) before the play command. Passing
    // IsStopPlayback true skips that step.
    if (IsStop && !IsStopPlayback) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_ExtraControl(Channel, 0, 0);
      } else {
        nRet = mPBLib.AVCPB_DL_ExtraControl(Channel, 0, 0);
      }
    }

    if (IsFilePlayback) {
      nRet = mPBLib.AVCPB_Control(Channel, 0, 0, 0);
    } else {
      nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 0, 0);
    }

    // Resets speed to 0 and direction to 255, so a later Fast starts at speed 1.
    initStatus();
  }

  private void initStatus() {
    PlaySpeed = 0;
    IsPaused  = false;
    IsRewind  = false;
    IsStop    = false;

    ivPbStatus.setImageResource(R.drawable.pbv_status_play);
    showPlayIcon(false);

    PlayDirection = 255;
  }

  private void PB_Fast() {
    if (!Inited || mPBLib == null) return;

    LongClickFlag = false;
    // When paused but not stopped, this sends command 2 forward once and leaves PlaySpeed,
    // IsPaused and the icon unchanged.
    if (IsPaused && !IsStop) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 2, 0, 255);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 0, 255);
      }
    } else {        // PAUSE狀態, 及 倒轉狀態會 不按倍數增加, 只作恢復播放
      if (IsRewind) {
        // Switching from rewind to forward always restarts at speed 1, not the next step. For
        // example, rewind 16x followed by Fast gives fast speed 1.
        PlaySpeed = 1;
      } else {
        // While stopped, PlaySpeed is kept as it is, so Fast resumes at the last speed. It may be
        // 0, which shows the plain play icon.
        if (!IsStop) PlaySpeed ++;         //播放狀態 會加速
        if (PlaySpeed > 4)  PlaySpeed = 1;   // 從頭開始
      }
      LOG(LL.V, "PB_Fast => PlaySpeed = " + PlaySpeed);
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 0, 0, PlaySpeed);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 0, PlaySpeed);
      }

      switch (PlaySpeed) {
        case 0: ivPbStatus.setImageResource(R.drawable.pbv_status_play);     break;
        case 1: ivPbStatus.setImageResource(R.drawable.pbv_status_fast);   break;
        case 2: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_4x);    break;
        case 3: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_8x);    break;
        case 4: ivPbStatus.setImageResource(R.drawable.pbv_status_fast_16x);   break;
      }
      IsPaused = false;
      IsStop   = false;
    }
    showPlayIcon(true);

    // Cleared only after the branch above, so the next Fast call still sees whether the previous
    // action was a rewind.
    IsRewind = false;
    PlayDirection = 0;  // 前進
  }

  private void PB_Rewind() {
    if (!Inited || mPBLib == null) return;

    LongClickFlag = false;
    if (IsPaused && !IsStop) {
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 2, 1, 255);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 1, 255);
      }
    } else {
      if (IsRewind) {
        if (!IsStop) PlaySpeed ++;
        // Rewind cycles through speeds 0..4 and wraps back to 0, unlike fast-forward, which wraps
        // to 1. Starting from any non-rewind state always begins at 0.
        if (PlaySpeed > 4)  PlaySpeed = 0;   // 從頭開始
      } else {
        PlaySpeed = 0;
      }
      LOG(LL.V, "IsRewind => PlaySpeed = " + PlaySpeed);
      if (IsFilePlayback) {
        nRet = mPBLib.AVCPB_Control(Channel, 0, 1, PlaySpeed);
      } else {
        nRet = mPBLib.AVCPB_DL_Control(Channel, 0, 1, PlaySpeed);
      }

      switch (PlaySpeed) {
        case 0: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind);     break;
        case 1: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_2x);   break;
        case 2: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_4x);    break;
        case 3: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_8x);    break;
        case 4: ivPbStatus.setImageResource(R.drawable.pbv_status_rewind_16x);   break;
      }
      IsPaused = false;
      IsStop   = false;
    }
    showPlayIcon(true);

    // Set after the branch, so the next Rewind press speeds up instead of restarting at 0.
    IsRewind = true;
    PlayDirection = 1;
  }

  private void PB_Fast_Long() {
    if (!Inited || mPBLib == null) return;

    // Only runs when paused and not stopped. It repeats command 2 every 300 ms until PB_Fast or
    // PB_Rewind clears LongClickFlag.
    if (IsPaused && !IsStop) {
      LongClickFlag = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (LongClickFlag) {
              if (IsFilePlayback) {
                nRet = mPBLib.AVCPB_Control(Channel, 2, 0, 255);
              } else {
                nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 0, 255);
              }
              Thread.sleep(300);
            }
          } catch(InterruptedException e) {
          }
        }
      }).start();
    }
  }

  private void PB_Rewind_Long() {
    if (!Inited || mPBLib == null) return;

    if (IsPaused && !IsStop) {
      LongClickFlag = true;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (LongClickFlag) {
              if (IsFilePlayback) {
                nRet = mPBLib.AVCPB_Control(Channel, 2, 1, 255);
              } else {
                nRet = mPBLib.AVCPB_DL_Control(Channel, 2, 1, 255);
              }
              Thread.sleep(300);
            }
          } catch(InterruptedException e) {
          }
        }
      }).start();
    }
  }


  private void PB_SetToMp4Export() {
    PlaybackTVideoFile EditTime = getEditTime();
    int duration = EditTime.seconds;
    Log.v(TAG, "seconds = " + duration);
    // A zero or negative range returns before the transcoding dialog is shown.
    if (duration <= 0) {
      PelmetraLib.showToast(mContext, R.string.errTimeRange);
      return;
    }

    String startTime = date2timeStr(EditTime.startTime.getTime());
    String endTime   = date2timeStr(EditTime.endTime.getTime());

    showTranscoding();

    String AVCFile = (IsFilePlayback)?FilePlaybackPath:DownloadFilename;
    String OutFile = PelmetraLib.GetMp4File(PlaybackDownload.this, AVCFile);

    int cutterRet = 0;
    if(OutFile != null) {
      // Every "/" and ":" becomes a space, so all date and time fields reach the cutter
      // space-separated.
      startTime = startTime.replace("/", " ").replace(":", " ");
      endTime   = endTime.replace("/", " ").replace(":", " ");
      mPBLib.AVCFile = AVCFile;
      mPBLib.OutFile = OutFile;
      // File playback targets sub-channel 0xffff; a download uses 0.
      mPBLib.wTargetSubChannel = (IsFilePlayback)?0xffff:0;
      mPBLib.chTargetSubChannelString = "" + VideoChannel;
      mPBLib.StartTime = startTime;
      mPBLib.EndTime = endTime;
      mPBLib.MinDiskRemainMB = 50;
      mPBLib.MaxSingleFileMB = 500;
      cutterRet = mPBLib.AVCPB_VideoCutter();
    }
    // Only a return of exactly 1 counts as started. A null OutFile leaves cutterRet at 0 and takes
    // this failure path. On success the dialog stays open.
    if(cutterRet != 1) {
      hideTranscoding();
      PelmetraLib.showToast(this, R.string.transcodeFail );
    }
  }


  private void setMediaPreviewImg() {
    try {
      File PreviewFile = new File(TmpThumbPath);
      if (!PreviewFile.exists())
        return;

      // Drops the last 4 characters as the extension. For example, "/x/clip.avc" on channel 2
      // gives "clip_CH2.png" after the next line. A name shorter than 4 characters throws, and the
      // exception is logged below.
      String previewPath = DownloadFilename.substring(0, DownloadFilename.length() - 4) + "_CH" + VideoChannel + ".png";
      previewPath = previewPath.substring(previewPath.lastIndexOf("/") + 1);
      String DestFile = PelmetraLib.getMediaFilesDirPath(PlaybackDownload.this) + "/" + previewPath;
      File DstFile = new File( DestFile );
      PelmetraLib.copyFile(PreviewFile, DstFile);
    } catch (Exception e) {
      Log.e(TAG, "setMediaPreview() E=" + e.toString());
      e.printStackTrace();
    }
  }

  private void ExportMp4ToMedia() {
    boolean bRet = PelmetraLib.SaveExportMp4ToMedia(this);
    if (bRet) {
      setMediaPreviewImg();
    }

    String message = (bRet)?String.format(getString(R.string.save2mediaOk), getString(R.string.app_name)):getString(R.string.saveDeviceFail);
    PelmetraLib.showAlarmDialog(this, getString(R.string.backup), message );
  }

  private void ExportMp4ToDevice() {
    if(PelmetraLib.SaveExportMp4ToDevice(this)) {
      String message = PelmetraLib.ReplaceString(getString(R.string.saveDeviceOk), "%SDCard%", "" );
      PelmetraLib.showAlarmDialog(this, getString(R.string.backup), message );
    } else {
      Intent intent = new Intent(mContext, WriteStoragePermission.class);
      // Request 6001 always ends in the saveDeviceFail alert in onActivityResult, whatever the
      // result code.
      startActivityForResult(intent, 6001);
    }
  }

  private void ExportMp4ToEmail() {
    dismissTranscoding();

    Intent shareIntent = PelmetraLib.GetSendEmailIntentSendMultiple(this, StartTime);
    if(shareIntent == null)
      return;

    startActivity(Intent.createChooser(shareIntent, getString(R.string.Email)));
  }

  private void ExportMp4ToOtherApp() {
    dismissTranscoding();

    Intent shareIntent = PelmetraLib.GetExportIntentSendMultiple(this);
    if(shareIntent == null) {
      _CutterFail(getString(R.string.transcodeFail));
    } else {
      hideTranscoding();
      startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.export)), 3003);
    }
  }

  /**
   * Also nulls the field when dismiss throws, so repeated calls do nothing.
   */
  private void dismissTranscoding() {
    if (transcodingDialog != null) {
      try {
        transcodingDialog.dismiss();
      } catch (IllegalArgumentException e) {
      }
      transcodingDialog = null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      LOG(LL.V, "Result requestCode = " + requestCode + "   resultCode=" + resultCode);
      switch (requestCode) {
        case 6001:   // 從存放權限頁面回來
          PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.saveDeviceFail);
          break;
        case 3003:
          // A cancelled chooser shows nothing; any result other than OK or cancel shows
          // exportFail.
          if (resultCode == RESULT_OK)
            PelmetraLib.showToast(this, R.string.exportBackupOk);
          else if (resultCode != RESULT_CANCELED)
            PelmetraLib.showAlarmDialog(this, R.string.alert, R.string.exportFail);
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void PB_DownloadEnd() {
    // The enable button appears at once only for a download that reached DownloadPercentLimited
    // (30). Otherwise it appears when the percent badge is hidden.
    if ((IsH264||IsH265) && !ivEvEnableBtn.isShown() && m_DownloadPercent >= DownloadPercentLimited) {
      ivEvEnableBtn.setVisibility(View.VISIBLE);
    }
    ivDownPercentProgress.setVisibility(View.GONE);
    tvDownPercent.setText(" ");
    tvDownPercent.setBackgroundResource(R.drawable.pb_down_percent_100);

    // With the controller hidden, the badge is removed at once. With it visible, the OK animation
    // chains into hideDownloadPercentIcon.
    if (rlPbController.getVisibility() == View.VISIBLE) {   //顯示上下頁籤, 才會有動畫顯示
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.pb_download_ok);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
          hideDownloadPercentIcon();
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      tvDownPercent.startAnimation(animation);

    } else {
      tvDownPercent.setVisibility(View.GONE);
      if(IsH264 || IsH265)
        ivEvEnableBtn.setVisibility(View.VISIBLE);
    }
  }

  private void hideDownloadPercentIcon() {
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.pb_download_ok_hide);
    // Keeps the finished badge on screen 3 seconds before the hide animation runs.
    animation.setStartOffset(3000);       //  顯示 3秒
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }
      @Override
      public void onAnimationEnd(Animation animation) {
        tvDownPercent.setVisibility(View.GONE);
        if(IsH264 || IsH265)
          ivEvEnableBtn.setVisibility(View.VISIBLE);
      }
      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    tvDownPercent.startAnimation(animation);
  }

  private void showPlayIcon(boolean IsPlay) {
    if (IsPlay) {
      ivPbViewPlay.setVisibility(View.VISIBLE);
      ivPbViewPause.setVisibility(View.GONE);
    } else {
      ivPbViewPause.setVisibility(View.VISIBLE);
      ivPbViewPlay.setVisibility(View.GONE);
      ivReplay.setVisibility(View.GONE);
    }
  }

  private void HideLandPan(boolean IsCallPlayButton) {
    if(!portrait_mode) {          // 收放只會在 橫式判斷
      // False while a previous slide animation is running. Cleared here before the 200 ms
      // animation, so overlapping hide calls are deferred.
      if (canPbControllerAnimation) {
        imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_up);
        Log.d(TAG, "imgPbControllerSwitch.setImageResource(R.drawable.bbar_arrow_up)");

        if(rlPbController.isShown()) {
          canPbControllerAnimation = false;
          if (IsCallPlayButton) {
            llPlaybackStatus.setVisibility(View.GONE);
            if (isEditVideo)
              tvEditVideoRange.setVisibility(View.GONE);
          }
          HideLandPanWithAnimation(200);
        }
      } else {
        // 動畫進行中, 稍後再試
        Message msg = new Message();
        msg.what = 1;
        msg.obj = IsCallPlayButton;
        poHandler.sendMessageDelayed(msg, 300);
      }
    } else {    //直式
      // Portrait mode hides both panels immediately without animation.
      llPlaybackStatus.setVisibility(View.GONE);
      rlPbController.setVisibility(View.GONE);
    }
  }

  private void ShowLandPan() {
    Message msg = new Message();
    msg.what = 2;
    // Each show request carries a new value of tmpShowPan in arg1.
    msg.arg1 = ++tmpShowPan;
    Log.d(TAG, "000 ShowLandPan() -> tmpShowPan=" + tmpShowPan);
    poHandler.sendMessage(msg);
    Log.d(TAG, "111 ShowLandPan() -> tmpShowPan=" + tmpShowPan);
  }


}
