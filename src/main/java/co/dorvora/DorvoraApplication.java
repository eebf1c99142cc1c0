package co.dorvora;

import android.app.Application;

import co.dorvora.data.local.PreferencesManager;

import drift.com.drift.Drift;

/**
 * Creates the singletons that the rest of the app reads.
 */
public class DorvoraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferencesManager.initializeInstance(this);
        Drift.setupDrift(this, "");
    }
}
