/*
 * Drives the settings tab of the main activity: a keyword request sent while the backend is down,
 * the switches and rows that store flags, broadcast a command or open screens, and the PIN-guarded
 * logout, account deletion and PIN change. The backend is started once before the class and
 * stopped after it, and Home.done runs after each test. Each test signs in with a different phone
 * number, so an account one test changes at the server is never the one another test reads.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import co.dorvora.backend.Backend;
import co.dorvora.complements.DeviceActivity;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.profilemodule.view.ProfileFragment;
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.wehelpmodule.interactor.DorvoraInteractor;
import co.dorvora.presentation.wehelpmodule.presenter.IPresenterInteractor;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.google.gson.JsonParser;

import drift.com.drift.ConversationActivity;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Jobs.startBackend();
    }

    @After
    public void closeApp() throws Exception {
        Home.done();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /**
     * Taps the navigation_notifications item, which these tests treat as the settings tab, and
     * returns the same activity so the call can wrap Home.open directly.
     */
    private static DorvoraActivity settings(DorvoraActivity main) {
        Home.tap(main, R.id.navigation_notifications);
        return main;
    }

    @Test
    public void aKeywordThatCannotReachTheServerReportsTheError() throws Exception {
        App.withProfile("5520000035");
        String[] error = new String[1];
        // A dynamic proxy implements the listener: it records only the first argument of
        // keyWordSendedError and returns null for every other callback. The one-element array lets
        // the lambda write a value the waiting check can read.
        IPresenterInteractor listener = (IPresenterInteractor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPresenterInteractor.class}, (proxy, method, args) -> {
                    if (method.getName().equals("keyWordSendedError")) {
                        error[0] = (String) args[0];
                    }
                    return null;
                });
        // Stopping the backend just before the call makes the request fail; the finally restarts
        // it even when the wait fails, because the other tests of the class need it running.
        Backend.stop();
        try {
            new DorvoraInteractor(RuntimeEnvironment.getApplication())
                    .sendKeyWord(new JsonParser().parse("{\"appuser\":{\"keyword\":\"naranja\"}}").getAsJsonObject(), listener);
            Jobs.waitFor("the error", () -> error[0] != null);
        } finally {
            Backend.start();
        }
    }

    @Test
    public void switchesAndRowsReachTheirResults() throws Exception {
        Home.signIn("5530000011");
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Both flags are set before Home.open builds the screen, which is what the
        // connected-status text check below relies on.
        prefs.setValue(C.BOTON_INSTALADO, true);
        prefs.setValue(C.BOTON_ONLINE, true);
        DorvoraActivity main = settings(Home.open());
        assertEquals("Botón conectado", ((TextView) main.findViewById(R.id.status_device)).getText().toString());

        // The assertions below expect each of these three taps to leave its flag true.
        Home.tap(main, R.id.minute_silence);
        Home.tap(main, R.id.show_minute_silence);
        Home.tap(main, R.id.helper_status);
        assertTrue(prefs.getBooleanValue(PK.MINUTE_AUDIO));
        assertTrue(prefs.getBooleanValue(PK.INDICATOR_MINUTE_AUDIO));
        assertTrue(prefs.getBooleanValue(PK.IS_HELPER));
        // Only the newest broadcast is checked: the helper switch is tapped last, so its command,
        // carrying is_helper true as JSON, must be the last intent sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent command = sent.get(sent.size() - 1);
        assertEquals("com.dorvora.action.SEND_COMMAND", command.getAction());
        assertTrue(command.getStringExtra("command").contains("\"is_helper\":true"));

        // Privacy and terms open their link strings as intent data; support and device start
        // activities checked by class. getNextStartedActivity removes the intent it returns, so
        // each check sees only the start caused by its own tap.
        Home.tap(main, R.id.user_privacy);
        assertEquals(main.getString(R.string.link_privacy), shadowOf(main).getNextStartedActivity().getDataString());
        Home.tap(main, R.id.user_terms);
        assertEquals(main.getString(R.string.link_terms), shadowOf(main).getNextStartedActivity().getDataString());
        Home.tap(main, R.id.support);
        assertEquals(ConversationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Home.tap(main, R.id.connect_device_activity);
        assertEquals(DeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Home.tap(main, R.id.user_profile);
        // The profile row swaps a fragment instead of starting an activity, so the test waits
        // through Home.run for the container to hold a ProfileFragment.
        Home.run("the profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_fragments3) instanceof ProfileFragment);
    }

    @Test
    public void logoutAsksForThePinAndReturnsToTheSplash() throws Exception {
        DorvoraActivity main = settings(Home.open("5530000012"));
        // A wrong PIN must only show the wrong-PIN toast and keep the session, so logout is tapped
        // a second time before the right PIN, Home.PIN, is entered.
        Home.tap(main, R.id.user_logout);
        pin(R.id.input_password, "0000");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        Home.tap(main, R.id.user_logout);
        pin(R.id.input_password, Home.PIN);
        Home.run("the splash", () -> main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After logout the token reads as empty, the default for a key with no value.
        assertEquals("", PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
    }

    @Test
    public void deleteAccountRemovesTheUserAtTheServer() throws Exception {
        DorvoraActivity main = settings(Home.open("5530000013"));
        // The token is read before deleting because the session is gone afterwards; it is then
        // sent straight to the profile endpoint, whose reply must call it invalid.
        String token = PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
        Home.tap(main, R.id.user_delete);
        pin(R.id.input_password, Home.PIN);
        Home.run("the splash", () -> main.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Home.call(token, "GET", "api/me/", null).contains("Invalid token"));
    }

    @Test
    public void changingThePinNeedsTheOldOneAndTheSameNewOneTwice() throws Exception {
        DorvoraActivity main = settings(Home.open("5530000014"));
        // Three tries in order: wrong old PIN, right old PIN with two different new ones, then a
        // matching pair. The stored PIN must stay Home.PIN through the first two and become 5678
        // only after the third.
        changePin(main, "9999", "5678", "5678");
        assertEquals("PIN incorrecto", ShadowToast.getTextOfLatestToast());
        changePin(main, Home.PIN, "5678", "8765");
        assertEquals(main.getString(R.string.new_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Home.PIN, PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD));
        changePin(main, Home.PIN, "5678", "5678");
        assertEquals("5678", PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD));
    }

    /**
     * Both new-PIN fields belong to the dialog the change tap opened, and pin() looks up the
     * latest dialog again, so it fills the old PIN into that same dialog and accepts it only after
     * the new fields are set.
     */
    private static void changePin(DorvoraActivity main, String old, String typed, String repeated) {
        Home.tap(main, R.id.change_password);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_password)).setText(typed);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_password_rewrite)).setText(repeated);
        pin(R.id.input_password, old);
    }

    /** Types into the open PIN dialog and accepts it. */
    private static void pin(int field, String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(code);
        Home.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
