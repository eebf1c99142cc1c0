/*
 * Sends Firebase Analytics events, each tagged with a snapshot of the signed-in user's profile
 * read from preferences. A single shared instance must be created through initializeInstance with
 * a Context before getInstance returns anything but null. Each public event method first calls
 * getUser to refresh the instance's user fields from PreferencesManager, then copies them into a
 * Bundle under fixed parameter keys and logs the Bundle under an event name equal to the method's
 * own name. The user fields are instance state shared by all event methods, so a field that one
 * refresh does not reach keeps the value from an earlier call.
 */
package co.dorvora.domain.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import co.dorvora.data.local.PreferencesManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseEvents {

    /**
     * The one shared instance; it stays null until initializeInstance runs, so getInstance callers
     * before that point receive null.
     */
    private static FirebaseEvents ourInstance;
    /**
     * Set once in the constructor from the Context passed to initializeInstance, and used by every
     * event method to log.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Cached profile values start as empty strings, so an event logged before any successful
     * refresh carries empty text rather than a missing parameter.
     */
    private String id = "";
    private String name = "";
    private String phone = "";
    private String plan = "";
    private String gender = "";
    /**
     * Holds the number of emergency contacts as decimal text, for example a three-element array
     * gives "3" and an empty array gives "0".
     */
    private String contacts = "";
    private String last_login = "";
    private String date_joined = "";
    private String last_alert = "";
    private String alerts = "";


    /**
     * Private, so the only way to build the instance is initializeInstance.
     */
    private FirebaseEvents(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Not synchronized and performs no creation; it only reads the field that initializeInstance
     * sets.
     */
    public static FirebaseEvents getInstance() {
        return ourInstance;
    }

    /**
     * Synchronized so that two concurrent first calls still create a single instance; once the
     * instance exists, later calls ignore their Context.
     */
    public static synchronized void initializeInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new FirebaseEvents(context);
        }
    }

    /**
     * Refreshes the user fields from preferences. A key that is absent or JSON null leaves that
     * field as it was, so it holds either its empty-string default or the value from an earlier
     * call; only the name is rebuilt from empty each time.
     */
    private void getUser() {
        try {
            // The stored user data is parsed before any field is assigned, so if it is not valid
            // JSON the exception skips every assignment below, including the id and the four
            // preference-backed fields, and all of them keep their previous values.
            JSONObject userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            this.id = PreferencesManager.getInstance().getStringValue(PK.USER_ID);
            // The equals(null) test excludes JSON null values, because the org.json null marker
            // reports itself equal to null. Without it, getString would return the text "null".
            // The name starts empty on each call, so the last name is not appended again.
            this.name = "";
            // With first_name "X" and last_name "Y" the name becomes "X Y"; with only a last name
            // it becomes " Y", keeping the leading space.
            if (userInfo.has("first_name") && !userInfo.get("first_name").equals(null))
                this.name = userInfo.getString("first_name");
            if (userInfo.has("last_name") && !userInfo.get("last_name").equals(null))
                this.name += " " + userInfo.getString("last_name");
            // A present but non-boolean value makes getBoolean throw, which aborts the rest of the
            // refresh; an absent key gives "free", and unlike the other profile fields the plan is
            // reassigned on every refresh that gets this far.
            if (userInfo.has("is_premium") && userInfo.getBoolean("is_premium"))
                this.plan = "premium";
            else
                this.plan = "free";
            if (userInfo.has("appuser") && !userInfo.get("appuser").equals(null)) {
                // getJSONObject throws if appuser holds something other than an object, which
                // again ends the refresh before the preference-backed fields below are read.
                JSONObject appuser = userInfo.getJSONObject("appuser");
                if (appuser.has("phone_number") && !appuser.get("phone_number").equals(null))
                    this.phone = appuser.getString("phone_number");

                if (appuser.has("sex") && !appuser.get("sex").equals(null))
                    this.gender = appuser.getString("sex");

                if (appuser.has("emergency_contacts") && !appuser.get("emergency_contacts").equals(null)) {
                    JSONArray emergency_contact = appuser.getJSONArray("emergency_contacts");
                    // Only the array's length is kept, not its entries.
                    this.contacts = String.valueOf(emergency_contact.length());
                }

            }
            // These four values are copied from preferences unconditionally on every refresh that
            // reaches this point, with no parsing or null check here.
            this.last_login = PreferencesManager.getInstance().getStringValue(PK.LAST_LOGIN);
            this.date_joined = PreferencesManager.getInstance().getStringValue(PK.DATE_JOINED);
            this.last_alert = PreferencesManager.getInstance().getStringValue(PK.LAST_ALERT);
            this.alerts = PreferencesManager.getInstance().getStringValue(PK.TOTAL_ALERTS);

        } catch (JSONException e) {
            // Parse failures are only logged; the calling event method still builds and sends its
            // Bundle from whatever the fields hold.
            e.printStackTrace();
            Log.e("Error Event", e.getMessage());
        }
    }

    /**
     * All event methods except custom_event follow this same pattern: refresh, copy the same ten
     * fields, log under the method's name.
     */
    public void new_suscription() {
        this.getUser();
        Bundle params = new Bundle();
        // Every parameter is sent as a string, including counts such as the number of alerts and
        // contacts, so analytics sees them as text, not numbers.
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        // This key lacks the user_ prefix carried by the other nine parameters; reports built on
        // it must use this exact key.
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("new_suscription", params);
    }

    public void alert_sended_demo() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("alert_sended_demo", params);
    }

    public void alert_sended_premium() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("alert_sended_premium", params);
    }

    /**
     * Sends only the id and name, though getUser still refreshes every field, which later events
     * then reuse.
     */
    public void custom_event() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        mFirebaseAnalytics.logEvent("custom_event", params);
    }

    /**
     * The logged event name is exactly this string, so renaming the method or the string changes
     * which event appears in analytics.
     */
    public void aler_sended_free() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("aler_sended_free", params);
    }

    public void account_created() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("account_created", params);
    }

    public void message_sended() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("message_sended", params);
    }

    public void photo_sended() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("photo_sended", params);
    }

    public void audio_sended() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("audio_sended", params);
    }

    public void video_sended() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("video_sended", params);
    }

    public void violence_selected() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("violence_selected", params);
    }

    public void medical_selected() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("medical_selected", params);
    }

    public void fire_selected() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("fire_selected", params);
    }

    public void accident_selected() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("accident_selected", params);
    }

    public void qualification_sended() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("qualification_sended", params);
    }

    public void alert_received() {
        this.getUser();
        Bundle params = new Bundle();
        params.putString("user_id", this.id);
        params.putString("user_name", this.name);
        params.putString("user_phone", this.phone);
        params.putString("user_plan", this.plan);
        params.putString("user_gender", this.gender);
        params.putString("user_last_login", this.last_login);
        params.putString("user_date_joined", this.date_joined);
        params.putString("user_last_alert", this.last_alert);
        params.putString("user_alerts", this.alerts);
        params.putString("emergency_contacts", this.contacts);
        mFirebaseAnalytics.logEvent("alert_received", params);
    }

}
