/*
 * Walks the register pager hosted in SplashActivity: personal info on page 0, emergency contacts
 * on page 1 and settings on page 2. Preferences are cleared before each test. page signs in a
 * fresh phone number, launches the app, waits for RegisterFragment and jumps to the page under
 * test, storing the activity and fragment in fields that the tests and addContact use. Progress is
 * judged by the pager's current item, the USER_INFO_SENDED and USER_CONTACTS_SENDED flags, and the
 * user JSON returned by Steps.me. Tests that need failing requests stop the class-wide backend and
 * restart it in finally.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.registermodule.RegisterFragment;
import co.dorvora.presentation.splasmodule.view.SplashActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The register pager: personal info, emergency contacts, settings. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    /**
     * Both fields are set only by page. They stay null in any test that has not called it, and
     * addContact depends on activity.
     */
    private SplashActivity activity;
    private RegisterFragment register;

    @BeforeClass
    public static void startBackend() throws Exception {
        Jobs.startBackend();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        Backend.stop();
    }

    @Before
    public void freshInstall() {
        // Clearing keeps flags such as USER_INFO_SENDED from leaking between tests. Several
        // assertions rely on unset flags reading as false.
        PreferencesManager.getInstance().clear();
    }

    /** A signed-in user without a profile: the token check opens the register pager. */
    private View page(String phone, int item) throws Exception {
        Jobs.signIn(phone);
        // The onboarding flag is set before Steps.launch, so the launched app sees it from the
        // start.
        PreferencesManager.getInstance().setValue(PK.ONBOARDING_SHOWED, true);
        activity = Steps.launch();
        Jobs.waitFor("the register pager", () -> Steps.content(activity) instanceof RegisterFragment);
        register = (RegisterFragment) Steps.content(activity);
        // goNext switches the pager, and idling the main looper runs the work it posted so the
        // page's view exists. The returned view is the child fragment at index item, which assumes
        // the child fragments are listed in page order.
        activity.goNext(item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return register.getChildFragmentManager().getFragments().get(item).getView();
    }

    @Test
    public void personalInfoIsSentAndThePagerMovesOn() throws Exception {
        View page = page("5519000011", 0);
        ((EditText) page.findViewById(R.id.user_name)).setText("Ana");
        ((EditText) page.findViewById(R.id.user_lastname)).setText("Ruiz");
        ((EditText) page.findViewById(R.id.user_email)).setText("ana@correo.mx");
        Steps.tap(page.findViewById(R.id.datepicker));
        Jobs.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1990, 2, 5) is 5 March 1990. It is shown as 5
        // marzo 1990 and sent as 1990-03-05.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("the date", () -> ((TextView) page.findViewById(R.id.birthdate)).getText().toString().equals("5 marzo 1990"));
        Steps.tap(page.findViewById(R.id.gender_female));
        Steps.tap(page.findViewById(R.id.go_next));

        // go_next sends the info. The user record is read only after the pager reaches page 1.
        Jobs.waitFor("page 1", () -> register.mViewPager.getCurrentItem() == 1);
        JSONObject me = Steps.me();
        assertEquals("ana@correo.mx", me.getString("email"));
        assertEquals("1990-03-05", me.getJSONObject("appuser").getString("birthday"));
        assertEquals("female", me.getJSONObject("appuser").getString("sex"));
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.USER_INFO_SENDED));
    }

    @Test
    public void anEmptyFormShowsEachFieldErrorAndSendsNothing() throws Exception {
        View page = page("5519000012", 0);
        Steps.tap(page.findViewById(R.id.go_next));
        // Every required field, including the female radio, must carry an error after a single tap
        // on go_next.
        for (int id : new int[] {R.id.user_name, R.id.user_lastname, R.id.user_email, R.id.birthdate, R.id.gender_female}) {
            assertNotNull(((TextView) page.findViewById(id)).getError());
        }
        // The looper is idled before asserting, so any work posted by the tap has already run when
        // the test checks that nothing was sent and the page stayed at 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(PreferencesManager.getInstance().getBooleanValue(PK.SHOW_SUBSCRIPTION));
        assertEquals(0, register.mViewPager.getCurrentItem());
    }

    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        View page = page("5519000013", 0);
        Jobs.installCamera(activity.getPackageManager(), MediaStore.ACTION_IMAGE_CAPTURE);
        Steps.tap(page.findViewById(R.id.profile_image));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        // The row view comes from adapter.getView because the dialog list's children may not be
        // laid out yet. Position 0 is expected to start ACTION_IMAGE_CAPTURE.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);

        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app is expected to have created the capture's output file before starting the
        // intent. The test writes an 800x600 PNG into the first file listed there.
        File[] photos = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photos[0]);
        // The result data is null, as a camera writing to a given output file may return. The app
        // must therefore read the image from the file it created.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Jobs.waitFor("the upload", () -> activity.getString(R.string.profile_photo_sended).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Steps.me().getJSONObject("appuser").isNull("avatar"));
    }

    @Test
    public void personalInfoSentOfflineIsReported() throws Exception {
        // A birth date is stored before the page opens, so this test skips the date picker.
        PreferencesManager.getInstance().setValue(PK.USER_DATE, "1990:2:5");
        View page = page("5519002111", 0);
        ((EditText) page.findViewById(R.id.user_name)).setText("Ana");
        ((EditText) page.findViewById(R.id.user_lastname)).setText("Ruiz");
        ((EditText) page.findViewById(R.id.user_email)).setText("ana@correo.mx");
        Steps.tap(page.findViewById(R.id.gender_female));
        // The backend is stopped after the page has loaded, so only the personal info request
        // fails.
        Backend.stop();
        try {
            Steps.tap(page.findViewById(R.id.go_next));
            Jobs.waitFor("the error", () -> activity.getString(R.string.unknow_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, register.mViewPager.getCurrentItem());
            // After the failure, the pager stays on page 0 and the sent flag stays false, so a
            // retry is still possible.
            assertFalse(PreferencesManager.getInstance().getBooleanValue(PK.USER_INFO_SENDED));
        } finally {
            // Restarted in finally so the remaining tests and the class teardown find the backend
            // running.
            Backend.start();
        }
    }

    @Test
    public void avatarFromADocumentsProviderIsUploaded() throws Exception {
        View page = page("5519002112", 0);
        Steps.tap(page.findViewById(R.id.profile_image));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Chooser position 1 starts the pick intent whose result is returned below.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();

        // A document provider's image has no file path, only its content.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        // The shadow content resolver serves these PNG bytes when the app opens the content URI.
        // This is the only way the image can be read, since the URI has no file path.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Jobs.waitFor("the upload", () -> activity.getString(R.string.profile_photo_sended).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Steps.me().getJSONObject("appuser").isNull("avatar"));
    }

    @Test
    public void contactsKeepTheirNotificationChoiceAndOutliveAPauseAfterFinish() throws Exception {
        View page = page("5519002113", 1);
        addContact(page, "Luis", "5519002190", 1);
        ViewGroup rows = page.findViewById(R.id.contact_container);
        CompoundButton notify = activity.findViewById(R.id.notify_contact);
        // The row is reopened, notifications are unticked, and the contact is saved again.
        rows.getChildAt(0).performClick();
        notify.setChecked(false);
        Steps.tap(activity.findViewById(R.id.add_contact));
        // Personal info is not sent yet: finish goes back to page 0 and the contacts stay unsent.
        Steps.tap(page.findViewById(R.id.go_finish));
        assertEquals(0, register.mViewPager.getCurrentItem());
        // A pause and resume of the launched activity. The contact row must still be there
        // afterwards.
        Steps.launched.pause().resume();
        assertEquals(1, rows.getChildCount());

        rows.getChildAt(0).performClick();
        // Reopening the row shows the notification choice that was saved before the pause.
        assertFalse(notify.isChecked());
        Steps.tap(activity.findViewById(R.id.cancel));
        // Once the info flag is set, finish sends the contacts and advances to page 2 instead of
        // going back.
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        Steps.tap(page.findViewById(R.id.go_finish));
        Jobs.waitFor("page 2", () -> register.mViewPager.getCurrentItem() == 2);
        JSONArray sent = Steps.me().getJSONObject("appuser").getJSONArray("emergency_contacts");
        assertEquals(1, sent.length());
        assertFalse(sent.getJSONObject(0).getBoolean("send_notifications"));
    }

    @Test
    public void contactsAreAddedEditedDeletedAndSent() throws Exception {
        // Marking personal info as sent lets finish advance to page 2 rather than return to page
        // 0.
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        View page = page("5519000014", 1);
        addContact(page, "Luis", "5519000090", 1);
        // Relation positions 1 and 10 are used. The contact that is sent in the end is expected to
        // carry id 2, from position 1.
        addContact(page, "Eva", "5519000091", 10);
        ViewGroup rows = page.findViewById(R.id.contact_container);
        rows.getChildAt(0).performClick();
        EditText name = activity.findViewById(R.id.name_contact);
        assertEquals("Luis", name.getText().toString());
        name.setText("Luis Mario");
        ((EditText) activity.findViewById(R.id.phone_contact)).setText("5519000092");
        Steps.tap(activity.findViewById(R.id.add_contact));
        // The assertions below expect the one contact left, and sent, to be the edited Luis Mario
        // with the new number.
        rows.getChildAt(0).findViewById(R.id.delete_contact_label).performClick();
        assertEquals(1, rows.getChildCount());

        Steps.tap(page.findViewById(R.id.go_finish));
        Jobs.waitFor("page 2", () -> register.mViewPager.getCurrentItem() == 2);
        JSONArray sent = Steps.me().getJSONObject("appuser").getJSONArray("emergency_contacts");
        assertEquals(1, sent.length());
        assertEquals("Luis Mario", sent.getJSONObject(0).getString("first_name"));
        // The ten digits typed into the edit, 5519000092, are sent with the +52 prefix.
        assertEquals("+525519000092", sent.getJSONObject(0).getString("phone_number"));
        assertEquals(2, sent.getJSONObject(0).getJSONObject("relation").getInt("id"));
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.USER_CONTACTS_SENDED));
    }

    @Test
    public void anEmptyContactListIsRefused() throws Exception {
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        Steps.tap(page("5519000015", 1).findViewById(R.id.go_finish));
        // An empty list opens a dialog whose message is contact_required, and the pager stays on
        // page 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.contact_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, register.mViewPager.getCurrentItem());
    }

    @Test
    public void contactsThatFailStillCountDownToTheNextPage() throws Exception {
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        View page = page("5519000016", 1);
        addContact(page, "Luis", "5519000092", 0);
        addContact(page, "Eva", "5519000093", 0);
        // With the backend down, both contact requests fail. The pager must still reach page 2,
        // and totalContacts must return to 0, so each failure counts down too.
        Backend.stop();
        try {
            Steps.tap(page.findViewById(R.id.go_finish));
            Jobs.waitFor("page 2", () -> register.mViewPager.getCurrentItem() == 2);
            assertEquals(0, activity.totalContacts);
        } finally {
            Backend.start();
        }
    }

    @Test
    public void settingsAreStoredAndTheHelperCommandSent() throws Exception {
        // The flag is set before the page opens, so the helper switch starts checked.
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, true);
        View page = page("5519000017", 2);
        CompoundButton helper = page.findViewById(R.id.helper_status);
        assertTrue(helper.isChecked());
        Steps.tap(page.findViewById(R.id.enable_minute));
        Steps.tap(page.findViewById(R.id.show_minute_silence));
        // Turning the helper switch off must clear IS_HELPER and broadcast a profile update
        // carrying is_helper false.
        helper.performClick();
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.MINUTE_AUDIO));
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.INDICATOR_MINUTE_AUDIO));
        assertFalse(PreferencesManager.getInstance().getBooleanValue(PK.IS_HELPER));
        Intent command = null;
        // The loop keeps the last matching broadcast, so the newest command is the one checked. If
        // none matched, command stays null and the next line throws.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dorvora.action.SEND_COMMAND".equals(sent.getAction())) {
                command = sent;
            }
        }
        JSONObject frame = new JSONObject(command.getStringExtra("command"));
        assertEquals("SOCKET_ACTION_UPDATE_PROFILE_SEND", frame.getString("action"));
        assertFalse(frame.getJSONObject("content").getJSONObject("appuser").getBoolean("is_helper"));

        // Each link opens an intent whose data is the URL from the matching string resource.
        Steps.tap(page.findViewById(R.id.terms));
        assertEquals(activity.getString(R.string.link_terms), shadowOf(activity).getNextStartedActivity().getDataString());
        Steps.tap(page.findViewById(R.id.privacy));
        assertEquals(activity.getString(R.string.link_privacy), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void registerGoesBackToAnUnsentPageOrOnToTheTokenCheck() throws Exception {
        View page = page("5519000018", 2);
        // Nothing has been sent yet, so do_register sends the user back to page 0.
        Steps.tap(page.findViewById(R.id.do_register));
        assertEquals(0, register.mViewPager.getCurrentItem());

        // The email is patched on the backend and both sent flags are set. Register then goes past
        // the pager and opens the PIN dialog, found by its input_password field.
        Steps.patchMe("{\"email\":\"eva@correo.mx\"}");
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        PreferencesManager.getInstance().setValue(PK.USER_CONTACTS_SENDED, true);
        activity.goNext(2);
        Steps.tap(page.findViewById(R.id.do_register));
        Jobs.waitFor("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_password) != null);
    }

    /**
     * The relation is chosen by list position, and the last name is always Ruiz. The contact
     * dialog must be visible before filling and hidden once the contact is saved.
     */
    private void addContact(View page, String name, String phone, int relation) throws Exception {
        Steps.tap(page.findViewById(R.id.add_contacts));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_dialog).getVisibility());
        ((EditText) activity.findViewById(R.id.name_contact)).setText(name);
        ((EditText) activity.findViewById(R.id.lastname_contact)).setText("Ruiz");
        ((EditText) activity.findViewById(R.id.phone_contact)).setText(phone);
        Steps.tap(activity.findViewById(R.id.relation_contact_layout));
        // The looper is idled so the relation list is on screen before find searches the window
        // for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView relations = find(activity.getWindow().getDecorView());
        relations.performItemClick(relations.getAdapter().getView(relation, null, relations), relation, relation);
        Steps.tap(activity.findViewById(R.id.add_contact));
        assertEquals(View.GONE, activity.findViewById(R.id.contact_dialog).getVisibility());
    }

    /** The relation list the contact dialog opens. */
    private static ListView find(View view) {
        // The relation list is recognised as the first ListView whose adapter has exactly 11
        // entries. Visibility is not checked, and null is returned when no list matches.
        if (view instanceof ListView && ((ListView) view).getAdapter().getCount() == 11) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
