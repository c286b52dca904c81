package com.pelmetra.wguard;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {
    /**
     * An empty path means the root folder. The field is static, so every instance shares it.
     */
    private static String CurrentFolderPath = "";
    public static LiveOO[] oo;
    /**
     * An entry of "0" makes PushRemoveDB return early. The array is indexed by normal (non-cloud)
     * index.
     */
    public static String[] DevRegPelmetra = new String[MAX_ITEM_NUM];
    private String[] arrDevice;
    private AutoUpgradeTask autoUpgradeTask;
    private Context mContext;
    private LiveOO no;
    private String oldMAC;
    private PushVideoOffTask pushVideoOffTask;
    private SharedPreferences settings;
    private int GroupKey = 0;
    private boolean IsHomeKey = true;
    private String pref_device_list;
    public int editSelectedIndex;
    public int normalSelectedIndex;
    private String tmpMachineName;
    private String tmpURI;
    private String tmpUserPass;
    private boolean tmpNewPushMethod;
    private boolean HasCloudDevice;
    private boolean TryLoginFlag;
    private int TRY_METHOD;
    private Tool tool;
    private String GRACE_LOG_TAG;
    private boolean TryLoginOK;
    int iNewVersionMode;

    private void checkHasNewVersion(int index) {
        showLoadingDialog(true);
        if (!oo[index].IsCloud && !oo[index].IsQRCode) {
            if (oo[index].IsQRCode) {
                no = PelmetraLib.getLiveOO_clone(oo[index]);
                connNATT(index);
            } else {
                // no is read later by showHasNewVersion and closeHasNewVersion, so it is set
                // before the task starts.
                no = PelmetraLib.getLiveOO_clone(oo[index]);
                iNewVersionMode = 1;
                // CheckNewVersion | 1 | cookie (device uniqueId) | 1
                PelmetraLib.executeAsyncTask(autoUpgradeTask = new AutoUpgradeTask(),
                        new String[]{"CheckNewVersion", "1", oo[index].uniqueId, "1"});
            }
        } else {
            // Cloud and QR-code devices are not checked here directly; they go through
            // StartTryLogin with TRY_METHOD 8 (setDvrArm uses 7).
            TryLoginFlag = true;
            TRY_METHOD = 8;
            StartTryLogin(index);
        }
    }

    private void showHasNewVersion(String newVersion, int itemIndex) {
        String message = PelmetraLib.ReplaceString(mContext.getString(R.string.newFwUpgrade), "%newfw%", newVersion);
        PelmetraLib.NewAlertDialogBuilder(mContext).setTitle(no.Title).setMessage(message)
                .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceList list = DeviceList.this;
                // Skipping closes the NATT connection opened for no.
                list.CloseNattConn(list.no.co.uuid);
            }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceList.this.autoUpgradeTask = new AutoUpgradeTask();
                // Each upgrade runs on a new task instance, stored in autoUpgradeTask.
                PelmetraLib.executeAsyncTask(DeviceList.this.autoUpgradeTask,
                        new String[]{"AutoUpgrade", "1", DeviceList.oo[itemIndex].uniqueId, "1"});
            }
        }).show();
    }

    private void closeHasNewVersion() {
        // Clears the flag on no, stores it as extra data and redraws the list.
        no.HasNewVersion = false;
        PelmetraLib.SetDeviceExtraDataPref(mContext, 5, no);
        refresh();
    }

    private void setDvrArm(int index) {
        showLoadingDialog(true);
        if (oo[index].IsCloud) {
            TryLoginFlag = true;
            TRY_METHOD = 7;
            StartTryLogin(index);
        } else {
            // Local devices are armed directly; the task receives the index, and no holds the
            // clone.
            no = PelmetraLib.getLiveOO_clone(oo[index]);
            PelmetraLib.executeAsyncTask(new SetAlarmSystemTask(), new Integer[]{index});
        }
    }

    private void setNewPushPref(int index) {
        try {
            int cloudNum = GetCloudNumOf(index);
            String[] devices = this.arrDevice;
            // oo also holds cloud devices, but arrDevice holds only the local records, and
            // arrDevice[0] is the empty text before the first "###ALDEN###". For example, index 4
            // with 2 cloud devices before it gives prefIndex 2, which is arrDevice[3].
            int prefIndex = index - cloudNum;
            String item;
            // Put a blank between adjacent separators so that empty fields survive split()
            for (item = devices[prefIndex + 1]; item.indexOf("@@@ALDEN@@@@@@ALDEN@@@") >= 0; item = item.replace("@@@ALDEN@@@@@@ALDEN@@@",
                    "@@@ALDEN@@@ @@@ALDEN@@@")) {}
            String[] fields = item.split("@@@ALDEN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                // Field 10 is rewritten with NewPushMethod and field 5 with the current MAC. Field
                // 0 is kept as the first field.
                if (f == 10) {
                    newItem = newItem + "@@@ALDEN@@@" + oo[index].NewPushMethod;
                } else if (f == 5) {
                    newItem = newItem + "@@@ALDEN@@@" + oo[index].MAC;
                } else {
                    newItem = newItem + "@@@ALDEN@@@" + fields[f];
                }
            }
            // In folder view only pref_device_list is rebuilt, and arrDevice keeps the old record.
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                // The loop starts at 1 to skip the empty lead element. The rebuilt list keeps a
                // leading separator, so the format is unchanged.
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###ALDEN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###ALDEN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "111 setNewPushPref()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setNewPushPref(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setNewPushPref(" + index + ")", e);
        }
    }

    private String getFolderItems(int index) {
        // Nested folder paths are joined with "%%%ALDEN%%%"; a device in the root has no prefix.
        String folderPath = new StringBuilder().append(!CurrentFolderPath.equals("") ? CurrentFolderPath + "%%%ALDEN%%%" : "")
                .append(oo[index].Title).toString();
        String[] items = pref_device_list.split("###ALDEN###");
        int count = 0;
        for (int n = 1; n < items.length; n++) {
            String[] fields = items[n].split("@@@ALDEN@@@");
            // Field 13 holds the folder path. Records with 13 or fewer fields are in no folder and
            // are not counted.
            if (fields.length > 13 && IsSameFolder(fields[13], folderPath)) {
                count++;
            }
        }
        // Counts of 0 and 1 use the singular string.
        return new StringBuilder().append(count).append(" ").append(getString(count < 2 ? R.string.item : R.string.items))
                .toString();
    }

    // Replaces the index-th entry of the current folder in pref_device_list
    private void updatePrefWithFolder(int index, String newItem) {
        String[] items = pref_device_list.split("###ALDEN###");
        String list = "";
        int folderIndex = 0;
        for (int n = 1; n < items.length; n++) {
            String[] fields = items[n].split("@@@ALDEN@@@");
            int length = fields.length;
            boolean replace;
            // A record with no field 13 belongs to the root. folderIndex counts only records in
            // the current folder, so index is a position within that folder. Matching here uses
            // equals(), while getFolderItems uses IsSameFolder.
            if (length <= 13 && CurrentFolderPath.equals("") || length > 13 && CurrentFolderPath.equals(fields[13])) {
                replace = index == folderIndex;
                folderIndex++;
            } else {
                replace = false;
            }
            if (replace) {
                list = list + "###ALDEN###" + newItem;
            } else {
                list = list + "###ALDEN###" + items[n];
            }
        }
        pref_device_list = list;
    }

    // Number of cloud devices listed before the given index in the root folder
    private int GetCloudNumOf(int index) {
        // Cloud devices are counted only in the root folder; inside a folder the offset is always
        // 0.
        boolean hasCloud = HasCloudDevice;
        int count = 0;
        if (hasCloud && CurrentFolderPath.equals("")) {
            int cloudCount = 0;
            for (; count < index; count++) {
                if (oo[count].IsCloud) {
                    cloudCount++;
                }
            }
            count = cloudCount;
        }
        return count;
    }

    /**
     * Maps a position among non-cloud devices to its index in oo. For example, with oo = [cloud,
     * A, cloud, B], normalIndex 1 gives 3. It returns 0 when there are not enough non-cloud
     * devices.
     */
    private int GetAllDeviceIndexByNormalIndex(int normalIndex) {
        int result = 0;
        int n = 0;
        int normalCount = 0;
        while (true) {
            LiveOO[] devices = DeviceList.oo;
            if (n >= devices.length) {
                return result;
            }
            if (!devices[n].IsCloud && ++normalCount > normalIndex) {
                break;
            }
            n++;
        }
        result = n;
        return result;
    }

    // field 6 toggles PushVideoEnable, any other field PushStatusEnable
    private void setToggleBtn(int index, int field) {
        try {
            int cloudNum = GetCloudNumOf(index);
            String trueStr = "true";
            if (field == 6) {
                LiveOO device = DeviceList.oo[index];
                // Any value other than "false", including an empty one, counts as on and becomes
                // "false".
                device.PushVideoEnable = !device.PushVideoEnable.equals("false") ? "false" : trueStr;
            } else {
                LiveOO device = DeviceList.oo[index];
                device.PushStatusEnable = !device.PushStatusEnable.equals("false") ? "false" : trueStr;
            }
            LOG("setToggleBtn(" + index + ") oo[" + index + "].PushVideoEnable=" + DeviceList.oo[index].PushVideoEnable);
            String[] devices = this.arrDevice;
            int prefIndex = index - cloudNum;
            String item;
            // The same blank-insertion loop as in setNewPushPref. replace() does not overlap, so
            // three adjacent separators need a second pass; that is why it loops until none are
            // left.
            for (item = devices[prefIndex + 1]; item.indexOf("@@@ALDEN@@@@@@ALDEN@@@") >= 0; item = item.replace("@@@ALDEN@@@@@@ALDEN@@@",
                    "@@@ALDEN@@@ @@@ALDEN@@@")) {}
            // Inserted blanks are trimmed back to "". A trailing empty field is still dropped by
            // split(), so fields can be shorter than the stored record.
            String[] fields = item.split("@@@ALDEN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                if (f == field) {
                    if (field == 6) {
                        newItem = newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushVideoEnable;
                    } else {
                        newItem = newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushStatusEnable;
                    }
                } else {
                    newItem = newItem + "@@@ALDEN@@@" + fields[f];
                }
            }
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###ALDEN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###ALDEN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "333 setToggleBtn()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        }
    }

    private void ResetAllPush() {
        String list = "";
        try {
            getPrefDeviceList();
            // With no stored list there is nothing to reset and nothing is written.
            if (pref_device_list.equals("")) {
                return;
            }
            String[] items = pref_device_list.split("###ALDEN###");
            for (int n = 1; n < items.length; n++) {
                String item;
                for (item = items[n]; item.indexOf("@@@ALDEN@@@@@@ALDEN@@@") >= 0; item = item.replace("@@@ALDEN@@@@@@ALDEN@@@",
                        "@@@ALDEN@@@ @@@ALDEN@@@")) {}
                String[] fields = item.split("@@@ALDEN@@@");
                for (int f = 0; f < fields.length; f++) {
                    fields[f] = fields[f].trim();
                }
                // Push flags are in fields 6 and 11. Records with neither flag true are copied as
                // they were stored, untrimmed. A record with fewer than 12 fields throws here; the
                // catch logs it and nothing is saved.
                if (!"true".equals(fields[6]) && !"true".equals(fields[11])) {
                    list = list + "###ALDEN###" + items[n];
                } else {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        if (f != 6 && f != 11) {
                            newItem = newItem + "@@@ALDEN@@@" + fields[f];
                        } else {
                            newItem = newItem + "@@@ALDEN@@@false";
                        }
                    }
                    list = list + "###ALDEN###" + newItem;
                }
            }
            pref_device_list = list;
            PelmetraLib.LOGBYGRACE(TypeDefine.LL.I, GRACE_LOG_TAG,
                    "DeviceList ResetAllPush...pref_device_list=" + pref_device_list);
            setPrefDeviceList();
        } catch (Exception e) {
            PelmetraLib.ELog(this, "ResetAllPush()", e);
        }
    }

    private void ResetAllCloudPush() {
        String list = "";
        try {
            // Cloud records are kept under their own key, apart from pref_device_list, and
            // commit() writes them synchronously.
            String pref = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "");
            if (pref.equals("")) {
                return;
            }
            String[] items = pref.split("###ALDEN###");
            for (int n = 1; n < items.length; n++) {
                String[] fields = items[n].split("@@@ALDEN@@@");
                if (!"true".equals(fields[6]) && !"true".equals(fields[11])) {
                    list = list + "###ALDEN###" + items[n];
                } else {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        if (f != 6 && f != 11) {
                            newItem = newItem + "@@@ALDEN@@@" + fields[f];
                        } else {
                            newItem = newItem + "@@@ALDEN@@@false";
                        }
                    }
                    list = list + "###ALDEN###" + newItem;
                }
            }
            settings.edit().putString("PELMETRA_CLOUD_DEV_BY_ALDEN", list).commit();
        } catch (Exception e) {
            PelmetraLib.ELog(this, "ResetAllCloudPush()", e);
        }
    }

    private void setCloudToggleBtn(int index, int field) {
        String list = "";
        try {
            String uuid = DeviceList.oo[index].co.uuid;
            String trueStr = "true";
            if (field == 6) {
                LiveOO device = DeviceList.oo[index];
                device.PushVideoEnable = !device.PushVideoEnable.equals("false") ? "false" : trueStr;
            } else {
                LiveOO device = DeviceList.oo[index];
                device.PushStatusEnable = !device.PushStatusEnable.equals("false") ? "false" : trueStr;
            }
            LOG("setCloudToggleBtn(" + index + ") -> " + DeviceList.oo[index].PushVideoEnable + "  uuid=" + uuid);
            String[] items = settings.getString("PELMETRA_CLOUD_DEV_BY_ALDEN", "").split("###ALDEN###");
            for (int n = 1; n < items.length; n++) {
                String[] fields = items[n].split("@@@ALDEN@@@");
                // Cloud records are matched by the uuid in field 12, not by position.
                if (uuid.equals(fields[12])) {
                    String newItem = fields[0];
                    for (int f = 1; f < fields.length; f++) {
                        newItem = f == field
                                ? field == 6 ? newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushVideoEnable
                                : newItem + "@@@ALDEN@@@" + DeviceList.oo[index].PushStatusEnable
                                : newItem + "@@@ALDEN@@@" + fields[f];
                    }
                    list = list + "###ALDEN###" + newItem;
                } else {
                    list = list + "###ALDEN###" + items[n];
                }
            }
            settings.edit().putString("PELMETRA_CLOUD_DEV_BY_ALDEN", list).commit();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setToggleBtn(" + index + ")", e);
        }
    }

    private void PushRemoveDB() {
        try {
            // Nothing is done when no old MAC is known or the entry is already "0".
            if (oldMAC.equals("") || DevRegPelmetra[normalSelectedIndex].equals("0")) {
                return;
            }
            // regPelmetra is the same array as DevRegPelmetra, so the static entry is cleared too
            // before it is saved.
            String[] regPelmetra = DevRegPelmetra;
            regPelmetra[normalSelectedIndex] = "0";
            Push_Prefs.setRegPelmetra(mContext, regPelmetra);
            // Push-off is sent only after a successful login and only when one of the two push
            // flags is on.
            if (TryLoginOK && (oo[editSelectedIndex].PushVideoEnable.equals("true")
                    || oo[editSelectedIndex].PushStatusEnable.equals("true"))) {
                // The title is sent Base64-encoded. The values are kept in the tmp fields as well
                // as passed to the task.
                tmpMachineName = Base64CoderPush.encodeString(arrTitle[editSelectedIndex]);
                tmpURI = oo[editSelectedIndex].URI;
                tmpUserPass = oo[editSelectedIndex].LoginAuth;
                tmpNewPushMethod = oo[editSelectedIndex].NewPushMethod;
                PelmetraLib.executeAsyncTask(pushVideoOffTask = new PushVideoOffTask(tmpMachineName, tmpURI, tmpUserPass,
                        tmpNewPushMethod, oo[editSelectedIndex]), new Integer[]{0});
            }
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "PushRemoveDB(" + editSelectedIndex + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "PushRemoveDB(" + editSelectedIndex + ")", e);
        }
    }

    /**
     * oo is updated before the stored record, so the in-memory MAC changes even if rebuilding the
     * record fails.
     */
    private void setMacPref(int index, String mac) {
        try {
            oo[index].MAC = mac;
            int cloudNum = GetCloudNumOf(index);
            String[] devices = this.arrDevice;
            int prefIndex = index - cloudNum;
            String item;
            for (item = devices[prefIndex + 1]; item.indexOf("@@@ALDEN@@@@@@ALDEN@@@") >= 0; item = item.replace("@@@ALDEN@@@@@@ALDEN@@@",
                    "@@@ALDEN@@@ @@@ALDEN@@@")) {}
            String[] fields = item.split("@@@ALDEN@@@");
            for (int f = 0; f < fields.length; f++) {
                fields[f] = fields[f].trim();
            }
            String newItem = fields[0];
            for (int f = 1; f < fields.length; f++) {
                // Field 5 holds the MAC.
                if (f == 5) {
                    newItem = newItem + "@@@ALDEN@@@" + mac;
                } else {
                    newItem = newItem + "@@@ALDEN@@@" + fields[f];
                }
            }
            if (GroupKey == 1) {
                updatePrefWithFolder(index, newItem);
            } else {
                String list = "";
                for (int d = 1; d < this.arrDevice.length; d++) {
                    if (d - 1 == prefIndex) {
                        list = list + "###ALDEN###" + newItem;
                        this.arrDevice[d] = newItem;
                    } else {
                        list = list + "###ALDEN###" + this.arrDevice[d];
                    }
                }
                pref_device_list = list;
            }
            LOG(TypeDefine.LL.V, "444 setMacPref()");
            setPrefDeviceList();
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "setMacPref(" + index + ")", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "setMacPref(" + index + ")", e);
        }
    }

    private void showEagleEyesWebSite(int messageId, String uriStr) {
        try {
            if (messageId == R.string.devNoSupportPush) {
                PelmetraLib.NewAlertDialogBuilder(this).setMessage(R.string.devNotSupport)
                        .setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
            } else {
                // devNoSupportFunc takes the app name as its format argument.
                String message = messageId == R.string.devNoSupportFunc
                        ? String.format(getString(R.string.devNoSupportFunc), getString(R.string.app_name))
                        : getString(messageId);
                PelmetraLib.NewAlertDialogBuilder(this).setMessage(message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).setPositiveButton(R.string.browse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a network connection the dialog closes and nothing is opened.
                        if (!DeviceList.this.tool.isNetworkConnected(DeviceList.this, true)) {
                            return;
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uriStr));
                        // Cleared before every activity launch from this screen, as in
                        // GoStartActivity.
                        DeviceList.this.IsHomeKey = false;
                        DeviceList.this.startActivity(intent);
                    }
                }).show();
            }
        } catch (RuntimeException e) {
            PelmetraLib.ELog(this, "showEagleEyesWebSite()", e);
        } catch (Exception e) {
            PelmetraLib.ELog(this, "showEagleEyesWebSite()", e);
        }
    }

    public void GoStartActivity(Class<?> c) {
        // Without a network connection no activity is started and IsHomeKey is left as it was.
        if (!tool.isNetworkConnected(this, true)) {
            return;
        }
        IsHomeKey = false;
        startActivity(new Intent(this, c));
    }
}
