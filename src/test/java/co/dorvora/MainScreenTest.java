/*
 * Opens the main screen, DorvoraActivity, for users stored against a backend started once for the
 * class, and checks the four pager pages, push-id registration, the offline banner, the helpers
 * map, the profile prompts and the SOS alert flow. The App helpers store users, start sockets, set
 * locations, send commands and API calls, and open the activity. App.run waits until a condition
 * holds and names what it waits for, and App.slot reads which fragment sits in a page container.
 * The screen is closed through App.close() after each test, and the backend is stopped after the
 * class.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.alertactivemodule.AlertActiveFragment;
import co.dorvora.presentation.helpersmodule.HelpersFragment;
import co.dorvora.presentation.myalertsmodule.view.MyAlertsFragment;
import co.dorvora.presentation.profilemodule.view.ProfileFragment;
import co.dorvora.presentation.settingsmodule.view.SettingsFragment;
import co.dorvora.presentation.sosmodule.SosAlertFragment;
import co.dorvora.presentation.subscriptionmodule.view.SubscriptionFragment;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Started once for the class, so every test shares one backend and stop() shuts it down after
     * the last test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Jobs.startBackend();
    }

    /**
     * Closes the screen after each test, including a failed one, so the next test opens a new
     * activity.
     */
    @After
    public void close() throws Exception {
        App.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        Backend.stop();
    }

    @Test
    public void fourPagesPushIdAndOfflineBanner() throws Exception {
        App.signedIn("5520000001");
        App.startSockets(true);
        DorvoraActivity activity = App.open().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager must open on index 2, the SOS page, before any tab is tapped.
        assertEquals(2, pager.getCurrentItem());
        App.run("the SOS screen", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        // Each row is {tab id, expected pager index, container id} and matches screens at the same
        // position; for example, tapping navigation_helpers must show index 1 with a
        // HelpersFragment in content_fragments4, and the last row returns to SOS.
        int[][] tabs = {{R.id.navigation_home, 0, R.id.content_fragments1}, {R.id.navigation_helpers, 1, R.id.content_fragments4},
                {R.id.navigation_notifications, 3, R.id.content_fragments3}, {R.id.navigation_dashboard, 2, R.id.content_fragments2}};
        Class<?>[] screens = {MyAlertsFragment.class, HelpersFragment.class, SettingsFragment.class, SosAlertFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            int[] tab = tabs[i];
            activity.findViewById(tab[0]).performClick();
            Class<?> screen = screens[i];
            App.run("page " + tab[1], () -> pager.getCurrentItem() == tab[1] && screen.isInstance(App.slot(activity, tab[2])));
        }

        // The push id is read from the onesignal preferences file; the test waits until the stored
        // profile contains it, then checks the server's device list for it as well.
        String pushId = RuntimeEnvironment.getApplication().getSharedPreferences("onesignal", Context.MODE_PRIVATE).getString("user_id", "");
        App.run("the registered push id", () -> PreferencesManager.getInstance().getStringValue(PK.USER_DATA).contains(pushId));
        assertTrue(new JSONObject(App.api("GET", "api/me/", null)).getJSONArray("devices").toString().contains(pushId));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected before the connectivity broadcast, so the
        // screen must show the internet_status banner.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.run("the offline banner", () -> activity.findViewById(R.id.internet_status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void helpersMapShowsOtherHelpers() throws Exception {
        App.signedIn("5520000002");
        // The first user becomes a helper and sends coordinates over its command socket; the
        // second user, whose last passive position is stored as strings under LAST_LAT_P and
        // LAST_LON_P, then opens the map.
        App.api("PATCH", "api/me/", "{\"appuser\":{\"is_helper\":true}}");
        App.command("SOCKET_ACTION_UPDATE_COORDINATES_SEND", "{\"lat\":19.4330,\"lon\":-99.1340}");
        App.signedIn("5520000003");
        PreferencesManager.getInstance().setValue("LAST_LAT_P", "19.4326");
        PreferencesManager.getInstance().setValue("LAST_LON_P", "-99.1332");
        DorvoraActivity activity = App.open().get();
        activity.findViewById(R.id.navigation_helpers).performClick();
        App.run("the helpers page", () -> App.slot(activity, R.id.content_fragments4) instanceof HelpersFragment);
        GoogleMap map = App.map(App.slot(activity, R.id.content_fragments4), R.id.frg);
        // Two markers must appear, and the one at index 1 must sit exactly at the coordinates the
        // first user sent.
        App.run("the helper's marker", () -> map.getMarkers().size() == 2);
        Marker helper = map.getMarkers().get(1);
        assertEquals(19.4330, helper.getPosition().latitude, 1e-9);
        assertEquals(-99.1340, helper.getPosition().longitude, 1e-9);
    }

    @Test
    public void profilePromptAndMissingEmailOpenTheProfileOnItsPage() throws Exception {
        App.signedIn("5520000004");
        DorvoraActivity activity = App.open().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        App.run("the profile prompt", () -> activity.findViewById(R.id.layoout_profile).getVisibility() == View.VISIBLE);
        // The prompt's show_Profile button opens the profile on page 3, the same container the
        // settings page uses.
        activity.findViewById(R.id.show_Profile).performClick();
        App.run("the profile", () -> pager.getCurrentItem() == 3 && App.slot(activity, R.id.content_fragments3) instanceof ProfileFragment);

        // Back from the profile must return to settings in that container, and a second back must
        // return to page 2.
        activity.onBackPressed();
        App.run("settings", () -> App.slot(activity, R.id.content_fragments3) instanceof SettingsFragment);
        activity.onBackPressed();
        App.run("the SOS page", () -> pager.getCurrentItem() == 2);

        App.location(19.43, -99.13);
        // With a location set, holding SOS without a completed profile must open the profile on
        // page 3 and show the toast asking to complete it.
        App.holdSos(activity);
        App.run("the profile", () -> pager.getCurrentItem() == 3 && App.slot(activity, R.id.content_fragments3) instanceof ProfileFragment);
        assertEquals("Necesitas completar tu perfil para poder enviar alertas", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlertActiveAtOpeningShowsTheAlertScreenAndItsSocket() throws Exception {
        App.withProfile("5520000005");
        // The alert is created before the screen opens, so the profile fetched afterwards carries
        // active_alert, and storing that profile as USER_DATA is what the screen finds at opening.
        App.command("SOCKET_ACTION_NEW_ALERT_SEND", "{\"alert_type\":1,\"lat\":19.43,\"lon\":-99.13}");
        String profile = App.api("GET", "api/me/", null);
        int alert = new JSONObject(profile).getJSONObject("appuser").getJSONObject("active_alert").getInt("pk");
        PreferencesManager.getInstance().setValue(PK.USER_DATA, profile);
        App.startSockets(false);
        DorvoraActivity activity = App.open().get();
        App.run("the alert screen", () -> App.slot(activity, R.id.content_fragments2) instanceof AlertActiveFragment);
        // The stored alert id must equal the server's pk, and the alert socket must open.
        assertEquals(alert, PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
        App.run("the alert socket", () -> App.open("socketAlert"));

        // Finished with the PIN, the ended alert stays ended and a new SOS can be sent.
        App.pin(App.slot(activity, R.id.content_fragments2), R.id.alert_finish, App.PIN);
        // After the PIN finishes the alert, App.settle and the second check make sure the SOS page
        // stays, the stored id resets to 0 and the server shows Archivada.
        App.run("the SOS page", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        App.settle();
        assertTrue(App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        assertEquals(0, PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
        assertEquals("Archivada", App.serverAlert().getString("alert_state"));
        // A new SOS at a new point must create an alert with a different pk, in state Activa.
        App.location(19.4326, -99.1332);
        App.holdSos(activity);
        App.run("the new alert", () -> App.serverAlert().getInt("pk") != alert);
        assertEquals("Activa", App.serverAlert().getString("alert_state"));
    }

    @Test
    public void afterTheRegistrationTheSosTabLoadsTheUserAndSendsTheAlert() throws Exception {
        // As the register pager and the PIN dialog leave it.
        App.withProfile("5520000006");
        // With SHOW_SUBSCRIPTION set to true, the screen must open on the subscription offer at
        // page 3.
        PreferencesManager.getInstance().setValue(PK.SHOW_SUBSCRIPTION, true);
        App.startSockets(true);
        DorvoraActivity activity = App.open().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        App.run("the subscription offer", () -> pager.getCurrentItem() == 3
                && App.slot(activity, R.id.content_fragments3) instanceof SubscriptionFragment);

        // The SOS tab shows the profile prompt, and closing it with close_alert lets the held SOS
        // go through; the prompt must stay gone once the alert screen is up.
        activity.findViewById(R.id.navigation_dashboard).performClick();
        View prompt = activity.findViewById(R.id.layoout_profile);
        App.run("the profile prompt", () -> pager.getCurrentItem() == 2 && prompt.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.close_alert).performClick();
        App.location(19.4326, -99.1332);
        App.holdSos(activity);
        App.run("the alert screen", () -> App.slot(activity, R.id.content_fragments2) instanceof AlertActiveFragment);
        assertEquals("Activa", App.serverAlert().getString("alert_state"));
        assertEquals(View.GONE, prompt.getVisibility());
    }
}
