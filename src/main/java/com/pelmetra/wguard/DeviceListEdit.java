/*
 * Holds the per-slot arrays that the device list shares with its edit mode, and builds the edit
 * list from them. SetCreate picks the rows for the current group and draws them in one
 * DragListView; delete toggles and taps go out through DeviceListEditCallback, which the host must
 * set first. Dragging a handle reorders editRows live, and on release savePref writes the new
 * order, the matching device records and the backup folders. A release on a group row only queues
 * the device, and checkMultiDevDrop must be called later to add queued devices to their groups.
 */
package com.pelmetra.wguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmetra.widget.PlaybackBroadcastReceiveActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of DeviceList: the per-slot data of the list and its edit mode. The edit list has a hint
 * row, then one row per slot (group 3: per multi-device group) with a delete toggle; a slot row is
 * dragged by its handle to reorder the list, or (group 0) onto one of the groups listed last.
 */
public class DeviceListEdit extends PlaybackBroadcastReceiveActivity {
    /**
     * Rows and taps call it with a slot (group 3: a group index) and a row position; it must be
     * set before the user touches a row.
     */
    public interface DeviceListEditCallback {
        void movedDeviceList();
        void gotoDeviceDetailForm(int editIndex);
        void deleteDeviceList(int editIndex, int position);
        void deleteMultiDev(int editIndex, int size);
    }

    /**
     * Parallel arrays indexed by slot; SetCreate and rowView index them by the slots of arrTitle,
     * so all must be filled to that length before SetCreate.
     */
    protected String[] arrTitle, arrIpPort, arrDevType, arrIsCloud, arrUuid;
    protected int[] arrDevImg, arrItemIndex;
    protected boolean[] arrIsFolder;
    protected int CloudNum;
    protected MultiDevDB myDB;
    protected DragListView dragListView;
    /**
     * hasDrop and hasDBChanged report queued and stored group joins; hasListChanged and bResort
     * report a stored order, bResort also starting true when one existed.
     */
    protected boolean hasListChanged, hasDBChanged, hasDrop, bResort;

    private DeviceListEditCallback editCallback;
    private int editGroupKey;
    private final ArrayList<Integer> editRows = new ArrayList<Integer>();   // slot (group 3: group) of row 1, 2, ...
    private MultiDevItemOO[] dropGroups = new MultiDevItemOO[0];            // group 0: the groups after the slots
    private final ArrayList<String[]> drops = new ArrayList<String[]>();   // {group id, uniqueId} to add on leaving
    /**
     * One entry per list row, index 0 being the hint row, so slot row p uses delChecked[p].
     */
    private boolean[] delChecked = new boolean[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDB = new MultiDevDB(this);
    }

    @Override
    protected void onDestroy() {
        myDB.closeDB();
        super.onDestroy();
    }

    public void setDeviceListEditCallback(DeviceListEditCallback cb) {
        editCallback = cb;
    }

    /**
     * Converts dp to pixels, rounded: at density 2.0, dp(70) is 140.5, cut to 140.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Builds the edit list of the group, cloud slots with bCreateAdd, scrolled to row startEditIndex. */
    public void SetCreate(boolean bCreateAdd, int groupKey, int startEditIndex) {
        editGroupKey = groupKey;
        editRows.clear();
        dropGroups = new MultiDevItemOO[0];
        // Group 3 lists one row per entry of DeviceList.moo, none when it is null.
        if (groupKey == 3) {
            for (int i = 0; DeviceList.moo != null && i < DeviceList.moo.length; i++) editRows.add(i);
        } else {
            // folders stay hidden in group 0, as in the list
            for (int i = 0; arrTitle != null && i < arrTitle.length; i++)
                if (!(groupKey == 0 && arrIsFolder[i]) && (bCreateAdd || !"true".equals(arrIsCloud[i]))) editRows.add(i);
            // Only group 0 outside HD_MODE offers drop targets; a null query leaves none.
            MultiDevItemOO[] g = groupKey == 0 && !DeviceList.HD_MODE ? myDB.QueryMain() : null;
            if (g != null) dropGroups = g;
        }
        // Each rebuild clears every delete toggle; the extra entry is for the hint row.
        delChecked = new boolean[editRows.size() + 1];
        hasDBChanged = false;
        bResort = !pref().getString("PELMETRA_DEVICE_ORDER", "").equals("");
        // The drag list is made and added to llEditList once; later calls reuse it and only
        // redraw.
        if (dragListView == null) {
            dragListView = new DragListView(this);
            ((ViewGroup) findViewById(R.id.llEditList)).addView(dragListView, new LinearLayout.LayoutParams(-1, -1));
        }
        dragListView.adapter.notifyDataSetChanged();
        // Clamped to the last slot row: with 5 slot rows a start of 8 scrolls to row 5.
        dragListView.setSelection(Math.min(startEditIndex, editRows.size()));
    }

    /** Resets the delete toggle of a row (after a cancelled delete). */
    public void setDeleteToggle(int position, boolean checked) {
        // Positions outside the rows are ignored.
        if (position < 0 || position >= delChecked.length) return;
        delChecked[position] = checked;
        dragListView.adapter.notifyDataSetChanged();
    }

    /** Devices dropped onto a group join it as its last member (16 at most) on channel 1. */
    public void checkMultiDevDrop() {
        // Each queued drop loads the group's members; a device already in the group, or a group
        // holding 16, is skipped, otherwise the device is added after the last member, so a group
        // of 3 gets it as member 4.
        for (String[] d : drops) {
            MultiDevItemOO mo = new MultiDevItemOO();
            mo.id = Integer.parseInt(d[0]);
            myDB.QuerySub(mo);
            boolean member = false;
            for (MultiDevItemOO.MDOO m : mo.MDO) member |= m.uuid.equals(d[1]);
            if (!member && mo.childNo < 16) {
                myDB.AddSub(mo.id, mo.childNo + 1, d[1], 1, 0);
                hasDBChanged = true;
            }
        }
        // The queue is emptied whether or not anything was added.
        drops.clear();
        hasDrop = false;
    }

    private SharedPreferences pref() {
        return getSharedPreferences("EAGLEEYES_LITE_PREF", 0);
    }

    private View rowView(final int p) {
        LinearLayout ll = new LinearLayout(this);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setMinimumHeight(dp(70));
        ll.setPadding(dp(8), 0, dp(8), 0);
        TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.title_text));
        if (p == 0) {
            tv.setText(editGroupKey == 3 ? R.string.editHintMulti : R.string.editHint);
            ll.addView(tv);
            return ll;
        }
        // Row 0 is the hint, rows 1 to editRows.size() the slots, then the drop groups: with 4
        // slot rows, row 6 shows dropGroups[1].
        final boolean group = p > editRows.size();
        final int i = group ? p - editRows.size() - 1 : editRows.get(p - 1);
        ImageView iv = new ImageView(this);
        iv.setImageResource(group || editGroupKey == 3 ? R.drawable.type_group_multi : arrDevImg[i]);
        ll.addView(iv, new LinearLayout.LayoutParams(dp(60), dp(45)));
        tv.setTextSize(16);
        tv.setText(group ? getString(R.string.editDropTo, dropGroups[i].Title)
                : editGroupKey == 3 ? DeviceList.moo[i].Title : arrTitle[i] + "\n" + arrIpPort[i]);
        ll.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));
        if (group) return ll;
        ToggleButton tb = new ToggleButton(this);
        tb.setTextOn(getString(R.string.editDelete));
        tb.setTextOff(getString(R.string.editDelete));
        // The state is set before the listener is attached, so redrawing a row fires no delete.
        tb.setChecked(delChecked[p]);
        tb.setFocusable(false);
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean on) {
                // Only a change of state counts; turning a toggle off just records it, while
                // turning it on asks the host to delete, and a cancelled delete is turned back
                // through setDeleteToggle.
                if (delChecked[p] == on) return;
                delChecked[p] = on;
                if (!on) return;
                // Group 3 passes the group index and the row position; other groups pass the slot
                // and the slot row's index in editRows.
                if (editGroupKey == 3) editCallback.deleteMultiDev(i, p);
                else editCallback.deleteDeviceList(i, p - 1);
            }
        });
        ll.addView(tb);
        // Group 3 rows cannot be dragged, so they get no handle.
        if (editGroupKey != 3) {
            TextView handle = new TextView(this);
            handle.setText("\u2261");
            handle.setTextSize(28);
            handle.setGravity(Gravity.CENTER);
            ll.addView(handle, new LinearLayout.LayoutParams(dp(48), -2));
        }
        return ll;
    }

    /** The edit list; a press on a slot row's handle (its right end) drags the row. */
    public class DragListView extends ListView {
        final BaseAdapter adapter = new BaseAdapter() {
            // Rows are built fresh on every getView, so each redraw reads the current editRows,
            // toggles and arrays.
            public int getCount() { return 1 + editRows.size() + dropGroups.length; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View convertView, ViewGroup parent) { return rowView(p); }
        };
        private int dragPos = -1, dragFrom;
        private boolean moved;

        DragListView(Context c) {
            super(c);
            setAdapter(adapter);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                    // Taps on the hint and on drop-group rows are ignored.
                    if (p < 1 || p > editRows.size()) return;
                    // in folders the stored-list position (DeviceList maps it back to the slot)
                    int slot = editRows.get(p - 1);
                    editCallback.gotoDeviceDetailForm(editGroupKey == 1 ? arrItemIndex[slot] : slot);
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            int p = pointToPosition((int) e.getX(), (int) e.getY());
            // A drag starts only on a slot row pressed within 60dp of the right edge, where the
            // 48dp handle sits, and never in group 3; the press is consumed so the list neither
            // scrolls nor clicks.
            if (e.getAction() == MotionEvent.ACTION_DOWN && editGroupKey != 3 && p >= 1 && p <= editRows.size()
                    && e.getX() > getWidth() - dp(60)) {
                dragPos = dragFrom = p;
                moved = false;
                return true;
            }
            // With no drag under way the list handles the event as usual.
            if (dragPos < 0) return super.onTouchEvent(e);
            // Over another slot row the dragged slot takes that place: rows [a,b,c,d] dragged from
            // 2 to 4 become [a,c,d,b]. Hint and group rows are passed over, so the order stays
            // among the slots.
            if (e.getAction() == MotionEvent.ACTION_MOVE && p >= 1 && p <= editRows.size() && p != dragPos) {
                editRows.add(p - 1, editRows.remove(dragPos - 1));
                dragPos = p;
                moved = true;
                adapter.notifyDataSetChanged();
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
                touchUP((int) e.getY());
            return true;
        }

        /** Ends a drag released at height y: onto a group the device joins it, else the order is kept. */
        public void touchUP(int y) {
            if (dragPos < 0) return;
            // The release row is found at mid-width, so only the height of the release decides it.
            int p = pointToPosition(getWidth() / 2, y), at = dragPos, slot = editRows.get(at - 1);
            dragPos = -1;
            // Released on a drop-group row, the live reorder is undone and the device's uniqueId
            // is queued for that group; editRows keeps its size, so the group index is p less the
            // slot rows less 1.
            if (p > editRows.size() && p != INVALID_POSITION && DeviceList.oo != null) {
                editRows.add(dragFrom - 1, editRows.remove(at - 1));   // back in its place
                adapter.notifyDataSetChanged();
                drops.add(new String[]{"" + dropGroups[p - editRows.size() - 1].id, DeviceList.oo[slot].uniqueId});
                hasDrop = true;
            } else if (moved) {
                savePref();
                editCallback.movedDeviceList();
            }
        }

        /**
         * Stores the rows' order as the list order (uniqueIds), the slots not shown after them, and
         * puts the stored device records in the same order.
         */
        public void savePref() {
            LiveOO[] oo = DeviceList.oo;
            if (editGroupKey == 3 || oo == null) return;
            // Slots not shown in this group follow the shown rows in slot order, so every slot
            // stays in the stored order.
            ArrayList<Integer> all = new ArrayList<Integer>(editRows);
            for (int i = 0; i < oo.length; i++) if (!all.contains(i)) all.add(i);
            String order = "", list = "";
            ArrayList<String> recs = new ArrayList<String>();
            String[] stored = pref().getString("PELMETRA_DEVICE_BY_KELVIN", "").split("###KELVIN###");
            // Entry 0 is skipped because the stored list starts with the separator, as the list
            // written below does.
            for (int r = 1; r < stored.length; r++) recs.add(stored[r]);
            ArrayList<String> before = new ArrayList<String>(recs);
            for (int i : all) {
                order += (order.isEmpty() ? "" : "###KELVIN###") + oo[i].uniqueId;
                // Each local slot takes the record whose field 14 is its uniqueId, in the new
                // order; cloud slots take none, and records matching no slot follow at the end.
                for (int r = 0; !oo[i].IsCloud && r < recs.size(); r++) {
                    String[] f = recs.get(r).split("@@@KELVIN@@@", -1);
                    if (f.length > 14 && f[14].trim().equals(oo[i].uniqueId)) {
                        list += "###KELVIN###" + recs.remove(r);
                        break;
                    }
                }
            }
            for (String r : recs) list += "###KELVIN###" + r;
            // An unchanged order writes nothing and renames no folder.
            if (order.equals(pref().getString("PELMETRA_DEVICE_ORDER", ""))) return;
            pref().edit().putString("PELMETRA_DEVICE_ORDER", order).putString("PELMETRA_DEVICE_BY_KELVIN", list).commit();
            // a local device's backup folder WGuard/<index> follows its record, as delBackupFolder keeps it on a delete
            String dir = PelmetraLib.getFolderPath(getContext(), "action=WGuard") + "/";
            // Two passes through temporary "moving" names keep folders from colliding when they
            // swap: with records [A,B] turned into [B,A], folder 1 becomes moving0 and folder 0
            // moving1, then these become 0 and 1. A folder that does not exist is passed over, as
            // renameTo only returns false.
            String[] after = list.split("###KELVIN###");
            for (int q = 1; q < after.length; q++)
                new File(dir + before.indexOf(after[q])).renameTo(new File(dir + "moving" + (q - 1)));
            for (int q = 1; q < after.length; q++)
                new File(dir + "moving" + (q - 1)).renameTo(new File(dir + (q - 1)));
            hasListChanged = bResort = true;
        }
    }
}
