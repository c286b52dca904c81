package com.pelmetra.wguard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetra.main.EagleEyes;

/**
 * The app settings: the switches and numbers that the list, live view and playback read from the
 * preferences. Numbers are stored as text (as PelmetraLib.updatePref reads them) when the screen
 * closes; "HTTP push" registers this phone with the push server for a token of its own.
 */
public class DeviceConfig extends Activity {
    /** switches: key, label, stored as text ("true"/"false") rather than a boolean, default */
    private static final Object[][] SWITCHES = {
            {"PREVIEW_ENABLE", R.string.cfgPreview, true, false},
            {"GESTURE_FLAG", R.string.cfgGesture, true, true},
            {"AUTO_UPGRADE_SUPPORT_FLAG", R.string.cfgAutoUpgrade, false, false},
            {"SUPPORT_DDNS_CONNECT_FLAG", R.string.cfgDdns, false, true},
            {"HTTP_CONN_ALIVE", R.string.cfgHttpPush, true, false}};
    /** numbers: keys PelmetraLib.updatePref reads, and their labels */
    private static final String[] NUM_KEYS = {"SEQUENCE_TIME", "RECORD_DURATION", "PLAYBACK_DURATION", "STREAM_CACHE",
            "STREAM_CACHE_SIZE", "TURBO_STEP"};
    private static final int[] NUM_LABELS = {R.string.cfgSequence, R.string.cfgRecordDur, R.string.cfgPlaybackDur,
            R.string.cfgStreamCache, R.string.cfgStreamCacheSize, R.string.cfgTurboStep};

    private SharedPreferences settings;
    private final EditText[] etNum = new EditText[NUM_KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_config);
        settings = getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
        PelmetraLib.updatePref(settings);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        LinearLayout ll = (LinearLayout) findViewById(R.id.llConfig);
        for (final Object[] s : SWITCHES) {
            CheckBox cb = new CheckBox(this);
            cb.setText((Integer) s[1]);
            cb.setTag(s[0]);
            boolean def = (Boolean) s[3];
            String v = (Boolean) s[2] ? settings.getString((String) s[0], "") : "" + settings.getBoolean((String) s[0], def);
            cb.setChecked(v.isEmpty() ? def : v.equals("true"));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton b, boolean on) { setSwitch((String) s[0], (Boolean) s[2], on); }
            });
            ll.addView(cb);
        }
        String[] current = {PelmetraLib.pref_sequence_time, PelmetraLib.pref_record_duration, PelmetraLib.pref_playback_duration,
                PelmetraLib.pref_stream_cache, PelmetraLib.pref_stream_cache_size, PelmetraLib.pref_turbo_step};
        for (int i = 0; i < NUM_KEYS.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(NUM_LABELS[i]);
            ll.addView(tv);
            etNum[i] = new EditText(this);
            etNum[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            etNum[i].setText(current[i]);
            etNum[i].setTag(NUM_KEYS[i]);
            ll.addView(etNum[i]);
        }
    }

    private void setSwitch(String key, boolean text, boolean on) {
        if (key.equals("HTTP_CONN_ALIVE") && on) {
            PelmetraLib.executeAsyncTask(new HttpPushTask(), 0);
            return;
        }
        if (text)
            settings.edit().putString(key, "" + on).commit();
        else
            settings.edit().putBoolean(key, on).commit();
        if (key.equals("HTTP_CONN_ALIVE"))
            DeviceList.HttpPushFlag = false;
        PelmetraLib.updatePref(settings);
        DeviceList.ListReloadFlag = true; // the list reads PREVIEW_ENABLE when it reloads
    }

    /** Numbers are kept when the screen closes; an empty or zero entry keeps the old value. */
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor ed = settings.edit();
        for (EditText et : etNum) {
            String v = et.getText().toString().trim();
            try {
                if (v.matches("\\d+") && Integer.parseInt(v) > 0)
                    ed.putString((String) et.getTag(), "" + Integer.parseInt(v));
            } catch (NumberFormatException e) {
                // too large for an int: the old value is kept
            }
        }
        ed.commit();
        PelmetraLib.updatePref(settings);
    }

    /** HTTP push: the push server hands out a token that devices then send their events to. */
    private class HttpPushTask extends AsyncTask<Integer, Void, String> {
        protected String doInBackground(Integer... a) {
            String token = settings.getString("HTTP_TOKEN_ID", "");
            return PelmetraLib.GetHttpsResponse("https://sms.vendor.example/cgi-bin/push.cgi?action=register&token_id=" + token);
        }

        protected void onPostExecute(String r) {
            String token = r == null ? "" : PelmetraLib.getCgiVal(r, "token_id=");
            if (PelmetraLib.isErr(DeviceConfig.this, r) || token.isEmpty()) {
                ((CheckBox) findViewById(R.id.llConfig).findViewWithTag("HTTP_CONN_ALIVE")).setChecked(false);
                return;
            }
            settings.edit().putString("HTTP_TOKEN_ID", token).putString("HTTP_CONN_ALIVE", "true").commit();
            EagleEyes.updatePref(DeviceConfig.this);
            DeviceList.HttpPushFlag = true;
        }
    }
}
