/*
 * Exercises the alerts area of DorvoraActivity under Robolectric. A backend is started once for
 * the class and stopped after it, and the app is closed after each test. The first test seeds an
 * alert from another account and follows it through the friends tab, the helper tab, the detail
 * map and acceptance. The other tests check which tab is restored or shown to a non-helper, that a
 * failed helper load hides the progress bar, and that a rejected token ends the session.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAlertsTest {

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

    @Test
    public void tabsListTheAlertsAndAHelperAcceptsOne() throws Exception {
        String owner = Home.other("5530000001");
        // The owner adds 5530000002 as an emergency contact with notifications on. The test later
        // signs in with that same number, so the owner's alert is expected to appear under the
        // friends tab.
        Home.call(owner, "POST", "api/emergency_contacts/", "{\"first_name\":\"Ana\",\"last_name\":\"Ruiz\","
                + "\"phone_number\":\"+525530000002\",\"relation_pk\":1,\"send_notifications\":true}");
        // Before the alert exists, the helper account reports a position 0.0001 degrees from where
        // the alert is raised. The helper tab is then expected to list exactly that alert.
        Home.command(Home.other("5530000002"), "{\"action\":\"SOCKET_ACTION_UPDATE_COORDINATES_SEND\","
                + "\"content\":{\"lat\":19.43,\"lon\":-99.13}}");
        Home.command(owner, "{\"action\":\"SOCKET_ACTION_NEW_ALERT_SEND\",\"content\":{\"alert_type\":3,\"lat\":19.4301,\"lon\":-99.1301}}");

        Home.signIn("5530000002");
        // IS_HELPER must be set before Home.open. The second test shows the helper tab is hidden
        // when this flag is false.
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, true);
        final DorvoraActivity main = Home.open();
        Home.tap(main, R.id.navigation_home);
        final RecyclerView list = main.findViewById(R.id.list);
        // The visible error_progress view is what the home tab shows for this user, who has raised
        // no alerts of their own.
        Home.run("the empty list of my alerts", () -> main.findViewById(R.id.error_progress).getVisibility() == View.VISIBLE);

        Home.tap(main, R.id.friends_alerts);
        Home.run("the friends' alert", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
        // The expected date uses the row's pattern, formatted in UTC: day without padding,
        // two-digit month, two-digit year.
        SimpleDateFormat day = new SimpleDateFormat("d/MM/yy", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("Incendio", text(list.getChildAt(0), R.id.item_alert_name));
        assertEquals(day.format(new Date()), text(list.getChildAt(0), R.id.item_alert_date));
        assertEquals("Activa", text(list.getChildAt(0), R.id.item_alert_state));

        Home.tap(main, R.id.helper_alerts);
        // The helper tab counts as loaded only once its progress bar is gone and exactly one row
        // is shown.
        Home.run("the nearby alert", () -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && list.getChildCount() == 1);
        // Tapping the row opens the detail pane. Its map must carry one marker at the alert's
        // latitude, within 1e-6.
        Home.tap(list.getChildAt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.alert_detail).getVisibility());
        assertEquals("Incendio", ((TextView) main.findViewById(R.id.alert_name)).getText().toString());
        GoogleMap map = map(main);
        assertEquals(1, map.getMarkers().size());
        assertEquals(19.4301, map.getMarkers().get(0).getPosition().latitude, 1e-6);

        Home.tap(main, R.id.aceptar_alerta);
        // Acceptance is detected by ALERT_UID_HELPER becoming non-empty. After that, the accept
        // button's text must be white.
        Home.run("the acceptance", () -> !PreferencesManager.getInstance().getStringValue(PK.ALERT_UID_HELPER).isEmpty());
        assertEquals(main.getResources().getColor(R.color.colorWhite),
                ((Button) main.findViewById(R.id.aceptar_alerta)).getCurrentTextColor());
    }

    @Test
    public void theChosenTabIsRestoredAndANonHelperGetsTheFriendsTab() throws Exception {
        Home.signIn("5530000003");
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, true);
        DorvoraActivity main = Home.open();
        Home.tap(main, R.id.helper_alerts);
        // White text marks the selected tab. It is read once here and used as the reference colour
        // below.
        int white = main.getResources().getColor(R.color.colorWhite);

        // The activity is reopened without tapping anything, so a white helper tab means the
        // earlier choice was restored.
        main = Home.open();
        assertEquals(white, ((Button) main.findViewById(R.id.helper_alerts)).getCurrentTextColor());

        // With the helper flag now off, the helper tab must be hidden and the friends tab
        // selected, even though the helper tab was chosen before.
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, false);
        main = Home.open();
        assertEquals(View.GONE, main.findViewById(R.id.helper_alerts).getVisibility());
        assertEquals(white, ((Button) main.findViewById(R.id.friends_alerts)).getCurrentTextColor());
    }

    @Test
    public void aHelperTabErrorHidesTheProgress() throws Exception {
        Home.signIn("5530000004");
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, true);
        final DorvoraActivity main = Home.open();
        // The backend is stopped only after the activity has opened, so the only request that
        // fails is the helper tab's.
        Backend.stop();
        try {
            Home.tap(main, R.id.helper_alerts);
            Home.run("the error", () -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        } finally {
            // The backend is restarted in finally so that later tests, and the class teardown,
            // find it running.
            Jobs.startBackend();
        }
    }

    @Test
    public void anExpiredTokenOnTheHelperTabEndsTheSession() throws Exception {
        Home.signIn("5530000005");
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, true);
        final DorvoraActivity main = Home.open();
        // The token is replaced after the screen opened. Only the helper tab's request carries it,
        // and the test expects that request to end the session, finish the activity and clear the
        // stored token.
        PreferencesManager.getInstance().setValue(PK.USER_TOKEN, "caducado");
        Home.tap(main, R.id.helper_alerts);
        Home.run("the end of the session", main::isFinishing);
        assertTrue(PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN).isEmpty());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The one-element array carries the map out of the callback, because an anonymous class can
     * only capture effectively final locals. Home.step runs before the read; if the callback has
     * not fired by then, the method returns null.
     */
    private static GoogleMap map(DorvoraActivity main) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        Home.step();
        return map[0];
    }
}
