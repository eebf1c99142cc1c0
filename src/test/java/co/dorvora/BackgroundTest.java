/*
 * Drives the app's background components under Robolectric against a backend started once for the
 * class. It covers SocketService sending commands and coordinates and relaying server frames as
 * broadcasts, the socket and location services staying in the foreground, the boot-completed
 * broadcast, and analytics events. Each test starts from cleared preferences, and tests that need
 * a session sign a user in through Jobs.signIn so that a token is stored. listen() collects
 * broadcasts into the shared heard list, which heard(action) searches. Network answers arrive on
 * other threads, so tests poll with Jobs.waitFor or with loops that idle the main looper and sleep
 * in turn.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import co.dorvora.backend.Backend;
import co.dorvora.complements.BluetoothService;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.Socket;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.FirebaseEvents;
import co.dorvora.domain.utils.PK;
import co.dorvora.servicios.LocationService;
import co.dorvora.servicios.PassiveLocationService;
import co.dorvora.servicios.SocketService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** SocketService, the location services, ReceiverBoot and FirebaseEvents. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so the polling loops can iterate it while a receiver appends without a
     * ConcurrentModificationException.
     */
    private final List<Intent> heard = new CopyOnWriteArrayList<>();

    /**
     * Runs once for the class so every test shares one backend, and stopBackend stops it after the
     * last test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Jobs.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /**
     * Clears stored preferences before each test so no token or user data carries over from the
     * previous test; socketServiceWithNothingStoredStopsItself relies on this empty state.
     */
    @Before
    public void freshInstall() {
        PreferencesManager.getInstance().clear();
    }

    /**
     * Each call registers one more receiver on the application for the given actions, and every
     * intent it receives is appended to heard; only broadcasts sent after the call are captured.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    /**
     * Linear search by action that returns false while nothing matching has arrived, so it works
     * as a polling condition.
     */
    private boolean heard(String action) {
        for (Intent intent : heard) {
            if (intent.getAction().equals(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void socketServiceSendsCommandsAndCoordinatesAndRelaysTheServersFrames() throws Exception {
        JSONObject user = Jobs.signIn("5519000021");
        listen("com.dorvora.action.MESSAGE_USER");
        // startCommand(0, 1) follows create() with a start that has no flags and start id 1, as a
        // start by the system would.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        Intent command = new Intent("com.dorvora.action.SEND_COMMAND").putExtra("command",
                "{\"action\":\"SOCKET_ACTION_UPDATE_PROFILE_SEND\",\"content\":{\"appuser\":{\"is_helper\":true}}}");
        JSONObject frame = null;
        // Resends the command up to 50 times, each round idling the main looper 300 ms and
        // sleeping 300 ms, because the socket may not be open when the first broadcasts go out;
        // the worst case is 50 × 600 ms, about 30 s.
        for (int i = 0; i < 50 && frame == null; i++) {
            app.sendBroadcast(command);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(300);
            // Rescans every captured message; one whose content.appuser.is_helper is true is taken
            // as the server's answer, and setting frame ends the outer loop.
            for (Intent intent : heard) {
                JSONObject message = new JSONObject(intent.getStringExtra("message"));
                if (message.getJSONObject("content").getJSONObject("appuser").getBoolean("is_helper")) {
                    frame = message;
                }
            }
        }
        // If no answer arrived, frame is still null and this call throws, failing the test;
        // otherwise the action code and the profile read back through Steps.me() both confirm the
        // change.
        assertEquals(8, frame.getInt("action"));
        assertTrue(Steps.me().getJSONObject("appuser").getBoolean("is_helper"));

        // Sends a passive location fix with latitud and longitud extras, then polls the helpers
        // search at the same point until this user's id appears.
        app.sendBroadcast(new Intent("com.dorvora.action.UPDATE_LOCATION_PASSIVE").putExtra("latitud", 19.43).putExtra("longitud", -99.13));
        Jobs.waitFor("the coordinates at the server", () -> {
            JSONArray helpers = new JSONArray(new OkHttpClient().newCall(new Request.Builder()
                    .url("https://api.service.example/api/helpers/?lat=19.43&lon=-99.13&radius=10")
                    .header("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                    .build()).execute().body().string());
            // Looks for the exact text {"id":N}, so N must be followed directly by the closing
            // brace in the returned list.
            return helpers.toString().contains("{\"id\":" + user.getInt("id") + "}");
        });
        service.destroy();
    }

    @Test
    public void aSecondStartSendsEachCommandOnce() throws Exception {
        Jobs.signIn("5519000023");
        // Two start commands on one service instance reproduce a repeated start; the test below
        // checks that a command is still sent only once.
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).startCommand(0, 2);
        // Exposes the service through App.sockets, which App.open and App.socket read to check the
        // named sockets; it is set back to null at the end.
        App.sockets = service.get();
        Jobs.waitFor("the sockets", () -> App.open("socketCommand") && App.open("socketUser"));
        // The pause and the idle let any startup broadcasts land before listen() registers, so
        // heard holds only answers to the command below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        listen("com.dorvora.action.MESSAGE_USER");
        app.sendBroadcast(new Intent("com.dorvora.action.SEND_COMMAND").putExtra("command",
                "{\"action\":\"SOCKET_ACTION_UPDATE_PROFILE_SEND\",\"content\":{}}"));
        Jobs.waitFor("the answer", () -> heard.size() > 0);
        // After the first answer, another 500 ms and an idle give a duplicate time to arrive;
        // exactly one MESSAGE_USER broadcast shows the command went out once.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        service.destroy();
        App.sockets = null;
    }

    @Test
    public void destroyedWhileReconnectingItsSocketsStayClosed() throws Exception {
        Jobs.signIn("5519000024");
        // With the backend down the sockets cannot connect, which brings the user socket to
        // RECONNECTING, the state the wait below looks for.
        Backend.stop();
        try {
            ServiceController<SocketService> service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
            App.sockets = service.get();
            Jobs.waitFor("the reconnecting socket", () -> App.socket("socketUser") != null
                    && App.socket("socketUser").getState() == Socket.State.RECONNECTING);
            Socket user = App.socket("socketUser");
            service.destroy();
            App.sockets = null;
            // The backend comes back after the service is destroyed, so a pending reconnect would
            // have a server to reach; 3 s later the captured socket must still be CLOSED.
            Backend.start();
            Thread.sleep(3000);
            assertEquals(Socket.State.CLOSED, user.getState());
        } finally {
            // Runs even when the test fails, so later tests in the class find the backend up.
            Backend.start();
        }
    }

    @Test
    public void socketAndLocationServicesStayInTheForeground() {
        // Only create() is called, so both services must enter the foreground during creation,
        // without a start command.
        ServiceController<SocketService> sockets = Robolectric.buildService(SocketService.class).create();
        ServiceController<LocationService> locations = Robolectric.buildService(LocationService.class).create();
        assertFalse(shadowOf(sockets.get()).isForegroundStopped());
        assertFalse(shadowOf(locations.get()).isForegroundStopped());
        sockets.destroy();
        locations.destroy();
    }

    @Test
    public void socketServiceWithNothingStoredStopsItself() throws Exception {
        // With nothing stored there is no token, and the service must call stopSelf, which waitFor
        // detects through the shadow.
        SocketService service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).get();
        Jobs.waitFor("the stop", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void locationServicesBroadcastTheirFixes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        listen("com.dorvora.action.UPDATE_LOCATION", "com.dorvora.action.UPDATE_LOCATION_PASSIVE");
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Robolectric.buildService(PassiveLocationService.class).create().startCommand(0, 1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.43);
        fix.setLongitude(-99.13);
        // Each poll stamps the fix with the current time and simulates it again until both the
        // active and the passive update actions have been heard.
        Jobs.waitFor("both broadcasts", () -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            return heard("com.dorvora.action.UPDATE_LOCATION") && heard("com.dorvora.action.UPDATE_LOCATION_PASSIVE");
        });
        // Only the first captured broadcast is checked, so whichever action arrived first must
        // carry a longitud extra equal to the fix's -99.13.
        assertEquals(-99.13, heard.get(0).getDoubleExtra("longitud", 0), 1e-9);
    }

    @Test
    public void bootStartsTheSocketAndTheSavedButton() {
        // Sets the saved-button flag directly in the DORVORA.co preferences file; with it set,
        // boot must start the Bluetooth service as well as the socket service.
        app.getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE).edit().putBoolean(C.BOTON_ACTIVADO, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService returns started services in order, so the socket service must
        // start before BluetoothService.
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void analyticsEventsCarryTheStoredUser() throws Exception {
        Jobs.signIn("5519000022");
        // Names are set on the server, and the fetched profile is then stored as USER_DATA,
        // because the event is expected to carry the stored user.
        Steps.patchMe("{\"first_name\":\"Ana\",\"last_name\":\"Ruiz\"}");
        PreferencesManager.getInstance().setValue(PK.USER_DATA, Steps.me().toString());
        FirebaseEvents.getInstance().account_created();
        // ShadowLog captures what the analytics call logs under the FirebaseAnalytics tag; the
        // first entry must be this event name followed by key=value pairs.
        String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(event, event.startsWith("account_created "));
        assertTrue(event, event.contains("user_name=Ana Ruiz"));
        // The phone 5519000022 was signed up by Jobs.signIn as +52 followed by the number, which
        // gives +525519000022.
        assertTrue(event, event.contains("user_phone=+525519000022"));
        assertTrue(event, event.contains("user_plan=free"));
    }
}
