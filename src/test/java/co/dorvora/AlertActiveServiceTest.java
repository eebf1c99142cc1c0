/*
 * Robolectric tests of how AlertActiveService keeps, creates and closes an alert, and how it posts
 * its notices. Each test signs in a user with its own phone number through App, then drives the
 * alert through commands on the user's command socket, the broadcast position, or the service's
 * start command. Results are read from the foreground notification, PreferencesManager, Realm or
 * the backend's alert list. The backend starts once for the class, and App.close runs after each
 * test so socket threads and late answers do not reach the next test. Static flags such as
 * C.CREATE_FROM_BOTON and AlertActiveService.registerFragment are set by each test that depends on
 * them.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.models.Message;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AlertActiveServiceTest {

    @BeforeClass
    public static void backend() throws Exception {
        Jobs.startBackend();
    }

    @After
    public void close() throws Exception {
        App.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        Backend.stop();
    }

    /**
     * The title is read from the notification's extras, where the builder stores it.
     */
    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void keepsTheAlertWhenTheMainScreenCloses() throws Exception {
        ActivityController<DorvoraActivity> main = App.sos("5520000021");
        long id = PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID);
        // Destroying the activity must leave the service in the foreground, because the alert is
        // still open.
        main.pause().stop().destroy();
        assertEquals("Alerta Activa", title(shadowOf(App.alertService).getLastForegroundNotification()));

        // Sent as if from another device, so the message arrives only through the service's socket
        // and is stored once under the alert id.
        App.command("SOCKET_ACTION_CHAT_MESSAGE_SEND", "{\"id\":" + id + ",\"text\":\"Sigo aquí\"}");
        Jobs.waitFor("the stored message", () -> Realm.getDefaultInstance().where(Message.class).equalTo("alert", id).findAll().size() == 1);

        App.command("SOCKET_ACTION_ALERT_ARCHIVE_SEND", "{\"id\":" + id + "}");
        // Archiving clears USER_ALERT_ID to 0, moves the same id into ALERT_TO_RATING, and takes
        // the service out of the foreground.
        Jobs.waitFor("the closed alert", () -> PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) == 0);
        assertEquals(id, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
        assertTrue(shadowOf(App.alertService).isForegroundStopped());
    }

    @Test
    public void theAlertButtonCreatesTheSavedType() throws Exception {
        App.withProfile("5520000022");
        PreferencesManager.getInstance().setValue(C.ALERTA_BOTON, "AMX_FIRE");
        // The service is created before the position arrives and is started only after it, with
        // the button flag set, so the start command sees both.
        ServiceController<AlertActiveService> service = Robolectric.buildService(AlertActiveService.class).create();
        App.location(19.4326, -99.1332);
        Jobs.waitFor("the position", () -> true);
        C.CREATE_FROM_BOTON = true;
        service.startCommand(0, 1);
        assertEquals("Alerta Activa", title(shadowOf(service.get()).getLastForegroundNotification()));
        // The alert is created only after the profile answer arrives on the sockets, so the test
        // waits until a nonzero id is stored.
        App.startSockets(true);
        App.command("SOCKET_ACTION_UPDATE_PROFILE_SEND", "{}");
        Jobs.waitFor("the alert", () -> PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0);
        JSONObject alert = App.serverAlert();
        // The saved type AMX_FIRE arrives at the server as alert_type 3, and the first path point
        // is the broadcast latitude.
        assertEquals(3, alert.getInt("alert_type"));
        assertEquals(19.4326, alert.getJSONArray("paths").getJSONObject(0).getDouble("lat"), 1e-9);
    }

    @Test
    public void theAlertButtonDuringAnActiveAlertCreatesNoOther() throws Exception {
        App.withProfile("5520000023");
        App.command("SOCKET_ACTION_NEW_ALERT_SEND", "{\"alert_type\":1,\"lat\":19.4326,\"lon\":-99.1332}");
        // The server alert's pk is stored as the active alert before the button flag is set, so
        // the app already has an alert.
        PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID, App.serverAlert().getLong("pk"));
        PreferencesManager.getInstance().setValue(C.ALERTA_BOTON, "AMX_FIRE");
        C.CREATE_FROM_BOTON = true;
        Robolectric.buildService(AlertActiveService.class).create().startCommand(0, 1);
        App.startSockets(true);
        App.command("SOCKET_ACTION_UPDATE_PROFILE_SEND", "{}");
        // The cleared flag shows the profile answer was handled; the server must still list only
        // the first alert.
        Jobs.waitFor("the profile", () -> !C.CREATE_FROM_BOTON);
        assertEquals(1, new JSONArray(App.api("GET", "api/alerts/", null)).length());
    }

    @Test
    public void anUnfinishedRegistrationPostsTheReminder() throws Exception {
        PreferencesManager.getInstance().setValue(PK.SHOW_NOTIFICATION_REGISTER, true);
        // A null registerFragment is what lets the service post the registration reminder.
        AlertActiveService.registerFragment = null;
        Robolectric.buildService(AlertActiveService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder uses notification id 100 on channel "100", and the service must also have
        // created that channel.
        Notification reminder = shadowOf(manager).getNotification(100);
        assertEquals("100", reminder.getChannelId());
        assertTrue(manager.getNotificationChannel("100") != null);
    }
}
