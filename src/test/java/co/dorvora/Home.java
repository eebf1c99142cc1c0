package co.dorvora;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Steps of the main-screen tests: a signed-in user with a PIN opening DorvoraActivity as the
 * splash opens it, taps, and other users acting at the stand-in.
 */
final class Home {

    static final String PIN = "1234";
    private static ActivityController<DorvoraActivity> shown;

    private Home() {
    }

    /** A signed-in user whose PIN is stored as the splash stores it. */
    static void signIn(String phone) throws Exception {
        PreferencesManager.getInstance().clear();
        Jobs.signIn(phone);
        PreferencesManager.getInstance().setValue(PK.DATE_JOINED, Calendar.getInstance().getTime().toString());
        PreferencesManager.getInstance().setValue(PK.USER_PASSWORD, PIN);
        Jobs.grantPermissions();
    }

    /** The main screen, as the splash opens it for a signed-in user with a PIN. */
    static DorvoraActivity open(String phone) throws Exception {
        signIn(phone);
        return open();
    }

    static DorvoraActivity open() throws Exception {
        close();
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The app binds AlertActiveService, which the system would create and hand over.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AlertActiveService.class),
                Robolectric.buildService(AlertActiveService.class).create().get().onBind(null));
        // The SOS page re-posts its loop with no delay while resumed, so the main looper is never
        // idle: the window is shown by hand instead of setup(), and run() steps the looper.
        shown = Robolectric.buildActivity(DorvoraActivity.class).create().start().postCreate(null).resume();
        DorvoraActivity activity = shown.get();
        App.show(activity);
        run("the pages", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_fragments3) != null);
        return activity;
    }

    /** Leaves the main screen open by the last open(), as the user closing the app. */
    static void close() {
        if (shown != null && !shown.get().isDestroyed()) {
            shown.pause().stop().destroy();
        }
        shown = null;
    }

    /**
     * Ends a test: the app closed, the answers still on their way landed, and its stored values
     * gone, as they outlive the test here.
     */
    static void done() throws Exception {
        close();
        long end = System.currentTimeMillis() + 1000;
        run("the answers on their way", () -> System.currentTimeMillis() > end);
        PreferencesManager.getInstance().clear();
    }

    /** Runs the main looper's due tasks, a bounded number at a time, until the condition holds. */
    static void run(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            step();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    static void step() {
        // Time moves on too, so delayed work (drawing, timers) comes due between the SOS loop's turns.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int j = 0; j < 300 && !main.isIdle(); j++) {
            main.runOneTask();
        }
    }

    /** Taps a view of the screen and lets the main thread run. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        step();
    }

    /** Signs another user in at the stand-in and gives back its token (call before open()). */
    static String other(String phone) throws Exception {
        Jobs.signIn(phone);
        return PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
    }

    /** Sends one frame on a user's command socket and waits until the stand-in has read it. */
    static void command(String token, String frame) throws Exception {
        final CountDownLatch closed = new CountDownLatch(1);
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("wss://api.sockets.example/command/?token=" + token).build(), new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed.countDown();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed.countDown();
            }
        });
        socket.send(frame);
        socket.close(1000, null);
        assertTrue(closed.await(10, TimeUnit.SECONDS));
    }

    /** A JSON request of another user to the stand-in. */
    static String call(String token, String method, String path, String json) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url("https://api.service.example/" + path)
                .header("Authorization", "Token " + token)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json))
                .build()).execute().body().string();
    }
}
