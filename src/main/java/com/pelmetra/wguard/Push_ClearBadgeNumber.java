package com.pelmetra.wguard;

import android.content.Context;

/**
 * Tells the device that this phone has seen the pushed events of a channel, so their count on
 * the app badge starts again from zero. The request runs on its own thread when constructed.
 */
public class Push_ClearBadgeNumber {
	public Push_ClearBadgeNumber(final Context ctx, String ipPort, String user, String pass, String ch, boolean newPushMethod) {
		String url = "http://" + ipPort + "/cgi-bin/user/Notify.cgi?action=clear_badge&channel=" + ch;
		// The newer push method keys the badge by the phone's push token.
		if (newPushMethod) {
			url += "&TokenID=" + PelmetraLib.UrlEncode(PelmetraLib.GetPushTokenId(ctx));
		}
		final String uri = url;
		final String auth = Base64Coder.encodeString(user + ":" + pass);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PelmetraLib.GetHttpResponse(uri, auth, null);
			}
		}).start();
	}
}
