package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.Socket;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.alertactivemodule.AlertActiveFragment;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;
import co.dorvora.servicios.SocketService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.Calendar;

import com.google.android.gms.maps.GoogleMap;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.google.android.gms.maps.SupportMapFragment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/** Steps of the main-screen tests: the app as SplashActivity leaves it, and the user's gestures. */
final class App {

    static final String PIN = "4812";
    static SocketService sockets;
    static AlertActiveService alertService;

    private App() {
    }

    /** A signed-in, registered user whose PIN SplashActivity has just stored. */
    static JSONObject signedIn(String phone) throws Exception {
        Jobs.grantPermissions();
        JSONObject profile = Jobs.signIn(phone);
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setValue(PK.USER_INFO_SENDED, true);
        prefs.setValue(PK.USER_CONTACTS_SENDED, true);
        prefs.setValue(PK.DATE_JOINED, Calendar.getInstance().getTime().toString());
        prefs.setValue(PK.USER_PASSWORD, PIN);
        prefs.setValue(PK.USER_ADITIONAL, true);
        return profile;
    }

    /** SocketService started as SplashActivity starts it; returns once its sockets are open. */
    static void startSockets(boolean wait) throws Exception {
        sockets = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).get();
        Jobs.waitFor("the sockets", () -> !wait || open("socketCommand") && open("socketUser") && open("socketAppuser"));
    }

    /**
     * Closes the sockets of the test's SocketService, whose threads outlive the test, and lets the
     * answers still on their way land now rather than in the next test.
     */
    static void close() throws Exception {
        if (sockets != null) {
            sockets.onDestroy();
            sockets = null;
        }
        long end = System.currentTimeMillis() + 1000;
        run("the answers on their way", () -> System.currentTimeMillis() > end);
    }

    static boolean open(String name) throws Exception {
        Socket socket = socket(name);
        return socket != null && socket.getState() == Socket.State.OPEN;
    }

    /** The socket that the running SocketService holds under that field name, or null. */
    static Socket socket(String name) throws Exception {
        Field field = SocketService.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Socket) field.get(sockets);
    }

    /** DorvoraActivity opened as SplashActivity opens it, online, with AlertActiveService to bind. */
    static ActivityController<DorvoraActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        alertService = Robolectric.buildService(AlertActiveService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AlertActiveService.class), alertService.onBind(null));
        // setup() would idle the main looper, which the SOS button's loop (re-posted with no delay
        // while the page is resumed) keeps busy for ever; the window is shown here and run() steps.
        ActivityController<DorvoraActivity> controller = Robolectric.buildActivity(DorvoraActivity.class)
                .create().start().postCreate(null).resume();
        DorvoraActivity activity = controller.get();
        show(activity);
        run("the SOS page", () -> slot(activity, R.id.content_fragments2) != null);
        return controller;
    }

    /** Shows a resumed activity's window, as ActivityController.visible() does, without idling. */
    static void show(Activity activity) throws ReflectiveOperationException {
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        Field decor = Activity.class.getDeclaredField("mDecor");
        decor.setAccessible(true);
        decor.set(activity, activity.getWindow().getDecorView());
        Method visible = Activity.class.getDeclaredMethod("makeVisible");
        visible.setAccessible(true);
        visible.invoke(activity);
    }

    /** Lets the main looper and the sockets run for half a second. */
    static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        run("half a second", () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper's due tasks, a bounded number at a time, until the condition holds. */
    static void run(String what, Callable<Boolean> condition) throws Exception {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 300; i++) {
            for (int j = 0; j < 300 && !main.isIdle(); j++) {
                main.runOneTask();
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The screen shown in a page's container. */
    static Fragment slot(DorvoraActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Holds the SOS button until it fills. */
    static void holdSos(DorvoraActivity activity) throws Exception {
        CircularProgressBar button = activity.findViewById(R.id.progress_sub);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 10000 && button.getProgress() < 100; i++) {
            main.runOneTask();
        }
        assertEquals(100f, button.getProgress(), 0);
    }

    /** Taps a button of the alert screen that asks for the PIN, and enters the PIN. */
    static void pin(Fragment alert, int button, String pin) {
        alert.getView().findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A user with a complete profile, online, raises an SOS from the main screen. */
    static ActivityController<DorvoraActivity> sos(String phone) throws Exception {
        withProfile(phone);
        startSockets(true);
        ActivityController<DorvoraActivity> controller = open();
        location(19.4326, -99.1332);
        holdSos(controller.get());
        run("the alert screen", () -> slot(controller.get(), R.id.content_fragments2) instanceof AlertActiveFragment
                && slot(controller.get(), R.id.content_fragments2).getView() != null);
        map(slot(controller.get(), R.id.content_fragments2), R.id.alertMap);
        return controller;
    }

    static void location(double lat, double lon) {
        Intent intent = new Intent("com.dorvora.action.UPDATE_LOCATION");
        intent.putExtra("latitud", lat);
        intent.putExtra("longitud", lon);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** A signed-in user with a complete profile, as the profile screen leaves it. */
    static void withProfile(String phone) throws Exception {
        signedIn(phone);
        PreferencesManager.getInstance().setValue(PK.USER_DATA,
                api("PATCH", "api/me/", "{\"email\":\"u" + phone + "@correo.example\",\"first_name\":\"Ana\"}"));
    }

    /** A call to the stand-in with the stored token. */
    static String api(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url("https://api.service.example/" + path)
                .header("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** The user's alert at the stand-in (the last one). */
    static JSONObject serverAlert() throws Exception {
        JSONArray alerts = new JSONArray(api("GET", "api/alerts/", null));
        return alerts.length() == 0 ? null : alerts.getJSONObject(alerts.length() - 1);
    }

    /** A command sent on a command socket of the user's own (as from another device). */
    static void command(String action, String content) throws Exception {
        Socket socket = new Socket("wss://api.sockets.example/command/?token="
                + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        socket.connect();
        for (int i = 0; i < 100 && socket.getState() != Socket.State.OPEN; i++) {
            Thread.sleep(50);
        }
        socket.send("", "{\"action\":\"" + action + "\",\"content\":" + content + "}");
        Thread.sleep(300);
        socket.close();
    }

    /** The map a map fragment hands out. */
    static GoogleMap map(Fragment host, int id) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        run("the map", () -> map[0] != null);
        return map[0];
    }

    /** A server frame as SocketService rebroadcasts it. */
    static void frame(String channel, int action, String content) {
        Intent intent = new Intent("com.dorvora.action.MESSAGE_" + channel);
        intent.putExtra("message", "{\"action\":" + action + ",\"content\":" + content + ",\"status\":\"ok\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }
}
