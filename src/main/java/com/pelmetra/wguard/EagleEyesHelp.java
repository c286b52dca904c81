/*
 * Shows the about screen. The back icon finishes the activity. The version line joins the app name
 * with CheckNewVersion.versionName. Tapping the site text opens the helpSite string as a URI
 * through an ACTION_VIEW intent, which is handled by whichever app the system picks.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** App information: name, version and a short help, with the maker's web site. */
public class EagleEyesHelp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eagleeyes_help);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });
        ((TextView) findViewById(R.id.tvHelpVersion)).setText(getString(R.string.app_name) + " " + CheckNewVersion.versionName(this));
        findViewById(R.id.tvHelpSite).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.helpSite))));
            }
        });
    }
}
