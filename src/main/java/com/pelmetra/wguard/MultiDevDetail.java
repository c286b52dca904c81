/*
 * Shows one checkbox row for each channel of each non-folder device in DeviceList.oo, with an
 * audio box that is enabled only while its channel is picked. The lists picked and audio run in
 * parallel in pick order and become the group's slots; pick() is the only method that changes them
 * and keeps them in step. When editing, the existing slots are picked again in slot order before
 * the listeners are attached, so restoring them skips the limit check. save() checks the name and
 * the selection, writes the group through MultiDevDB and sets DeviceList.ListReloadFlag.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a multi-device group: its name, whether slot titles are shown, and which
 * channels of which devices fill its slots (in the order they are picked, 16 at most). EditFlag
 * set by DeviceList means the group handed over by PelmetraLib.setMultiDevItemOO is edited.
 */
public class MultiDevDetail extends Activity {
    /**
     * Read both in onCreate, to load the handed-over group, and in save, to choose an update over
     * an insert.
     */
    public static boolean EditFlag = false;
    private static final int MAX_SLOT = 16;

    private MultiDevItemOO mo;
    private EditText etName;
    private CheckBox cbChTitle;
    // picked slots in slot order: the channel box carries its device and channel as tag
    private final List<CheckBox> picked = new ArrayList<CheckBox>();
    /**
     * audio.get(i) is always the audio box in the same row as picked.get(i).
     */
    private final List<CheckBox> audio = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_dev_detail);
        etName = (EditText) findViewById(R.id.etMultiDevName);
        cbChTitle = (CheckBox) findViewById(R.id.cbMultiDevChTitle);
        mo = EditFlag ? PelmetraLib.getMultiDevItemOO() : null;
        if (mo == null)
            mo = new MultiDevItemOO();
        etName.setText(mo.Title);
        cbChTitle.setChecked(mo.IsDisplayChTitle);

        LinearLayout list = (LinearLayout) findViewById(R.id.llMultiDevList);
        List<CheckBox> all = new ArrayList<CheckBox>();
        for (LiveOO d : DeviceList.oo == null ? new LiveOO[0] : DeviceList.oo) {
            if (d == null || d.IsFolder)
                continue;
            TextView tv = new TextView(this);
            tv.setText(d.Title);
            tv.setPadding(0, 16, 0, 0);
            list.addView(tv);
            // IP cameras get a single row; other devices get VideoChNum rows, at least one, so a
            // count of 0 still shows CH1.
            int chNum = (d.IsIPCam || d.isPelmetraLiteIPCFlag) ? 1 : Math.max(1, d.VideoChNum);
            String[] titles = PelmetraLib.getChannelTitleFromPref(this, d.uniqueId);
            for (int ch = 1; ch <= chNum; ch++) {
                LinearLayout row = new LinearLayout(this);
                CheckBox cb = new CheckBox(this), au = new CheckBox(this);
                // Titles are indexed by channel number, so a three-entry array names CH1 and CH2
                // and leaves CH3 with no title.
                String t = ch < titles.length ? titles[ch] : null;
                cb.setText("CH" + ch + (t == null || t.equals("") || t.equals("null") ? "" : " " + t));
                // Tag layout [uniqueId, channel as Integer, audio box], read by position in pick,
                // the restore loop and save.
                cb.setTag(new Object[]{d.uniqueId, ch, au});
                au.setText(R.string.multiDevAudio);
                au.setEnabled(false);
                row.addView(cb, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.addView(au);
                list.addView(row);
                all.add(cb);
            }
        }
        // the group's slots, in their order
        for (int i = 0; i < mo.childNo; i++) {
            for (CheckBox cb : all) {
                Object[] tag = (Object[]) cb.getTag();
                // The isChecked test stops one box from being picked twice when the group holds
                // the same channel in more than one slot; the box lands at the first such slot's
                // position.
                if (tag[0].equals(mo.MDO[i].uniqueId) && (Integer) tag[1] == mo.MDO[i].chNo && !cb.isChecked()) {
                    pick(cb, true);
                    ((CheckBox) tag[2]).setChecked(mo.MDO[i].AudioEn);
                }
            }
        }
        for (CheckBox cb : all) {
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton b, boolean on) {
                    // At 16 picks a 17th check is undone; that setChecked(false) fires the
                    // listener again with on false, and since the box is not in picked, on equals
                    // picked.contains and nothing more happens.
                    if (on && picked.size() >= MAX_SLOT) {
                        b.setChecked(false);
                        PelmetraLib.showToast(MultiDevDetail.this, R.string.multiDevMaxCh);
                    } else if (on != picked.contains(b))
                        pick((CheckBox) b, on);
                }
            });
        }
        findViewById(R.id.btnMultiDevCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        findViewById(R.id.btnMultiDevSave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { save(); }
        });
    }

    private void pick(CheckBox cb, boolean on) {
        CheckBox au = (CheckBox) ((Object[]) cb.getTag())[2];
        cb.setChecked(on);
        au.setEnabled(on);
        if (on) {
            picked.add(cb);
            audio.add(au);
        } else {
            // Both lists lose the same row, so they stay parallel; clearing the audio box makes a
            // later re-pick start with audio off.
            audio.remove(au);
            picked.remove(cb);
            au.setChecked(false);
        }
    }

    private void save() {
        String title = etName.getText().toString().trim();
        if (title.equals("")) {
            PelmetraLib.showToast(this, R.string.multiDevNoName);
            return;
        }
        if (picked.isEmpty()) {
            PelmetraLib.showToast(this, R.string.multiDevNoCh);
            return;
        }
        MultiDevDB db = new MultiDevDB(this);
        int id = mo.id;
        // An edited group keeps its id and has all its slots rewritten; otherwise, or if its id is
        // negative, a new group is added.
        if (EditFlag && id >= 0) {
            db.UpdateMain(id, title, cbChTitle.isChecked());
            db.DelSub(id);
        } else
            id = db.AddMain(title, cbChTitle.isChecked());
        for (int i = 0; i < picked.size(); i++) {
            Object[] tag = (Object[]) picked.get(i).getTag();
            // seq counts from 1 in pick order, and audio is stored as 1 or 0.
            db.AddSub(id, i + 1, (String) tag[0], (Integer) tag[1], audio.get(i).isChecked() ? 1 : 0);
        }
        db.closeDB();
        DeviceList.ListReloadFlag = true;
        PelmetraLib.showToast(this, R.string.saveDeviceOk);
        finish();
    }
}
