package com.pelmetra.wguard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import static com.pelmetra.wguard.LiveViewMobileUI_Lib.*;

/**
 * Builds the numbered buttons of the group live view (PTZ bar, slot and audio pages, UOI split
 * buttons, eZum sliders) and plays the small PTZ feedback animations. It uses the ids and page
 * tags of LiveViewMobileUI_Lib, so both screens share the page layouts; slots take the place of
 * channels.
 */
public class LiveViewMultiDevUI_Lib {
    private final LiveViewMultiDevUI p;
    public int EZumChNo = 1;

    public LiveViewMultiDevUI_Lib(LiveViewMultiDevUI parent) {
        p = parent;
    }

    public void showPtzCmdAnim() { LiveViewMobileUI_Lib.showPtzCmdAnim(p); }

    public void showPtzZoomMaxAnim(boolean zoomIn) { LiveViewMobileUI_Lib.showPtzZoomMaxAnim(p, zoomIn, p.HotPointX, p.HotPointY); }

    public void showQuickPtzTouchDownAnim(int x, int y) { LiveViewMobileUI_Lib.showQuickPtzTouchDownAnim(p, x, y); }

    public void showZoomInMore(boolean zoomIn) { LiveViewMobileUI_Lib.showZoomInMore(p, zoomIn); }

    public void showHotPointAnimation() { LiveViewMobileUI_Lib.showHotPointAnimation(p, p.HotPointX, p.HotPointY); }

    /** the direction icon shown while a swipe-PTZ move is held */
    public void showPtzJoystick(int iconId, int visibility) {
        View v = p.findViewById(iconId);
        if (v != null)
            v.setVisibility(visibility);
    }

    /** the direction icon flashed after a swipe-PTZ move */
    public void showPtzMoveAnimation(int iconId) { flash(p, p.findViewById(iconId), 800); }

    private ImageButton button(int id, int icon, View.OnClickListener l) { return LiveViewMobileUI_Lib.button(p, id, icon, l); }

    private final View.OnClickListener ptzClick = new View.OnClickListener() {
        public void onClick(View v) { p.showPtzSetupAnim(v.getId() % ID_LAND); }
    };

    /** portrait pager pages, PTZ_PER_PAGE buttons each, a marker above each button */
    public List<View> GetPtzControlBtnListView(int[] keys) { return ptzPages(p, keys, ptzClick); }

    /** landscape column of the PTZ buttons */
    public View GetPtzControlBtnView_h(int[] keys) { return ptzColumn(p, keys, ptzClick); }

    /** sliders of the eZum items of category btnId (2033..2038) for channel ch of the shown slot */
    public void GenEZumControlItems(final int ch, final int btnId) {
        final LiveOO o = p.o;
        LinearLayout panel = (LinearLayout) p.findViewById(R.id.llEzumPanel);
        panel.removeAllViews();
        if (o.myEZum == null || ch < 1 || ch > o.myEZum.length || o.myEZum[ch - 1] == null || btnId < 2033 || btnId > 2038)
            return;
        final String key = "Ezum.CH" + ch + ".items=";
        for (final String item : PelmetraLib.getCgiVal(o.myEZum[ch - 1], key).split(",")) {
            final String[] f = item.split(";");   // category;code;value;min;max
            if (f.length < 5 || !f[0].equalsIgnoreCase(EZUM_NAMES[btnId - 2033]))
                continue;
            final int min = Integer.parseInt(f[3].trim());
            TextView tv = new TextView(p);
            tv.setText(f[0]);
            tv.setTextColor(0xFFFFFFFF);
            panel.addView(tv);
            SeekBar sb = new SeekBar(p);
            sb.setMax(Integer.parseInt(f[4].trim()) - min);
            sb.setProgress(Integer.parseInt(f[2].trim()) - min);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int v, boolean user) {}
                public void onStartTrackingTouch(SeekBar s) {}
                public void onStopTrackingTouch(SeekBar s) {
                    String value = "" + (s.getProgress() + min);
                    String now = PelmetraLib.getCgiVal(o.myEZum[ch - 1], key);
                    String changed = (now + ",").replace(item + ",", f[0] + ";" + f[1] + ";" + value + ";" + f[3] + ";" + f[4] + ",");
                    p.SetEZumBarValue("command=set&channel=" + ch + "&code=" + f[1] + "&value=" + value,
                            key + changed.substring(0, changed.length() - 1), f[2]);
                    GenEZumControlItems(ch, btnId);
                }
            });
            panel.addView(sb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** id of slot ch's button on the slot (single) or audio pages */
    public int getChannelResId(boolean single, int ch, boolean portrait) {
        return (single ? ID_SINGLE : ID_AUDIO) + (portrait ? 0 : ID_H) + ch;
    }

    private View cell(int id, String label, View.OnClickListener l) { return LiveViewMobileUI_Lib.cell(p, id, label, l); }

    /**
     * Fills the pages of one panel: a page layout's tag is "&lt;kind&gt;:&lt;page&gt;" ("h" for the
     * landscape list); page n holds slots 6(n-1)+1 .. 6n (one fewer on audio pages, which start
     * with the audio on/off button), the landscape list all.
     */
    private void fillPages(String kind, int pagerId, int scrollId, int base, int skip, View.OnClickListener l) {
        for (int gid : new int[]{pagerId, scrollId}) {
            ViewGroup g = (ViewGroup) p.findViewById(gid);
            for (int i = 0; g != null && i < g.getChildCount(); i++) {
                if (!(g.getChildAt(i) instanceof ViewGroup))
                    continue;
                ViewGroup page = (ViewGroup) g.getChildAt(i);
                String tag = page.getTag() == null ? "" : page.getTag().toString();
                if (!tag.startsWith(kind + ":"))
                    continue;
                boolean land = tag.endsWith(":h");
                int n = land ? 1 : Integer.parseInt(tag.substring(kind.length() + 1));
                int from = land ? 1 : Math.max(1, 6 * (n - 1) + 1 - skip), to = land ? p.ChildNo : Math.min(p.ChildNo, 6 * n - skip);
                if (page.findViewById(base + (land ? ID_H : 0) + from) != null)
                    continue;
                for (int c = from; c <= to; c++)
                    page.addView(cell(base + (land ? ID_H : 0) + c, "" + c, l));
            }
        }
    }

    public void displaySingleChButtons() {
        fillPages("ch", R.id.vpSingleCh, R.id.svSingleCh_h, ID_SINGLE, 0, new View.OnClickListener() {
            public void onClick(View v) { p.BtnToSetDVRCH(v.getId() % ID_H); }
        });
    }

    public void displayAudioChButtons() {
        View.OnClickListener on = new View.OnClickListener() {
            public void onClick(View v) { p.setAudioOnEnable(); }
        };
        for (int id : new int[]{R.id.ibAudioOn, R.id.ibAudioOn_h})
            if (p.findViewById(id) != null)
                p.findViewById(id).setOnClickListener(on);
        fillPages("audio", R.id.vpAudioCh, R.id.svAudioCh_h, ID_AUDIO, 1, new View.OnClickListener() {
            public void onClick(View v) { p.setAudioChOn(v.getId() % ID_H); }
        });
    }

    /** id of the record mark (mask true: the dimming mask) of a grid tile */
    public int getLiveRecordMask(View v, boolean mask) {
        return res(p, p.getResources().getResourceEntryName(v.getId()) + (mask ? "Mask" : "Check"), "id");
    }

    /** 1-based position of the tile in its grid; 0 for another view */
    public int getMultiCutModeCh(View v, boolean mode) {
        try {
            Matcher m = CELL.matcher(p.getResources().getResourceEntryName(v.getId()));
            return m.matches() ? Integer.parseInt(m.group(2)) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private final View.OnClickListener uoiClick = new View.OnClickListener() {
        public void onClick(View v) { p.clickUoiBigButton(v); }
    };

    /** portrait split buttons: next slot, 4, 6, 9 and 16, each offered above the group size it needs */
    public List<View> GetUoiMultiCutBtnListView() {
        int[][] cuts = {{8022, R.drawable.uoi_big_btna_ch_d, 1}, {8017, R.drawable.uoi_live_cut_04, 1},
                {8020, R.drawable.uoi_live_cut_062, 4}, {8018, R.drawable.uoi_live_cut_09, 6}, {8019, R.drawable.uoi_live_cut_16, 9}};
        LinearLayout page = new LinearLayout(p);
        for (int[] c : cuts) {
            ImageButton b = button(c[0], c[1], uoiClick);
            b.setEnabled(p.ChildNo > c[2]);
            b.setAlpha(b.isEnabled() ? 1f : 0.3f);
            page.addView(b, new LinearLayout.LayoutParams(0, dp(p, 48), 1));
        }
        List<View> pages = new ArrayList<View>();
        pages.add(page);
        return pages;
    }
}
