/*
 * Manages this phone's login to the cloud account with two background tasks. AccountTask checks a
 * user name and password by asking for the account's quota: before login a success stores the
 * credentials and the logged-in status, after login it only refreshes the quota shown. LogoutTask
 * first unlinks the phone's push token from the account and, only when that succeeds, tells the
 * opening DeviceList, clears the stored login and deletes the cloud devices. showState switches
 * between the login form and the account view after each change.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The cloud ("EaZy") account: log in (the address book is then synced by DeviceList), the
 * account's remaining quota, and log out (which unlinks this phone and drops the cloud devices).
 */
public class DeviceConfigEZ extends Activity {
    /** the DeviceList that opened this screen; told about a logout */
    public static Activity parentActivity;
    /** set while the push of the logged-out cloud devices is being switched off */
    public static boolean handlePushOffAction = false;

    private SharedPreferences settings;
    private EditText etUser, etPass;
    private TextView tvAccount, tvQuota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_config_ez);
        settings = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        PelmetraLib.updatePref(settings);
        etUser = (EditText) findViewById(R.id.etEzUser);
        etPass = (EditText) findViewById(R.id.etEzPass);
        tvAccount = (TextView) findViewById(R.id.tvEzAccount);
        tvQuota = (TextView) findViewById(R.id.tvEzQuota);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        findViewById(R.id.btnEzLogin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String u = etUser.getText().toString().trim(), p = etPass.getText().toString();
                // The user name is trimmed but the password is sent as typed; either one empty
                // fails without a request.
                if (u.isEmpty() || p.isEmpty())
                    PelmetraLib.showToast(DeviceConfigEZ.this, R.string.loginFail);
                else
                    PelmetraLib.executeAsyncTask(new AccountTask(), u, p);
            }
        });
        findViewById(R.id.btnEzLogout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { PelmetraLib.executeAsyncTask(new LogoutTask(), 0); }
        });
        // The form follows the stored login status; when already logged in, the stored credentials
        // are checked again to fill in the quota.
        showState();
        if (isLogined())
            PelmetraLib.executeAsyncTask(new AccountTask(), PelmetraLib.pref_cloud_username, PelmetraLib.pref_cloud_password);
    }

    /**
     * Logged in only while the shared status holds exactly "logined".
     */
    private boolean isLogined() {
        return "logined".equals(PelmetraLib.pref_cloud_login_status);
    }

    private void showState() {
        boolean in = isLogined();
        findViewById(R.id.llEzLogin).setVisibility(in ? View.GONE : View.VISIBLE);
        findViewById(R.id.llEzAccount).setVisibility(in ? View.VISIBLE : View.GONE);
        tvAccount.setText(in ? PelmetraLib.pref_cloud_username : "");
    }

    /** Checks the account (and with it the password) and reads its quota. */
    private class AccountTask extends AsyncTask<String, Void, String> {
        String user, pass;

        protected String doInBackground(String... a) {
            user = a[0];
            pass = a[1];
            // Both values are URL-encoded into the query string.
            return PelmetraLib.GetHttpsResponse("https://cloud.service.example/cgi-bin/pay.cgi?action=get_account_misc&account_id="
                    + PelmetraLib.UrlEncode(user) + "&password=" + PelmetraLib.UrlEncode(pass));
        }

        protected void onPostExecute(String r) {
            // a failed login shows loginFail alone
            if (r == null || (isLogined() ? PelmetraLib.isErr(DeviceConfigEZ.this, r) : PelmetraLib.isErrNoToast(r))) {
                if (!isLogined())
                    PelmetraLib.showToast(DeviceConfigEZ.this, R.string.loginFail);
                return;
            }
            // Only the first success after a login stores the credentials; updatePref then loads
            // them into the shared fields that CloudWizard and the other screens read.
            if (!isLogined()) {
                settings.edit().putString("CLOUD_USERNAME", user).putString("CLOUD_PASSWORD", pass)
                        .putString("CLOUD_LOGIN_STATUS", "logined").commit();
                PelmetraLib.updatePref(settings);
                DeviceList.ListReloadFlag = true;
                showState();
            }
            // The quota line shows the remaining quota and remaining time from the reply.
            tvQuota.setText(getString(R.string.ezQuota, PelmetraLib.getCgiVal(r, "remaining_quota="),
                    PelmetraLib.getCgiVal(r, "remaining_time=")));
        }
    }

    /** Unlinks this phone from the account, then forgets the account and its devices. */
    private class LogoutTask extends AsyncTask<Integer, Void, String> {
        protected String doInBackground(Integer... a) {
            return PelmetraLib.GetHttpsResponse("https://pay.example/cgi-bin/pay.cgi?action=unlink_phone&account_id="
                    + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username) + "&phone_token_id=" + PelmetraLib.GetPushTokenId(DeviceConfigEZ.this));
        }

        protected void onPostExecute(String r) {
            // A failed unlink leaves the login and the cloud devices as they were.
            if (r == null || PelmetraLib.isErr(DeviceConfigEZ.this, r))
                return;
            // push of the cloud devices is switched off while DeviceList still lists them
            if (parentActivity instanceof DeviceList) {
                handlePushOffAction = true;
                ((DeviceList) parentActivity).onCloudLogout();
            }
            // The user name stays stored; only the status and the password are dropped.
            settings.edit().putString("CLOUD_LOGIN_STATUS", "logout").remove("CLOUD_PASSWORD").commit();
            PelmetraLib.updatePref(settings);
            PelmetraLib.pref_cloud_login_status = "logout";
            PelmetraLib.pref_cloud_password = "";
            // The cloud settings are reset and the cloud devices removed from the multi-device
            // database only after the logout is stored; the list reload then drops them from view.
            CloudManager.ResetCloudPref(DeviceConfigEZ.this);
            DeviceList.MultiDevDBDelAllCloud(DeviceConfigEZ.this);
            DeviceList.ListReloadFlag = true;
            tvQuota.setText("");
            showState();
        }
    }
}
