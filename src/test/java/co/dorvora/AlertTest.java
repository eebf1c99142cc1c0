/*
 * End-to-end Robolectric tests of the SOS alert seen from DorvoraActivity. They cover raising an
 * alert by holding the SOS button, the refusal when no position is known, and the active alert
 * screen: changing the type, chat, the operator, the map marker, audio, photo and video
 * attachments, and finishing. They also cover cancelling with the PIN and rating, server refusals,
 * and frames that lack a status. Each test uses its own phone number, so every user sees only its
 * own alerts on the backend shared by the class. The main looper is stepped through App.run until
 * a condition holds, and MediaStoreRow answers media queries with one chosen file.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Starts once for the class, because every test talks to the backend through the API and
        // the sockets.
        Jobs.startBackend();
    }

    @After
    public void close() throws Exception {
        // Stops this test's socket threads and lets late answers land before the next test starts.
        App.close();
    }

    @AfterClass
    public static void stop() throws Exception {
        Backend.stop();
    }

    private static long alertId() {
        // The active alert's server pk as stored on the phone; it reads 0 when no alert is active,
        // as the finishing and refusal tests check.
        return PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID);
    }

    /** Polls the stand-in while the main looper runs. */
    private static void server(String what, String field, double value) throws Exception {
        // optDouble gives NaN when the field is missing, and NaN equals nothing, so a missing
        // field runs until the timeout; for stars 4 the stored 4.0 equals 4 at once.
        App.run(what, () -> App.serverAlert().optDouble(field) == value);
    }

    private static void notice(DorvoraActivity activity, int text) throws Exception {
        // Matches only the most recent toast, so an earlier notice cannot satisfy a later check.
        App.run("the attachment notice", () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Installs a camera app for the action, runs the user's taps and returns the capture they start. */
    private static Intent camera(DorvoraActivity activity, String action, Runnable... taps) throws Exception {
        Jobs.installCamera(activity.getPackageManager(), action);
        // Taps run in order; for the photo, the first opens the chooser dialog and the second
        // picks its first item, which starts the capture.
        for (Runnable tap : taps) {
            tap.run();
        }
        // Takes the next activity started for a result; a tap that starts nothing leaves nothing
        // here, and the test fails.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        return started;
    }

    /** The phone's media store (Robolectric has none): every row's DATA column is the file. */
    private static final class MediaStoreRow extends ContentProvider {
        private final File file;

        MediaStoreRow(File file) {
            this.file = file;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection and selection are ignored, so any media Uri resolves to a single row
            // whose DATA column holds the file's absolute path.
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            row.addRow(new Object[] {file.getAbsolutePath()});
            return row;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it is registered by hand and not
            // through a manifest.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing, because the code under test only reads the
            // path.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void holdingSosSendsTheAlertWithThePositionAndShowsIt() throws Exception {
        DorvoraActivity activity = App.sos("5520000011").get();
        JSONObject alert = App.serverAlert();
        // Holding SOS creates alert_type 1 at the latitude broadcast by App.sos, 19.4326.
        assertEquals(1, alert.getInt("alert_type"));
        assertEquals(19.4326, alert.getJSONArray("paths").getJSONObject(0).getDouble("lat"), 1e-9);
        // The server's pk is the id the app keeps as the active alert.
        assertEquals(alert.getLong("pk"), alertId());
        View screen = App.slot(activity, R.id.content_fragments2).getView();
        // The folio on the alert screen is the server alert's uid.
        assertEquals(alert.getString("uid"), ((TextView) screen.findViewById(R.id.folio)).getText().toString());
        // The alert socket opens only once an alert exists, so it is awaited last.
        App.run("the alert socket", () -> App.open("socketAlert"));
    }

    @Test
    public void withoutAPositionNothingIsSent() throws Exception {
        // The user has a profile and open sockets, but no position is ever broadcast.
        App.withProfile("5520000012");
        App.startSockets(true);
        DorvoraActivity activity = App.open().get();
        App.holdSos(activity);
        // Half a second lets any send finish, so the empty server list shows that nothing was
        // sent.
        App.settle();
        assertNull(App.serverAlert());
        assertEquals("Aún no tenemos tu ubicación, intenta de nuevo en unos segundos", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the SOS page in place.
        assertTrue(App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
    }

    @Test
    public void activeAlertReclassifiesChatsShowsTheOperatorSendsAudioPhotoVideoAndFinishes() throws Exception {
        DorvoraActivity activity = App.sos("5520000013").get();
        AlertActiveFragment alert = (AlertActiveFragment) App.slot(activity, R.id.content_fragments2);
        View screen = alert.getView();

        screen.findViewById(R.id.alert_medical).performClick();
        // The medical button reclassifies the alert at the server to type 2.
        server("the medical type", "alert_type", 2);

        screen.findViewById(R.id.open_messages).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.messages_layout).getVisibility());
        ((EditText) screen.findViewById(R.id.message_to_send)).setText("Estoy en la esquina");
        screen.findViewById(R.id.button_send).performClick();
        ListView list = screen.findViewById(R.id.list_mensajes);
        // The message reaches the list only after the socket relays it, so the test waits for
        // exactly one row.
        App.run("the relayed message", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Estoy en la esquina", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        // The source label of a message sent by the user is the string R.string.you.
        assertEquals(activity.getString(R.string.you), ((TextView) row.findViewById(R.id.txtSource)).getText().toString());

        // The backend takes the alert id as an int, so the stored long is cast.
        Backend.assignOperator((int) PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID), "Luis Pérez", "C5 Centro");
        TextView operator = screen.findViewById(R.id.operator);
        App.run("the operator", () -> operator.getText().toString().equals("Luis Pérez"));
        assertEquals("C5 Centro", ((TextView) screen.findViewById(R.id.atention_center)).getText().toString());

        // The map is fetched first, so it exists before the new position arrives.
        App.map(alert, R.id.alertMap);
        App.location(19.4400, -99.1400);
        // The marker must move to the new broadcast position; the comparison with 19.44 is exact.
        App.run("the moved marker", () -> App.map(alert, R.id.alertMap).getMarkers().get(0).getPosition().latitude == 19.44);
        LatLng marker = App.map(alert, R.id.alertMap).getMarkers().get(0).getPosition();
        assertEquals(-99.14, marker.longitude, 1e-9);

        screen.findViewById(R.id.audio).performClick();
        App.run("the recording", () -> screen.findViewById(R.id.audio_send).getVisibility() == View.VISIBLE);
        // The recording file is a private field, so it is reached by reflection and written with a
        // few bytes before sending.
        Field file = AlertActiveFragment.class.getDeclaredField("archivoAudio");
        file.setAccessible(true);
        Files.write(((File) file.get(alert)).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        screen.findViewById(R.id.audio_send).performClick();
        notice(activity, R.string.audio_sended);

        Intent photo = camera(activity, MediaStore.ACTION_IMAGE_CAPTURE,
                () -> screen.findViewById(R.id.take_photo).performClick(),
                () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0));
        // The file behind the FileProvider Uri (Robolectric's descriptors can't open it on this JVM).
        Uri shot = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file must exist under the Uri's last path segment before the result arrives, because
        // the fragment reads the photo from there.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png",
                new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()));
        shadowOf(activity).receiveResult(photo, Activity.RESULT_OK, null);
        notice(activity, R.string.photo_sended);

        // The clip exists on disk with content, and the provider resolves any media Uri to it.
        File clip = File.createTempFile("VID_", ".mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRow(clip));
        Intent video = camera(activity, MediaStore.ACTION_VIDEO_CAPTURE, () -> screen.findViewById(R.id.take_video).performClick());
        shadowOf(activity).receiveResult(video, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        notice(activity, R.string.video_sended);

        // Finishing with the right PIN archives the alert, clears the stored id and returns to the
        // SOS page.
        App.pin(alert, R.id.alert_finish, App.PIN);
        App.run("the SOS page", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        assertEquals("Archivada", App.serverAlert().getString("alert_state"));
        assertEquals(0, alertId());
    }

    @Test
    public void aGalleryImageThatCannotBeReadIsNotSent() throws Exception {
        DorvoraActivity activity = App.sos("5520000017").get();
        View screen = App.slot(activity, R.id.content_fragments2).getView();
        screen.findViewById(R.id.take_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The path points at a file that does not exist, so reading the image fails and nothing is
        // sent.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreRow(new File("borrada.png")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("No se pudo leer la imagen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAsksThePinAndTheRatingSendsTheStars() throws Exception {
        DorvoraActivity activity = App.sos("5520000014").get();
        long id = alertId();
        Fragment alert = App.slot(activity, R.id.content_fragments2);
        // A wrong PIN only shows the error toast and leaves the alert active at the server.
        App.pin(alert, R.id.alert_cancel, "0000");
        App.run("the PIN error", () -> activity.getString(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Activa", App.serverAlert().getString("alert_state"));

        // The right PIN cancels the alert, moves its id into ALERT_TO_RATING and shows the rating
        // panel over the SOS page.
        App.pin(alert, R.id.alert_cancel, App.PIN);
        View rate = activity.findViewById(R.id.rate_layout);
        App.run("the rating", () -> App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment
                && rate.getVisibility() == View.VISIBLE);
        assertEquals("Cancelada", App.serverAlert().getString("alert_state"));
        assertEquals(id, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(4);
        activity.findViewById(R.id.rate_service).performClick();
        server("the stars", "stars", 4);
        // Once the stars are sent, the panel hides and the pending rating id is cleared.
        assertEquals(View.GONE, rate.getVisibility());
        assertEquals(0, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
    }

    @Test
    public void aRefusalShowsItsTextAndStaysOnSos() throws Exception {
        App.withProfile("5520000015");
        DorvoraActivity activity = App.open().get();
        // A USER frame with action 2 carries the server's refusal; its text is shown and no alert
        // id is stored.
        App.frame("USER", 2, "{\"message\":\"Ya tienes una alerta activa\"}");
        App.run("the refusal", () -> "Ya tienes una alerta activa".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(App.slot(activity, R.id.content_fragments2) instanceof SosAlertFragment);
        assertEquals(0, alertId());
    }

    @Test
    public void aFrameWithoutStatusIsDropped() throws Exception {
        App.withProfile("5520000016");
        DorvoraActivity activity = App.open().get();
        // This frame has no status field, so it must be dropped without a toast.
        Intent intent = new Intent("com.dorvora.action.MESSAGE_USER");
        intent.putExtra("message", "{\"action\":34,\"content\":{}}");
        activity.sendBroadcast(intent);
        App.frame("APPUSER", 36, "{}");
        App.run("the helper notice", () -> "ALERTA ATENDIDA".equals(ShadowToast.getTextOfLatestToast()));
        // One toast in all, from the later action 36 frame, shows that the frame without a status
        // produced none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
