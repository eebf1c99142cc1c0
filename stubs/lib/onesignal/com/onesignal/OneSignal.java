/*
 * Stand-in for the OneSignal push SDK, a push service that is not served at a version with these
 * calls. No push arrives: it gives this install an id, kept in its preferences, hands it to
 * idsAvailable and, on the install's first subscription, to the subscription observers, and
 * keeps the tags sent.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {

        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public void init() {
            sPrefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            if (!sPrefs.contains("user_id")) {
                sPrefs.edit().putString("user_id", UUID.randomUUID().toString()).apply();
            }
        }
    }

    private static SharedPreferences sPrefs;
    static final Map<String, String> tags = new HashMap<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        final String userId = userId();
        post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }

    /**
     * The install subscribes the first time an observer is added; later observers see no change.
     */
    public static void addSubscriptionObserver(final OSSubscriptionObserver observer) {
        final String userId = userId();
        if (sPrefs.getBoolean("subscribed", false)) {
            return;
        }
        sPrefs.edit().putBoolean("subscribed", true).apply();
        post(new Runnable() {
            @Override
            public void run() {
                observer.onOSSubscriptionChanged(new OSSubscriptionStateChanges(
                        new OSSubscriptionState(false, null), new OSSubscriptionState(true, userId)));
            }
        });
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    private static String userId() {
        if (sPrefs == null) {
            throw new IllegalStateException("Call OneSignal.startInit(Context).init() first");
        }
        return sPrefs.getString("user_id", null);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
