package com.pelmetra.main;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide Context for static code without an Activity at hand. A static
 * getApplicationContext() cannot live in an Application subclass, so the manifest names the
 * nested App, which fills it when the process starts.
 */
public class AppConfigure {
    private static Context appContext;

    public static Context getApplicationContext() {
        return appContext;
    }

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            appContext = this;
            EagleEyes.updatePref(this);
        }
    }
}
