/*
 * Robolectric tests of the subscription page, run against a backend that Jobs starts once for the
 * class and Backend stops after it. Each test signs in a phone number, sets the preference that
 * makes the main activity open on that page, fills the card form and taps subscribe, then hands
 * Home.run conditions on the fragment in the content slot, the latest toast or the user JSON kept
 * in preferences. The static Backend.paid flag is set to true only by the test whose payment is
 * expected to succeed, and closeApp resets it after every test. The paid test also starts
 * SocketService and waits, through reflection on its private fields, until both of its sockets are
 * OPEN before paying.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.Socket;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.settingsmodule.view.SettingsFragment;
import co.dorvora.presentation.subscriptionmodule.view.SubscriptionFragment;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;
import co.dorvora.servicios.SocketService;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        Jobs.startBackend();
    }

    @After
    public void closeApp() throws Exception {
        Home.done();
        // Backend.paid is static and outlives the test, so it is put back to false here; otherwise
        // a true left by the paid test would carry into the next test.
        Backend.paid = false;
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    /** The main screen after the registration asked for the subscription. */
    private static DorvoraActivity subscription() throws Exception {
        // Set before Home.open so the activity it opens finds the flag already stored.
        PreferencesManager.getInstance().setValue(PK.SHOW_SUBSCRIPTION, true);
        final DorvoraActivity main = Home.open();
        Home.run("the subscription", () -> slot(main) instanceof SubscriptionFragment);
        // The subscription page is the pager's fourth item (index 3).
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        return main;
    }

    @Test
    public void anUnpaidCardIsRefused() throws Exception {
        Home.signIn("5530000031");
        final DorvoraActivity main = subscription();
        payWithACard(main);
        // Backend.paid is false in this test, so the payment is expected to come back as the
        // refusal toast; afterwards the form must still be shown and the progress bar hidden.
        Home.run("the refusal", () -> "Pago rechazado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.subscribe_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());

        // Closing the refused subscription page leaves the settings fragment in the content slot.
        Home.tap(main, R.id.close_subscription);
        Home.run("the settings", () -> slot(main) instanceof SettingsFragment);
    }

    @Test
    public void aPaidSubscriptionIsActivatedItsRenewalTurnedOffAndCanceled() throws Exception {
        // Set before signing in and paying; the closeApp hook puts it back to false.
        Backend.paid = true;
        Home.signIn("5530000032");
        // Created and started with flags 0 and start id 1; destroyed in the finally block.
        final ServiceController<SocketService> sockets = Robolectric.buildService(SocketService.class).create().startCommand(0, 1);
        try {
            // Both private socket fields must be non-null and OPEN before the payment is made.
            Jobs.waitFor("the sockets", () -> open(sockets.get(), "socketCommand") && open(sockets.get(), "socketUser"));
            final DorvoraActivity main = subscription();
            payWithACard(main);
            // Success is read from the user JSON stored in preferences; the toast is checked only
            // after that.
            Home.run("the subscription", () -> user().getBoolean("is_premium"));
            assertEquals(main.getString(R.string.subscription_done), ShadowToast.getTextOfLatestToast());

            // A second activity on the same page, now for a premium user, turns off renewal, and a
            // third cancels the subscription; each one ends back on settings with its own toast
            // and a changed flag in the stored user.
            final DorvoraActivity premium = subscription();
            assertEquals(View.VISIBLE, premium.findViewById(R.id.unsubscribe).getVisibility());
            Home.tap(premium, R.id.automatic_renewal1);
            Home.run("the renewal", () -> slot(premium) instanceof SettingsFragment);
            assertEquals(premium.getString(R.string.renewal_cancel), ShadowToast.getTextOfLatestToast());
            assertFalse(user().getBoolean("subscription_renewal"));

            final DorvoraActivity canceling = subscription();
            Home.tap(canceling, R.id.unsubscribe);
            Home.run("the cancel", () -> slot(canceling) instanceof SettingsFragment);
            assertEquals(canceling.getString(R.string.subscription_canceled), ShadowToast.getTextOfLatestToast());
            assertFalse(user().getBoolean("is_premium"));
        } finally {
            // Runs even when an assertion fails, so neither the activity nor the socket service
            // outlives the test.
            Home.close();
            sockets.destroy();
        }
    }

    @Test
    public void anAnswerAfterLeavingTheScreenIsDropped() throws Exception {
        Home.signIn("5530000033");
        // Subscribe is tapped on a form that was never filled, and Home.done closes the screen at
        // once; the latest toast must then not be the refusal.
        subscription().findViewById(R.id.subscribe).performClick();
        Home.done();
        assertNotEquals("Pago rechazado", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the five card fields and taps subscribe; the expiry year is written with two digits.
     */
    private static void payWithACard(DorvoraActivity main) {
        ((EditText) main.findViewById(R.id.card_number)).setText("4242 4242 4242 4242");
        ((EditText) main.findViewById(R.id.card_name)).setText("Ana Ruiz");
        ((EditText) main.findViewById(R.id.expiration_month)).setText("12");
        ((EditText) main.findViewById(R.id.expiration_year)).setText("30");
        ((EditText) main.findViewById(R.id.card_cvv)).setText("123");
        Home.tap(main, R.id.subscribe);
    }

    /**
     * The fragment currently in the content_fragments3 container, or null when that container
     * holds none.
     */
    private static Object slot(DorvoraActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_fragments3);
    }

    /**
     * Parses the user JSON kept under PK.USER_DATA on each call, so it reflects the latest save.
     */
    private static JSONObject user() throws Exception {
        return new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
    }

    /**
     * Reads the private Socket field called name by reflection; a field that is still null counts
     * as not open.
     */
    private static boolean open(SocketService service, String name) throws Exception {
        Field field = SocketService.class.getDeclaredField(name);
        field.setAccessible(true);
        Socket socket = (Socket) field.get(service);
        return socket != null && socket.getState() == Socket.State.OPEN;
    }
}
