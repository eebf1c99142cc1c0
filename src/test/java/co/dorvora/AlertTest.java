package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.alertactivemodule.AlertActiveFragment;
import co.dorvora.presentation.sosmodule.SosAlertFragment;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    @BeforeClass
    public static void backend() throws Exception {
        Jobs.startBackend();
    }

    @After
    public void close() {
        App.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        Backend.stop();
    }

    private static long alertId() {
        return PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID);
    }

    /** Polls the stand-in while the main looper runs. */
    private static void server(String what, String field, double value) throws Exception {
        App.run(what, () -> App.serverAlert().optDouble(field) == value);
    }

    private static void pin(Fragment alert, int button, String pin) throws Exception {
        alert.getView().findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void holdingSosSendsTheAlertWithThePositionAndShowsIt() throws Exception {
        DorvoraActivity activity = App.sos("5520000011").get();
        JSONObject alert = App.serverAlert();
        assertEquals(1, alert.getInt("alert_type"));
        assertEquals(19.4326, alert.getJSONArray("paths").getJSONObject(0).getDouble("lat"), 1e-9);
        assertEquals(alert.getLong("pk"), alertId());
        View screen = App.slot(activity, R.id.content_fragments2).getView();
        assertEquals(alert.getString("uid"), ((TextView) screen.findViewById(R.id.folio)).getText().toString());
        App.run("the alert socket", () -> App.open("socketAlert"));
    }

    @Test
    public void withoutAPositionNothingIsSent() throws Exception {
        App.withProfile("5520000012");
        App.startSockets(true);
        DorvoraActivity activity = App.open().get();
        App.holdSos(activity);
        App.settle();
        assertNull(App.serverAlert());
        assertTrue(App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
    }

    @Test
    public void activeAlertReclassifiesChatsShowsTheOperatorSendsAudioAndFinishes() throws Exception {
        DorvoraActivity activity = App.sos("5520000013").get();
        AlertActiveFragment alert = (AlertActiveFragment) App.slot(activity, R.id.content_fragments2);
        View screen = alert.getView();

        screen.findViewById(R.id.alert_medical).performClick();
        server("the medical type", "alert_type", 2);

        screen.findViewById(R.id.open_messages).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.messages_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.message_to_send)).setText("Estoy en la esquina");
        screen.findViewById(R.id.button_send).performClick();
        ListView list = screen.findViewById(R.id.list_mensajes);
        App.run("the relayed message", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Estoy en la esquina", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(activity.getString(R.string.you), ((TextView) row.findViewById(R.id.txtSource)).getText().toString());

        App.frame("ALERT", 16, "{\"operator\":{\"attention_center\":\"C5 Centro\",\"user\":{\"full_name\":\"Luis Pérez\"}}}");
        TextView operator = screen.findViewById(R.id.operator);
        App.run("the operator", () -> operator.getText().toString().equals("Luis Pérez"));
        assertEquals("C5 Centro", ((TextView) screen.findViewById(R.id.atention_center)).getText().toString());

        App.map(alert, R.id.alertMap);
        App.location(19.4400, -99.1400);
        App.run("the moved marker", () -> App.map(alert, R.id.alertMap).getMarkers().get(0).getPosition().latitude == 19.44);
        LatLng marker = App.map(alert, R.id.alertMap).getMarkers().get(0).getPosition();
        assertEquals(-99.14, marker.longitude, 1e-9);

        screen.findViewById(R.id.audio).performClick();
        App.run("the recording", () -> screen.findViewById(R.id.audio_send).getVisibility() == View.VISIBLE);
        Field file = AlertActiveFragment.class.getDeclaredField("archivoAudio");
        file.setAccessible(true);
        Files.write(((File) file.get(alert)).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        screen.findViewById(R.id.audio_send).performClick();
        App.run("the attachment notice", () -> activity.getString(R.string.audio_sended).equals(ShadowToast.getTextOfLatestToast()));

        pin(alert, R.id.alert_finish, App.PIN);
        App.run("the SOS page", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        assertEquals("Archivada", App.serverAlert().getString("alert_state"));
        assertEquals(0, alertId());
    }

    @Test
    public void cancelAsksThePinAndTheRatingSendsTheStars() throws Exception {
        DorvoraActivity activity = App.sos("5520000014").get();
        long id = alertId();
        Fragment alert = App.slot(activity, R.id.content_fragments2);
        pin(alert, R.id.alert_cancel, "0000");
        App.run("the PIN error", () -> activity.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Activa", App.serverAlert().getString("alert_state"));

        pin(alert, R.id.alert_cancel, App.PIN);
        View rate = activity.findViewById(R.id.rate_layout);
        App.run("the rating", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment
                && rate.getVisibility() == View.VISIBLE);
        assertEquals("Cancelada", App.serverAlert().getString("alert_state"));
        assertEquals(id, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        activity.findViewById(R.id.rate_service).performClick();
        server("the stars", "stars", 4);
        assertEquals(View.GONE, rate.getVisibility());
        assertEquals(0, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
    }

    @Test
    public void aRefusalShowsItsTextAndStaysOnSos() throws Exception {
        App.withProfile("5520000015");
        DorvoraActivity activity = App.open().get();
        App.frame("USER", 2, "{\"message\":\"Ya tienes una alerta activa\"}");
        App.run("the refusal", () -> "Ya tienes una alerta activa".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        assertEquals(0, alertId());
    }

    @Test
    public void aFrameWithoutStatusIsDropped() throws Exception {
        App.withProfile("5520000016");
        DorvoraActivity activity = App.open().get();
        android.content.Intent intent = new android.content.Intent("com.dorvora.action.MESSAGE_USER");
        intent.putExtra("message", "{\"action\":34,\"content\":{}}");
        activity.sendBroadcast(intent);
        App.frame("APPUSER", 36, "{}");
        App.run("the helper notice", () -> "ALERTA ATENDIDA".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
