/*
 * Fetches the push server's log for this phone's token on a background task and lists each event
 * under its device's title when the MAC matches a device in DeviceList.oo. The events list and the
 * adapter's items are filled together, so a list position indexes both. Playing sets
 * PlaybackDownload's static fields, and the setPushFlags and onLogLoaded hooks let a subclass
 * change the push flags and act once the log is shown.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetra.playback.PlaybackDownload;

import java.util.ArrayList;

/**
 * The push log: the events the push server sent to this phone's token, newest first. Tapping one
 * plays its recording (PlaybackDownload's push path); on a tablet a long press returns RESULT_OK
 * with the event's device in PelmetraLib.getLiveOO() for the embedded live view.
 */
public class Push_ServerLog extends Activity {
    /** mac, channel, "yyyy/MM/dd HH:mm:ss", event, title per logged push */
    protected final ArrayList<String[]> events = new ArrayList<String[]>();
    protected ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        // The adapter gets its own string list; events keeps the raw fields at the same positions.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView lv = (ListView) findViewById(R.id.lvList);
        lv.setAdapter(adapter);
        lv.setEmptyView(findViewById(R.id.tvListEmpty));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) { play(pos); }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
                LiveOO o = device(pos);
                // Returning false leaves the long press unconsumed outside tablet mode or when the
                // device is not listed.
                if (!DeviceList.HD_MODE || o == null)
                    return false;
                PelmetraLib.setLiveOO(o);
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.pushLog);
        PelmetraLib.executeAsyncTask(new LoadLogTask(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from a push playback: later playbacks are not push playbacks
        PlaybackDownload.FromPushNotifyFlag = false;
        PlaybackDownload.IsLoadFromPushLog = false;
        PlaybackDownload.IsLoadFromPushDialog = false;
        PlaybackDownload.CleaBadgeNumberFlag = false;
    }

    /** the listed device whose MAC sent event pos, or null */
    protected LiveOO device(int pos) {
        String mac = events.get(pos)[0];
        for (int i = 0; DeviceList.oo != null && i < DeviceList.oo.length; i++)
            if (DeviceList.oo[i] != null && mac.equalsIgnoreCase(DeviceList.oo[i].MAC)) {
                DeviceList.oo[i].ListSelectedIndex = i;
                return DeviceList.oo[i];
            }
        return null;
    }

    /** flags for PlaybackDownload's push path; the push list overrides them */
    protected void setPushFlags() {
        PlaybackDownload.IsLoadFromPushLog = true;
        PlaybackDownload.FromPushStartListFlag = false;
    }

    protected void play(int pos) {
        LiveOO o = device(pos);
        if (o == null) {
            PelmetraLib.showToast(this, R.string.errNotFindDev);
            return;
        }
        String[] e = events.get(pos);
        // The player gets a clone, so changes made during playback do not land on the entry in
        // DeviceList.oo.
        PlaybackDownload.o = PelmetraLib.getLiveOO_clone(o);
        PlaybackDownload.SelectedIndex = o.ListSelectedIndex;
        PlaybackDownload.VideoChannel = Integer.parseInt(e[1]);
        PlaybackDownload.StartTime = e[2];
        PlaybackDownload.EndTime = "";
        PlaybackDownload.IsFilePlayback = false;
        PlaybackDownload.FromPushNotifyFlag = true;
        // Called last, so the subclass's flags override the defaults set above.
        setPushFlags();
        startActivity(new Intent(this, PlaybackDownload.class));
    }

    /** called once the log is listed */
    protected void onLogLoaded() {}

    private class LoadLogTask extends AsyncTask<Integer, Void, String> {
        protected String doInBackground(Integer... a) {
            return PelmetraLib.GetHttpsResponse("https://sms.vendor.example/cgi-bin/push.cgi?action=log&token_id="
                    + PelmetraLib.GetPushTokenId(Push_ServerLog.this));
        }

        protected void onPostExecute(String r) {
            if (r == null || PelmetraLib.isErr(Push_ServerLog.this, r)) {
                PelmetraLib.showToast(Push_ServerLog.this, R.string.push_server_disconn);
                return;
            }
            for (String l : r.split("\n")) {
                int eq = l.indexOf('=');
                // The -1 limit keeps trailing empty fields, so a line ending in an empty title
                // still has 5 fields; without "=" the whole line is split, and the "log." check
                // then drops it.
                String[] e = l.substring(eq + 1).split("&", -1);
                if (!l.startsWith("log.") || e.length < 5)
                    continue;
                events.add(e);
                // Looked up right after the add, so the index points at the event just stored.
                LiveOO o = device(events.size() - 1);
                adapter.add((o != null ? o.Title : e[4]) + "  CH" + e[1] + "\n" + e[2] + "  " + e[3]);
            }
            // Runs after an empty log too, but not when the request failed.
            onLogLoaded();
        }
    }
}
