/*
 * Looks up the latest version of this app from a version service in the background and, when it is
 * later than the installed one, offers a dialog that opens the app's store page. The constructor
 * starts the task at once with the installed version name. onPostExecute reads the latest= value
 * from the reply and compares it with newer. It shows nothing on a null or error reply or when the
 * activity is finishing.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Asks the app store (its version service) for the latest version of this app and, when it is
 * newer than the installed one, offers to open the store page.
 */
public class CheckNewVersion {
    private final Activity activity;

    public CheckNewVersion(Activity a) {
        activity = a;
        // The installed version name is the task's only argument and goes into the query.
        PelmetraLib.executeAsyncTask(new CheckTask(), versionName(a));
    }

    static String versionName(Context ctx) {
        try {
            String v = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // A missing name or a failed lookup gives "", which newer treats as all zeros.
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** true when version a (dot-separated numbers) is later than b */
    static boolean newer(String a, String b) {
        // Parts compare as numbers and missing parts as 0: "2.10" beats "2.9" since 10 > 9, while
        // "1.2" and "1.2.0" are equal, giving false.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = num(x, i), q = num(y, i);
            if (p != q)
                return p > q;
        }
        return false;
    }

    private static int num(String[] v, int i) {
        // Non-digits are stripped, so "3b" counts as 3 and an empty part as 0.
        String d = i < v.length ? v[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private class CheckTask extends AsyncTask<String, Void, String> {
        String current;

        protected String doInBackground(String... v) {
            current = v[0];
            return PelmetraLib.GetHttpsResponse("https://store.service.example/cgi-bin/version.cgi?package="
                    + activity.getPackageName() + "&version=" + current);
        }

        protected void onPostExecute(String r) {
            if (r == null || PelmetraLib.isErrNoToast(r) || activity.isFinishing())
                return;
            String latest = PelmetraLib.getCgiVal(r, "latest=");
            // An older, equal or missing latest value shows no dialog.
            if (!newer(latest, current))
                return;
            PelmetraLib.NewAlertDialogBuilder(activity).setTitle(R.string.app_name)
                    .setMessage(activity.getString(R.string.newAppVersion, latest))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }
}
