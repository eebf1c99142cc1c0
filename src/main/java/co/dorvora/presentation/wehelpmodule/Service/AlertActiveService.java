/*
 * Keeps the user's alert state in preferences up to date from messages delivered as broadcasts,
 * and runs as a sticky started service. onCreate registers dorvoraReceiver for five actions.
 * Message broadcasts are parsed into an action number and a content object and handed to
 * filterMessage, while location broadcasts only refresh the coordinates used when an alert is
 * created. onStartCommand chooses between createAlertButton and goToForeground, which build a
 * DorvoraPresenter, open a Realm and promote the service with a notification; closeAlert and
 * goToBackground undo this. A Handler loop reruns checkNotificationRegister every five minutes
 * while the register reminder preference is on.
 */
package co.dorvora.presentation.wehelpmodule.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.models.Message;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.registermodule.RegisterFragment;
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.wehelpmodule.presenter.DorvoraPresenter;
import co.dorvora.presentation.wehelpmodule.presenter.IPresenterView;
import co.dorvora.presentation.wehelpmodule.view.IDorvoraActivity;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;
import co.dorvora.servicios.LocationService;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertActiveService extends Service implements IDorvoraActivity {

    /**
     * Returned from onBind, so clients bound in the same process can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Parsed copy of the stored user data. The new-alert branch of filterMessage treats null here
     * as having no user, and cancels the alert instead of storing it.
     */
    private JSONObject userInfo = null;
    /**
     * Non-null from the moment createAlertButton or goToForeground builds a presenter until
     * goToBackground clears it.
     */
    public static AlertActiveService sInstance = null;
    /**
     * Assigned on every onStartCommand and never cleared in this class.
     */
    public static AlertActiveService sInstance2 = null;
    /**
     * Null except between createAlertButton or goToForeground and goToBackground. cancelAlert, the
     * alert-type dispatch and the OPEN_ALERT_SOCKET broadcasts all do nothing without it.
     */
    IPresenterView presenter;
    /**
     * Opened in onCreate and reopened when a presenter is built; goToBackground closes it. The
     * chat branch of filterMessage ignores any IllegalStateException raised while writing through
     * it.
     */
    Realm realm;
    IntentFilter intentFilter;
    /**
     * Latitude and longitude hold the last values from either location broadcast. Both stay 0.0
     * until the first one arrives and are passed to createAlert as they are.
     */
    double latitude;

    /**
     * checkNotificationRegister posts its reminder only while this is null.
     */
    public static RegisterFragment registerFragment = null;

    double longitude;

    /**
     * Non-null exactly while the reminder loop is scheduled. Because the runnable reposts itself
     * only when this is still set, removing callbacks and nulling it stops the loop for good.
     */
    private Handler handlerRegister;
    /**
     * 300000 ms is five minutes. The check runs before the repost, and it may itself null the
     * handler when the preference is off, so the loop then ends without another post.
     */
    private Runnable runnableRegister = new Runnable() {
        @Override
        public void run() {
            checkNotificationRegister();
            if (handlerRegister != null) {
                handlerRegister.postDelayed(runnableRegister, 300000);
            }
        }
    };

    public AlertActiveService() {
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void cleanApp() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void enableSwipe() {

    }

    @Override
    public void disableSwipe() {

    }

    /**
     * Saves the current alert id as the one awaiting a rating before asking the presenter to
     * cancel. With no presenter, neither step happens.
     */
    public void cancelAlert(){
        if(presenter != null){
            PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING,PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
            presenter.cancelAlert();
        }
    }

    /**
     * Used for archive and cancel messages and for profile updates without an active alert. The
     * service is dropped to the background before the stored alert id, station, uid and operator
     * are erased.
     */
    @Override
    public void closeAlert() {
        goToBackground();
        PreferencesManager.getInstance().remove(PK.USER_ALERT_ID);
        PreferencesManager.getInstance().remove(PK.ALERT_STATION);
        PreferencesManager.getInstance().remove(PK.ALERT_UID);
        PreferencesManager.getInstance().remove(PK.ALERT_OPERATOR);
    }

    @Override
    public void showError(String error) {

    }

    /**
     * A cancel requested through CANCEL_FROM_BOTON takes priority over location tracking.
     * Otherwise LocationService is started unless it already runs. API 26+ requires
     * startForegroundService for a service started from the background.
     */
    @Override
    public void socketAlertOpened() {
        if(C.CANCEL_FROM_BOTON){
            this.cancelAlert();
        } else {
            if(!isMyServiceRunning(LocationService.class)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, LocationService.class));
                } else {
                    startService(new Intent(this, LocationService.class));
                }
            }
        }
    }

    @Override
    public void socketUserOpened() {

    }

    @Override
    public void socketCommandOpened() {

    }

    @Override
    public void socketAlertClosed() {

    }

    @Override
    public void socketUserClosed() {

    }

    @Override
    public void socketCommandClosed() {

    }

    @Override
    public void userDeleted() {

    }

    @Override
    public void userDeletedError(String error) {

    }

    @Override
    public void fileAvatarSended() {

    }

    @Override
    public void sendAvatarError(String error) {

    }

    @Override
    public void keyWordSended() {

    }

    @Override
    public void keyWordSendedError(String error) {

    }

    /**
     * NOTIFICATION_ID is the clock in milliseconds modulo 10000, so it falls in 0–9999. For
     * example, a clock ending in 12345 gives 2345.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            // Below API 26 the service is promoted with an empty notification and then demoted at
            // once, with that notification removed.
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvora.action.MESSAGE_ALERT");
        intentFilter.addAction("com.dorvora.action.MESSAGE_USER");
        intentFilter.addAction("com.dorvora.action.MESSAGE_APPUSER");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION_PASSIVE");
        // Only senders holding co.dorvora.permission.BROADCAST reach the receiver. The null
        // handler makes onReceive, and so filterMessage, run on the main thread.
        registerReceiver(dorvoraReceiver, intentFilter, "co.dorvora.permission.BROADCAST", null);
        realm = Realm.getDefaultInstance();
    }


    /**
     * Creates two channels. com.dorvora.channel has no importance and carries only the throwaway
     * notification used for the promote-and-demote step under id 2. Channel "100", at default
     * importance, is the one the reminder and active-alert notifications post to.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String NOTIFICATION_CHANNEL_ID = "com.dorvora.channel";
        String channelName = "BackgroundDorvora";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);
        manager.createNotificationChannel(new NotificationChannel("100", channelName, NotificationManager.IMPORTANCE_DEFAULT));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true).build();

        startForeground(2, notification);
        stopForeground(true);
    }

    /**
     * Order matters here. The reminder loop is checked first, and user info is loaded before any
     * presenter exists, because the new-alert branch of filterMessage reads userInfo.
     * CREATE_FROM_BOTON then selects creating a new alert or resuming a stored one. START_STICKY
     * asks the system to restart the service, and the intent is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sInstance2 = this;
        checkNotificationRegister();
        this.loadUserInfo();

        if(C.CREATE_FROM_BOTON){
            this.createAlertButton();
        } else {
            this.goToForeground();
        }

        return Service.START_STICKY;
    }

    /**
     * Runs only while SHOW_NOTIFICATION_REGISTER is true, and on its first call starts the loop
     * after a 2 s delay. day is the day of month of the last reminder. When no reminder time is
     * stored, cal stays at now, so day equals today and the daily branch cannot fire. The elapsed
     * time measured against 0 is then huge, so the one-time branch fires unless SHOW_FIVENOTIFY is
     * already set.
     */
    private void checkNotificationRegister(){
        if(PreferencesManager.getInstance().getBooleanValue(PK.SHOW_NOTIFICATION_REGISTER)){
            if(handlerRegister == null){
                handlerRegister = new Handler();
                handlerRegister.postDelayed(runnableRegister, 2000);
            }

            Calendar cal = Calendar.getInstance();
            if(PreferencesManager.getInstance().getLongValue(PK.LAST_NOTIFICATION_REGISTER) > 0){
                cal.setTimeInMillis(PreferencesManager.getInstance().getLongValue(PK.LAST_NOTIFICATION_REGISTER));
            }
            int day = cal.get(Calendar.DAY_OF_MONTH);

            // The one-time reminder, sent once at least five minutes have passed since the last
            // reminder and only until SHOW_FIVENOTIFY is set. If registerFragment is non-null,
            // neither the timestamp nor the flag changes, so the next tick tries again.
            if((Calendar.getInstance().getTimeInMillis() - PreferencesManager.getInstance().getLongValue(PK.LAST_NOTIFICATION_REGISTER)) > 300000 && !PreferencesManager.getInstance().getBooleanValue(PK.SHOW_FIVENOTIFY)){
                if(registerFragment == null){
                    Intent intent = new Intent(this, SplashActivity.class);
                    // Clearing the task makes a tap start the splash screen as a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,0);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.setBigContentTitle(this.getString(R.string.not_register));
                    bigTextStyle.bigText(this.getString(R.string.not_register_msg_5));
                    // The timestamp is stored before notifying, and it sets the new baseline for
                    // both the five-minute test and the day comparison.
                    PreferencesManager.getInstance().setValue(PK.LAST_NOTIFICATION_REGISTER,Calendar.getInstance().getTimeInMillis());

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this, "100")
                                    .setSmallIcon(R.drawable.small_logo)
                                    .setStyle(bigTextStyle)
                                    .setContentIntent(pendingIntent)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                    .setAutoCancel(true);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                    // Both reminders use id 100, so a newer one replaces any still shown.
                    notificationManager.notify(100, mBuilder.build());
                    PreferencesManager.getInstance().setValue(PK.SHOW_FIVENOTIFY, true);
                }
            } else {
                // Compares only the day of month. A last reminder at 23:58 on the 3rd and a check
                // at 00:01 on the 4th give 3 versus 4, so the reminder posts.
                if(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != day){
                    if(registerFragment == null){
                        Intent intent = new Intent(this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,0);
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.setBigContentTitle(this.getString(R.string.not_register));
                        bigTextStyle.bigText(this.getString(R.string.not_register_msg));
                        PreferencesManager.getInstance().setValue(PK.LAST_NOTIFICATION_REGISTER,Calendar.getInstance().getTimeInMillis());

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(this, "100")
                                        .setSmallIcon(R.drawable.small_logo)
                                        .setStyle(bigTextStyle)
                                        .setContentIntent(pendingIntent)
                                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                        .setAutoCancel(true);
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                        notificationManager.notify(100, mBuilder.build());
                    }
                }
            }
        } else {
            // With the preference off, any running loop is cancelled and its handler dropped.
            if(handlerRegister != null){
                handlerRegister.removeCallbacks(runnableRegister);
                handlerRegister = null;
            }
        }
    }

    /**
     * Only acts when no alert id is stored (0). The alert itself is created later, in the
     * profile-update branch of filterMessage, while CREATE_FROM_BOTON is still set.
     */
    public void createAlertButton(){
        if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) == 0) {
            sInstance = this;
            realm = Realm.getDefaultInstance();
            presenter = new DorvoraPresenter(this, this);
            startForeground(1, getMyActivityNotification());
        }
    }

    /**
     * The service is not stopped, so dorvoraReceiver stays registered. It also clears the cancel
     * request so a later socketAlertOpened does not cancel again.
     */
    public void goToBackground(){
        sInstance = null;
        C.CANCEL_FROM_BOTON = false;
        if (presenter != null){
            presenter = null;
        }
        // Any IllegalStateException from closing Realm is ignored, so LocationService is still
        // stopped and the notification removed.
        try{
            if (realm != null){
                realm.close();
            }
        } catch(IllegalStateException ignored){
        }
        stopService(new Intent(this, LocationService.class));
        stopForeground(true);
    }

    /**
     * Mirror of createAlertButton: it promotes only when a positive alert id is already stored, so
     * an alert saved earlier gets its presenter and notification back.
     */
    public void goToForeground(){
        if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) {
            sInstance = this;
            realm = Realm.getDefaultInstance();
            presenter = new DorvoraPresenter(this, this);
            startForeground(1, getMyActivityNotification());
        }
    }


    /**
     * Each action is tested in its own if, not an else chain, so a value matches at most the
     * blocks whose constants equal it. synchronized serializes calls on this instance.
     */
    private synchronized void filterMessage(String channel, int action, JSONObject content) {
        if(action == C.Actions.SOCKET_ACTION_UPDATE_PROFILE_RECV.getValue()) {
            try {
                if(C.CREATE_FROM_BOTON) {
                    // Without a presenter (an alert was already active, or the main screen holds
                    // the service) the press creates no alert
                    String tipoAlerta = presenter != null ? PreferencesManager.getInstance().getStringValue(C.ALERTA_BOTON) : "";
                    // Only these four values create an alert. Any other value, including the empty
                    // string used when there is no presenter, creates none.
                    if (tipoAlerta.equals("AMX_AGGRESSION")) {
                        presenter.createAlert(C.Alerts.ALERT_ASSAULT.getValue(), this.latitude, this.longitude);
                    }
                    if (tipoAlerta.equals("AMX_DOCTOR")) {
                        presenter.createAlert(C.Alerts.ALERT_MEDICAL.getValue(), this.latitude, this.longitude);
                    }
                    if (tipoAlerta.equals("AMX_FIRE")) {
                        presenter.createAlert(C.Alerts.ALERT_FIRE.getValue(), this.latitude, this.longitude);
                    }
                    if (tipoAlerta.equals("AMX_CAR_CRASH")) {
                        presenter.createAlert(C.Alerts.ALERT_TRAFFIC.getValue(), this.latitude, this.longitude);
                    }
                    // Reset whatever the type, so one press leads to at most one create attempt.
                    C.CREATE_FROM_BOTON = false;
                }else {

                    // org.json's JSONObject.NULL equals null, so these checks reject keys whose
                    // JSON value is null as well as missing ones.
                    if(content.has("appuser") && !content.get("appuser").equals(null)){
                        JSONObject appuser = content.getJSONObject("appuser");
                        if(appuser.has("active_alert") && !appuser.get("active_alert").equals(null)){
                            JSONObject alert = appuser.getJSONObject("active_alert");
                            // save alert id
                            PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID,alert.getInt("pk"));
                            PreferencesManager.getInstance().setValue(PK.ALERT_UID, alert.getString("uid"));
                            // Without an operator, both display fields get the placeholder "---".
                            if(alert.has("operator") && !alert.get("operator").equals(null)){
                                JSONObject operator = alert.getJSONObject("operator");
                                if(operator.has("attention_center")){
                                    PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                                }
                                if(operator.has("user")){
                                    JSONObject operatorUser = operator.getJSONObject("user");
                                    if(operatorUser.has("full_name")){
                                        PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                                    }
                                }
                            } else {
                                PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                                PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                            }
                            // org.json's put with a null value removes the key, so after these
                            // steps appuser simply lacks active_alert, and it is written back into
                            // content.
                            appuser.remove("active_alert");
                            appuser.put("active_alert",null);
                            content.remove("appuser");
                            content.put("appuser",appuser);
                            // Reloads from preferences, not from content.
                            loadUserInfo();
                            if(presenter != null){
                                Intent i = new Intent("com.dorvora.action.OPEN_ALERT_SOCKET");
                                sendBroadcast(i);
                            }
                        }else{
                            // The profile reports no active alert. Any stored id is kept for
                            // rating before closeAlert erases it.
                            if(PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0){
                                PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING,PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
                            }
                            this.closeAlert();
                            this.loadUserInfo();
                        }
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
                // Parse failures are logged and shown as a toast; values stored before the failing
                // key remain saved.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if(action == C.Actions.SOCKET_ACTION_NEW_ALERT_RECV.getValue()){
            // Cleared on every new-alert message, whatever its outcome.
            PreferencesManager.getInstance().remove(PK.MINUTE_AUDIO_RECORDED);
            try{
                if(userInfo != null){
                    // A "message" key is taken as a text to show instead of alert data, and
                    // nothing is stored.
                    if(content.has("message")){
                        Toast.makeText(this, content.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Each field is stored only when present, so a missing key leaves the
                        // earlier value in place.
                        if(content.has("pk")){
                            PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID, content.getInt("pk"));
                        }
                        if(content.has("alert_type")){
                            PreferencesManager.getInstance().setValue(PK.USER_ALERT_TYPE, content.getInt("alert_type"));
                        }
                        if(content.has("uid")){
                            PreferencesManager.getInstance().setValue(PK.ALERT_UID, content.getString("uid"));
                        }
                        if(content.has("operator") && !content.get("operator").equals(null)){
                            JSONObject operator = content.getJSONObject("operator");
                            if(operator.has("attention_center")){
                                PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                            }
                            if(operator.has("user")){
                                JSONObject operatorUser = operator.getJSONObject("user");
                                if(operatorUser.has("full_name")){
                                    PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                                }
                            }
                        } else {
                            PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                            PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                        }
                        if(presenter != null){
                            Intent i = new Intent("com.dorvora.action.OPEN_ALERT_SOCKET");
                            sendBroadcast(i);
                        }
                    }
                } else {
                    this.cancelAlert();
                }
            } catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if(action == C.Actions.SOCKET_ACTION_CHAT_MESSAGE_RECV.getValue()){
            if(content.has("user") && content.has("text")){
                try{
                    // Exceptions inside the transaction are only logged, so the transaction body
                    // always returns normally.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                realm.copyToRealm(realm.createObjectFromJson(Message.class,content));
                            } catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }catch (IllegalStateException ignored){
                }

            }
        }
        if(action == C.Actions.SOCKET_ACTION_ALERT_ATTACHMENT_RECV.getValue()){

        }
        // Assignment and update messages only refresh the operator display fields, with "---" when
        // no operator is given. Here a parse failure is logged without a toast.
        if ((action == C.Actions.SOCKET_ACTION_ALERT_ASSIGNED.getValue()) || (action == C.Actions.SOCKET_ACTION_UPDATE_ALERT_RECV.getValue())) {
            try {
                if(content.has("operator") && !content.get("operator").equals(null)){
                    JSONObject operator = content.getJSONObject("operator");
                    if(operator.has("attention_center")){
                        PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                    }
                    if(operator.has("user")){
                        JSONObject operatorUser = operator.getJSONObject("user");
                        if(operatorUser.has("full_name")){
                            PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                        }
                    }
                } else {
                    PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                    PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(action == C.Actions.SOCKET_ACTION_ALERT_OPEN_SEND.getValue()){

        }
        // Archive and cancel are handled the same way: the positive alert id is saved for rating,
        // then the alert is closed.
        if(action == C.Actions.SOCKET_ACTION_ALERT_ARCHIVE_RECV.getValue()){
            if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING,PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
            this.closeAlert();
        }
        if(action == C.Actions.SOCKET_ACTION_ALERT_CANCEL_RECV.getValue()){
            if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING,PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
            this.closeAlert();
        }
    }

    /**
     * Posts to channel "100", which exists only after startMyOwnForeground ran; below API 26 the
     * channel id is ignored. Tapping it opens DorvoraActivity.
     */
    private Notification getMyActivityNotification() {
        StringBuilder content = new StringBuilder();
        content.append("Alerta en Proceso");

        NotificationCompat.Builder builder1 = new NotificationCompat.Builder(this, "100")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Alerta Activa")
                .setContentText(content);
        Intent notificationIntent = new Intent(this, DorvoraActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        builder1.setContentIntent(pendingIntent);
        return builder1.build();
    }

    /**
     * On a parse failure userInfo keeps its previous value, null on first load.
     */
    @Override
    public void loadUserInfo() {
        try{
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    public class LocalBinder extends Binder {
        public AlertActiveService getService() {
            return AlertActiveService.this;
        }
    }

    /**
     * Every bind receives the same LocalBinder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Stops the reminder loop and unregisters the receiver. A failure to unregister, for example
     * when the receiver was never registered, is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerRegister != null) {
            handlerRegister.removeCallbacks(runnableRegister);
            handlerRegister = null;
        }
        try {
            unregisterReceiver(dorvoraReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Message broadcasts must carry a "message" extra holding JSON with an int "action" and an
     * object "content". The label passed along depends on which action the broadcast used. Only
     * JSONException is caught here.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            try {
                JSONObject messageJson;
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "com.dorvora.action.MESSAGE_ALERT":
                        messageJson = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("alert", messageJson.getInt("action"), messageJson.getJSONObject("content"));
                        break;
                    case "com.dorvora.action.MESSAGE_USER":
                        messageJson = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("user", messageJson.getInt("action"), messageJson.getJSONObject("content"));
                        break;
                    case "com.dorvora.action.MESSAGE_APPUSER":
                        messageJson = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("appuser", messageJson.getInt("action"), messageJson.getJSONObject("content"));
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION":
                        // Bundle.getDouble returns 0.0 for a missing "latitud" or "longitud" key.
                        // The two location actions are handled identically.
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Scans the running services reported by ActivityManager for one whose class name matches. It
     * stops at the first match and returns false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean status = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                status = true;
                break;
            }
        }
        return status;
    }

}
