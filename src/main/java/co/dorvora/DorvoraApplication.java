/*
 * Sets up, once per process start, the shared services the app uses later: stored preferences,
 * Drift chat, Realm, the networking client, OneSignal push and the Firebase event logger.
 */
package co.dorvora;

import android.app.Application;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.FirebaseEvents;

import com.androidnetworking.AndroidNetworking;
import com.onesignal.OneSignal;

import drift.com.drift.Drift;
import io.realm.Realm;

/**
 * Creates the singletons that the rest of the app reads.
 */
public class DorvoraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // PreferencesManager.getInstance returns null until this call has run.
        PreferencesManager.initializeInstance(this);
        Drift.setupDrift(this, "");
        Realm.init(this);
        AndroidNetworking.initialize(this);
        OneSignal.startInit(this).init();
        FirebaseEvents.initializeInstance(this);
    }
}
