/*
 * Covers the profile form reached from the notifications tab of DorvoraActivity, and the emergency
 * contacts screen. Each test runs against a backend started once for the class and closes the app
 * afterwards. The profile test edits fields, checks that the gender radios exclude each other,
 * picks an avatar from a PNG it writes itself, saves, and reads the stored user JSON from
 * preferences. The contact tests sign in, build EmergencyContactsActivity directly, and fill the
 * contact dialog through fill. They then check each saved contact with contact, which reads the
 * same stored JSON, for the relation id and the notification flag.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.emergencycontactsmodule.EmergencyContactsActivity;
import co.dorvora.presentation.settingsmodule.view.SettingsFragment;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileContactsTest {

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
    public void theProfileIsShownSavedAndGetsANewAvatar() throws Exception {
        final DorvoraActivity main = Home.open("5530000021");
        Home.tap(main, R.id.navigation_notifications);
        Home.tap(main, R.id.user_profile);
        // The profile is ready once user_phone exists. Before that, findViewById returns null.
        Home.run("the profile", () -> main.findViewById(R.id.user_phone) != null);
        // The ten digits used to sign in come back with a +52 prefix: 5530000021 is shown as
        // +525530000021.
        assertEquals("+525530000021", text(main, R.id.user_phone));

        ((EditText) main.findViewById(R.id.user_name)).setText("Lucía");
        ((EditText) main.findViewById(R.id.user_email)).setText("lucia@correo.example");
        Home.tap(main, R.id.gender_male);
        // Tapping female after male must leave male unchecked, so the two radios exclude each
        // other.
        Home.tap(main, R.id.gender_female);
        assertFalse(((RadioButton) main.findViewById(R.id.gender_male)).isChecked());
        Home.tap(main, R.id.user_contacts);
        // The contacts entry is checked through the next started intent's target class; the
        // contacts screen is not run here.
        assertEquals(EmergencyContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Home.tap(main, R.id.profile_image);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The chooser entry at position 1 is expected to start an ACTION_PICK intent, as asserted
        // below.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Home.step();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40x30 PNG is written to the cache dir so the app has a decodable image behind the
        // returned file URI.
        File picture = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is delivered as RESULT_OK data for the same pick intent, as if a gallery
        // had returned it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Home.run("the avatar upload", () -> main.getString(R.string.profile_photo_sended).equals(ShadowToast.getTextOfLatestToast()));

        Home.tap(main, R.id.save_profile);
        // Saving counts as done when content_fragments3 holds a SettingsFragment again. The toast
        // and the stored user JSON are checked only after that.
        Home.run("the saved profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_fragments3) instanceof SettingsFragment);
        assertEquals(main.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        JSONObject user = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
        assertEquals("lucia@correo.example", user.getString("email"));
        assertEquals("female", user.getJSONObject("appuser").getString("sex"));
        // The stored avatar is a relative path under media/avatars/, not the local file's URI.
        assertTrue(user.getJSONObject("appuser").getString("avatar").startsWith("media/avatars/"));
        assertEquals("Lucía", ((TextView) main.findViewById(R.id.profile_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_image).getVisibility());
    }

    @Test
    public void contactsAreAddedAndEdited() throws Exception {
        Home.signIn("5530000022");
        // setup runs the create, start and resume callbacks. It is called after signIn so the
        // screen sees the stored session.
        final EmergencyContactsActivity screen = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
        Home.tap(screen, R.id.add_contacts);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contact_dialog).getVisibility());
        Home.tap(screen, R.id.add_contact);
        // Saving with empty fields only shows the fields_required toast. The dialog's fields are
        // still empty at this point.
        assertEquals(screen.getString(R.string.fields_required), ShadowToast.getTextOfLatestToast());

        // Relation list position 1 is picked. The test expects it to be labelled Madre and stored
        // as relation id 2.
        fill(screen, "Rosa", "Pérez", "5530000099", 1);
        Home.tap(screen, R.id.add_contact);
        Jobs.waitFor("the new contact", () -> rows(screen).getChildCount() == 1);
        assertEquals(screen.getString(R.string.contact_added), ShadowToast.getTextOfLatestToast());
        // The displayed phone gains the +52 prefix: 5530000099 is shown as +525530000099.
        assertEquals("+525530000099", text(rows(screen).getChildAt(0), R.id.phone_contact_label));

        // Tapping a row reopens the dialog filled with that contact, including its relation label.
        Home.tap(rows(screen).getChildAt(0));
        assertEquals("Madre", text(screen, R.id.relation_contact));
        ((EditText) screen.findViewById(R.id.name_contact)).setText("Rosario");
        // The same add_contact button saves the edit. The row count stays at one, so the edit
        // replaced the contact rather than adding a new one.
        Home.tap(screen, R.id.add_contact);
        Jobs.waitFor("the edited contact", () -> rows(screen).getChildCount() == 1
                && text(rows(screen).getChildAt(0), R.id.name_contact_label).equals("Rosario"));
        assertEquals(screen.getString(R.string.contact_updated), ShadowToast.getTextOfLatestToast());
        // Reading from preferences confirms that list position 1 was stored as relation id 2, not
        // as the list position.
        assertEquals(2, contact(0).getJSONObject("relation").getInt("id"));

        Home.tap(screen, R.id.close_emergency);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFriendNotToNotifyIsSentAsRelationTwelveAndKeepsBothWhenEdited() throws Exception {
        Home.signIn("5530000023");
        final EmergencyContactsActivity screen = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
        Home.tap(screen, R.id.add_contacts);
        fill(screen, "Iván", "Soto", "5530000098", 10);
        // notify_contact is tapped once. The assertions below require send_notifications to end up
        // false.
        Home.tap(screen, R.id.notify_contact);
        Home.tap(screen, R.id.add_contact);
        Jobs.waitFor("the new contact", () -> rows(screen).getChildCount() == 1);
        // Relation list position 10, with notifications off, is expected to be stored as relation
        // id 12.
        assertEquals(12, contact(0).getJSONObject("relation").getInt("id"));
        assertFalse(contact(0).getBoolean("send_notifications"));

        // The contact is reopened and saved without changes. Both the id 12 and the false flag
        // must survive that save.
        Home.tap(rows(screen).getChildAt(0));
        Home.tap(screen, R.id.add_contact);
        Jobs.waitFor("the saved contact", () -> screen.getString(R.string.contact_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, contact(0).getJSONObject("relation").getInt("id"));
        assertFalse(contact(0).getBoolean("send_notifications"));
    }

    /** Types a new contact's fields and picks its relation from the list. */
    private static void fill(EmergencyContactsActivity screen, String name, String lastName, String phone, int relation) {
        ((EditText) screen.findViewById(R.id.name_contact)).setText(name);
        ((EditText) screen.findViewById(R.id.lastname_contact)).setText(lastName);
        ((EditText) screen.findViewById(R.id.phone_contact)).setText(phone);
        // Tapping the relation field opens a list somewhere in the window, which find locates
        // through the decor view.
        Home.tap(screen, R.id.relation_contact_layout);
        ListView relations = find(screen.getWindow().getDecorView(), ListView.class);
        // The row view, position and id are all the same index, and getChildAt needs that row
        // already laid out. Home.step runs after the click.
        relations.performItemClick(relations.getChildAt(relation), relation, relation);
        Home.step();
    }

    /**
     * Searches depth-first in child order and returns the first view of the given type that is
     * shown. isShown is true only when the view and every ancestor are visible and attached, so
     * hidden lists are skipped. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * contact_container holds one child view per contact row, so its child count is the number of
     * contacts.
     */
    private static LinearLayout rows(Activity screen) {
        return screen.findViewById(R.id.contact_container);
    }

    /**
     * Reads appuser.emergency_contacts from the stored USER_DATA JSON. org.json throws
     * JSONException when a key is absent or the index is out of range.
     */
    private static JSONObject contact(int index) throws Exception {
        return new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA))
                .getJSONObject("appuser").getJSONArray("emergency_contacts").getJSONObject(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The overloads differ only in where the lookup starts: a whole activity or a single row view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
