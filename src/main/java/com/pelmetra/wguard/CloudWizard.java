/*
 * Runs the cloud device screen in one of four modes taken from the intent: adding a device to the
 * logged-in cloud account, or viewing and changing who shares a device. onCreate picks the mode,
 * shows only the views that mode uses, and sends a phone without a cloud login to DeviceConfigEZ.
 * Every request runs in a CloudTask started by onCreate, a list tap or clickOk. Each CloudTask
 * keeps its action and argument from doInBackground so onPostExecute can pick the follow-up:
 * refill the buddy list, or finish with a flag for the device screens.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Cloud ("EaZy") device screens. Extra "cloud_mothod_key": "wizard" adds a device to the account
 * by its UUID; "buddy" with "cloud_buddy_key" and "cloud_uuid" shows who shares a device:
 * owner_detail (the owner's buddies, tap one to remove it, or add one), owner_add_buddy (add one),
 * buddy_detail (the owner; leave the share).
 */
public class CloudWizard extends Activity {
    /**
     * Base of the cloud CGI requests; CloudTask appends the script name, action and query to it.
     */
    private static final String PAY = "https://payment.cloud.example/cgi-bin/";
    /**
     * mode is "wizard", or for sharing the value of cloud_buddy_key; uuid names the shared device
     * and goes into each buddy.cgi request.
     */
    private String mode, uuid;
    private EditText etUuid, etName, etUser, etPass, etBuddy;
    private TextView tvInfo;
    private ArrayAdapter<String> buddies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_wizard);
        Intent in = getIntent();
        // Any value of cloud_mothod_key other than "wizard" falls back to cloud_buddy_key, so a
        // sharing screen is chosen by that second extra alone.
        mode = "wizard".equals(in.getStringExtra("cloud_mothod_key")) ? "wizard" : in.getStringExtra("cloud_buddy_key");
        uuid = in.getStringExtra("cloud_uuid");
        etUuid = (EditText) findViewById(R.id.etEzUuid);
        etName = (EditText) findViewById(R.id.etEzName);
        etUser = (EditText) findViewById(R.id.etEzDevUser);
        etPass = (EditText) findViewById(R.id.etEzDevPass);
        etBuddy = (EditText) findViewById(R.id.etEzBuddy);
        tvInfo = (TextView) findViewById(R.id.tvEzInfo);
        ListView lv = (ListView) findViewById(R.id.lvEzBuddy);
        buddies = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv.setAdapter(buddies);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        boolean wizard = mode.equals("wizard");
        findViewById(R.id.llEzDevice).setVisibility(wizard ? View.VISIBLE : View.GONE);
        // The buddy-id field shows only in owner_detail and owner_add_buddy, the two modes in
        // which clickOk adds a buddy.
        etBuddy.setVisibility(wizard || mode.equals("buddy_detail") ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(wizard ? R.string.ezAddDevice : R.string.devBuddy);
        ((TextView) findViewById(R.id.btnEzOk)).setText(mode.equals("buddy_detail") ? R.string.ezLeaveShare : R.string.button_ok);
        findViewById(R.id.btnEzOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { clickOk(); }
        });
        // The login check comes after the views are set up, so a phone without a cloud login gets
        // a toast, the account screen, and this screen closed before any request is sent.
        if (!"logined".equals(PelmetraLib.pref_cloud_login_status)) {
            PelmetraLib.showToast(this, R.string.ezLoginFirst);
            startActivity(new Intent(this, DeviceConfigEZ.class));
            finish();
            return;
        }
        if (mode.equals("owner_detail")) {
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                    // In owner_detail a tap removes the tapped buddy at once; on success
                    // onPostExecute fetches the list again.
                    PelmetraLib.executeAsyncTask(new CloudTask(), "delete_buddy", buddies.getItem(pos));
                }
            });
        }
        // Every sharing mode first loads the buddy list and the owner; the empty argument leaves
        // buddy_id out of the request.
        if (!wizard)
            PelmetraLib.executeAsyncTask(new CloudTask(), "get_buddy_list", "");
    }

    /**
     * Query part with the stored cloud login, URL-encoded, carried by each addressbook.cgi and
     * buddy.cgi request.
     */
    private String account() {
        return "&account_id=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_username) + "&password=" + PelmetraLib.UrlEncode(PelmetraLib.pref_cloud_password);
    }

    private void clickOk() {
        if (mode.equals("wizard")) {
            String id = etUuid.getText().toString().trim(), name = etName.getText().toString().trim();
            // The checks run in order and stop at the first failure with its own toast, so nothing
            // is sent until the UUID, title, user and password all pass.
            if (!PelmetraLib.isUuidFormat(id)) { PelmetraLib.showToast(this, String.format(getString(R.string.ruleInputErr), "UUID")); return; }
            if (name.isEmpty()) { PelmetraLib.showToast(this, R.string.devTitleBad); return; }
            // '&' parts the fields of the address-book item, so the title, user and password keep the device form's rules
            if (PelmetraLib.isCloudDeviceTitleInvalid(name)) { PelmetraLib.showToast(this, String.format(getString(R.string.ruleInputErr), getString(R.string.devTitle))); return; }
            if (PelmetraLib.isUserNameInvalid(etUser.getText().toString().trim())) { PelmetraLib.showToast(this, String.format(getString(R.string.ruleInputErr), getString(R.string.devUserName))); return; }
            if (PelmetraLib.isUserNameInvalid(etPass.getText().toString())) { PelmetraLib.showToast(this, String.format(getString(R.string.ruleInputErr), getString(R.string.devPassword))); return; }
            PelmetraLib.executeAsyncTask(new CloudTask(), "add", id);
        } else if (mode.equals("buddy_detail"))
            PelmetraLib.executeAsyncTask(new CloudTask(), "delete_buddy", PelmetraLib.pref_cloud_username);
        else if (etBuddy.getText().toString().trim().length() > 0)
            PelmetraLib.executeAsyncTask(new CloudTask(), "add_buddy", etBuddy.getText().toString().trim());
    }

    /** One cloud request: get_buddy_list, add_buddy, delete_buddy (buddy.cgi) or add (a new address-book item). */
    private class CloudTask extends AsyncTask<String, Void, String> {
        String action, arg;

        protected String doInBackground(String... a) {
            action = a[0];
            arg = a[1];
            if (action.equals("add")) {
                // the device must be known to the cloud; its reply also names the NATT server
                String st = PelmetraLib.GetHttpsResponse(PAY + "GetUUIDStatus.cgi?action=get_uuid_status&UUIDS=" + arg);
                String natt = null;
                // A null reply counts as no lines, so the device is taken as unknown. The third
                // &-separated field of the line holding "=<uuid>&" is the NATT server, or empty
                // when the line has fewer fields: for "s=ABC&1&n1&2" and uuid ABC, natt is "n1".
                for (String l : st == null ? new String[0] : st.split("\n"))
                    if (l.contains("=" + arg + "&"))
                        natt = l.split("&").length > 2 ? l.split("&")[2] : "";
                // null here makes onPostExecute show errNotFindDev.
                if (natt == null)
                    return null;
                // The item is built from the form's title, user and password plus the NATT server,
                // then sent Base64-encoded with the account and this phone's push token.
                String item = "item." + arg + "=c&" + etName.getText().toString().trim() + "&" + etUser.getText().toString().trim()
                        + "&" + etPass.getText().toString() + "&&80&&0&256&2&Main&&" + natt + "&0&0&0&0&SUPERVISOR&1";
                return PelmetraLib.GetHttpsResponse(PAY + "addressbook.cgi?action=update" + account() + "&phone_token_id="
                        + PelmetraLib.GetPushTokenId(CloudWizard.this) + "&data=" + Base64Coder.encodeString(item) + "&sync_type=android");
            }
            return PelmetraLib.GetHttpsResponse(PAY + "buddy.cgi?action=" + action + account() + "&UUID=" + uuid
                    + (arg.isEmpty() ? "" : "&buddy_id=" + PelmetraLib.UrlEncode(arg)));
        }

        protected void onPostExecute(String r) {
            if (r == null) {
                // A null reply means no answer from the server, or for add also that the UUID was
                // not found.
                PelmetraLib.showToast(CloudWizard.this, action.equals("add") ? R.string.errNotFindDev : R.string.networkBad);
                return;
            }
            if (PelmetraLib.isErr(CloudWizard.this, r))
                return;
            // Every successful action marks the device list for reloading, the buddy-list read
            // included.
            DeviceList.ListReloadFlag = true;
            if (action.equals("get_buddy_list")) {
                buddies.clear();
                // Only lines starting "buddy=" are buddies; substring(6) drops that prefix, so
                // "buddy=ann" lists "ann".
                for (String l : r.split("\n"))
                    if (l.startsWith("buddy="))
                        buddies.add(l.substring(6));
                tvInfo.setText(getString(R.string.ezOwner, PelmetraLib.getCgiVal(r, "owner=")));
            } else if (action.equals("add")) {
                PelmetraLib.showToast(CloudWizard.this, R.string.DevAddOk);
                finish();
            } else if (mode.equals("buddy_detail")) {
                DeviceDetail.ActivityBackFlag = true; // the device left this account: close its form too
                finish();
            } else if (mode.equals("owner_add_buddy")) {
                DeviceDetail.RenewShareOnFlag = true;
                finish();
            } else {
                // owner_detail: a buddy was added or removed, so the field is cleared and the list
                // fetched again.
                etBuddy.setText("");
                PelmetraLib.executeAsyncTask(new CloudTask(), "get_buddy_list", "");
            }
        }
    }
}
