package co.dorvora.data.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's values in the SharedPreferences file "DORVORA.co", which DeviceActivity and
 * ReceiverBoot also open directly.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "DORVORA.co";
    private static PreferencesManager sInstance;
    private final SharedPreferences mPref;
    public Context mContext;

    private PreferencesManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Called by the Application, once per process, so the instance follows that Application. */
    public static synchronized void initializeInstance(Context context) {
        sInstance = new PreferencesManager(context);
    }

    public static synchronized PreferencesManager getInstance() {
        return sInstance;
    }

    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    /**
     * Stored as a long, since every reader of an int key reads it with getLongValue.
     */
    public void setValue(String key, int value) {
        setValue(key, (long) value);
    }

    public void setValue(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public String getStringValue(String key) {
        return mPref.getString(key, "");
    }

    public boolean getBooleanValue(String key) {
        return mPref.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return mPref.getLong(key, 0);
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }

    public void clear() {
        mPref.edit().clear().apply();
    }
}
