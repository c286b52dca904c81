/*
 * Lists a device's Config.cgi settings as "key=value" lines and lets the user change one value at
 * a time. onCreate takes the device from device(), builds the list and starts a ConfigTask that
 * requests category() with action=get. Each ConfigTask does the HTTP request in the background; a
 * get reply refills the list, and a set reply shows a toast and starts a fresh get, so the list
 * always shows what the device reports after the change. device(), category(), title() and
 * gotSettings() are protected hooks that a subclass can override to show another setting group the
 * same way.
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

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Advanced settings of the device opened from the live view: its Config.cgi settings, each
 * editable. Back returns to the live view, whose connection was kept (isKeepAlive). RuleEngine
 * and IVS show other setting groups the same way.
 */
public class MobileAdvance extends Activity {
    /**
     * device() returns this by default; if it is null when onCreate runs, the screen closes at
     * once.
     */
    public static LiveOO o;
    /** the live view's connection is kept for the way back */
    public static boolean isKeepAlive = false;
    /** opened from the multi-device live view */
    public static boolean MultiDevFlag = false;

    /**
     * Captured once in onCreate; requests and the way back use this copy, so a later change to the
     * static o does not redirect them.
     */
    protected LiveOO dev;
    protected ArrayAdapter<String> adapter;

    /** the device this screen works on */
    protected LiveOO device() { return o; }

    /** Config.cgi categories listed */
    protected String category() { return "*"; }

    protected String title() { return getString(R.string.advSettings); }

    /** the reply the settings were read from */
    protected void gotSettings(String reply) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        dev = device();
        // Finishing and returning here keeps the views, the list and the first request from ever
        // touching a null device.
        if (dev == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title() + " - " + dev.Title);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lv = (ListView) findViewById(R.id.lvList);
        lv.setAdapter(adapter);
        lv.setEmptyView(findViewById(R.id.tvListEmpty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The item is the whole trimmed "key=value" line, which edit splits again.
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) { edit(adapter.getItem(pos)); }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { onBackPressed(); }
        });
        PelmetraLib.executeAsyncTask(new ConfigTask(), "action=get&category=" + category());
    }

    private void edit(String line) {
        // The key is the text before the first '=' and the field gets everything after it, so
        // "a=b=c" edits key "a" with value "b=c"; onPostExecute only lists lines whose '=' comes
        // after their first character, so a key is always found.
        final String key = line.substring(0, line.indexOf('='));
        final EditText et = new EditText(this);
        et.setText(line.substring(key.length() + 1));
        PelmetraLib.NewAlertDialogBuilder(this).setTitle(key).setView(et)
                .setPositiveButton(R.string.button_ok, (d, w) -> {
                    try {
                        // Only the value is URL-encoded as UTF-8; the key is sent as it was read.
                        PelmetraLib.executeAsyncTask(new ConfigTask(), "action=set&" + key + "=" + URLEncoder.encode(et.getText().toString(), "UTF-8"));
                    } catch (Exception e) {
                        PelmetraLib.ELog(this, "MobileAdvance edit", e);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /** back to the live view of this device */
    @Override
    public void onBackPressed() {
        // MultiDevFlag picks which live view to restart; the single-device branch hands dev back
        // through setLiveOO and clears directLiveFlag before starting it.
        if (MultiDevFlag)
            startActivity(new Intent(this, LiveViewMultiDev.class));
        else {
            PelmetraLib.setLiveOO(dev);
            LiveViewMobile.directLiveFlag = false;
            startActivity(new Intent(this, LiveViewMobile.class));
        }
        finish();
    }

    private class ConfigTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it; each request uses
         * a new task, so each reply is handled by the kind of request that produced it.
         */
        boolean get;

        protected String doInBackground(String... q) {
            get = q[0].startsWith("action=get");
            return PelmetraLib.GetHttpResponse("http://" + dev.URI + "/cgi-bin/user/Config.cgi?" + q[0], dev.LoginAuth, dev);
        }

        protected void onPostExecute(String r) {
            if (PelmetraLib.isErr(MobileAdvance.this, r))
                return;
            if (!get) {
                PelmetraLib.showToast(MobileAdvance.this, R.string.modifyOk);
                // Re-reads the same category so the list shows the stored values rather than the
                // edited text.
                PelmetraLib.executeAsyncTask(new ConfigTask(), "action=get&category=" + category());
                return;
            }
            gotSettings(r);
            adapter.clear();
            // Lines with no '=' or with '=' as their first character are dropped; the rest are
            // trimmed before they are listed.
            for (String l : r.split("\n"))
                if (l.indexOf('=') > 0)
                    adapter.add(l.trim());
        }
    }
}
