package com.pelmetra.wguard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/** Overhead-door naming of the UOI skin: after a door is renamed its entry is read back into the door web view. */
public class LiveViewMobile_Door {
    private final LiveViewMobile parent;
    private final LiveOO o;
    private final WebView wv;

    public LiveViewMobile_Door(LiveViewMobile parent, LiveOO o, WebView wv) {
        this.parent = parent;
        this.o = o;
        this.wv = wv;
        if (wv != null)
            wv.setWebViewClient(new WebViewClient());
    }

    /** name: the door's new name (already sent to the device); item: the door's item number */
    public void startToEditDoorName(String name, String item) {
        if (wv == null || parent.isFinishing())
            return;
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", "Basic " + o.LoginAuth);
        wv.loadUrl("http://" + o.URI + "/cgi-bin/supervisor/OverheadDoor.cgi?action=list&item=" + item, header);
    }
}
