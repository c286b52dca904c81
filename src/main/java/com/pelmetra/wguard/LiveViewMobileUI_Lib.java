/*
 * Creates the live view's dynamic controls in code and gives each one a computed id, so click
 * handlers can recover the PTZ key or channel number from the id by modulo. Instance methods work
 * on one LiveViewMobileUI and its LiveOO, while the static helpers accept any Activity. The
 * feedback animations look up fixed views in the activity's layout, place them at a pixel
 * position, and fade them out. Channel, audio and microphone pages are filled into page layouts
 * that the activity's layout already contains, matched by their tags.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the numbered buttons of the live view (PTZ bar, channel, audio and microphone pages,
 * UOI pages, eZum controls) and plays the small PTZ feedback animations.
 * Ids: PTZ key k portrait k, landscape 2000000+k, its marker 100000+k; channel buttons below.
 */
public class LiveViewMobileUI_Lib {
    static final int ID_LAND = 2000000, ID_MARK = 100000;
    /**
     * Channel ids are base + channel, with ID_H added in landscape. Every base is a multiple of
     * 100000, so id % ID_H gives the channel in both orientations; for example, landscape audio
     * channel 3 is 3300003, and 3300003 % 100000 = 3. This works only while channels stay below
     * 100000.
     */
    static final int ID_SINGLE = 3000000, ID_AUDIO = 3200000, ID_MIC = 3400000, ID_H = 100000;
    static final int PTZ_PER_PAGE = 5, UOI_PER_PAGE = 4;
    /**
     * Matches view names such as ivNvr9CutPortCh5. Group 1 is the grid size (9) and group 2 is the
     * cell position (5).
     */
    static final Pattern CELL = Pattern.compile("iv(?:Nvr|DepDvr)(\\d+)Cut(?:Port|Land)?Ch(\\d+)");
    // PTZ key and the drawable of its button (portrait name; landscape adds "_w")
    static final Object[][] PTZ_ICONS = {
            {1999, "ptz_face"}, {2004, "ptz_ircontrol"}, {2005, "ptz_led"}, {2006, "ptz_auto_track"},
            {2007, "ptz_sz10"}, {2008, "ptz_smart_zoom"}, {2009, "ptz_dptz"}, {2010, "ptz_zoom_out"},
            {2011, "ptz_zoom_in"}, {2012, "ptz_preset"}, {2013, "ptz_auto_pan"}, {2014, "ptz_face_detect"},
            {2015, "ptz_shutter_minus"}, {2016, "ptz_shutter_plus"}, {2017, "ptz_focus_near"},
            {2018, "ptz_focus_far"}, {2019, "ptz_alarmout"}, {2020, "ptz_dptz"}, {2022, "ptz_manual_record"},
            {2023, "ptz_shutter_level"}, {2024, "ptz_home_auto"}, {2025, "ptz_focus_assist"}, {2026, "ptz_swipe"},
            {2027, "ptz_quick_ptz"}, {2028, "ptz_source"}, {2029, "ptz_focus_zone"}, {2030, "ptz_frame_rate_ctrl"},
            {2031, "ptz_ezum"}, {2032, "ptz_ezum_recover"}, {2033, "ptz_ezum_day_night"},
            {2034, "ptz_ezum_light_control"}, {2035, "ptz_ezum_noise"}, {2036, "ptz_ezum_optical"},
            {2037, "ptz_ezum_color"}, {2038, "ptz_ezum_image_enhance"}};
    // eZum button key and the item category it sets
    static final String[] EZUM_NAMES = {"Day&Night", "Lighting Control", "Noise Reduction", "Optical", "Color", "Image Enhance"};

    private final LiveViewMobileUI p;
    private final LiveOO o;
    public int EZumChNo = 1;

    public LiveViewMobileUI_Lib(LiveViewMobileUI parent, LiveOO oo) {
        p = parent;
        o = oo;
    }

    // shared with LiveViewMultiDevUI_Lib: a is the live view, (x, y) its hot point
    static int dp(Activity a, int v) { return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f); }

    /**
     * Looks up a resource by name at run time; getIdentifier returns 0 when there is no such
     * resource.
     */
    static int res(Activity a, String name, String type) { return a.getResources().getIdentifier(name, type, a.getPackageName()); }

    /**
     * In landscape, the "_w" variant is tried first, with a fallback to the portrait drawable. A
     * key missing from PTZ_ICONS gets the generic live_ptz icon.
     */
    static int ptzIcon(Activity a, int key, boolean portrait) {
        for (Object[] i : PTZ_ICONS)
            if ((Integer) i[0] == key) {
                int land = portrait ? 0 : res(a, i[1] + "_w", "drawable");
                return land != 0 ? land : res(a, (String) i[1], "drawable");
            }
        return R.drawable.live_ptz;
    }

    // ---------------------------------------------------------------- feedback animations
    static void flash(Activity a, final View v, int ms) {
        // A null view is skipped, so layouts without that view still work.
        if (v == null)
            return;
        v.setVisibility(View.VISIBLE);
        // The duration overrides the one in the animation resource. On the end event the view is
        // set to GONE, so it stays hidden until the next flash.
        Animation an = AnimationUtils.loadAnimation(a, R.anim.fadeout);
        an.setDuration(ms);
        an.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation n) {}
            public void onAnimationRepeat(Animation n) {}
            public void onAnimationEnd(Animation n) { v.setVisibility(View.GONE); }
        });
        v.startAnimation(an);
    }

    // centres v on (x, y) of the view 'base'; both sit in the same RelativeLayout
    static void placeAt(Activity a, View v, View base, int x, int y) {
        if (v == null || base == null || !(v.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        // Before its first layout a view's size is 0, so 48 dp is assumed instead. The margins add
        // base's left and top because (x, y) are in base's coordinates. For example, x = 100 px
        // with w = 96 px and base at left 0 gives a left margin of 52 px.
        int w = v.getWidth() > 0 ? v.getWidth() : dp(a, 48), h = v.getHeight() > 0 ? v.getHeight() : dp(a, 48);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.setMargins(base.getLeft() + x - w / 2, base.getTop() + y - h / 2, 0, 0);
        v.setLayoutParams(lp);
    }

    /** a command went to the device */
    static void showPtzCmdAnim(Activity a) { flash(a, a.findViewById(R.id.ivBBarCmdAnimation), 800); }

    static void showPtzZoomMaxAnim(Activity a, boolean zoomIn, int x, int y) {
        View v = a.findViewById(zoomIn ? R.id.ivZoomInMore : R.id.ivZoomOutMore);
        placeAt(a, v, a.findViewById(R.id.ivMyLiveView), x, y);
        flash(a, v, 1500);
    }

    static void showQuickPtzTouchDownAnim(Activity a, int x, int y) {
        View v = a.findViewById(R.id.ivQuickPtzTouchDown);
        // Anchored to the quick-PTZ overlay rather than the live picture. The view is only shown,
        // not faded, so it stays visible until it is hidden elsewhere.
        placeAt(a, v, a.findViewById(R.id.ivQuickPTZ), x, y);
        if (v != null)
            v.setVisibility(View.VISIBLE);
    }

    static void showZoomInMore(Activity a, boolean zoomIn) {
        // Hides the opposite zoom image first, so only one of the two is visible at a time.
        a.findViewById(zoomIn ? R.id.ivZoomOutMore : R.id.ivZoomInMore).setVisibility(View.GONE);
        flash(a, a.findViewById(zoomIn ? R.id.ivZoomInMore : R.id.ivZoomOutMore), 800);
    }

    static void showHotPointAnimation(Activity a, int x, int y) {
        View v = a.findViewById(R.id.ivQuickPtzTouchDown);
        placeAt(a, v, a.findViewById(R.id.ivMyLiveView), x, y);
        flash(a, v, 1000);
    }

    public void showPtzCmdAnim() { showPtzCmdAnim(p); }

    public void showPtzZoomMaxAnim(boolean zoomIn) { showPtzZoomMaxAnim(p, zoomIn, p.HotPointX, p.HotPointY); }

    public void showQuickPtzTouchDownAnim(int x, int y) { showQuickPtzTouchDownAnim(p, x, y); }

    public void showZoomInMore(boolean zoomIn) { showZoomInMore(p, zoomIn); }

    public void showHotPointAnimation() { showHotPointAnimation(p, p.HotPointX, p.HotPointY); }

    // ---------------------------------------------------------------- PTZ bar
    static ImageButton button(Activity a, int id, int icon, View.OnClickListener l) {
        // A cell passes icon 0 and draws its label over the button; the transparent background and
        // zero padding leave only the icon or label visible.
        ImageButton b = new ImageButton(a);
        b.setId(id);
        b.setImageResource(icon);
        b.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        b.setPadding(0, 0, 0, 0);
        b.setBackgroundColor(0);
        b.setOnClickListener(l);
        return b;
    }

    private ImageButton button(int id, int icon, View.OnClickListener l) { return button(p, id, icon, l); }

    private final View.OnClickListener ptzClick = new View.OnClickListener() {
        // The modulo gives the PTZ key for both orientations; for example, landscape id 2002012 %
        // 2000000 = 2012, and a portrait id is already the key.
        public void onClick(View v) { p.showPtzSetupAnim(v.getId() % ID_LAND); }
    };

    /** portrait pager pages, PTZ_PER_PAGE buttons each, a marker above each button */
    public List<View> GetPtzControlBtnListView(int[] keys) { return ptzPages(p, keys, ptzClick); }

    static List<View> ptzPages(Activity p, int[] keys, View.OnClickListener ptzClick) {
        List<View> pages = new ArrayList<View>();
        LinearLayout page = null;
        for (int i = 0; i < keys.length; i++) {
            // Starts a new page every PTZ_PER_PAGE keys; 12 keys give pages of 5, 5 and 2. The
            // cells share a page's width equally through weight 1.
            if (i % PTZ_PER_PAGE == 0) {
                pages.add(page = new LinearLayout(p));
                page.setGravity(Gravity.CENTER);
            }
            LinearLayout cell = new LinearLayout(p);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView mark = new ImageView(p);
            // The marker id is 100000 + key, so the activity can find it. INVISIBLE keeps the
            // marker's space, so showing it does not shift the button.
            mark.setId(ID_MARK + keys[i]);
            mark.setImageResource(R.drawable.bbar_arrow_up);
            mark.setVisibility(View.INVISIBLE);
            cell.addView(mark, dp(p, 32), dp(p, 14));
            cell.addView(button(p, keys[i], ptzIcon(p, keys[i], true), ptzClick), dp(p, 64), dp(p, 40));
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return pages;
    }

    /** landscape column of the PTZ buttons */
    public View GetPtzControlBtnView_h(int[] keys) { return ptzColumn(p, keys, ptzClick); }

    static View ptzColumn(Activity p, int[] keys, View.OnClickListener ptzClick) {
        LinearLayout col = new LinearLayout(p);
        col.setOrientation(LinearLayout.VERTICAL);
        for (int k : keys)
            col.addView(button(p, ID_LAND + k, ptzIcon(p, k, false), ptzClick), dp(p, 64), dp(p, 48));
        return col;
    }

    // ---------------------------------------------------------------- eZum
    /** sliders of the eZum items of category btnId (2033..2038) for channel ch */
    public void GenEZumControlItems(final int ch, final int btnId) {
        LinearLayout panel = (LinearLayout) p.findViewById(R.id.llEzumPanel);
        panel.removeAllViews();
        // The panel was cleared first, so returning here also removes the sliders of the previous
        // category. Valid btnId values are 2033 to 2038, matching the six entries of EZUM_NAMES.
        if (o.myEZum == null || ch < 1 || ch > o.myEZum.length || o.myEZum[ch - 1] == null || btnId < 2033 || btnId > 2038)
            return;
        final String key = "Ezum.CH" + ch + ".items=";
        String[] items = PelmetraLib.getCgiVal(o.myEZum[ch - 1], key).split(",");
        for (final String item : items) {
            // Items with fewer than five fields are skipped, as are items whose category does not
            // match EZUM_NAMES[btnId − 2033]; for example, 2035 selects "Noise Reduction".
            final String[] f = item.split(";");   // category;code;value;min;max
            if (f.length < 5 || !f[0].equalsIgnoreCase(EZUM_NAMES[btnId - 2033]))
                continue;
            final int min = Integer.parseInt(f[3].trim());
            TextView tv = new TextView(p);
            tv.setText(f[0]);
            tv.setTextColor(0xFFFFFFFF);
            panel.addView(tv);
            SeekBar sb = new SeekBar(p);
            // A SeekBar starts at 0, so its range is shifted by min. For example, min −5, max 5
            // and value 2 give max 10 and progress 7.
            sb.setMax(Integer.parseInt(f[4].trim()) - min);
            sb.setProgress(Integer.parseInt(f[2].trim()) - min);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar s, int v, boolean user) {}
                public void onStartTrackingTouch(SeekBar s) {}
                public void onStopTrackingTouch(SeekBar s) {
                    // Converts the progress back to the device's value by adding min again.
                    String value = "" + (s.getProgress() + min);
                    // The original value is taken from myEZumOrg for the same code. If that has no
                    // matching item, it is the value this slider was built with.
                    String org = f[2];
                    for (String i : PelmetraLib.getCgiVal(o.myEZumOrg[ch - 1] == null ? "" : o.myEZumOrg[ch - 1], key).split(","))
                        if (i.split(";").length > 2 && i.split(";")[1].equals(f[1]))
                            org = i.split(";")[2];
                    String now = PelmetraLib.getCgiVal(o.myEZum[ch - 1], key);
                    // Replaces this item's text with the new value. A comma is appended so that
                    // the last item can also match as "item,", and it is stripped again below. For
                    // example, "A;1;3;0;9,B;2;4;0;9" with code 1 set to 5 becomes
                    // "A;1;5;0;9,B;2;4;0;9". If the item text is no longer present, nothing
                    // changes.
                    String changed = (now + ",").replace(item + ",", f[0] + ";" + f[1] + ";" + value + ";" + f[3] + ";" + f[4] + ",");
                    p.SetEZumBarValue("command=set&channel=" + ch + "&code=" + f[1] + "&value=" + value,
                            key + changed.substring(0, changed.length() - 1), org);
                    // Rebuilds the panel, so it shows whatever myEZum holds once SetEZumBarValue
                    // has run.
                    GenEZumControlItems(ch, btnId);
                }
            });
            panel.addView(sb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ---------------------------------------------------------------- channel pages
    public int getChannelResId(boolean single, int ch, boolean portrait) {
        // For example, landscape audio channel 2 is 3200000 + 100000 + 2 = 3300002. Microphone ids
        // use ID_MIC directly and do not come through here.
        return (single ? ID_SINGLE : ID_AUDIO) + (portrait ? 0 : ID_H) + ch;
    }

    private View cell(int id, String label, View.OnClickListener l) { return cell(p, id, label, l); }

    /** a labelled button of the channel, audio and microphone pages */
    static View cell(Activity p, int id, String label, View.OnClickListener l) {
        // The label TextView sits over a button of the same 52 × 44 dp size.
        FrameLayout f = new FrameLayout(p);
        f.addView(button(p, id, 0, l), new FrameLayout.LayoutParams(dp(p, 52), dp(p, 44)));
        TextView tv = new TextView(p);
        tv.setText(label);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        f.addView(tv, new FrameLayout.LayoutParams(dp(p, 52), dp(p, 44)));
        return f;
    }

    /**
     * Fills the pages of one panel: each page layout's tag is "&lt;kind&gt;:&lt;page&gt;" ("h" for the
     * landscape list); page n holds entries first+6(n-1) .. first+6n-1, the landscape list all.
     */
    private void fillPages(String kind, int pagerId, int scrollId, int first, int last, int base, int skipOnFirst,
                           View.OnClickListener l, String[] labels) {
        // Collects the children of both the pager and the landscape scroll view; either container
        // may be missing from the layout.
        List<ViewGroup> pages = new ArrayList<ViewGroup>();
        ViewGroup pager = (ViewGroup) p.findViewById(pagerId), sv = (ViewGroup) p.findViewById(scrollId);
        for (ViewGroup g : new ViewGroup[]{pager, sv})
            for (int i = 0; g != null && i < g.getChildCount(); i++)
                if (g.getChildAt(i) instanceof ViewGroup)
                    pages.add((ViewGroup) g.getChildAt(i));
        for (ViewGroup page : pages) {
            String tag = page.getTag() == null ? "" : page.getTag().toString();
            // Pages of several kinds can share a container, because the microphone pages use the
            // single-channel pager, so pages are picked by tag prefix.
            if (!tag.startsWith(kind + ":"))
                continue;
            boolean land = tag.endsWith(":h");
            int n = land ? 1 : Integer.parseInt(tag.substring(kind.length() + 1));
            // skipOnFirst shifts every page's range so that page 1 holds one entry fewer. With
            // first 1 and skip 1, page 1 holds 1..5 and page 2 holds 6..11.
            int from = land ? first : Math.max(first, first + 6 * (n - 1) - skipOnFirst);
            int to = land ? last : Math.min(last, first + 6 * n - 1 - skipOnFirst);
            // If the page already holds its first id, it was filled before, so repeated calls add
            // no duplicates.
            if (page.findViewById(base + (land ? ID_H : 0) + from) != null)
                continue;
            for (int c = from; c <= to; c++)
                page.addView(cell(base + (land ? ID_H : 0) + c, labels == null ? "" + c : labels[c], l));
        }
    }

    public void displaySingleChButtons() {
        fillPages("ch", R.id.vpSingleCh, R.id.svSingleCh_h, 1, o.VideoChNum, ID_SINGLE, 0, new View.OnClickListener() {
            // v.getId() % ID_H gives the channel for both portrait and landscape buttons.
            public void onClick(View v) { p.BtnToSetDVRCH(v.getId() % ID_H); }
        }, null);
    }

    /** audio page 1 starts with the audio on/off button of its layout, then channels 1..5 */
    public void displayAudioChButtons() {
        View.OnClickListener on = new View.OnClickListener() {
            public void onClick(View v) { p.setAudioOnEnable(); }
        };
        for (int id : new int[]{R.id.ibAudioOn, R.id.ibAudioOn_h})
            if (p.findViewById(id) != null)
                p.findViewById(id).setOnClickListener(on);
        // skipOnFirst 1 leaves room on audio page 1 for the on/off button that the layout
        // provides.
        fillPages("audio", R.id.vpAudioCh, R.id.svAudioCh_h, 1, o.AudioChNum, ID_AUDIO, 1, new View.OnClickListener() {
            public void onClick(View v) { p.setAudioChOn(v.getId() % ID_H); }
        }, null);
    }

    /** entry 0 of arrNvrMic is the device's own speaker, the others camera channels */
    public void displayNvrMicrophoneButtons() {
        String[] mic = p.arrNvrMic;
        if (mic == null)
            return;
        String[] labels = new String[mic.length];
        for (int i = 0; i < mic.length; i++)
            labels[i] = i == 0 ? p.getString(R.string.speaker) : "CH" + mic[i];
        boolean uoi = com.pelmetra.main.EagleEyes.IsOemUoi;
        // UOI builds have their own microphone pager; otherwise the microphone pages share the
        // single-channel pager under the "mic:" tag.
        fillPages("mic", uoi ? R.id.vpNvrMicrophone : R.id.vpSingleCh, R.id.svSingleCh_h, 0, mic.length - 1, ID_MIC, 0,
                new View.OnClickListener() {
                    public void onClick(View v) { p.setNvrMicrophoneChOn(v.getId() % ID_H); }
                }, labels);
        for (int i = 0; i < mic.length; i++)
            for (int id : new int[]{ID_MIC + i, ID_MIC + ID_H + i}) {
                View b = p.findViewById(id);
                if (b != null)
                    b.setSelected(p.SpeakerEnable && (i == 0 ? p.NvrSpeakerCh == 0 : ("" + p.NvrSpeakerCh).equals(mic[i])));
            }
    }

    // ---------------------------------------------------------------- split-layout cells
    /** id of the record mark (mask true: the dimming mask) of a grid cell */
    public int getLiveRecordMask(View v, boolean mask) {
        // Builds the name of a sibling view from the cell's own name plus "Mask" or "Check"; the
        // result is 0 when no such id exists.
        String name = p.getResources().getResourceEntryName(v.getId());
        return res(p, name + (mask ? "Mask" : "Check"), "id");
    }

    /** mode true: the layout code of the cell's grid (8017 4, 8020 6, 8018 9, 8021 12, 8019 16); false: its position */
    public int getMultiCutModeCh(View v, boolean mode) {
        Matcher m;
        try {
            // Views without a resource name make getResourceEntryName throw, and such views are
            // treated as no cell.
            m = CELL.matcher(p.getResources().getResourceEntryName(v.getId()));
        } catch (Exception e) {
            return 0;
        }
        if (!m.matches())
            return 0;
        if (!mode)
            return Integer.parseInt(m.group(2));
        switch (Integer.parseInt(m.group(1))) {
            case 4: return 8017;
            case 6: return 8020;
            case 9: return 8018;
            case 12: return 8021;
            case 16: return 8019;
        }
        return 0;
    }

    // ---------------------------------------------------------------- UOI skin
    private final View.OnClickListener uoiClick = new View.OnClickListener() {
        public void onClick(View v) { p.clickUoiBigButton(v); }
    };

    /** items: {id, drawable, label string, enabled 1/0}; UOI_PER_PAGE a page, label id 100000+id */
    public List<View> GetUoiButtonListView(int[][] items) {
        List<View> pages = new ArrayList<View>();
        LinearLayout page = null;
        for (int i = 0; i < items.length; i++) {
            if (i % UOI_PER_PAGE == 0)
                pages.add(page = new LinearLayout(p));
            LinearLayout cell = new LinearLayout(p);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageButton b = button(items[i][0], items[i][1], uoiClick);
            // The button is enabled only when the flag is exactly 1.
            b.setEnabled(items[i][3] == 1);
            cell.addView(b);
            TextView tv = new TextView(p);
            // The label uses the same 100000 offset as the PTZ markers. items[i][2] is an int, so
            // setText treats it as a string resource id.
            tv.setId(ID_MARK + items[i][0]);
            tv.setText(items[i][2]);
            tv.setGravity(Gravity.CENTER);
            cell.addView(tv);
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return pages;
    }

    /** portrait split-layout buttons: single, 4, 6, 9 and 16 */
    public List<View> GetUoiMultiCutBtnListView() {
        // The third value is a channel threshold: a button is enabled only when VideoChNum exceeds
        // it. So the 6-way grid needs at least 5 channels, and the 16-way grid needs at least 13.
        int[][] cuts = {{8022, R.drawable.uoi_big_btna_ch_d, 0}, {8017, R.drawable.uoi_live_cut_04, 1},
                {8020, R.drawable.uoi_live_cut_062, 4}, {8018, R.drawable.uoi_live_cut_09, 6}, {8019, R.drawable.uoi_live_cut_16, 12}};
        LinearLayout page = new LinearLayout(p);
        for (int[] c : cuts) {
            ImageButton b = button(c[0], c[1], uoiClick);
            b.setEnabled(o.VideoChNum > c[2]);
            b.setAlpha(b.isEnabled() ? 1f : 0.3f);
            page.addView(b, new LinearLayout.LayoutParams(0, dp(p, 48), 1));
        }
        List<View> pages = new ArrayList<View>();
        pages.add(page);
        return pages;
    }

    /** relay buttons ibUoiRelayBtn1..36 of the pages: one per alarm output, lit when on */
    public void displayUoiRelayButtons() {
        int n = p.listAlarmOutBtns == null ? 0 : p.listAlarmOutBtns.size();
        // There are 36 fixed slots. Slots beyond the number of alarm outputs become INVISIBLE but
        // keep their space, and outputs beyond 36 get no button.
        for (int i = 1; i <= 36; i++) {
            View b = p.findViewById(res(p, "ibUoiRelayBtn" + i, "id"));
            if (b == null)
                continue;
            b.setVisibility(i <= n ? View.VISIBLE : View.INVISIBLE);
            if (i <= n) {
                b.setSelected(p.listAlarmOutBtns.get(i - 1).Enable);
                // A relay that is off is shown at half opacity; the output's name becomes the
                // button's content description.
                b.setAlpha(b.isSelected() ? 1f : 0.5f);
                b.setContentDescription(p.listAlarmOutBtns.get(i - 1).name);
            }
        }
    }
}
