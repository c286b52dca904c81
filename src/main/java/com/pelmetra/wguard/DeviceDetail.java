package com.pelmetra.wguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmetra.NATT.NATTJNILib;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheInfo;
import com.pelmetra.playback.BitmapCacheManager;
import com.pelmetra.widget.CaptureQRCodeMain;
import com.pelmetra.widget.PresentedQRCodeActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class DeviceDetail extends Activity implements TypeDefine, TypeDefineAVC
{
    /**
     * Entry being added or edited, set by the launching screen before this activity starts;
     * onCreate shows an error toast and finishes when it is still null. The pickers and tasks
     * below write choices such as quality, sub-stream resolution and channel titles straight into
     * its fields, so those fields change as soon as a choice is made, before any save.
     */
    public static LiveOO o = null;
    /**
     * Folder value written into the folder slot of a new record by getDeviceDetail; an edited
     * record keeps o.Folder instead.
     */
    public static String CurrentFolderPath = "";
    /**
     * Per-list-position registration flags; PushRemoveDB sets an entry to "0" and persists the
     * array, and a successful edit save hands the array back to DeviceList.
     */
    public static String[] DevRegPelmetra;
    /**
     * Set from outside to ask onStart to tick the buddy-share toggle once; onStart clears it after
     * use.
     */
    public static boolean RenewShareOnFlag;

    /**
     * Pairs the scanner launched from onCreate with the matching branch in onActivityResult.
     */
    final private static int REQUEST_CODE_QRCODE = 108;
    /**
     * Multipart boundary used both in the Content-Type header and in the boundary lines of the
     * upload body in UpgradeToServerTask, so the two uses must stay equal.
     */
    private static final String DEFINE_BOUNDARY = "AsCg5yKK";
    private Button btnSave;
    private RelativeLayout qr_button;
    private LinearLayout llUsername, llPassword, llDevQuality, llHighResolution, llDevDvrNetIndep, llIPCamProfile, llDevAudio, llDvrChTitle;
    private TextView tvGetType, tvQuality, tvHighRes, tvHighResTitle, tvAudioCh, tvIPCamProfile;
    /**
     * Static so that _CallbackFormDetail can fill the form from a static context; they point at
     * the views created by the most recent onCreate.
     */
    private static EditText newTitle, newUser, newPass, newIP, newPort;
    private ToggleButton tbAudio, tbDvrNetIndep;

    private LinearLayout llBuddyShare, llStreamType;
    private ToggleButton tbBuddyShare;
    private TextView tvStreamType;

    /**
     * StreamTypeArr holds stored tokens (Sub, Live, Record, LQ or HQ) chosen by LoginTask from the
     * device's reply, and setStreamType shows them through getStreamTypeDesc. IPCamProfileArr is
     * built by CapabilityTask for the two-profile picker.
     */
    private String[] IPCamProfileArr, StreamTypeArr;
    /**
     * HdResArr holds the raw values saved into tmpResolution and is replaced by each probe step
     * (Sub/Live, a reversed resolution list, or low/high for lite IPC). HdResDescArr holds
     * resource labels indexed 0 and 1 for sub-stream choices, and QualityArr is indexed by the
     * quality code 0 to 3.
     */
    private String[] HdResArr, HdResDescArr, IPCamProfileDescArr, QualityArr;
    /**
     * Set by the caller: true edits the record at o.ListSelectedIndex, false appends a new record
     * to the stored list.
     */
    public static boolean EditFlag = false; // Edit or Add
    /**
     * When set, onResume clears it and closes the form.
     */
    public static boolean ActivityBackFlag = false;
    /**
     * Cloud quality at open time; CloudSaveDevice compares it with o.Quality to decide whether the
     * server must be updated.
     */
    private String orgQuality = "0";
    /**
     * When true, onResume returns the optional rows to their defaults; nothing in this class
     * clears it.
     */
    public static boolean isResetOptionalItems = false;

    private Context mContext;
    private Vibrator mVibrator;
    /**
     * Minor product ID from the Login.cgi reply, passed on to PrepareMachineCgiInfo.
     */
    private String myPID = "";
    /**
     * MAC written into the saved record by getDeviceDetail; saveExtraData copies it into o.MAC
     * before storing the extra data.
     */
    private String sMac = "";
    /**
     * prevIsNVR_Flag starts as o.IsNVR; MachineTask and CapabilityTask compare it with the freshly
     * probed IsNVR_Flag to decide whether stream and resolution defaults must be picked again.
     */
    private boolean IsNVR_Flag = false, prevIsNVR_Flag = false;
    private boolean IsHybrid_Flag = false;
    private boolean IsIPCam_Flag = false;
    private boolean IsSupportDvrNetIndep = false;
    private boolean IsSupportLiveStream = false;
    private boolean IsSupportDvrRecordPath = false;
    /**
     * Starts true and is set by LoginTask to whether the device named a default multi stream;
     * until then getDeviceDetail puts the stream type first in the resolution slot.
     */
    private boolean IsSupportNvrStream = true;
    /**
     * Stream defaults from Login.cgi; an empty single-stream default decides, together with the
     * NVR flag, which stream rows MachineTask shows and what CloudSaveDevice saves.
     */
    private String mDefaultMultiStream = "", mDefaultSingleStream = "";
    /**
     * Cloud device list read by getPrefCloudDevList and rewritten whole by CloudSaveDevice; same
     * layout as the local list but with its own separators.
     */
    private String pref_cloud_dev_list = "";
    /**
     * Whole local device list as one string: each record starts with the record separator and its
     * fields are joined by the field separator, so splitting on the record separator yields an
     * empty first piece.
     */
    private String pref_device_list = "";
    /**
     * One serialized record built by getDeviceDetail or CloudSaveDevice, ready to be spliced into
     * a list string.
     */
    private String tmp_device_detail = "";
    /**
     * tmpMAC is a MAC handed in through _CallbackFormDetail or staged from o, used as a fallback
     * by getDeviceDetail; tmpURI is the address taken from a successful TryLogin and used as the
     * host for cloud and QR entries.
     */
    private static String tmpMAC, tmpURI;
    /**
     * Form values as last read; in add mode getDeviceDetail compares them with the fields to tell
     * whether the probed device is still the one on screen.
     */
    private String tmpTitle, tmpUser, tmpPass, tmpIP, tmpPort;
    public String APP_Profile_Mode = "";

    /**
     * Created and driven on the main thread through tryLoginHandler messages.
     */
    private TryLogin mTryLogin;
    /**
     * Staged option values that go into the saved record; they start from o in edit mode or from
     * defaults in add mode and are changed by the pickers and probe steps.
     */
    private String tmpPushVideo, tmpAudio, tmpResolution, tmpStreamType, tmpDvrNetIndep;
    /**
     * hadGetType means a probe was started for the current form values, and add-mode saving only
     * writes when it is true. waitforSave means Save was pressed and waits for a probe;
     * checkToSave consumes it. forceGetType means an edit changed the address without a new MAC,
     * so the next save probes first. goFinishFlag means that probe was started by Save, so
     * checkToSave saves afterwards whatever the outcome.
     */
    private boolean hadGetType = false, waitforSave = false, forceGetType = false, goFinishFlag = false;

    /**
     * oldMAC records the MAC of an entry whose address changed; PushRemoveDB skips when it is
     * empty.
     */
    private String oldMAC;
    /**
     * Set by getDeviceDetail when an edit changes the IP or port; SaveDevice then clears the push
     * registration, backup folder and cached bitmaps of the entry.
     */
    private boolean DevMacEditedFlag = false;

    /**
     * host[:port] or URI that every CGI task calls; set by GetType or GetIPAddressFromHostnameTask
     * just before a login task starts.
     */
    private String hostIp = "";

    private ProgressDialog loadingDialog;
    private EditText etChTitle;
    private AlertDialog editChTitleDialog;
    private View DialogView;
    private WebView mWebView;

    /**
     * Polled by the StartTryLogin worker; handler message 2 copies TryLogin.IsTrying() into it,
     * and the worker stops polling when it turns false.
     */
    private boolean TryLoginFlag = false;
    /**
     * Makes a QR entry run TryLogin only once per probe: the first GetType pass starts TryLogin,
     * and the second, reached through StartLogin, goes on to LoginTask. The Get Type button clears
     * it.
     */
    private boolean TryQRCodeLogin = false;
    private boolean waitforNattConn = false;

    /**
     * Created only for cloud and QR entries; onDestroy closes its socket for the entry's UUID.
     */
    private NATTJNILib mNATT;
    /**
     * newChStr is the title being uploaded; newChFont is its font file name, "ch" + channel +
     * "_L", e.g. ch3_L for channel 3.
     */
    private String newChStr, newChFont;
    private AlertDialog selChTitleDialog;
    /**
     * 1-based channel open in the title editor, shared by the preview fetch, the upload and the
     * set task; it also indexes o.ChannelTitle and chBmp directly.
     */
    private int newFontCh = 1;
    /**
     * Comma-separated decimal byte values handed back by the font page through the JavaScript
     * bridge.
     */
    private String getUploadFontFileStr = "";
    /**
     * Per-channel snapshot cache sized VideoChNum + 1 so channel numbers index it directly; slot 0
     * stays unused and onDestroy drops the array.
     */
    private Bitmap[] chBmp;

    private LoginTask loginTask;

    private MachineTask machineTask;

    private CapabilityTask capabilityTask;

    /**
     * Scratch object filled by the probe steps: a clone of o in edit mode, a fresh LiveOO in add
     * mode. SaveDevice stores its cache info only when GotCacheInfo is set.
     */
    private LiveOO tmpObj;

    private PushVideoOffTask pushVideoOffTask;

    private UpdateAddressBookTask updateAddressBookTask;

    private BuddyShareTask buddyShareTask;

    private GetIPAddressFromHostnameTask getIPAddressFromHostnameTask;
    /**
     * Lets only the first touch outside the window close the form.
     */
    private boolean TouchOutsizeToClose = true;

    /**
     * Both overloads log under one fixed tag; the one-argument form logs at debug level.
     */
    private void LOG(TypeDefine.LL ll, String s)
    {
        PelmetraLib.LOG(ll, "CloudDetail", s);
    }

    private void LOG(String s)
    {
        PelmetraLib.LOG(TypeDefine.LL.D, "CloudDetail", s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Entry animation; finish() plays the matching exit animation with false.
        PelmetraLib.TranslateAnimation(this, true);

        // HD mode uses a dialog-style theme in landscape with a close icon; otherwise the form is
        // portrait with a back arrow that also asks DeviceList to reload.
        if (DeviceList.HD_MODE)
        {
            setTheme(R.style.HD_ActivityMask);
            setContentView(R.layout.device_detail_form_hd);
            ((ImageView) findViewById(R.id.ivWinClose)).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeviceDetail.this.finish();
                }
            });
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setTheme(R.style.MobileActEmpty);
            PelmetraLib.SetStatusBarBgColor(this);

            setContentView(R.layout.device_detail_form);
            ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeviceList.ListReloadFlag = true;
                    DeviceDetail.this.finish();
                }
            });
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mContext = this;
        mVibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);

        // The form cannot run without an entry, so it finishes here before any later line
        // dereferences o.
        if (o == null)
        {
            PelmetraLib.showUnknowToast(DeviceDetail.this);
            finish();
            return;
        }
        // Missing option strings get defaults so later equals calls cannot hit null; e.g. a null
        // Quality becomes "2", which getQualityDesc shows as the third quality label.
        try
        {
            if (o.HighResolution == null) o.HighResolution = "false";
            if (o.Quality == null) o.Quality = "2";
            if (o.SubStreamResolution == null) o.SubStreamResolution = "";
            if (o.DvrNetIndep == null) o.DvrNetIndep = "true";
        }
        catch (RuntimeException e)
        {
            PelmetraLib.showUnknowToast(DeviceDetail.this);
            finish();
            return;
        }
        catch (Exception e)
        {
            PelmetraLib.showUnknowToast(DeviceDetail.this);
            finish();
            return;
        }
        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        llUsername = (LinearLayout) findViewById(R.id.llUsername);
        llPassword = (LinearLayout) findViewById(R.id.llPassword);
        tvGetType = (TextView) findViewById(R.id.tvGetType);

        llDevQuality = (LinearLayout) findViewById(R.id.llDevQuality);
        llHighResolution = (LinearLayout) findViewById(R.id.llHighResolution);
        llDevDvrNetIndep = (LinearLayout) findViewById(R.id.llDevDvrNetIndep);
        llDvrChTitle = (LinearLayout) findViewById(R.id.llDvrChTitle);

        llIPCamProfile = (LinearLayout) findViewById(R.id.llIPCamProfile);

        tvQuality = (TextView) findViewById(R.id.tvQuality);
        tvQuality.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickSetQuality();
            }
        });
        // Quality codes 0 to 3 index this array; getQualityDesc maps names and codes to it.
        QualityArr = getResources().getStringArray(R.array.quality);
        tvQuality.setText(getQualityDesc(o.Quality));

        tvIPCamProfile = (TextView) findViewById(R.id.tvIPCamProfile);
        tvIPCamProfile.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickIPCamProfile();
            }
        });

        tvAudioCh = (TextView) findViewById(R.id.tvAudioCh);
        tvAudioCh.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setDefaultAudioCh();
            }
        });
        llDevAudio = (LinearLayout) findViewById(R.id.llDevAudio);

        tvHighResTitle = (TextView) findViewById(R.id.tvHighResTitle);
        tvHighRes = (TextView) findViewById(R.id.tvHighRes);
        tvHighRes.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setHighRes();
            }
        });
        // Until a probe step replaces it, HdResArr holds the quality labels.
        HdResDescArr = getResources().getStringArray(R.array.DvrMultiChResolution);
        HdResArr = getResources().getStringArray(R.array.quality);

        llStreamType = (LinearLayout) findViewById(R.id.llStreamType);
        tvStreamType = (TextView) findViewById(R.id.tvStreamType);
        tvStreamType.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setStreamType();
            }
        });

        newTitle = (EditText) findViewById(R.id.devtitle_edit);
        newUser = (EditText) findViewById(R.id.username_edit);
        newPass = (EditText) findViewById(R.id.password_edit);
        newIP = (EditText) findViewById(R.id.ip_edit);
        newPort = (EditText) findViewById(R.id.port_edit);
        tbAudio = (ToggleButton) findViewById(R.id.tbAudio);
        tbDvrNetIndep = (ToggleButton) findViewById(R.id.tbDvrNetIndep);

        // Strips text the username validator rejects: the just-typed chunk s[start, start + count)
        // is removed from the whole text and the caret returns to start. E.g. if "ab?" fails after
        // typing "?" at start 2 with count 1, filterChar is "?", the field becomes "ab" and the
        // caret sits at 2.
        newUser.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String str = s.toString();
                if (!str.equals("") && PelmetraLib.isUserNameInvalid(str))
                {
                    String filterChar = str.substring(start, start + count);
                    String filterStr = str.replace(filterChar, "");
                    LOG("InvalidString -> str = " + str + ", start = " + start + ", before = " + before + ", count = " + count + ", filterChar = " + filterChar + ", filterStr = " + filterStr);
                    newUser.getText().clear();
                    newUser.append(filterStr);
                    newUser.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // The password goes through the same validator as the username; setText replaces the text
        // and runs this watcher again with the filtered text.
        newPass.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String str = s.toString();
                if (!str.equals("") && PelmetraLib.isUserNameInvalid(str))
                {
                    String filterChar = str.substring(start, start + count);
                    String filterStr = str.replace(filterChar, "");
                    LOG("InvalidString -> start = " + start + ", before = " + before + ", count = " + count);
                    newPass.setText(filterStr);
                    newPass.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        llBuddyShare = (LinearLayout) findViewById(R.id.llBuddyShare);
        tbBuddyShare = (ToggleButton) findViewById(R.id.tbBuddyShare);
        qr_button = (RelativeLayout) findViewById(R.id.qrcode_but);
        Button btnGetType = (Button) findViewById(R.id.btnGetType);
        Button btnDeviceSearch = (Button) findViewById(R.id.btnDeviceSearch);
        Button btnBuddyDetail = (Button) findViewById(R.id.btnBuddyDetail);
        btnSave = (Button) findViewById(R.id.btnSave);
        // Manual probing is wired only for non-cloud entries; clearing TryQRCodeLogin makes a QR
        // entry go through TryLogin again.
        if (!o.IsCloud)
        {
            btnGetType.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    TryQRCodeLogin = false;
                    GetType();
                }
            });
        }
        TextView qrCodeText = (TextView) findViewById(R.id.qrcode_text);
        qrCodeText.setText(R.string.my_qrcode);
        // Presents the current form as a QR code; generateQRCode first checks that every field is
        // filled.
        qr_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                generateQRCode();
            }
        });

        btnDeviceSearch.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoDeviceSearch();
            }
        });
        btnBuddyDetail.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                GoBuddyDetail();
            }
        });
        btnSave.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SaveDevice();
            }
        });
        tbBuddyShare.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BuddyShareToggle();
            }
        });
        if (DeviceList.HD_MODE)
        {
            ((Button) findViewById(R.id.btnClose)).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeviceDetail.this.finish();
                }
            });
        }

        // Cloud entries set live mode 1 on the NATT library and hide address, port, credentials,
        // QR and local search, so only the title and options can be changed here.
        if (o.IsCloud)
        {
            mNATT = NATTJNILib.getInstance(mContext);
            mNATT.setLiveMode(1);
            newIP.setFocusable(false);
            newPort.setFocusable(false);
            ((LinearLayout) findViewById(R.id.llIpAddress)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.llPort)).setVisibility(View.GONE);

            llUsername.setVisibility(View.GONE);
            llPassword.setVisibility(View.GONE);

            qr_button.setVisibility(View.GONE);

            tvGetType.setText("EaZy " + o.co.device_type);

            btnDeviceSearch.setVisibility(View.GONE);

            // Baseline for the quality comparison in CloudSaveDevice.
            orgQuality = o.Quality;

            // Buddies do not get the share toggle; owners see it ticked when buddy_can_conn is
            // "1".
            if (o.co.IsBuddy)
            {
                llBuddyShare.setVisibility(View.GONE);
            }
            else
            {

                tbBuddyShare.setChecked(o.co.buddy_can_conn.equals("1"));
            }

            ((TextView) findViewById(R.id.tvDevSearchBar)).setText(R.string.devBuddy);
        }
        else
        {
            // QR entries hold a UUID in the address field, so its label changes and local search
            // is hidden.
            if (o.IsQRCode)
            {
                mNATT = NATTJNILib.getInstance(mContext);
                mNATT.setLiveMode(1);
                ((TextView) findViewById(R.id.tvDevSearchBar)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.llLocalSearch)).setVisibility(View.GONE);
                TextView tvIpTitle = (TextView) findViewById(R.id.tvIpTitle);
                if (null != tvIpTitle)
                    tvIpTitle.setText("UUID");
            }
            llBuddyShare.setVisibility(View.GONE);
            btnBuddyDetail.setVisibility(View.GONE);
        }

        // Order matters: the stored list is loaded, the tmp values are staged from o (edit) or
        // from defaults (add), and only then does backDeviceDetail push them into the views and
        // install the key and text handlers.
        getPrefDeviceList();
        if (EditFlag)
        {
            setTempDeviceDetail();
        }
        else
        {
            releaseTempDeviceDetail();
        }
        backDeviceDetail();

        // One non-cancelable progress dialog is shared by every probe and save step; onDestroy
        // dismisses it and sets it to null, which is why each use checks for null.
        loadingDialog = PelmetraLib.NewProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Baseline to detect a device whose NVR status changes after probing.
        prevIsNVR_Flag = o.IsNVR;

        // Same rule as in GetType: clone o when editing, start blank when adding.
        tmpObj = EditFlag ? PelmetraLib.getLiveOO_clone(o) : new LiveOO();
        // Probing starts at once: cloud entries through TryLogin, edited local or QR entries
        // through GetType, and new QR entries by opening the scanner; a new plain entry waits for
        // the user.
        if (o.IsCloud)
        {
            StartTryLogin();
        }
        else
            if (EditFlag)
            {
                GetType();
            }
            else if (o.IsQRCode)
            {
                // Asks the scanner to offer manual entry; a MANUAL result is handled in
                // checkQRCodeResult by clearing the form.
                CaptureQRCodeMain.HasManualBtn = true;
                startActivityForResult(new Intent(this, CaptureQRCodeMain.class), REQUEST_CODE_QRCODE);

            }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Scanner results: OK is parsed, and checkQRCodeResult shows its own error on failure;
        // cancel closes the form; result code 1 shows the camera permission message and closes
        // after it is confirmed.
        if (requestCode == REQUEST_CODE_QRCODE)
        {
            if (resultCode == RESULT_OK)
            {
                if (checkQRCodeResult(data.getStringExtra("SCAN_RESULT")))
                {
                    PelmetraLib.showLibDebug();
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {

                finish();
            }
            else if (resultCode == 1)
            {
                // camera permission denied
                String err_msg = String.format(getString(R.string.msg_camera_permission_deny), getString(R.string.app_name));
                PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.addQrcode).setMessage(err_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).show();

            }
        }
    }

    /**
     * Parses a scanned text into the form and returns true on success. Three layouts are accepted:
     * MANUAL for a blank form, a '&'-joined text carrying a UUID key (MAC, UUID and port parts),
     * and six lines (title, address, port, user, password, MAC) as produced by generateQRCode. Any
     * other text or any exception shows a not-supported alert that closes the form, and the method
     * returns false.
     */
    private boolean checkQRCodeResult(String scanResult)
    {
        try
        {
            if (scanResult.equals("MANUAL"))
            {
                // Manual entry clears the MAC and address and gives o a blank CloudOO, so GetType
                // later has uuid and Port values to compare.
                o.MAC = "";
                newIP.setText("");
                newIP.setEnabled(true);
                newPort.setText("");
                // With the library debug switch at 1, test credentials and port are prefilled.
                if (1 == PelmetraLib.showLibDebug())
                {
                    newUser.setText("admin");
                    newPass.setText((EagleEyes.IsOemUoi) ? "123456" : "admin");
                    newPort.setText("80");
                }

                CloudOO cloudOO = new CloudOO();
                cloudOO.uuid = "";
                cloudOO.Port = "";
                o.co = cloudOO;
                return true;
            }
            else
            {
                // The key must appear after the first character (indexOf > 0), and at least three
                // '&' parts are needed for MAC, UUID and port.
                if (scanResult.indexOf("UUID=") > 0)
                {
                    String[] temp = scanResult.split("&");

                    if (3 <= temp.length)
                    {
                        String uuid, port, macAddr = "";
                        // Drops a fixed four-character prefix of the first part, leaving the
                        // characters that become the MAC.
                        temp[0] = temp[0].substring(4);
                        int len = temp[0].length();

                        // insert ':' after every second character
                        for (int i = 0; i < len; i++)
                        {
                            // E.g. "0a1b2c" has length 6: colons follow i = 1 and i = 3 but not i
                            // = 5, giving "0a:1b:2c".
                            macAddr += temp[0].substring(i, i + 1);
                            if ((1 == i % 2) && (len - 1 != i))
                                macAddr += ":";
                        }
                        o.MAC = macAddr;

                        // Drops a fixed five-character key prefix; the rest is the UUID, shown in
                        // the address field and stored in the new CloudOO.
                        temp[1] = temp[1].substring(5);
                        newIP.setText(temp[1]);
                        uuid = temp[1];

                        // The third part loses its five-character prefix the same way and becomes
                        // the port.
                        temp[2] = temp[2].substring(5);
                        newPort.setText(temp[2]);
                        port = temp[2];

                        if (1 == PelmetraLib.showLibDebug())
                        {
                            newUser.setText("admin");
                            newPass.setText((EagleEyes.IsOemUoi) ? "123456" : "admin");
                        }

                        CloudOO cloudOO = new CloudOO();
                        cloudOO.uuid = uuid;
                        cloudOO.Port = port;
                        o.co = cloudOO;

                        return true;
                    }
                }
                // split with limit -1 keeps trailing empty lines, so a text ending in a blank MAC
                // still counts as six lines.
                if (scanResult.contains("\n"))
                {
                    String[] strLines = scanResult.split("\n", -1);
                    if (strLines.length == 6)
                    {
                        // A dot in the address marks an IP, so the entry becomes a plain local one
                        // with the IP label; otherwise the address is a UUID and QR mode stays on.
                        if (strLines[1].contains("."))
                        {
                            newTitle.setText(strLines[0]);
                            newIP.setText(strLines[1]);
                            newPort.setText(strLines[2]);
                            newUser.setText(strLines[3]);
                            newPass.setText(strLines[4]);
                            o.MAC = strLines[5];
                            o.IsQRCode = false;
                            TextView tvIpTitle = (TextView) findViewById(R.id.tvIpTitle);
                            if (null != tvIpTitle)
                                tvIpTitle.setText(getString(R.string.devIPAdd));
                        }
                        else
                        {
                            newTitle.setText(strLines[0]);
                            newIP.setText(strLines[1]);
                            newPort.setText(strLines[2]);
                            newUser.setText(strLines[3]);
                            newPass.setText(strLines[4]);
                            o.MAC = strLines[5];
                            TextView tvIpTitle = (TextView) findViewById(R.id.tvIpTitle);
                            if (null != tvIpTitle)
                                tvIpTitle.setText("UUID");
                        }
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // Reached for any unrecognized text or any parse exception, including a null scan result.
        PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.addQrcode).setMessage(R.string.notSupport).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        }).show();

        return false;
    }

    /**
     * Maps a quality code or name to its label: "0" or Best to index 0, "1" or High to 1, "2" or
     * Normal to 2, "3" or Basic to 3. Names match case-insensitively, e.g. "normal" gives
     * QualityArr[2]; null and unknown values give index 0.
     */
    private String getQualityDesc(String strQuality)
    {
        String tmp;
        if (strQuality == null || strQuality.equals("0") || strQuality.equalsIgnoreCase(("Best")))
            tmp = QualityArr[0].toString();
        else
            if (strQuality.equals("1") || strQuality.equalsIgnoreCase(("High")))
                tmp = QualityArr[1].toString();
            else
                if (strQuality.equals("2") || strQuality.equalsIgnoreCase(("Normal")))
                    tmp = QualityArr[2].toString();
                else
                    if (strQuality.equals("3") || strQuality.equalsIgnoreCase(("Basic")))
                        tmp = QualityArr[3].toString();
                    else
                    {
                        tmp = QualityArr[0].toString();
                    }
        return tmp;
    }

    /**
     * Pushes the staged tmp values into the fields and installs the Enter-key chain title, IP,
     * port, user, password, which ends by hiding the keyboard.
     */
    private void backDeviceDetail()
    {
        newTitle.setText(tmpTitle);
        newIP.setText(tmpIP);
        newPort.setText(tmpPort);
        newUser.setText(tmpUser);
        newPass.setText(tmpPass);

        newTitle.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    newIP.requestFocus();
                    return true;
                }
                return false;
            }
        });
        newIP.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // Message 0 moves focus to the port once the delay has passed.
                    waitGoNextEditHandler.sendEmptyMessageDelayed(0, 200); // wait for keyboard
                    return true;
                }
                return false;
            }
        });
        newPort.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // Message 1 moves focus to the user field once the delay has passed.
                    waitGoNextEditHandler.sendEmptyMessageDelayed(1, 200); // wait for keyboard
                    return true;
                }
                return false;
            }
        });
        newUser.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    newPass.requestFocus();
                    return true;
                }
                return false;
            }
        });
        newPass.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    hideInputBoard(newPass);
                    return true;
                }
                return false;
            }
        });

        // The audio toggle follows o only when editing or under the IsOemUoi flag; otherwise the
        // layout state stands.
        if (EagleEyes.IsOemUoi || EditFlag)
        {
            tbAudio.setChecked(o.AudioEnable.equals("true"));
        }
        if (EditFlag)
        {
            tbDvrNetIndep.setChecked(o.DvrNetIndep.equals("true"));
        }
        // Labels come from the stored value: "true" shows HighResArr[0] with a high or Live
        // stream, "false" shows HighResArr[1] with a low or Sub stream, and any other value is a
        // named resolution or stream shown as it is. Under the OEM rule Live, Record and HQ show
        // as HQ and anything else as LQ.
        if (EditFlag)
        {
            if (o.HighResolution.equals("true"))
            {
                tvHighRes.setText(HighResArr[0]);
                tvStreamType.setText(EagleEyes.IsOemPELMETRA ? "HQ" : getStreamTypeDesc("Live"));
            }
            else
            {
                if (o.HighResolution.equals("false"))
                {
                    tvHighRes.setText(HighResArr[1]);
                    tvStreamType.setText((EagleEyes.IsOemUoi || EagleEyes.IsOemPELMETRA) ? "LQ" : getStreamTypeDesc("Sub"));
                }
                else
                {
                    String resName = o.HighResolution;
                    tvHighRes.setText(resName);
                    if (EagleEyes.IsOemUoi || (EagleEyes.IsOemPELMETRA && !IsSupportNvrStream))
                    {
                        tvStreamType.setText((resName.equals("Live") || resName.equals("Record") || resName.equals("HQ")) ? "HQ" : "LQ");
                    }
                    else
                    {
                        tvStreamType.setText(getStreamTypeDesc((resName.equals("Live") || resName.equals("Record")) ? resName : "Sub"));
                    }
                }
            }
        }
        else
        {
            tvHighRes.setText(HighResArr[1]);
            tvStreamType.setText((EagleEyes.IsOemUoi || EagleEyes.IsOemPELMETRA) ? "LQ" : getStreamTypeDesc("Sub"));
        }

        // While editing a cloud title, invalid text is replaced by its filtered form and the caret
        // is clamped to the new end, e.g. a filtered length of 4 with start + before = 6 puts the
        // caret at 4.
        if (o.IsCloud && EditFlag)
        {
            newTitle.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String tmp = s.toString();
                    if (tmp.equals(""))
                        return;
                    if (PelmetraLib.isCloudDeviceTitleInvalid(tmp))
                    {
                        String mirror = PelmetraLib.filterCloudDeviceTitle(newTitle.getText().toString());
                        newTitle.getText().clear();
                        newTitle.append(mirror);
                        int selectIndex = start + before;
                        selectIndex = selectIndex > mirror.length() ? mirror.length() : selectIndex;
                        newTitle.setSelection(selectIndex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }

            });
        }

    }

    /**
     * Offers HdResArr as a single choice. Preselection is 0 for "false", 1 for "true", and
     * otherwise the last case-insensitive match; only in that last case are labels translated by
     * getStreamTypeDesc. E.g. HdResArr {Sub, Live} with tmpResolution "live" preselects 1 and
     * shows the localized sub and live stream labels.
     */
    private void setHighRes()
    {
        String[] cloneDesc = new String[HdResArr.length];
        System.arraycopy(HdResArr, 0, cloneDesc, 0, HdResArr.length);
        int mode = 0;
        if (!tmpResolution.equals("false"))
        {
            if (tmpResolution.equals("true"))
            {
                mode = 1;
            }
            else
            {
                for (int i = 0; i < HdResArr.length; i++)
                {
                    if (tmpResolution.equalsIgnoreCase(HdResArr[i]))
                    {
                        mode = i;
                    }
                    cloneDesc[i] = getStreamTypeDesc(HdResArr[i]);
                }
            }
        }

        Builder aD = PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle((o.isPelmetraLiteIPCFlag) ? R.string.devHighResolution : R.string.devSubStreamQuality).setSingleChoiceItems(cloneDesc, mode, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                }
                try
                {
                    // A choice updates the staged value and writes it into o at once, including
                    // the lite-IPC resolution when that flag is set.
                    tmpResolution = HdResArr[item];
                    tvHighRes.setText(cloneDesc[item]);
                    o.SubStreamResolution = tmpResolution;
                    if (o.isPelmetraLiteIPCFlag)
                    {
                        o.liteipc.Resolution = tmpResolution;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel select
            }
        });
        aD.show();
    }

    /**
     * Picker for the default audio channel among the probed AudioChNum channels; it does nothing
     * before a probe reports audio channels or when the stored default exceeds the count.
     */
    private void setDefaultAudioCh()
    {
        if (tmpObj == null || tmpObj.AudioChNum < 1 || tmpObj.DefaultAudioCH > tmpObj.AudioChNum)
            return;
        // Stored channels are 1-based and list positions 0-based: with AudioChNum 4 and default 2,
        // the list is CH1 to CH4 with CH2 preselected.
        int mode = tmpObj.DefaultAudioCH - 1;

        String[] cloneDesc = new String[tmpObj.AudioChNum];
        for (int i = 0; i < tmpObj.AudioChNum; i++)
        {
            cloneDesc[i] = "CH" + (i + 1);
        }

        Builder aD = PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.devAudio).setSingleChoiceItems(cloneDesc, mode, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                }
                // Only tmpObj changes here; saveExtraData copies the value into o when the channel
                // row is visible.
                tmpObj.DefaultAudioCH = item + 1;
                tvAudioCh.setText("CH" + tmpObj.DefaultAudioCH);
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel select
            }
        });
        aD.show();
    }

    /**
     * Uses the same preselection rule as setHighRes over StreamTypeArr; the raw token is staged in
     * tmpStreamType and only its label is shown.
     */
    private void setStreamType()
    {
        String[] cloneDesc = new String[StreamTypeArr.length];
        System.arraycopy(StreamTypeArr, 0, cloneDesc, 0, StreamTypeArr.length);
        int mode = 0;
        if (!tmpStreamType.equals("false"))
        {
            if (tmpStreamType.equals("true"))
            {
                mode = 1;
            }
            else
            {
                for (int i = 0; i < StreamTypeArr.length; i++)
                {
                    if (tmpStreamType.equalsIgnoreCase(StreamTypeArr[i]))
                    {
                        mode = i;
                    }
                    cloneDesc[i] = getStreamTypeDesc(StreamTypeArr[i]);
                }
            }
        }

        Builder aD = PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.devStreamType).setSingleChoiceItems(cloneDesc, mode, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                }
                tvStreamType.setText(getStreamTypeDesc(StreamTypeArr[item]));
                tmpStreamType = StreamTypeArr[item];
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel select
            }
        });
        aD.show();
    }

    /**
     * Two-profile picker: quality "0" is the first (high) profile and any other value the second;
     * the choice is written straight into o.Quality as "0" or "1".
     */
    private void clickIPCamProfile()
    {
        int mode = o.Quality.equals("0") ? 0 : 1;

        Builder aD = PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.devIPCamProfile).setSingleChoiceItems(IPCamProfileDescArr, mode, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                }
                tvIPCamProfile.setText(IPCamProfileArr[item]);
                o.Quality = (item == 0) ? "0" : "1";
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel select
            }
        });
        aD.show();
    }

    /**
     * Quality picker whose list position is the code itself: a non-numeric stored quality
     * preselects 0, and the choice is stored as its index, e.g. the third item as "2".
     */
    private void clickSetQuality()
    {
        int mode = 0;
        try
        {
            mode = Integer.parseInt(o.Quality);
        }
        catch (Exception e)
        {
        }

        Builder aD = PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.devQuality).setSingleChoiceItems(R.array.quality, mode, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                try
                {
                    dialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                }
                tvQuality.setText(QualityArr[item]);
                o.Quality = "" + item;
            }
        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel select
            }
        });
        aD.show();
    }

    private void hideInputBoard(EditText e)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e.getApplicationWindowToken(), 0);
    }

    /**
     * Stores per-device extras next to the record: slot 3 holds the channel-title display flag,
     * slot 6 the default audio channel and slot 7 the probed type name. The first two are written
     * only when their rows are visible, after o.MAC is set to the MAC just saved; the type name
     * only when a probe supplied one.
     */
    private void saveExtraData()
    {
        if (llDvrChTitle.getVisibility() == View.VISIBLE)
        {
            o.IsDisplayChTitle = ((ToggleButton) findViewById(R.id.tbDvrChTitle)).isChecked();
            o.MAC = sMac;
            PelmetraLib.SetDeviceExtraDataPref(this, 3, o);
        }
        if (tvAudioCh.getVisibility() == View.VISIBLE)
        {
            o.DefaultAudioCH = tmpObj.DefaultAudioCH;
            o.MAC = sMac;
            PelmetraLib.SetDeviceExtraDataPref(this, 6, o);
        }
        if (!tmpObj.DeviceTypeName.equals(""))
        {
            o.DeviceTypeName = tmpObj.DeviceTypeName;
            PelmetraLib.SetDeviceExtraDataPref(this, 7, o);
        }
    }

    /**
     * Loads the local list string, or an empty string when none is stored.
     */
    private void getPrefDeviceList()
    {
        SharedPreferences prefs = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        pref_device_list = prefs.getString("PELMETRA_DEVICE_BY_KELVIN", "");
    }

    private void setPrefDeviceList()
    {
        SharedPreferences prefs = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PELMETRA_DEVICE_BY_KELVIN", pref_device_list);
        // commit writes synchronously, so the list is stored before the form goes on to close.
        ed.commit();
    }

    private void getPrefCloudDevList()
    {
        SharedPreferences prefs = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        pref_cloud_dev_list = prefs.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "");
    }

    private void setPrefCloudDevList()
    {
        SharedPreferences prefs = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("PELMETRA_CLOUD_DEV_BY_ALDEN", pref_cloud_dev_list);
        ed.commit();
    }

    /**
     * Defaults for a new entry: placeholder title, empty address and credentials, Live resolution,
     * Sub stream (HQ under the IsOemUoi flag), audio on only under that flag, and independent mode
     * on.
     */
    private void releaseTempDeviceDetail()
    {
        tmpTitle = GetNewItemStr(1);
        tmpUser = "";
        tmpPass = "";
        tmpIP = "";
        tmpPort = "";
        tmpMAC = "";
        tmpPushVideo = "false";
        tmpAudio = (EagleEyes.IsOemUoi) ? "true" : "false";
        tmpResolution = "Live";
        tmpStreamType = (EagleEyes.IsOemUoi) ? "HQ" : "Sub";
        tmpDvrNetIndep = "true";
    }

    private String GetNewItemStr(int mode)
    {
        String strNewItem = "New Item";

        return strNewItem;
    }

    /**
     * Stages the stored values of the entry being edited.
     */
    private void setTempDeviceDetail()
    {
        tmpTitle = o.Title;
        tmpUser = o.Username;
        tmpPass = o.Password;
        tmpIP = o.Org_IP;
        tmpPort = o.Org_Port;
        tmpMAC = o.MAC;
        tmpPushVideo = o.PushVideoEnable;
        tmpAudio = o.AudioEnable;
        tmpResolution = o.HighResolution;
        // Under the OEM rule the stored value collapses to HQ (Live, Record, HQ or true) or LQ.
        // This runs from onCreate while IsSupportNvrStream still holds its initial true, so at
        // that point only the IsOemUoi flag triggers the collapse.
        tmpStreamType = EagleEyes.IsOemUoi || (EagleEyes.IsOemPELMETRA && !IsSupportNvrStream) ? (o.HighResolution.equals("Live") || o.HighResolution.equals("Record") || o.HighResolution.equals("HQ") || o.HighResolution.equals("true")) ? "HQ" : "LQ" : o.HighResolution;
        tmpDvrNetIndep = o.DvrNetIndep;
    }

    private void GoDeviceSearch()
    {
        startActivity(new Intent(this, DeviceSearch.class));
    }

    /**
     * Opens the buddy wizard on the buddy or owner detail page for this UUID.
     */
    private void GoBuddyDetail()
    {
        Intent intent = new Intent(DeviceDetail.this, CloudWizard.class);
        intent.putExtra("cloud_mothod_key", "buddy");
        if (o.co.IsBuddy)
            intent.putExtra("cloud_buddy_key", "buddy_detail");
        else
            intent.putExtra("cloud_buddy_key", "owner_detail");

        intent.putExtra("cloud_uuid", o.co.uuid);
        startActivity(intent);

    }

    /**
     * The toggle has already flipped on click; BuddyShareTask sends the opposite of the stored
     * value and flips the toggle back if the call fails.
     */
    private void BuddyShareToggle()
    {
        if (loadingDialog != null)
            loadingDialog.show();
        buddyShareTask = new BuddyShareTask();
        PelmetraLib.executeAsyncTask(buddyShareTask, 0);
    }

    /**
     * Runs TryLogin steps on the main thread for the StartTryLogin worker: 0 creates it (a QR
     * entry first copies the typed UUID into o.co), 1 starts it, 2 copies its trying state into
     * TryLoginFlag, and 3 passes its response code to StartLogin. All messages go through one
     * queue, so the steps run in the order sent.
     */
    Handler tryLoginHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                if (o.IsQRCode)
                    o.co.uuid = tmpIP;
                mTryLogin = new TryLogin(mContext, o, null);
            }
            else if (msg.what == 1)
            {
                mTryLogin.StartTry();
            }
            else if (msg.what == 2)
            {
                TryLoginFlag = mTryLogin.IsTrying();
            }
            else if (msg.what == 3)
            {
                StartLogin(mTryLogin.GetResponseCode());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows progress and polls TryLogin from a worker thread every 300 ms through message 2 until
     * it stops trying, then sends message 3. TryLoginFlag is set before the thread starts so the
     * polling loop is entered.
     */
    private void StartTryLogin()
    {
        if (loadingDialog != null)
            loadingDialog.show();
        TryLoginFlag = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Looper.prepare();
                    tryLoginHandler.sendEmptyMessage(0);
                    tryLoginHandler.sendEmptyMessage(1);
                    while (TryLoginFlag)
                    {
                        try
                        {
                            LOG(TypeDefine.LL.V, "wait for trying...");
                            tryLoginHandler.sendEmptyMessage(2);
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    tryLoginHandler.sendEmptyMessage(3);
                }
                catch (Exception e)
                {
                }

            }
        }).start();
    }

    /**
     * Continues after TryLogin on the UI thread: 200 takes the reached address as tmpURI and
     * re-enters GetType, which then goes on to LoginTask; any other code shows forbidden (403) or
     * a connection error and releases a pending save.
     */
    private void StartLogin(final int responseCode)
    {
        LOG(TypeDefine.LL.V, "responseCode = " + responseCode);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (responseCode == 200)
                {
                    tmpURI = mTryLogin.GetLiveOO().URI;
                    GetType();
                }
                else
                {
                    if (loadingDialog != null)
                        loadingDialog.hide();
                    if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
                    {
                        PelmetraLib.showToast(mContext, R.string.msg_forbidden);
                        tvGetType.setText(R.string.msg_forbidden);
                    }
                    else
                    {
                        PelmetraLib.showToast(mContext, R.string.connect_error_text);
                        tvGetType.setText(R.string.unknown);
                    }
                    checkToSave(false);
                }

            }
        });
    }

    /**
     * Saves a cloud entry: it validates the title, stages DVR and audio settings, rewrites the
     * matching record in the cloud list, and posts the item to the address book when the title,
     * audio or quality changed. Without a server update it closes here; otherwise
     * UpdateAddressBookTask closes the form after the reply.
     */
    private void CloudSaveDevice()
    {
        String s, tmpStr, strCurDevice;
        String nTitle;
        Boolean isNeedUpdateServer = false, isNeedUpdatePref = true;

        String audioStr = "" + tbAudio.isChecked();
        nTitle = newTitle.getText().toString();
        LOG(TypeDefine.LL.V, "CloudSaveDevice()... nTitle=" + nTitle);
        // An empty title fails; an invalid one is filtered in place and the user must press Save
        // again.
        if (nTitle.equals(""))
        {
            PelmetraLib.showToast(this, R.string.devTitleBad);
            newTitle.requestFocus();
            return;
        }
        else
            if (PelmetraLib.isCloudDeviceTitleInvalid(nTitle))
            {
                PelmetraLib.showToast(mContext, String.format(getString(R.string.ruleInputErr), getString(R.string.devTitle)));
                newTitle.setText(PelmetraLib.filterCloudDeviceTitle(newTitle.getText().toString()));
                newTitle.requestFocus();
                return;
            }
        if (o.co.IsDVR)
        {
            tmpDvrNetIndep = "" + tbDvrNetIndep.isChecked();
            LOG(TypeDefine.LL.V, "tmpDvrNetIndep=" + tmpDvrNetIndep + "  o.DvrNetIndep=" + o.DvrNetIndep);
        }

        if (!o.co.IsDVR && !o.HighResolution.equals(tmpResolution))
        {
        }

        if (loadingDialog != null)
            loadingDialog.show();
        LOG(TypeDefine.LL.V, "isNeedUpdatePref=" + isNeedUpdatePref);
        // An audio change flips bit 8 of audio_channel and forces a server update, e.g. "260" (256
        // + 4) becomes "4", and "4" becomes "260".
        if (o.AudioEnable.equals("" + audioStr))
        {
        }
        else
        {
            o.AudioEnable = audioStr;
            LOG("before ac = " + o.co.audio_channel);
            // toggle the audio bit of the channel value
            o.co.audio_channel = "" + (Integer.parseInt(o.co.audio_channel) ^ (1 << 8));
            LOG("after ac = " + o.co.audio_channel);
            isNeedUpdateServer = true;
            isNeedUpdatePref = true;
        }
        if (isNeedUpdatePref)
        {
            // Cloud record fields in order: title, user, password, URL, port, MAC, push video,
            // audio, stream&resolution, quality, push method, push status, UUID, user level,
            // device ID, independent mode, folder path and history time. The UUID is field 12,
            // which the loop below matches.
            tmp_device_detail = "###ALDEN###";
            tmp_device_detail = tmp_device_detail + (nTitle) + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.username + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.password + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.URL + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.Port + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.mac_address + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.PushVideoEnable + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + audioStr + "@@@ALDEN@@@";
            String tmpResStr, tmpQuality;
            // The stream choice goes first when the device is an NVR, has a single-stream default
            // or supports a record path, else the resolution; the OEM rule then maps LQ to Sub and
            // anything else to Record. E.g. stream LQ with resolution 4CIF gives "Sub&4CIF".
            tmpResStr = (IsNVR_Flag || !mDefaultSingleStream.equals("") || IsSupportDvrRecordPath) ? tmpStreamType : tmpResolution;
            if (EagleEyes.IsOemUoi || EagleEyes.IsOemPELMETRA)
            {
                tmpResStr = tmpResStr.equals("LQ") ? "Sub" : "Record";
            }
            tmpResStr = tmpResStr + "&" + tmpResolution;
            LOG(TypeDefine.LL.I, "XXX IsNVR_Flag = " + IsNVR_Flag);
            LOG(TypeDefine.LL.I, "XXX IsSupportDvrRecordPath = " + IsSupportDvrRecordPath);
            LOG(TypeDefine.LL.I, "XXX tmpStreamType = " + tmpStreamType);
            LOG(TypeDefine.LL.I, "XXX tmpResolution = " + tmpResolution);
            LOG(TypeDefine.LL.D, "XXX tmpResStr = " + tmpResStr);
            tmp_device_detail = tmp_device_detail + tmpResStr + "@@@ALDEN@@@";
            tmpQuality = o.Quality;
            tmp_device_detail = tmp_device_detail + tmpQuality + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.NewPushMethod + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.PushStatusEnable + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.uuid + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.user_level + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.device_id + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + tmpDvrNetIndep + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.folder_path + "@@@ALDEN@@@";
            tmp_device_detail = tmp_device_detail + o.co.history_time;

            getPrefCloudDevList();
            // Piece 0 of the split is empty because the list starts with the separator, so the
            // loop starts at 1; the record whose UUID matches is replaced and the others keep
            // their separator.
            String[] tmpDevArr = pref_cloud_dev_list.split("###ALDEN###");
            String newDevList = "";
            int i;
            for (i = 1; i < tmpDevArr.length; i = i + 1)
            {
                tmpStr = "";
                strCurDevice = tmpDevArr[i];
                String[] strSubTmp = strCurDevice.split("@@@ALDEN@@@");
                if (o.co.uuid.equals(strSubTmp[12]))
                {
                    tmpStr = tmp_device_detail;
                }
                else
                {
                    tmpStr = "###ALDEN###" + tmpDevArr[i];
                }

                newDevList = newDevList + tmpStr;
            }
            pref_cloud_dev_list = newDevList;
            setPrefCloudDevList();
            saveExtraData();
        }

        // A new title or a changed quality also needs a server update.
        if (!nTitle.equals(o.co.device_name))
        {
            isNeedUpdateServer = true;
        }
        LOG(TypeDefine.LL.V, "000 isNeedUpdateServer=" + isNeedUpdateServer);
        if (!orgQuality.equals(o.Quality))
        {
            isNeedUpdateServer = true;
        }
        LOG(TypeDefine.LL.V, "111 isNeedUpdateServer=" + isNeedUpdateServer);
        if (isNeedUpdateServer)
        {
            if (loadingDialog != null)
                loadingDialog.show();

            // The item string is "item.<UUID>=" followed by '&'-joined fields, starting with "b"
            // for a buddy or "c" otherwise; UpdateAddressBookTask later reads the UUID and the
            // title back out of it.
            s = "item." + o.co.uuid + "=";
            // item.{UUID}={item_type}&{item_name}&{username}&{password}&{url}&{port}
            // &{mac_address}&{web_server_id}&{audio_channel}&{quality}&{resolution}&{device_type}&{natt_server}
            // &{buddy_can_conn}&{buddy_count}&{connect_time_each}&{buddy_can_connect_single}&{user_level}&{device_id}
            s += (o.co.IsBuddy) ? "b" : "c";

            s += "&" + nTitle;

            s += "&" + o.co.username;

            s += "&" + o.co.password;

            s += "&" + o.co.URL;

            s += "&" + o.co.Port;

            s += "&" + o.co.mac_address;

            s += "&" + o.co.web_server_id;

            s += "&" + o.co.audio_channel;

            s += "&" + o.Quality;

            s += "&" + o.co.resolution;

            s += "&" + o.co.device_type;

            s += "&" + o.co.natt_server;

            s += "&" + o.co.buddy_can_conn;

            s += "&" + o.co.buddy_count;

            s += "&" + o.co.connct_time_each;

            s += "&" + o.co.buddy_can_connect_single;

            s += "&" + o.co.user_level;

            s += "&" + o.co.device_id;

            LOG("o.AudioEnable = " + o.AudioEnable);
            updateAddressBookTask = new UpdateAddressBookTask();
            // strParam keeps the unencoded string for use in onPostExecute.
            updateAddressBookTask.strParam = s;
            PelmetraLib.executeAsyncTask(updateAddressBookTask, s);
        }
        LOG(TypeDefine.LL.V, "222 waitforNattConn=" + waitforNattConn + ", isNeedUpdateServer=" + isNeedUpdateServer);
        if (waitforNattConn || isNeedUpdateServer)
        {
            // the update task finishes the activity
        }
        else
        {
            // Nothing went to the server, so success is reported and the form closes right away.
            if (loadingDialog != null)
                loadingDialog.hide();
            PelmetraLib.showToast(this, R.string.DevEditOk);
            DeviceList.ListReloadFlag = true;
            finish();
            LOG(TypeDefine.LL.I, "finish()!");
        }
    }

    /**
     * Saves a local or QR entry. It validates the form into tmp_device_detail, rejects a duplicate
     * UUID or address when adding, and either splices the record into the stored list or, if the
     * device has not been probed, probes first and lets checkToSave call this method again. After
     * a write it stores cache info, sets a result code for the caller and closes.
     */
    private void SaveDevice()
    {
        if (o.IsCloud)
        {
            CloudSaveDevice();
            return;
        }

        // Reset on each save; getDeviceDetail sets them again when the address changed.
        oldMAC = "";
        DevMacEditedFlag = false;

        if (getDeviceDetail(true))
        {
            // When adding, a duplicate stops the save; a QR entry also returns result 5 with the
            // UUID and closes.
            if ((!EditFlag) && (PelmetraLib.isUUIDDuplicateFromPref(this, o.IsQRCode, tmpIP)))
            {
                PelmetraLib.showToast(this, R.string.UUID_Duplicate);
                if (o.IsQRCode)
                {
                    setResult(5, new Intent().putExtra("EDIT_DEVICE_IP", tmpIP));
                    finish();
                }
                return;
            }
            if (EditFlag)
            {
                // The address changed without a fresh MAC, so the device is probed first;
                // goFinishFlag makes checkToSave call SaveDevice again whatever the probe returns,
                // and during that second pass getDeviceDetail does not set forceGetType again.
                if (forceGetType)
                {
                    forceGetType = false;
                    goFinishFlag = true;
                    if (btnSave != null)
                        btnSave.setEnabled(false);
                    waitforSave = true;
                    if (loadingDialog != null)
                        loadingDialog.show();
                    GetType();
                    return;
                }
                String tmpStr = "";
                // Replaces the record at the selected position; split piece i holds record i - 1.
                // E.g. with three records the split has four pieces, and index 1 is piece 2.
                String[] tmpDevArr = pref_device_list.split("###KELVIN###");
                int i;
                for (i = 1; i < tmpDevArr.length; i++)
                {
                    if ((i - 1) == o.ListSelectedIndex)
                        tmpStr = tmpStr + tmp_device_detail;
                    else
                        tmpStr = tmpStr + "###KELVIN###" + tmpDevArr[i];
                }
                pref_device_list = tmpStr;
                // o.HighResolution gets the stream token for NVR or record-path devices and the
                // resolution otherwise; under the OEM flags LQ becomes Sub and anything else
                // Record.
                o.HighResolution = (IsNVR_Flag || IsSupportDvrRecordPath) ? tmpStreamType : tmpResolution;
                if (EagleEyes.IsOemUoi || EagleEyes.IsOemPELMETRA)
                    o.HighResolution = o.HighResolution.equals("LQ") ? "Sub" : "Record";
                setPrefDeviceList();
                saveExtraData();

                PelmetraLib.showToast(this, R.string.DevEditOk);

                // After an address change, the push registration, backup folder and cached bitmaps
                // of the entry are cleared.
                if (DevMacEditedFlag)
                {
                    PushRemoveDB(o.ListSelectedIndex);
                    delBackupFolder();
                    new BitmapCacheManager(mContext).deleteByUniqueId(o.uniqueId);
                }
                DeviceList.DevRegPelmetra = DevRegPelmetra;

            }
            else
            {
                // New entries are appended only after a probe, and their uniqueId is added to the
                // ordering list.
                if (hadGetType)
                {
                    pref_device_list = pref_device_list + tmp_device_detail;
                    setPrefDeviceList();
                    saveExtraData();
                    PelmetraLib.updateDeviceOrderPrf(mContext, o.uniqueId, "Add");
                    PelmetraLib.showToast(this, R.string.DevAddOk);
                }
            }

            // Cache info is stored only when a probe filled tmpObj. It is stamped with the entry
            // id and the saved address and credentials, and the independent flag is copied from
            // the form unless IsOldDvrChIndep is set.
            if (tmpObj.GotCacheInfo)
            {
                tmpObj.uniqueId = o.uniqueId;
                tmpObj.IP = tmpIP;
                tmpObj.Port = tmpPort;
                tmpObj.Username = tmpUser;
                tmpObj.Password = tmpPass;

                if (IsSupportDvrNetIndep)
                {
                    if (!tmpObj.IsOldDvrChIndep)
                    {
                        tmpObj.IsIndep = tmpDvrNetIndep.equals("true");
                    }
                }

                LiveCacheInfo.SetCacheInfo(this, tmpObj);
            }

            DeviceList.ListReloadFlag = true;
            // Result codes for the caller: 1 for a new QR entry, 2 for a new local entry, 3 for an
            // edit with the same address, 4 for an edit with a new address (old and new address,
            // plus credentials and lite-IPC data). EDIT_DEVICE_STATUS is "1" when the last CGI
            // code was 200 or 401.
            if (EditFlag || hadGetType)
            {

                if (!o.IsCloud)
                {
                    Intent intent = new Intent();
                    int compMode;
                    if (!EditFlag)
                    {
                        if (!o.IsQRCode)
                        {
                            compMode = 2;
                            intent.putExtra("EDIT_DEVICE_IP", tmpIP);
                            intent.putExtra("EDIT_DEVICE_PORT", tmpPort);
                            if ((o.iCGIRetCode == 200) || (o.iCGIRetCode == 401))
                                intent.putExtra("EDIT_DEVICE_STATUS", "1");
                            else
                                intent.putExtra("EDIT_DEVICE_STATUS", "0");
                        }
                        else
                        {
                            compMode = 1;
                            intent.putExtra("EDIT_DEVICE_IP", tmpIP);
                        }
                    }
                    else
                    {
                        if ((tmpIP.equals(o.IP)) && (tmpPort.equals(o.Port)))
                        {
                            compMode = 3;
                            intent.putExtra("EDIT_DEVICE_IP", tmpIP);
                            intent.putExtra("EDIT_DEVICE_PORT", tmpPort);
                            if ((o.iCGIRetCode == 200) || (o.iCGIRetCode == 401))
                            {
                                intent.putExtra("EDIT_DEVICE_STATUS", "1");
                            }
                            else
                            {
                                intent.putExtra("EDIT_DEVICE_STATUS", "0");
                            }
                        }
                        else
                        {
                            compMode = 4;
                            intent.putExtra("OLD_DEVICE_IP", o.IP);
                            intent.putExtra("OLD_DEVICE_PORT", o.Port);
                            intent.putExtra("EDIT_DEVICE_IP", tmpIP);
                            if (!o.IsQRCode)
                            {
                                intent.putExtra("EDIT_DEVICE_PORT", tmpPort);
                                intent.putExtra("EDIT_DEVICE_USER", tmpUser);
                                intent.putExtra("EDIT_DEVICE_PASSWORD", tmpPass);
                            }
                            intent.putExtra("EDIT_DEVICE_AVTECHLITEIPC", String.valueOf(o.isPelmetraLiteIPCFlag));
                            intent.putExtra("EDIT_DEVICE_USERNAME_ENCRYPT", o.liteipc.UsernameEncrypt);
                            intent.putExtra("EDIT_DEVICE_PASSWORD_ENCRYPT", o.liteipc.PasswordEncrypt);
                        }
                    }

                    // Inside a parent activity the result has to be set on the parent.
                    if (getParent() == null)
                    {
                        setResult(compMode, intent);
                    }
                    else
                    {
                        getParent().setResult(compMode, intent);
                    }

                }
                finish();
            }
            else
            {
                // Not probed yet: Save is disabled, the save is marked pending and a probe starts;
                // checkToSave later finishes or releases it.
                if (btnSave != null)
                    btnSave.setEnabled(false);
                waitforSave = true;
                if (loadingDialog != null)
                    loadingDialog.show();
                GetType();
            }
        }
        else
        {
            // Validation failed; the failing field already has focus and a toast.
            mVibrator.vibrate(100);
        }
    }

    /**
     * Ends a pending save after a probe step; without one it does nothing. Callers pass true after
     * a parsed NVR capability reply, and the lite-IPC path passes the current waitforSave. Then,
     * or when the probe was started by Save, SaveDevice runs again; otherwise the Save button is
     * enabled again.
     */
    private void checkToSave(boolean isVibrate)
    {
        if (waitforSave)
        {
            waitforSave = false;
            if (isVibrate || goFinishFlag)
                SaveDevice();
            else
                if (btnSave != null)
                    btnSave.setEnabled(true);
        }
    }

    /**
     * The backup folder is named by the list position under the app folder.
     */
    private void delBackupFolder()
    {
        String sdPathFolder = PelmetraLib.getFolderPath(this, "action=WGuard");
        String FolderPath = sdPathFolder + "/" + o.ListSelectedIndex;
        PelmetraLib.deleteFolder(FolderPath);
    }

    /**
     * Turns off push for the entry at position id. It skips when no old MAC was recorded or the
     * flag is already "0", persists the cleared flag, and sends the OFF request when video or
     * status push was on. Errors, such as a missing array, are only logged.
     */
    private void PushRemoveDB(int id)
    {
        try
        {
            if ((oldMAC.equals("")) || (DevRegPelmetra[id].equals("0")))
                return;
            DevRegPelmetra[id] = "0";

            Push_Prefs.setRegPelmetra(this, DevRegPelmetra);
            if ((o.PushVideoEnable.equals("true")) || (o.PushStatusEnable.equals("true")))
            {
                pushVideoOffTask = new PushVideoOffTask(o);
                PelmetraLib.executeAsyncTask(pushVideoOffTask, 0);
            }
        }
        catch (Exception e)
        {
            PelmetraLib.ELog(this, "PushRemoveDB(" + id + ")", e);
        }
    }

    /**
     * Validates the form in order (title, user, password, address, port) and builds
     * tmp_device_detail; the first failure shows a toast, focuses the field and returns false with
     * the string left partial. Fields join in this order: title, user, password, address, port,
     * MAC, push video, audio, stream&resolution, quality, push method, push status, independent
     * mode, folder, uniqueId, encrypted user, encrypted password, lite-IPC resolution and a
     * trailing value. isSave marks a call from SaveDevice.
     */
    private boolean getDeviceDetail(boolean isSave)
    {
        tmp_device_detail = "###KELVIN###";

        tmpTitle = newTitle.getText().toString();
        if (tmpTitle.equals(""))
        {
            PelmetraLib.showToast(this, R.string.devTitleBad);
            newTitle.requestFocus();
            return false;
        }
        tmp_device_detail = tmp_device_detail + tmpTitle + "@@@KELVIN@@@";

        // When a new entry is saved, a username that differs from the one last probed clears
        // hadGetType so the device is probed again; the same check follows for password, address
        // and port.
        if (!EditFlag)
        {
            if (isSave)
            {
                if (hadGetType)
                    if ((tmpUser != null) && !tmpUser.equals(newUser.getText().toString()))
                    {
                        hadGetType = false;
                    }
            }
        }
        tmpUser = newUser.getText().toString().trim();
        // User and password are required and pass the same validator; cloud entries skip both
        // checks.
        if ((!o.IsCloud) && ((tmpUser.equals("")) || PelmetraLib.isUserNameInvalid(tmpUser)))
        {
            PelmetraLib.showToast(this, R.string.devUserBad);
            newUser.requestFocus();
            return false;
        }
        tmp_device_detail = tmp_device_detail + tmpUser + "@@@KELVIN@@@";

        if (!EditFlag)
        {
            if (isSave)
            {
                if (hadGetType)
                    if ((tmpPass != null) && !tmpPass.equals(newPass.getText().toString()))
                    {
                        hadGetType = false;
                    }
            }
        }
        tmpPass = newPass.getText().toString().trim();
        if ((!o.IsCloud) && ((tmpPass.equals("")) || PelmetraLib.isUserNameInvalid(tmpPass)))
        {
            PelmetraLib.showToast(this, R.string.devPassBad);
            newPass.requestFocus();
            return false;
        }
        tmp_device_detail = tmp_device_detail + tmpPass + "@@@KELVIN@@@";

        if (!EditFlag)
        {
            if (isSave)
            {
                if (hadGetType)
                {
                    String tmp = newIP.getText().toString().replace(" ", "").replace("http://", "").replace("https://", "");
                    if ((tmpIP != null) && !tmpIP.equals(tmp))
                    {
                        hadGetType = false;
                    }
                }
            }
        }
        tmpIP = newIP.getText().toString().replace(" ", "").replace("http://", "").replace("https://", "");
        newIP.setText(tmpIP);
        if (tmpIP.equals("") || PelmetraLib.isIPAddressInvalid(o, tmpIP))
        {
            if (o.IsQRCode)
                PelmetraLib.showToast(this, String.format(getString(R.string.ruleInputErr), "UUID"));
            else
                PelmetraLib.showToast(this, R.string.devIPAddBad);
            newIP.requestFocus();
            return false;
        }
        tmp_device_detail = tmp_device_detail + tmpIP + "@@@KELVIN@@@";
        // Editing to a different IP marks the entry as moved; the port check below does the same.
        if (EditFlag)
        {
            if (!o.Org_IP.equals(tmpIP))
                DevMacEditedFlag = true;
        }

        if (!EditFlag)
        {
            if (isSave)
            {
                if (hadGetType)
                    if ((tmpPort != null) && !tmpPort.equals(newPort.getText().toString()))
                    {
                        hadGetType = false;
                    }
            }
        }
        tmpPort = newPort.getText().toString();
        // An empty port fails; tmpPort is set to 80 but the false return still stops the save.
        if (tmpPort.equals(""))
        {
            PelmetraLib.showToast(this, R.string.devPortBad);
            tmpPort = "80";
            newPort.requestFocus();
            return false;
        }
        tmp_device_detail = tmp_device_detail + tmpPort + "@@@KELVIN@@@";
        if (EditFlag)
        {
            if (!o.Org_Port.equals(tmpPort))
                DevMacEditedFlag = true;
        }

        String tmpPushService = o.PushStatusEnable;
        String tmpMAC;
        if (EditFlag)
        {
            // A moved entry loses its push settings and remembers the old MAC for PushRemoveDB.
            if (DevMacEditedFlag)
            {
                tmpPushVideo = "false";
                oldMAC = o.MAC;
                tmpPushService = "false";
            }
        }

        // MAC priority: the probed MAC, then the staged static one, then the stored one. The local
        // tmpMAC hides the static field, hence the DeviceDetail.tmpMAC qualifier.
        tmpMAC = tmpObj.MAC.equals("") ? DeviceDetail.tmpMAC : tmpObj.MAC;
        if (tmpMAC.equals(""))
        {
            tmpMAC = o.MAC;
        }

        sMac = tmpMAC;
        // When editing, a MAC equal to the staged one together with a changed address blanks the
        // MAC, resets resolution and stream, and asks SaveDevice to probe first, except inside a
        // probe that Save already started.
        if (EditFlag)
        {
            if (sMac.equals(DeviceDetail.tmpMAC))
            {
                if (!tmpIP.equals(o.Org_IP) || !tmpPort.equals(o.Org_Port))
                {
                    sMac = "";
                    tmpResolution = "false";
                    tmpStreamType = (EagleEyes.IsOemUoi) ? "HQ" : "false";
                    if (isSave && !goFinishFlag)
                        forceGetType = true;
                }
            }
        }
        tmp_device_detail = tmp_device_detail + sMac + "@@@KELVIN@@@";
        tmp_device_detail = tmp_device_detail + tmpPushVideo + "@@@KELVIN@@@";

        // CapabilityTask disables the audio toggle when no audio channel is found, and a disabled
        // toggle saves false.
        if (tbAudio.isEnabled())
            tmpAudio = tbAudio.isChecked() ? "true" : "false";
        else
            tmpAudio = "false";
        tmp_device_detail = tmp_device_detail + tmpAudio + "@@@KELVIN@@@";
        String tmpResStr, tmpQuality;
        // The resolution slot holds stream and resolution joined by '&', with the stream first
        // when the device uses stream types; under IsOemUoi without NVR streams, LQ becomes Sub
        // and anything else Record.
        tmpResStr = (IsNVR_Flag || IsSupportDvrRecordPath || IsSupportNvrStream) ? tmpStreamType : tmpResolution;
        if (EagleEyes.IsOemUoi && !IsSupportNvrStream)
        {
            tmpResStr = tmpResStr.equals("LQ") ? "Sub" : "Record";
        }
        tmpResStr = tmpResStr + "&" + tmpResolution;
        tmp_device_detail = tmp_device_detail + tmpResStr + "@@@KELVIN@@@";
        tmpQuality = o.Quality;
        tmp_device_detail = tmp_device_detail + tmpQuality + "@@@KELVIN@@@";
        tmp_device_detail = tmp_device_detail + o.NewPushMethod + "@@@KELVIN@@@";
        tmp_device_detail = tmp_device_detail + tmpPushService + "@@@KELVIN@@@";

        // Independent mode is read from the toggle only when the device supports it, otherwise it
        // is saved as true.
        if (IsSupportDvrNetIndep)
        {
            tmpDvrNetIndep = tbDvrNetIndep.isChecked() ? "true" : "false";
        }
        else
        {
            tmpDvrNetIndep = "true";
        }
        tmp_device_detail = tmp_device_detail + tmpDvrNetIndep + "@@@KELVIN@@@";

        // Edits keep the entry's folder; new entries take the current folder path.
        if (EditFlag)
            tmp_device_detail = tmp_device_detail + o.Folder + "@@@KELVIN@@@";
        else
            tmp_device_detail = tmp_device_detail + CurrentFolderPath + "@@@KELVIN@@@";

        tmp_device_detail += o.uniqueId;
        // Support PelmetraLiteIPC
        tmp_device_detail += "@@@KELVIN@@@" + o.liteipc.UsernameEncrypt;
        tmp_device_detail += "@@@KELVIN@@@" + o.liteipc.PasswordEncrypt;
        // Lite-IPC entries add their resolution and one fixed value; others add an empty field and
        // a different fixed value.
        if (o.isPelmetraLiteIPCFlag)
        {
            tmp_device_detail += "@@@KELVIN@@@" + o.liteipc.Resolution;
            tmp_device_detail += "@@@KELVIN@@@65533";
        }
        else
        {
            tmp_device_detail += "@@@KELVIN@@@";
            tmp_device_detail += "@@@KELVIN@@@0x0";
        }

        LOG("getDeviceDetail() 000 MultiCh by tmpResolution=" + tmpResolution);
        LOG("getDeviceDetail() 111 SinglCh by tmpResStr=" + tmpResStr);
        return true;

    }

    /**
     * Starts probing the device on the form. It validates the fields, resets the optional rows to
     * their pre-probe state and then picks a route: hostname resolution for addresses containing
     * '_', TryLogin once for QR entries, LoginTask for cloud and QR entries, and the lite-IPC page
     * for plain local entries. Invalid input only vibrates.
     */
    private void GetType()
    {
        hadGetType = true;
        if (getDeviceDetail(false))
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(newPass.getWindowToken(), 0);

            llHighResolution.setVisibility(View.GONE);
            tvHighRes.setFocusable(false);
            llDevQuality.setVisibility(View.VISIBLE);

            llStreamType.setVisibility(View.GONE);
            tvStreamType.setFocusable(false);

            llDevDvrNetIndep.setVisibility(View.GONE);
            llDvrChTitle.setVisibility(View.GONE);

            llIPCamProfile.setVisibility(View.GONE);
            tvIPCamProfile.setFocusable(false);

            tvGetType.setText(R.string.loading);

            llDevAudio.setVisibility(View.VISIBLE);
            tvAudioCh.setVisibility(View.GONE);

            // A QR entry gets a fresh CloudOO with the typed UUID and port, keeping natt_server
            // only when both are unchanged.
            if (o.IsQRCode)
            {
                CloudOO cloudOO = new CloudOO();
                if (o.co.uuid.equals(tmpIP) && o.co.Port.equals(tmpPort))
                {
                    cloudOO.natt_server = o.co.natt_server;
                }
                cloudOO.uuid = tmpIP;
                cloudOO.Port = tmpPort;

                o.co = cloudOO;
            }
            // -1 marks that no CGI reply has arrived yet for this probe; LoginTask reads it back.
            if (o != null)
                o.iCGIRetCode = -1;
            hadGetType = true;

            // Addresses containing '_' are resolved to an IP first; GetIPAddressFromHostnameTask
            // then starts LoginTask directly.
            if (tmpIP.indexOf("_") > -1)
            {
                Integer param = 0;
                getIPAddressFromHostnameTask = new GetIPAddressFromHostnameTask();
                PelmetraLib.executeAsyncTask(getIPAddressFromHostnameTask, param);
            }
            else
            {
                // First QR pass: the credentials are stored as Basic auth and TryLogin runs;
                // StartLogin comes back here with TryQRCodeLogin already set.
                if (o.IsQRCode && !TryQRCodeLogin)
                {
                    TryQRCodeLogin = true;
                    o.LoginAuth = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                    StartTryLogin();
                    return;
                }

                // Cloud and QR entries use the address from TryLogin; otherwise port 80 is left
                // out, e.g. host with 8080 gives "host:8080", host with 80 just "host".
                hostIp = ((o.IsCloud) || (o.IsQRCode)) ? tmpURI : (("80".equals(tmpPort)) ? (tmpIP) : (tmpIP + ":" + tmpPort));

                // Each probe starts from a clean scratch object with no cache info.
                tmpObj = EditFlag ? PelmetraLib.getLiveOO_clone(o) : new LiveOO();
                tmpObj.GotCacheInfo = false;

                if (o.IsCloud || o.IsQRCode)
                {
                    Integer param = 0;
                    loginTask = new LoginTask();
                    PelmetraLib.executeAsyncTask(loginTask, param);
                }
                else
                {
                    getLiteIPCAMDES();
                }
            }
        }
        else
            mVibrator.vibrate(100);
    }

    /**
     * Case-insensitive Sub, Live and Record become localized labels; other tokens such as HQ or a
     * resolution name are returned unchanged.
     */
    private String getStreamTypeDesc(String strType)
    {
        if (strType.equalsIgnoreCase("sub"))
            return getString(R.string.nvrSubStream);
        if (strType.equalsIgnoreCase("live"))
            return getString(R.string.nvrLiveStream);
        return strType.equalsIgnoreCase("record") ? getString(R.string.nvrRecordStream) : strType;
    }

    /**
     * First CGI step: fetches Login.cgi with Basic auth, decides the product kind and stream
     * options, and then starts MachineTask.
     */
    private class LoginTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... param)
        {
            String uriAPI, userpass, strResult;
            try
            {
                uriAPI = "http://" + hostIp + "/Login.cgi" + "?Oemname=WGuard";
                userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "LoginTask uri=" + uriAPI);
                // Network errors become a null result for onPostExecute.
                strResult = PelmetraLib.GetHttpResponse(uriAPI, userpass, o);
            }
            catch (Exception e)
            {
                strResult = null;
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {
            try
            {
                LOG(TypeDefine.LL.I, "Login strResult=" + strResult);
                // The entry's own code overrides the library's shared one when o is set, and a 200
                // reply whose body reports denied permission counts as 403.
                int iCGIRetCode = PelmetraLib.iResponseStatusCode;

                if (o != null)
                    iCGIRetCode = o.iCGIRetCode;
                if (iCGIRetCode == 200 && PelmetraLib.permissionDenied(strResult))
                {
                    iCGIRetCode = HttpURLConnection.HTTP_FORBIDDEN;
                }
                if (iCGIRetCode == 200)
                {
                    if (strResult != null)
                    {
                        String MobileNotSupport = PelmetraLib.getCgiVal(strResult, "MobileNotSupport=");
                        String strProductName = PelmetraLib.getCgiVal(strResult, "Product-Name=");
                        String strProductID = PelmetraLib.getCgiVal(strResult, "Product-ID=");

                        // Devices reporting MobileNotSupport=1 or a product name containing BOX
                        // end the probe as not supported and release a pending save.
                        if (MobileNotSupport.equals("1") || strProductName.indexOf("BOX") != -1)
                        {
                            tvGetType.setText(R.string.notSupport);
                            if (loadingDialog != null)
                                loadingDialog.hide();
                            checkToSave(false);
                            return;
                        }
                        // Product-ID NVR marks an NVR; HYBRID in the product name hides the
                        // quality row along with NVRs.
                        IsNVR_Flag = strProductID.equals("NVR");
                        IsHybrid_Flag = strProductName.indexOf("HYBRID") != -1;
                        myPID = PelmetraLib.getCgiVal(strResult, "Product-ID-Minor=");
                        // Devices matched by isDvrDepDevice offer independent mode, ticked by
                        // default when adding, and are not treated as NVRs.
                        if (PelmetraLib.isDvrDepDevice(myPID))
                        {
                            llDevDvrNetIndep.setVisibility(View.VISIBLE);
                            IsSupportDvrNetIndep = true;
                            if (!EditFlag)
                                tbDvrNetIndep.setChecked(true);
                            IsNVR_Flag = false;
                        }

                        llDevQuality.setVisibility((IsNVR_Flag || IsHybrid_Flag) ? View.GONE : View.VISIBLE);

                        // Short-name tokens are compared in lower case; independent mode needs
                        // both v_multistream and one of the two v_dep tokens. E.g.
                        // "V_MultiStream,V_Dep_OSD" turns it on.
                        String strShortName = PelmetraLib.getCgiVal(strResult, "Product-ShortName=");
                        if (!strShortName.equals(""))
                        {
                            String[] listTmp = (strShortName.toLowerCase(Locale.getDefault())).split(",");
                            boolean mBolMultiStream = false, mBolDepOsd = false;
                            for (int i = 0; i < listTmp.length; i++)
                            {
                                if (listTmp[i].equals("v_multistream"))
                                    mBolMultiStream = true;
                                else
                                    if (listTmp[i].equals("v_dep_osd") || listTmp[i].equals("v_dep_no_osd"))
                                        mBolDepOsd = true;
                            }
                            if (mBolMultiStream && mBolDepOsd)
                            {
                                llDevDvrNetIndep.setVisibility(View.VISIBLE);
                                IsSupportDvrNetIndep = true;
                                if (!EditFlag)
                                    tbDvrNetIndep.setChecked(true);
                            }
                        }

                        // Under IsOemUoi independent mode counts as supported, but its row stays
                        // hidden.
                        if (EagleEyes.IsOemUoi)
                        {
                            IsSupportDvrNetIndep = true;
                            llDevDvrNetIndep.setVisibility(View.GONE);
                        }

                        // A record path is supported when either flag is YES and the device is not
                        // an NVR; NVR streams are supported when a default multi stream is named.
                        String recordPathSupport = PelmetraLib.getCgiVal(strResult, "RecordPathSupport=");
                        String recordStreamSupport = PelmetraLib.getCgiVal(strResult, "RecordStreamSupport=");
                        IsSupportLiveStream = recordStreamSupport.equals("YES");
                        IsSupportDvrRecordPath = ((recordPathSupport.equals("YES") || recordStreamSupport.equals("YES")) && !IsNVR_Flag);
                        mDefaultMultiStream = PelmetraLib.getCgiVal(strResult, "DefaultMultiStream=");
                        mDefaultSingleStream = PelmetraLib.getCgiVal(strResult, "DefaultSingleStream=");
                        IsSupportNvrStream = !mDefaultMultiStream.equals("");
                        // Stream choices: HQ and LQ under the OEM rule; Sub and Record for a
                        // non-NVR with only a record path; Sub, Live and Record, or Sub and
                        // Record, for NVR or NVR-stream devices depending on live-stream support.
                        // A non-NVR with neither leaves StreamTypeArr as it was.
                        if (EagleEyes.IsOemUoi || (EagleEyes.IsOemPELMETRA && !IsSupportNvrStream))
                        {
                            StreamTypeArr = new String[2];
                            StreamTypeArr[0] = "LQ";
                            StreamTypeArr[1] = "HQ";
                        }
                        else
                            if (!IsNVR_Flag && !IsSupportNvrStream)
                            {
                                if (IsSupportDvrRecordPath)
                                {
                                    StreamTypeArr = new String[2];
                                    StreamTypeArr[0] = "Sub";
                                    StreamTypeArr[1] = "Record";
                                }
                            }
                            else
                            {
                                if (IsSupportLiveStream)
                                {
                                    StreamTypeArr = new String[3];
                                    StreamTypeArr[0] = "Sub";
                                    StreamTypeArr[1] = "Live";
                                    StreamTypeArr[2] = "Record";
                                }
                                else
                                {
                                    StreamTypeArr = new String[2];
                                    StreamTypeArr[0] = "Sub";
                                    StreamTypeArr[1] = "Record";
                                }
                            }

                        APP_Profile_Mode = PelmetraLib.getCgiVal(strResult, "APP-Profile-Mode=");

                        // Login data goes into tmpObj before the next step adds machine data.
                        tmpObj = LiveCacheInfoPrepare.PrepareLoginCgiInfo(tmpObj, strResult);

                        machineTask = new MachineTask();
                        PelmetraLib.executeAsyncTask(machineTask, 0);

                        return;
                    }
                    else
                    {
                        // A 200 with an empty body reports an HTTP error unless the task was
                        // cancelled.
                        if (!isCancelled())
                            PelmetraLib.showToastHttpErr(DeviceDetail.this, null);
                    }
                }
                else
                {
                    // Other codes map to messages: 401, 403, 404 or -1 (no reply), 503 and 408;
                    // anything else shows unknown.
                    strResult = getString(R.string.unknown);
                    if (iCGIRetCode == 401)
                        strResult = getString(R.string.errHttp401);
                    else
                        if (iCGIRetCode == 403)
                            strResult = getString(R.string.msg_forbidden);
                        else
                            if (iCGIRetCode == 404 || iCGIRetCode == -1)
                                strResult = getString(R.string.msg_notfound);
                            else
                                if (iCGIRetCode == 503)
                                    strResult = getString(R.string.msg_too_many_user);
                                else
                                    if (iCGIRetCode == 408)
                                        strResult = getString(R.string.timeout);
                    tvGetType.setText(strResult);
                    if (loadingDialog != null)
                        loadingDialog.hide();
                    checkToSave(false);
                    return;
                }
            }
            catch (Exception e)
            {
            }
            // Reached after exceptions and empty bodies: the type field shows the cloud type or
            // unknown, and a pending save is released.
            if (o.IsCloud)
                tvGetType.setText("EaZy " + o.co.device_type);
            else
                tvGetType.setText(R.string.unknown);
            if (loadingDialog != null)
                loadingDialog.hide();
            checkToSave(false);
        }
    }

    /**
     * Second CGI step: requests capabilities from Machine.cgi, decides the stream and
     * channel-title rows, and then starts CapabilityTask.
     */
    private class MachineTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... param)
        {
            String uriAPI, userpass, strResult;
            try
            {
                uriAPI = "http://" + hostIp + "/cgi-bin/nobody/Machine.cgi?action=get_capability";
                userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "MachineTask uri=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, userpass, o);
            }
            catch (Exception e)
            {
                strResult = null;
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {
            try
            {
                LOG(TypeDefine.LL.I, "MachineTask strResult=" + strResult);
                if (loadingDialog != null)
                    loadingDialog.hide();
                if (strResult != null)
                {
                    // A TIMEOUT reply ends the probe with an alert and releases a pending save.
                    if (strResult.equals("TIMEOUT"))
                    {
                        PelmetraLib.showAlertDialogOK(getApplicationContext(), R.string.error, R.string.timeout);
                        checkToSave(false);
                        return;
                    }
                    // The product type defaults to DVR when the key is absent.
                    String strProductType = PelmetraLib.getCgiValWithDefault(strResult, "Product.Type=", "DVR");
                    PelmetraLib.getCgiValWithDefault(strResult, "Video.Format.Default=", "H.264").equals("H264");
                    // IP cameras skip the stream and channel-title rows, and so do non-NVR video
                    // servers without a single-stream default.
                    if (strProductType.equals("IPCAM"))
                    {
                        IsIPCam_Flag = true;
                    }
                    else
                        if (!IsNVR_Flag && mDefaultSingleStream.equals("") && strProductType.equals("VIDEO SERVER"))
                        {
                            // video servers: no stream type and no channel titles
                        }
                        else
                        {
                            // A non-NVR without a single-stream default shows the stream row only
                            // with a record path. Otherwise the row is shown and, for a new entry
                            // or a changed NVR status, a default is picked: HQ or LQ from
                            // o.HighResolution under the OEM flags (unless already HQ or LQ), else
                            // the device's single default, else Live when supported or Sub.
                            if (!IsNVR_Flag && mDefaultSingleStream.equals(""))
                            {
                                if (IsSupportDvrRecordPath)
                                {
                                    llStreamType.setVisibility(View.VISIBLE);
                                    tvStreamType.setFocusable(true);
                                }
                            }
                            else
                            {
                                llStreamType.setVisibility(View.VISIBLE);
                                tvStreamType.setFocusable(true);
                                if (prevIsNVR_Flag != IsNVR_Flag || !EditFlag)
                                {
                                    if (EagleEyes.IsOemUoi || EagleEyes.IsOemPELMETRA)
                                    {
                                        if (!tmpStreamType.equals("HQ") && !tmpStreamType.equals("LQ"))
                                        {
                                            if (o != null)
                                            {
                                                String resName = o.HighResolution;
                                                tmpStreamType = ((resName.equals("Live") || resName.equals("Record") || resName.equals("HQ") || resName.equals("true")) ? "HQ" : "LQ");
                                            }
                                            else
                                                tmpStreamType = "LQ";
                                        }

                                    }
                                    else
                                    {
                                        if (mDefaultSingleStream.equals(""))
                                        {
                                            tmpStreamType = IsSupportLiveStream ? "Live" : "Sub";
                                        }
                                        else
                                        {
                                            tmpStreamType = mDefaultSingleStream;
                                        }
                                    }
                                    tvStreamType.setText(getStreamTypeDesc(tmpStreamType));
                                    prevIsNVR_Flag = true;
                                }
                            }

                            // Channel-title row: the display setting comes from extra-data slot 3,
                            // default false, and GetChannelTitleTask then loads the titles.
                            llDvrChTitle.setVisibility(View.VISIBLE);
                            String strDisplayChTitle = PelmetraLib.GetDeviceExtraDataPref(mContext, 3, tmpObj, "false");
                            ((ToggleButton) findViewById(R.id.tbDvrChTitle)).setChecked(strDisplayChTitle.equals("true"));

                            Integer param = 0;
                            PelmetraLib.executeAsyncTask(new GetChannelTitleTask(), param);
                        }

                    // Machine data joins the login data in tmpObj; its channel count drives the
                    // capability request and the title list.
                    tmpObj = LiveCacheInfoPrepare.PrepareMachineCgiInfo(tmpObj, strResult, myPID);

                    // With live-stream support, NVR-stream devices choose the sub-stream source:
                    // Sub when the device default is sub and nothing is stored, or when Sub is
                    // stored, else Live. The label is HdResDescArr[1] for Live and HdResDescArr[0]
                    // for Sub.
                    if (IsNVR_Flag || IsSupportNvrStream)
                    {
                        if (IsSupportLiveStream)
                        {
                            tvHighResTitle.setText(R.string.devSubStreamSourc);
                            llHighResolution.setVisibility(View.VISIBLE);
                            tvHighRes.setFocusable(true);
                            HdResArr = new String[2];
                            HdResArr[0] = "Sub";
                            HdResArr[1] = "Live";

                            if ((mDefaultMultiStream.equalsIgnoreCase("sub") && o.SubStreamResolution.equals("")) || o.SubStreamResolution.equals("Sub"))
                            {
                                tmpResolution = "Sub";
                            }
                            else
                            {
                                tmpResolution = "Live";
                            }

                            tvHighRes.setText(getStreamTypeDesc(tmpResolution));
                            prevIsNVR_Flag = true;
                            tvHighResTitle.setText(R.string.devSubStreamQuality);
                            tvHighRes.setText(HdResDescArr[tmpResolution.equals("Live") ? 1 : 0]);
                        }
                        if (loadingDialog != null)
                            loadingDialog.hide();
                    }

                    capabilityTask = new CapabilityTask();
                    PelmetraLib.executeAsyncTask(capabilityTask, 0);
                }
                else
                {
                    // Without a reply the probe still moves on to CapabilityTask.
                    if (strResult == null)
                    {
                        capabilityTask = new CapabilityTask();
                        PelmetraLib.executeAsyncTask(capabilityTask, 0);
                    }
                    else
                    {
                        tvGetType.setText(R.string.unknown);
                        checkToSave(false);
                    }
                }
            }
            catch (Exception e)
            {
                tvGetType.setText(R.string.unknown);
            }
        }
    }

    /**
     * Last CGI step: queries Capability.cgi for all channels, sets the type name, audio controls,
     * camera profile or resolution choices, and then calls checkToSave.
     */
    private class CapabilityTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... param)
        {
            String uriAPI, userpass, strResult;
            try
            {
                // The channel list is built from the channel count that MachineTask stored in
                // tmpObj.
                uriAPI = "http://" + hostIp + "/cgi-bin/nobody/Capability.cgi?action=get&remote=2" + "&channel=" + PelmetraLib.GetChannelSpaceStr(tmpObj.VideoChNum);
                userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "CapabilityTask uri=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, userpass, o);
            }
            catch (Exception e)
            {
                strResult = null;
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {
            try
            {
                LOG(TypeDefine.LL.I, "CapabilityTask strResult=" + strResult);
                if (loadingDialog != null)
                    loadingDialog.hide();
                String DeviceName;
                // Without a reply the type name comes from the data already in tmpObj.
                if (strResult == null)
                {
                    DeviceName = LiveCacheInfo.GetDeviceTypeName(tmpObj);
                    tvGetType.setText(DeviceName);
                }
                else
                {
                    if (strResult.equals("TIMEOUT"))
                    {
                        checkToSave(false);
                        return;
                    }

                    // A parsed reply marks tmpObj as complete, so SaveDevice stores its cache
                    // info.
                    tmpObj = LiveCacheInfoPrepare.PrepareCapabilityCgiInfo(tmpObj, strResult);
                    tmpObj.GotCacheInfo = true;

                    DeviceName = LiveCacheInfo.GetDeviceTypeName(tmpObj);
                    // A DeviceName in the reply overrides the derived type name.
                    String tmpName = PelmetraLib.getCgiValWithDefault(strResult, "DeviceName=", "");
                    DeviceName = (!tmpName.equals("")) ? tmpName : DeviceName;
                    tvGetType.setText(DeviceName);

                    // The audio toggle is enabled with at least one channel; the channel picker
                    // appears with more than one, defaulting to extra-data slot 6 or CH1.
                    tbAudio.setEnabled((tmpObj.AudioChNum > 0));
                    tvAudioCh.setVisibility(tmpObj.AudioChNum > 1 ? View.VISIBLE : View.INVISIBLE);
                    if (tmpObj.AudioChNum > 1)
                    {
                        String strDefaultAudioCH = PelmetraLib.GetDeviceExtraDataPref(mContext, 6, tmpObj, "1");
                        tmpObj.DefaultAudioCH = Integer.parseInt(strDefaultAudioCH);
                        tvAudioCh.setText("CH" + tmpObj.DefaultAudioCH);

                    }

                    tmpObj.DeviceTypeName = tvGetType.getText().toString();

                    // NVRs stop here and complete a pending save.
                    if (IsNVR_Flag)
                    {
                        checkToSave(true);
                        return;
                    }

                    // Cameras with profiles get the two-profile picker in place of the quality
                    // row, and any quality other than "0" is normalized to "1".
                    if (tmpObj.IsIpcamProfile)
                    {
                        llIPCamProfile.setVisibility(View.VISIBLE);
                        tvIPCamProfile.setFocusable(true);
                        llDevQuality.setVisibility(View.GONE);

                        IPCamProfileArr = new String[2];
                        IPCamProfileArr[0] = getString(R.string.resHigh);
                        IPCamProfileArr[1] = getString(R.string.resLow);

                        IPCamProfileDescArr = new String[2];
                        IPCamProfileDescArr[0] = getString(R.string.resHigh);
                        IPCamProfileDescArr[1] = getString(R.string.resLow);

                        o.Quality = (o.Quality.equals("0")) ? "0" : "1";

                        int iProfile = (o.Quality.equals("0")) ? 0 : 1;
                        tvIPCamProfile.setText(IPCamProfileArr[iProfile]);
                    }
                    else
                    {
                        // A resolution list is offered only when the device has no record path;
                        // the "SXGA," and "QXGA," items are removed first.
                        String Resolution = PelmetraLib.getCgiVal(strResult, "Capability.Video.Resolution=");
                        if (!Resolution.equals("") && !IsSupportDvrRecordPath)
                        {
                            Resolution = Resolution.replace("SXGA,", "");
                            Resolution = Resolution.replace("QXGA,", "");
                            tvHighResTitle.setText(R.string.devHighResolution);
                            llHighResolution.setVisibility(View.VISIBLE);
                            tvHighRes.setFocusable(true);
                            HdResArr = Resolution.split(",");
                            LOG(TypeDefine.LL.D, "00 Resolution=" + Resolution);
                            // reverse the list, keeping only the part before '/'
                            for (int i = 0; i < (HdResArr.length + 1) / 2; i = i + 1)
                            {
                                // Swapping pairs reverses the list, e.g. "A/x,B,C/y" becomes {C,
                                // B, A}; the middle item of an odd-length list is swapped with
                                // itself and trimmed as well.
                                String tmpStr = HdResArr[i];
                                if (tmpStr.indexOf("/") != -1)
                                {
                                    tmpStr = (tmpStr.split("/"))[0];
                                    HdResArr[i] = ((HdResArr[HdResArr.length - i - 1].split("/"))[0]);
                                }
                                else
                                {
                                    HdResArr[i] = ((HdResArr[HdResArr.length - i - 1].split("/"))[0]);
                                }
                                HdResArr[HdResArr.length - i - 1] = tmpStr;
                            }
                            LOG(TypeDefine.LL.D, "00 HdResArr[0]=" + HdResArr[0]);
                            LOG(TypeDefine.LL.D, "tmpResolution=" + tmpResolution);
                            // The first item after reversal becomes the selection for a new entry,
                            // after an NVR status change, or when the stored value is QVGA, Sub or
                            // false.
                            if (!EditFlag || prevIsNVR_Flag != IsNVR_Flag || (tmpResolution.equals("QVGA") || tmpResolution.equals("Sub")) || tmpResolution.equals("false"))
                            {
                                tvHighRes.setText(HdResArr[0]);
                                tmpResolution = HdResArr[0];
                                prevIsNVR_Flag = false;
                            }
                        }
                    }

                    String tmpMobileRes = PelmetraLib.getCgiVal(strResult, "Capability.Video.MobileResolution=");
                    LOG("o.IsDVR=" + o.IsDVR + ", tmpObj.IsDVR=" + tmpObj.IsDVR + ", MobileResolution=" + tmpMobileRes);
                    boolean isDvrFlag = tmpObj.IsDVR || (o.IsCloud && o.co.IsDVR);
                    // DVRs without NVR streams that report a mobile resolution list get a
                    // sub-stream resolution picker; a missing stored value defaults to 4CIF,
                    // labelled with HdResDescArr[1], and any other value with HdResDescArr[0].
                    if (isDvrFlag && (!tmpMobileRes.equals("")) && !IsSupportNvrStream)
                    {
                        LOG(TypeDefine.LL.I, "MobileResolution=" + tmpMobileRes);
                        tvHighResTitle.setText(R.string.devSubStreamResol);
                        llHighResolution.setVisibility(View.VISIBLE);
                        tvHighRes.setFocusable(true);
                        HdResArr = tmpMobileRes.split(",");
                        // Pairs are swapped over the first half, e.g. "4CIF,CIF" becomes {CIF,
                        // 4CIF}.
                        for (int i = 0; i < HdResArr.length / 2; i = i + 1)
                        {
                            String tmpStr = HdResArr[i];
                            if (tmpStr.indexOf("/") != -1)
                            {
                                tmpStr = (tmpStr.split("/"))[0];
                                HdResArr[i] = ((HdResArr[HdResArr.length - i - 1].split("/"))[0]);
                            }
                            else
                            {
                                HdResArr[i] = HdResArr[HdResArr.length - i - 1];
                            }
                            HdResArr[HdResArr.length - i - 1] = tmpStr;
                        }
                        if (o.SubStreamResolution.equals(""))
                        {
                            o.SubStreamResolution = "4CIF";
                        }
                        tmpResolution = o.SubStreamResolution;
                        LOG("tmpResolution=" + tmpResolution + ", SubStreamResolution=" + o.SubStreamResolution);

                        if (tmpResolution.equals("4CIF"))
                            tvHighRes.setText(HdResDescArr[1]);
                        else
                            tvHighRes.setText(HdResDescArr[0]);
                    }

                }
            }
            catch (Exception e)
            {
                LOG(TypeDefine.LL.E, "Cap e=" + e.toString());
                e.printStackTrace();
            }
            // Ends the probe on every path that did not return early, including exceptions; a
            // pending save is released with Save enabled again unless Save started the probe.
            checkToSave(false);
        }
    }

    /**
     * Flips the buddy-can-connect setting on the cloud account for this UUID.
     */
    public class BuddyShareTask extends AsyncTask<Integer, Void, String>
    {
        String buddy_can_connect;

        public BuddyShareTask()
        {
            super();
            // The value to send is fixed at construction as the opposite of the stored one.
            buddy_can_connect = o.co.buddy_can_conn.equals("1") ? "0" : "1";
        }

        protected String doInBackground(Integer... param)
        {
            String resultStr;
            try
            {
                String uriAPI = "https://payment.cloud.example/cgi-bin/buddy.cgi?action=set_buddy_can_connect" + "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
                String uriParam = "&UUID=" + o.co.uuid + "&buddy_can_connect=" + buddy_can_connect;
                // The log line masks the password, which is appended to the query only afterwards.
                LOG(TypeDefine.LL.V, "BuddyShareTask uriAPI=" + uriAPI + "&password=***" + uriParam);
                uriAPI += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
                uriAPI += uriParam;
                resultStr = PelmetraLib.GetHttpsResponse(uriAPI);

            }
            catch (Exception e)
            {
                PelmetraLib.ELog(getApplicationContext(), "BuddyShareTask doInBackground()", e);
                resultStr = null;
            }

            return resultStr;
        }

        protected void onPostExecute(String result)
        {
            LOG(TypeDefine.LL.I, "BuddyShareTask result=" + result);
            if (loadingDialog != null)
                loadingDialog.hide();

            // On failure the toggle flips back; on success o is updated and, when sharing was just
            // enabled with no buddies yet, the wizard opens on the add-buddy page.
            if (result == null || PelmetraLib.isErr(mContext, result))
            {
                tbBuddyShare.setChecked(!tbBuddyShare.isChecked());
            }
            else
            {
                o.co.buddy_can_conn = buddy_can_connect;
                DeviceList.ListReloadFlag = true;
                if (o.co.buddy_count.equals("0") && buddy_can_connect.equals("1"))
                {
                    Intent i = new Intent(getApplicationContext(), CloudWizard.class);
                    i.putExtra("cloud_mothod_key", "buddy");
                    i.putExtra("cloud_buddy_key", "owner_add_buddy");
                    i.putExtra("cloud_uuid", o.co.uuid);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Posts one address-book item to the cloud account and then mirrors the new title into the
     * local cloud data.
     */
    public class UpdateAddressBookTask extends AsyncTask<String, Void, String>
    {
        public String strParam = "";

        protected String doInBackground(String... param)
        {
            String resultStr;
            try
            {
                String uriAPI = "https://payment.cloud.example/cgi-bin/addressbook.cgi?action=update" + "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username);
                LOG(TypeDefine.LL.V, "UpdateAddressBookTask uriAPI=" + uriAPI + "&password=***&data=***&sync_type=android");
                uriAPI += "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
                // The item string is sent Base64-encoded in the data parameter.
                uriAPI += "&data=" + Base64Coder.encodeString(param[0]);
                uriAPI += "&sync_type=android";
                resultStr = PelmetraLib.GetHttpsResponse(uriAPI);

            }
            catch (Exception e)
            {
                PelmetraLib.ELog(getApplicationContext(), "UpdateAddressBookTask doInBackground()", e);
                resultStr = null;
            }

            return resultStr;
        }

        protected void onPostExecute(String result)
        {

            LOG(TypeDefine.LL.I, "UpdateAddressBookTask result=" + result);
            // On success the local data gets "<UUID>\n1\n<title>": the UUID is the part after
            // "item." and before '=', and the title is the second '&' field. E.g.
            // "item.AB12=c&Cam&..." gives "AB12\n1\nCam".
            boolean isErr = PelmetraLib.isErr(mContext, result);
            if (!isErr)
            {
                String iparam = strParam;
                String detailkind = iparam.split("=")[0];
                String aa = detailkind.split("\\.")[1];
                String itemstr = iparam.split("&")[1];
                String nameItem = aa + "\n1\n" + itemstr;
                PelmetraLib.UpdateCloudDataPref(mContext, nameItem, "Update");
            }

            // On success the form closes with a toast; on error it only hides progress and stays
            // open.
            if (!waitforNattConn)
            {
                if (loadingDialog != null)
                    loadingDialog.hide();
                if (isErr)
                    return;
                PelmetraLib.showToast(getApplicationContext(), R.string.DevEditOk);
                DeviceList.ListReloadFlag = true;
                finish();
            }
        }
    }

    /**
     * Sends push-off requests to the device of an entry, using a clone taken at construction so
     * later edits of o do not change the request.
     */
    private class PushVideoOffTask extends AsyncTask<Integer, Integer, String>
    {
        LiveOO myOO;

        PushVideoOffTask(LiveOO tmpOO)
        {
            myOO = PelmetraLib.getLiveOO_clone(tmpOO);
        }

        protected String doInBackground(Integer... param)
        {
            HttpURLConnection httpConn = null;
            String s, uriAPI, userpass;
            int iRetry = 1;
            boolean isFirst = true;
            int iResponseStatusCode = 0;
            // One request is sent when only one push kind is on, two when video and status push
            // are both on: the first turns video push off and loops again only on HTTP 200, the
            // second adds SystemAlert=1 and stops.
            while (iRetry != 0)
            {
                try
                {
                    s = "action=OFF" + "&Sound=OFF";
                    s += "&MachineName=" + Base64CoderPush.encodeString(myOO.Title);
                    s += "&MultiLanguage=ON";
                    s += "&LockTime=" + PelmetraLib.getPhoneLocalSecs();
                    // Token and device type depend on DeviceList.HttpPushFlag.
                    if (DeviceList.HttpPushFlag)
                    {
                        s += "&TokenID=" + EagleEyes.PrefTokenID;
                        s += "&DeviceType=PELMETRA";
                    }
                    else
                    {
                        s += "&TokenID=" + EagleEyes.DevRegisterID;
                        s += "&DeviceType=FCM";
                    }
                    // when both video and status push are on, a second request turns off the system alert
                    if (isFirst)
                    {
                        if (!myOO.PushVideoEnable.equals("true"))
                        {
                            s += "&SystemAlert=1";
                            iRetry = 0;
                        }
                        else
                        {
                            if (!myOO.PushStatusEnable.equals("true"))
                                iRetry = 0;
                        }
                        isFirst = false;
                    }
                    else
                    {
                        s += "&SystemAlert=1";
                        iRetry = 0;
                    }

                    // The newer method calls Notify.cgi directly; the older one wraps the same
                    // query in a Base64 path passed to SMSServer.cgi.
                    if (myOO.NewPushMethod)
                    {
                        uriAPI = "http://" + myOO.URI + "/cgi-bin/supervisor/Notify.cgi" + "?";
                        uriAPI += s;
                    }
                    else
                    {
                        uriAPI = "http://" + myOO.URI + "/cgi-bin/supervisor/SMSServer.cgi" + "?action=redirect&data=";
                        uriAPI += (Base64Coder.encodeString("/cgi-bin/Notify.cgi?" + s));
                        Log.d("DD", "/cgi-bin/Notify.cgi?" + s);
                    }
                    userpass = Base64Coder.encodeString(myOO.Username + ":" + myOO.Password);
                    LOG(TypeDefine.LL.V, "PushVideoOffTask uri=" + uriAPI);
                    URL url = new URL(uriAPI);
                    httpConn = (HttpURLConnection) url.openConnection();
                    // Connect and read limits are 15 s each; the connection is closed in finally
                    // on every pass.
                    httpConn.setConnectTimeout(15000);
                    httpConn.setReadTimeout(15000);
                    httpConn.setRequestMethod("GET");
                    httpConn.setRequestProperty("Connection", "Keep-Alive");
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    httpConn.setRequestProperty("Accept", "*/*");

                    if (userpass != null && userpass.length() > 0)
                    {
                        httpConn.setRequestProperty("Authorization", "Basic " + userpass);
                    }

                    httpConn.setDoInput(true);
                    iResponseStatusCode = httpConn.getResponseCode();
                    if (iRetry != 0 && iResponseStatusCode == 200)
                    {
                        continue;
                    }
                }
                catch (Exception e)
                {
                    Log.e("DD", "Exception=" + e.toString());
                }
                finally
                {
                    if (httpConn != null)
                        httpConn.disconnect();
                }
                break;
            }
            // The result carries nothing; onPostExecute only logs it.
            return null;
        }

        protected void onPostExecute(String strResult)
        {
            LOG(TypeDefine.LL.I, "PushVideoOffTask strResult = " + strResult);
        }
    }

    /**
     * Loads all camera titles from Config.cgi as UTF-8 and enables the title editor.
     */
    private class GetChannelTitleTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... param)
        {
            String uriAPI, userpass, strResult;
            try
            {
                uriAPI = "http://" + hostIp + "/cgi-bin/user/Config.cgi" + "?action=get&category=DVR.Camera.*";
                userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "GetChannelTitleTask uri=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponseUTF8(uriAPI, userpass, o);
            }
            catch (Exception e)
            {
                strResult = null;
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {
            try
            {
                LOG(TypeDefine.LL.I, "GetChannelTitleTask strResult=" + strResult);
                if (strResult != null)
                {

                    // Titles are stored 1-based in an array of VideoChNum + 1, so slot 0 stays
                    // empty, and are then saved to preferences.
                    o.ChannelTitle = new String[tmpObj.VideoChNum + 1];
                    for (int i = 1; i <= tmpObj.VideoChNum; i++)
                    {
                        o.ChannelTitle[i] = PelmetraLib.getCgiVal(strResult, "DVR.Camera.CH" + i + ".Title=");
                    }
                    PelmetraLib.updateChannelTitlePref(mContext, o);
                    ImageView ivChTitleEdit = (ImageView) findViewById(R.id.ivChTitleEdit);
                    ivChTitleEdit.setVisibility(View.VISIBLE);
                    ivChTitleEdit.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showChTitleList();
                        }
                    });
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Lists the current titles; tapping position p edits channel p + 1. The snapshot cache is
     * allocated on first use.
     */
    private void showChTitleList()
    {
        ArrayList<HashMap<String, String>> chTitleList = new ArrayList<HashMap<String, String>>();
        for (int i = 1; i <= tmpObj.VideoChNum; i++)
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ch_title", o.ChannelTitle[i]);
            chTitleList.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, chTitleList, R.layout.device_list_title_simple_item, new String[] { "ch_title" }, new int[] { R.id.ch_title });
        ListView lv = new ListView(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                showEditChTitle(position);
            }
        });

        selChTitleDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.devDvrChTitle).setView(lv).setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).create();
        selChTitleDialog.show();

        if (chBmp == null)
        {
            chBmp = new Bitmap[tmpObj.VideoChNum + 1];
        }
    }

    /**
     * Opens the editor for one channel unless an editor is already showing, with a snapshot
     * preview taken from chBmp or fetched through BitmapCacheManager.
     */
    private void showEditChTitle(int position)
    {
        if (editChTitleDialog != null && editChTitleDialog.isShowing())
            return;
        newFontCh = position + 1;
        DialogView = View.inflate(this, R.layout.channel_title_edit_dialog, null);
        etChTitle = (EditText) DialogView.findViewById(R.id.etChTitle);
        etChTitle.setText(o.ChannelTitle[newFontCh]);

        etChTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String tmp = s.toString();
                if (tmp.equals(""))
                    return;
                // Invalid input is replaced by its filtered form; setText runs this watcher again
                // with the cleaned text.
                if (PelmetraLib.isChTitleInvalid(tmp))
                {
                    String mirror = etChTitle.getText().toString();
                    mirror = PelmetraLib.filterChTitleRule(mirror);
                    etChTitle.setText(mirror);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        editChTitleDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(getString(R.string.devDvrChTitle) + " CH" + newFontCh).setView(DialogView).setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startToEditChTitle();
            }
        }).create();
        editChTitleDialog.show();

        // A cached bitmap is used when present; otherwise the snapshot is fetched and cached when
        // the callback reports success with what == 1.
        if (chBmp != null && chBmp.length > newFontCh && chBmp[newFontCh] != null)
        {
            ShowChPreview(chBmp[newFontCh]);
        }
        else
        {
            BitmapCacheManager bitmapCacheManager = new BitmapCacheManager(mContext);

            // The fetcher gets the same Basic auth as the CGI tasks.
            String mLoginAuth = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
            bitmapCacheManager.setLoginAuth(mLoginAuth);

            bitmapCacheManager.setGetImageCallback(new BitmapCacheManager.GetImageCallback()
            {
                @Override
                public void cbGetImage(Message msg)
                {
                    if (msg.what == 1)
                    {
                        BitmapCacheInfo info = (BitmapCacheInfo) msg.obj;
                        chBmp[newFontCh] = info.bitmap;
                        ShowChPreview(chBmp[newFontCh]);

                    }
                }
            });

            ArrayList<BitmapCacheInfo> infoList = new ArrayList<BitmapCacheInfo>();

            // One request: the entry id, the channel and a snapshot URL built from tmpObj and
            // hostIp.
            BitmapCacheInfo info = new BitmapCacheInfo();
            info.uniqueId = o.uniqueId;
            info.channel = newFontCh;
            info.url = PelmetraLib.getSnapshotUrl(tmpObj, newFontCh, hostIp);
            infoList.add(info);

            bitmapCacheManager.fetchBitmap(infoList);
        }
    }

    /**
     * Draws into the preview of the current editor view; null bitmaps are ignored.
     */
    private void ShowChPreview(Bitmap b)
    {
        if (b != null)
        {
            ImageView v = (ImageView) DialogView.findViewById(R.id.ivPreview);
            if (v != null)
            {
                v.setImageBitmap(b);
            }
        }
    }

    private class ShowChPreviewTask extends AsyncTask<Integer, Integer, byte[]>
    {
        int ch = 1;

        protected byte[] doInBackground(Integer... params)
        {
            byte[] b = null;
            try
            {
                ch = params[0];

                String uriAPI = "http://" + hostIp + "/cgi-bin/guest/Video.cgi?media=JPEG";
                uriAPI += PelmetraLib.getSnapshotParam(tmpObj, ch);

                String userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "ShowChPreviewTask uri=" + uriAPI);
                b = PelmetraLib.GetHttpBitmap(uriAPI, userpass);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return b;
        }

        protected void onPostExecute(byte[] b)
        {
            try
            {
                LOG(TypeDefine.LL.I, "ShowChPreviewTask strResult=" + b);
                if (newFontCh != ch)
                {
                    return;
                }
                Bitmap bitPreview = null;
                if (b != null && (PelmetraLib.ByteToString(b)).indexOf("ERROR:") == -1)
                {
                    bitPreview = BitmapFactory.decodeByteArray(b, 0, b.length);
                }

                if (bitPreview != null)
                {
                    chBmp[newFontCh] = bitPreview;
                    ShowChPreview(chBmp[newFontCh]);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Starts the title upload. An empty or unchanged title does nothing; otherwise the list dialog
     * closes, progress shows, and a bundled font page renders the text and returns byte values
     * through the JavaScript bridge named android.
     */
    private void startToEditChTitle()
    {
        newChStr = etChTitle.getText().toString();
        if (newChStr.equals("") || newChStr.equals(o.ChannelTitle[newFontCh]))
        {
            return;
        }
        // Font file name for the channel, e.g. channel 3 gives ch3_L.
        newChFont = "ch" + newFontCh + "_L";
        if (selChTitleDialog != null)
        {
            try
            {
                selChTitleDialog.dismiss();
            }
            catch (IllegalArgumentException e)
            {
            }
        }
        if (loadingDialog != null)
            loadingDialog.show();
        // The WebView sits inside the editor view, so showEditChTitle must have inflated
        // DialogView first.
        mWebView = (WebView) DialogView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        mWebView.setWebViewClient(new WebViewClient()
        {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                PelmetraLib.showToast(mContext, R.string.connect_error_text);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {

            }
        });
        // the page renders the title into font data and hands it back here
        mWebView.addJavascriptInterface(new Object()
        {

            // Called by the page from its own thread; the string is stored and the main-thread
            // handler takes over.
            @JavascriptInterface
            public void getUploadFontFileContent(String s)
            {
                LOG("callback getUploadFontFileContent => s=" + s.length());

                getUploadFontFileStr = s + "";
                getUploadFontFileContentHandler.sendEmptyMessage(0);
            }
        }, "android");

        // The IsOemUoi flag adds font size and height parameters; the title is URL-encoded and
        // wrapped in quotes.
        String url = ("file:///android_asset/font/index.htm?");
        if (EagleEyes.IsOemUoi)
            url = ("file:///android_asset/font/index.htm?fontsize=36&fontheight=40&");
        url += "title=\"" + PelmetraLib.UrlEncode(newChStr) + "\"";
        LOG("loadUrl() url=" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Moves the font data to the main thread and starts the upload. A parse error hides progress
     * and reopens the list.
     */
    private Handler getUploadFontFileContentHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String[] s2 = getUploadFontFileStr.split(",");
                LOG(TypeDefine.LL.I, "s length = " + s2.length);
                byte[] bb = new byte[s2.length];
                for (int i = 0; i < s2.length; i++)
                {
                    // Each decimal value is cast to a byte, so 200 becomes -56 with the same bit
                    // pattern.
                    bb[i] = (byte) Integer.parseInt(s2[i], 10);
                }

                LOG(TypeDefine.LL.I, "getUploadFontFileStatusHandler => Got Image. length = " + s2.length);
                PelmetraLib.executeAsyncTask(new UpgradeToServerTask(), new byte[][] { bb });
            }
            catch (Exception e)
            {
                PelmetraLib.ELog(mContext, "getUploadFontFileStatusHandler()", e);
                if (loadingDialog != null)
                    loadingDialog.hide();
                if (selChTitleDialog != null)
                    selChTitleDialog.show();
            }
        }
    };

    /**
     * Shows page alerts as native dialogs and confirms them at once so the page script continues.
     */
    final class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            try
            {
                LOG("MyWebChromeClient>>>" + message);
                PelmetraLib.NewAlertDialogBuilder(mContext).setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(R.string.alert).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
                result.confirm();
            }
            catch (Exception e)
            {
                PelmetraLib.ELog(mContext, "MyWebChromeClient()", e);
            }
            return true;
        }
    }

    /**
     * Uploads the font bytes as one multipart file field named fd to Firmware.cgi.
     */
    private class UpgradeToServerTask extends AsyncTask<byte[], Integer, String>
    {
        protected String doInBackground(byte[]... params)
        {
            String strResult = null;
            try
            {
                byte[] mData = params[0];

                String uriAPI = "http://" + hostIp + "/cgi-bin/supervisor/Firmware.cgi?action=upgrade_title_font";
                LOG(TypeDefine.LL.V, "UpgradeToServerTask uri=" + uriAPI);

                // Part headers: the disposition with the channel font name and a binary content
                // type.
                String strFileName = "Content-Disposition: form-data; name=\"fd\"; filename=\"" + newChFont + "\"" + "\r\n" + "Content-Type: application/octet-stream" + "\r\n";

                int contentLength = strFileName.length() + 16 + mData.length + 16;

                URL conn = new URL(uriAPI);

                HttpURLConnection httpURLConnection = (HttpURLConnection) conn.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + DEFINE_BOUNDARY);
                httpURLConnection.setRequestProperty("Accept", "*/*");
                httpURLConnection.setRequestProperty("Authorization", "Basic " + Base64Coder.encodeString(tmpUser + ":" + tmpPass));
                httpURLConnection.setRequestProperty("Content-Length", contentLength + "");
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(30000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                // Body: CRLF, opening boundary, part headers, blank line, data, CRLF, closing
                // boundary.
                DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + DEFINE_BOUNDARY + "\r\n");
                dos.writeBytes(strFileName);
                dos.writeBytes("\r\n");
                dos.write(mData);
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + DEFINE_BOUNDARY + "--\r\n");
                dos.flush();
                dos.close();

                // HTTP 200 returns the body with each line ending in a newline; other codes return
                // "<code>\n<message>".
                if (httpURLConnection.getResponseCode() == 200)
                {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();

                    while ((line = rd.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }

                    rd.close();
                    strResult = sb.toString();

                }
                else
                {
                    strResult = httpURLConnection.getResponseCode() + "\n" + (httpURLConnection.getResponseMessage());
                }

            }
            catch (Exception e)
            {
                LOG(TypeDefine.LL.E, "UpgradeToServerTask E = " + e);
                e.printStackTrace();
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {

            LOG(TypeDefine.LL.I, "UpgradeToServerTask strResult = " + strResult);

            String msg = getString(R.string.msg_unknown_err);
            // A first line of "0" means the upload worked and the title is set next; otherwise the
            // second line becomes the message, and null means a network error. Error paths reopen
            // the list and show an alert.
            if (strResult == null)
            {
                msg = getString(R.string.networkBad);
            }
            else
            {
                try
                {
                    String[] tmpStr = strResult.split("\n");
                    if (tmpStr[0].equals("0"))
                    {

                        int p = 0;
                        SetChannelTitleTask task = new SetChannelTitleTask();
                        PelmetraLib.executeAsyncTask(task, p);
                        return;
                    }
                    else
                    {
                        msg = tmpStr[1];
                    }
                }
                catch (Exception e)
                {
                }
            }

            if (loadingDialog != null)
                loadingDialog.hide();
            if (selChTitleDialog != null)
                selChTitleDialog.show();
            PelmetraLib.showAlarmDialog(mContext, getString(R.string.alert), msg);
        }
    }

    /**
     * Sets the new title text for the channel through Config.cgi after the font upload.
     */
    private class SetChannelTitleTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... params)
        {
            String strResult = null;
            try
            {
                LOG(TypeDefine.LL.V, "SetChannelTitleTask newChStr=" + newChStr);

                // The title goes through MyURLEncoder before it is placed in the query.
                String strCh = PelmetraLib.MyURLEncoder(newChStr);
                String uriAPI = "http://" + hostIp + "/cgi-bin/user/Config.cgi?action=set&DVR.Camera.CH" + newFontCh + ".Title=" + strCh;
                String userpass = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                LOG(TypeDefine.LL.V, "SetChannelTitleTask uri=" + uriAPI);
                strResult = PelmetraLib.GetHttpResponse(uriAPI, userpass, o);
            }
            catch (Exception e)
            {
                strResult = null;
            }
            return strResult;
        }

        protected void onPostExecute(String strResult)
        {
            if (loadingDialog != null)
                loadingDialog.hide();

            try
            {
                LOG(TypeDefine.LL.I, "SetChannelTitleTask strResult=" + strResult);
                // On success the title array, the cache (edit mode only) and preferences are
                // updated and the list reopens.
                if (strResult != null && !PelmetraLib.isErr(mContext, strResult))
                {
                    o.ChannelTitle[newFontCh] = newChStr;
                    if (EditFlag)
                    {
                        LiveCacheInfo.SetCacheInfo(mContext, o);
                    }
                    showChTitleList();

                    PelmetraLib.updateChannelTitlePref(mContext, o);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Fills the form from a static context and does nothing when no form has been created yet. The
     * MAC is staged for the fallback in getDeviceDetail.
     */
    public static void _CallbackFormDetail(String ip, String port, String user, String pass, String MAC)
    {
        if (newIP == null)
            return;
        newIP.setText(ip);
        newPort.setText(port);
        newUser.setText(user);
        newPass.setText(pass);
        newIP.requestFocus();
        tmpMAC = MAC;
    }

    /**
     * Shows the form as a QR code. All five fields must be non-empty; the text is six lines in the
     * layout checkQRCodeResult reads, the last being the staged MAC.
     */
    private void generateQRCode() {
        String a = newTitle.getText().toString();
        if (a.isEmpty()) {
            String err_msg = getString(R.string.devTitle) + " " + getString(R.string.not_be_empty);
            PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.error).setMessage(err_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();

            return;
        }
        a = newIP.getText().toString();
        if (a.isEmpty())
        {
            PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.error).setMessage(getString(R.string.devIPAdd) + " " + getString(R.string.not_be_empty)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            return;
        }
        a = newPort.getText().toString();
        if (a.isEmpty())
        {
            PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.error).setMessage(getString(R.string.devPort) + " " + getString(R.string.not_be_empty)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            return;
        }
        a = newUser.getText().toString();
        if (a.isEmpty())
        {
            PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.error).setMessage(getString(R.string.devUserName) + " " + getString(R.string.not_be_empty)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            return;
        }
        a = newPass.getText().toString();
        if (a.isEmpty())
        {
            PelmetraLib.NewAlertDialogBuilder(DeviceDetail.this).setTitle(R.string.error).setMessage(getString(R.string.devPassword) + " " + getString(R.string.not_be_empty)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
            return;
        }
        String b = newTitle.getText().toString() + "\n" + newIP.getText().toString() + "\n" + newPort.getText().toString()
                + "\n" + newUser.getText().toString() + "\n" + newPass.getText().toString() + "\n" + tmpMAC;
        Intent intent = new Intent(DeviceDetail.this, PresentedQRCodeActivity.class);
        // The UTF-8 bytes are read back as ISO-8859-1 so each byte becomes one character, e.g. é
        // (two bytes) becomes the two characters Ã©.
        b = new String(b.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        intent.putExtra("qr_string", b);
        intent.putExtra("uniqueId", o.uniqueId);
        startActivity(intent);

    }

    /**
     * Applies a pending share request set from outside.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        try
        {
            LOG("on start! RenewShareOnFlag=" + RenewShareOnFlag);
            if (RenewShareOnFlag)
            {
                RenewShareOnFlag = false;
                if (tbBuddyShare != null)
                {
                    LOG("tbBuddyShare.setChecked(true)");
                    tbBuddyShare.setChecked(true);
                }
            }
        }
        catch (RuntimeException e)
        {
            PelmetraLib.ELog(this, "onStart()", e);
        }
        catch (Exception e)
        {
            PelmetraLib.ELog(this, "onStart()", e);
        }
    }

    /**
     * A pending back request closes the form; a reset request returns the optional rows to their
     * pre-probe layout, with audio on and quality 2.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (ActivityBackFlag)
        {
            ActivityBackFlag = false;
            finish();
        }
        else if (isResetOptionalItems)
        {
            tvGetType.setText("");
            llDevAudio.setVisibility(View.VISIBLE);
            tvAudioCh.setVisibility(View.GONE);
            tbAudio.setChecked(true);
            llDevQuality.setVisibility(View.VISIBLE);
            tvQuality.setText(getQualityDesc("2"));
            llDevDvrNetIndep.setVisibility(View.GONE);
            llHighResolution.setVisibility(View.GONE);
            llIPCamProfile.setVisibility(View.GONE);
            llStreamType.setVisibility(View.GONE);
            llDvrChTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Closes progress and cancels a running login; for QR entries with NATT_EN or cloud DVRs it
     * also closes the NAT socket for the UUID, and snapshots are dropped.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loadingDialog != null)
        {
            try
            {
                loadingDialog.dismiss();
            }
            catch (IllegalArgumentException iae)
            {
            }
        }
        loadingDialog = null;
        if ((loginTask != null) && (!loginTask.isCancelled()))
        {
            loginTask.cancel(true);
        }

        try
        {
            LOG("DDDDD o.IsQRCode=" + o.IsQRCode + ", o.IsCloud=" + o.IsCloud + ", o.NATT_EN=" + o.NATT_EN);
            // A null o here is caught and only printed.
            if (mNATT != null && ((o.IsQRCode && o.NATT_EN) || (o.IsCloud && o.co.IsDVR)))
            {
                LOG(TypeDefine.LL.I, "GetType mNATT.CloseNATSocketForHostName()");
                int reTmp = mNATT.closeNATSocketForHostName(o.co.uuid);
                LOG(TypeDefine.LL.I, "GetType mNATT.CloseNATSocketForHostName()=" + reTmp);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        chBmp = null;
    }

    /**
     * Every close plays the exit animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        PelmetraLib.TranslateAnimation(this, false);
    }

    /**
     * A touch outside the window closes the form, once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (TouchOutsizeToClose && PelmetraLib.CheckTouchWinOutside(this, event))
        {
            TouchOutsizeToClose = false;
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Labels shown by backDeviceDetail for the stored values "true" (index 0) and "false" (index
     * 1).
     */
    private String[] HighResArr = { "VGA", "QVGA" };
    /**
     * Delayed focus moves for the Enter-key chain: 0 goes to the port, any other value to the user
     * field.
     */
    Handler waitGoNextEditHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                newPort.requestFocus();
            } else
            {
                newUser.requestFocus();
            }
        }
    };

    /**
     * Probes plain local entries first: a bundled page receives the user name and password and
     * returns their encrypted forms through getEagleEyesLiteIPCAMDES.
     */
    private void getLiteIPCAMDES()
    {
        WebView myWebView = (WebView) findViewById(R.id.webview);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new MyWebChromeClient());
        myWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        myWebView.setWebViewClient(new WebViewClient()
        {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                PelmetraLib.showToast(mContext, R.string.connect_error_text);
                // A page load error posts an empty result, so the lite-IPC step still runs.
                Message message = new Message();
                message.what = 0;
                message.obj = "";
                getLiteIPCAMDESHandler.sendMessage(message);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
            }
        });
        myWebView.addJavascriptInterface(new Object()
        {

            @JavascriptInterface
            public void getEagleEyesLiteIPCAMDES(String descData)
            {
                Message message = new Message();
                message.what = 0;
                message.obj = descData;
                getLiteIPCAMDESHandler.sendMessage(message);
            }
        }, "android");

        String url;
        // Credentials are URL-encoded into the page query.
        url = "file:///android_asset/litedes/index.htm?username=" + PelmetraLib.UrlEncode(tmpUser);
        url += "&password=" + PelmetraLib.UrlEncode(tmpPass);
        myWebView.loadUrl(url);
    }

    /**
     * Stores the encrypted credentials and Basic auth, points o.URI at address:port, then starts
     * the lite-IPC login.
     */
    private Handler getLiteIPCAMDESHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                String descData = (String) msg.obj;
                o.liteipc.UsernameEncrypt = PelmetraLib.getParameter(descData, "username", "&");
                o.liteipc.PasswordEncrypt = PelmetraLib.getParameter(descData, "password", "&");
                o.LoginAuth = Base64Coder.encodeString(tmpUser + ":" + tmpPass);
                // PelmetraLiteIPC
                o.URI = tmpIP + ":" + tmpPort;
                StartTryLiteIPCLogin();

            }
            catch (Exception e)
            {
                PelmetraLib.ELog(mContext, "getLiteIPCAMDESHandler()", e);
            }
        }
    };

    /**
     * Runs the lite-IPC login with two CGI steps, in insertion order, from a worker thread.
     */
    private void StartTryLiteIPCLogin()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    LinkedHashMap<String, String> CGIList = new LinkedHashMap<String, String>();
                    CGIList.put("ipcLogin", "");
                    CGIList.put("getNetworkConfig", "");
                    new TryLiteIPCLogin(mContext, o, CGIList, new TryLiteIPCLoginCallBack()
                    {
                        @Override
                        public void tryLoginComplete(LinkedHashMap<String, String> TryLoginResult)
                        {
                            // The flag is cleared first and set again only on success.
                            o.isPelmetraLiteIPCFlag = false;
                            int iiErrMsg = Integer.parseInt(TryLoginResult.get("ipcLogin_ErrMsg"));
                            int ii = Integer.parseInt(TryLoginResult.get("ipcLogin_Code"));
                            // Success: the entry shows as an IPC with a low/high resolution
                            // choice, no audio or quality rows and one channel; tmpObj is filled
                            // from empty replies and marked complete, and a pending save goes
                            // ahead.
                            if (ii == 200)
                            {
                                llDevAudio.setVisibility(View.GONE);
                                llDevQuality.setVisibility(View.GONE);
                                tvGetType.setText("IPC");
                                llHighResolution.setVisibility(View.VISIBLE);
                                tmpObj.DeviceTypeName = tvGetType.getText().toString();

                                String[] cloneArr = new String[]{"low", "high"};
                                HdResArr = cloneArr;
                                tmpResolution = o.liteipc.Resolution;
                                int ix = PelmetraLib.finIndexOfStrArray(HdResArr, tmpResolution);
                                tvHighRes.setText(HdResDescArr[ix]);

                                PelmetraLib.updateLiteIPCResponseInfo(CGIList, TryLoginResult, o);
                                o.isPelmetraLiteIPCFlag = true;

                                tmpObj = LiveCacheInfoPrepare.PrepareLoginCgiInfo(tmpObj, "");
                                tmpObj = LiveCacheInfoPrepare.PrepareMachineCgiInfo(tmpObj, "", "");
                                tmpObj = LiveCacheInfoPrepare.PrepareCapabilityCgiInfo(tmpObj, "");
                                tmpObj.IsDvrMobileResolution = false;
                                tmpObj.MAC = o.MAC;
                                tmpObj.VideoChNum = 1;
                                tmpObj.isPelmetraLiteIPCFlag = o.isPelmetraLiteIPCFlag;
                                tmpObj.GotCacheInfo = true;
                                checkToSave(waitforSave);
                            }
                            else
                            {
                                // A failure with an error value of 0 or more shows it as a string
                                // resource id and ends the probe; otherwise the CGI login chain is
                                // tried.
                                if (iiErrMsg > -1)
                                {
                                    tvGetType.setText(iiErrMsg);
                                    checkToSave(waitforSave);

                                }
                                else
                                {
                                    goNextStartLogin();
                                }
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        }).start();
    }

    /**
     * Falls back to the LoginTask chain when the lite-IPC login gives no error message.
     */
    private void goNextStartLogin()
    {
        Integer param = 0;
        loginTask = new LoginTask();
        PelmetraLib.executeAsyncTask(loginTask, param);
    }

    /**
     * Resolves the typed host name and builds hostIp from it, leaving out port 80; cloud entries
     * use tmpURI, and an exception leaves hostIp unchanged. It then starts LoginTask with a fresh
     * scratch object, bypassing the TryLogin and lite-IPC routes.
     */
    private class GetIPAddressFromHostnameTask extends AsyncTask<Integer, Integer, String>
    {
        protected String doInBackground(Integer... param)
        {
            try
            {
                hostIp = PelmetraLib.GetIPAddressFromHostname(tmpIP);
                hostIp = ((o.IsCloud) ? tmpURI : (("80".equals(tmpPort)) ? (hostIp) : (hostIp + ":" + tmpPort)));
            }
            catch (Exception e)
            {
            }
            return null;
        }

        protected void onPostExecute(String strResult)
        {
            tmpObj = EditFlag ? PelmetraLib.getLiveOO_clone(o) : new LiveOO();
            tmpObj.GotCacheInfo = false;
            Integer param = 0;
            loginTask = new LoginTask();
            PelmetraLib.executeAsyncTask(loginTask, param);
        }
    }
}
