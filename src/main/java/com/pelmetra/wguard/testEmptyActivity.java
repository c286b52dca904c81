/*
 * Activity that only shows the activity_test_empty layout, with no behavior of its own.
 */
package com.pelmetra.wguard;

import android.app.Activity;
import android.os.Bundle;

public class testEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_empty);
    }
}
