/*
 * Runs the splash activity through each branch of its start path: the tutorial pages, the network
 * banner, the token check on launch, phone sign-up through the login activity, and the PIN dialog
 * that comes before the main activity. The backend runs for the whole class, and each test starts
 * from cleared preferences and then sets only the flags its branch needs. Steps launches the
 * activity, answers the login and reads or patches the server profile, while Jobs waits for each
 * asynchronous result. Each test uses its own phone number, so accounts one test makes at the
 * server never meet another.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.onboardingmodule.OnboardingOneFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingPageFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingThreeFragment;
import co.dorvora.presentation.onboardingmodule.OnboardingTwoFragment;
import co.dorvora.presentation.registermodule.RegisterFragment;
import co.dorvora.presentation.signupmodule.view.SignUpFragment;
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import android.support.v4.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Splash, tutorial, offline banner, token check, phone sign-up and PIN. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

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
        // Clearing before each test makes every launch start like a first install, with no token,
        // no PIN and the tutorial not yet marked as shown.
        PreferencesManager.getInstance().clear();
    }

    @Test
    public void tutorialIsPassedOnceThenTheTokenCheckSendsToSignUp() throws Exception {
        SplashActivity activity = Steps.launch();
        Jobs.waitFor("the tutorial", () -> activity.findViewById(R.id.tutorial_content).isShown());
        Fragment splash = Steps.content(activity);
        // Pages are pressed in order one, two, three; each page is picked out of the splash
        // fragment's child fragments by its class, so only that page's next button is clicked.
        for (Class<?> page : new Class<?>[] {OnboardingOneFragment.class, OnboardingTwoFragment.class, OnboardingThreeFragment.class}) {
            for (Fragment fragment : splash.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment)) {
                    fragment.getView().findViewById(R.id.onboarding_next).performClick();
                }
            }
        }
        // Passing the last page must set the shown flag and leave no onboarding page in the
        // activity's fragment manager.
        Jobs.waitFor("sign-up", () -> Steps.content(activity) instanceof SignUpFragment);
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.ONBOARDING_SHOWED));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OnboardingPageFragment);
        }

        // A second launch in the same test keeps the flag, so it must reach sign-up without the
        // tutorial.
        SplashActivity again = Steps.launch();
        Jobs.waitFor("sign-up without the tutorial", () -> Steps.content(again) instanceof SignUpFragment);
    }

    @Test
    public void offlineBannerFollowsTheNetwork() throws Exception {
        SplashActivity activity = Steps.launch();
        View banner = activity.findViewById(R.id.internet_status);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi and mobile are both marked disconnected; the connectivity broadcast then makes the
        // activity read the new state, and only then may the banner show.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Jobs.waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);

        // Bringing back wifi alone must hide the banner, and the state expected is GONE, not
        // INVISIBLE.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Jobs.waitFor("no banner", () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void phoneSignUpOfANewUserGoesToRegister() throws Exception {
        // Typing 5519000001 must store 525519000001 as the user code, that is the country code 52
        // put in front. The server profile holds the same number with a leading plus, and 52 is
        // also stored on its own.
        SplashActivity activity = signUp("5519000001");
        Jobs.waitFor("the register pager", () -> Steps.content(activity) instanceof RegisterFragment);
        assertEquals("525519000001", PreferencesManager.getInstance().getStringValue(PK.USER_CODE));
        assertEquals("+525519000001", Steps.me().getJSONObject("appuser").getString("phone_number"));
        assertEquals("52", PreferencesManager.getInstance().getStringValue(PK.USER_COUNTRY_CODE));
    }

    @Test
    public void phoneSignUpOfAReturningUserGoesToThePin() throws Exception {
        // The account is made and given a valid email first, then preferences are cleared, so the
        // second sign-up with the same phone meets a known user. Such a user goes to the PIN
        // dialog instead of register, with the contacts step marked done.
        Jobs.signIn("5519000002");
        Steps.patchMe("{\"email\":\"ana@correo.mx\"}");
        PreferencesManager.getInstance().clear();
        signUp("5519000002");
        Jobs.waitFor("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(PreferencesManager.getInstance().getBooleanValue(PK.USER_CONTACTS_SENDED));
    }

    @Test
    public void cancelledPhoneLoginSaysSo() throws Exception {
        SplashActivity activity = typePhone("5519000003");
        // Backing out of the login activity gives a cancelled result, which must show the cancel
        // toast and store no token.
        Steps.answerLogin(activity, false);
        assertEquals("Proceso cancelado", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
    }

    @Test
    public void pinIsFourDigitsThenStoredSentAndTheAppOpens() throws Exception {
        SplashActivity activity = Steps.launchSignedIn("5519000004");
        Jobs.waitFor("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input_password);
        // Three digits are refused: the same dialog must still be showing and no PIN stored.
        input.setText("123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("the dialog again", dialog::isShowing);
        assertEquals("", PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD));

        // Four digits are accepted. The PIN is stored locally and sent to the server profile, the
        // main activity starts and the splash finishes.
        input.setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.waitFor("the main screen", () -> startedActivity(activity, DorvoraActivity.class));
        assertEquals("4321", PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD));
        assertEquals("4321", Steps.me().getJSONObject("appuser").getString("pin_code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinDialogComesBackAfterAPauseAndAnOfflineSendIsReported() throws Exception {
        SplashActivity activity = Steps.launchSignedIn("5519002101");
        Jobs.waitFor("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pausing and resuming the launched controller copies what the system does when the app
        // leaves the foreground; the same dialog object must still be showing afterwards.
        Steps.launched.pause().resume();
        assertTrue(dialog.isShowing());

        // With the backend stopped the PIN send fails. The test expects the generic error toast
        // and the progress bar hidden again, and the finally restarts the backend for the tests
        // that follow.
        Backend.stop();
        try {
            ((EditText) dialog.findViewById(R.id.input_password)).setText("4321");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Jobs.waitFor("the error", () -> activity.getString(R.string.unknow_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAtEachResume() throws Exception {
        // The shown flag is set so the launch goes past the tutorial.
        PreferencesManager.getInstance().setValue(PK.ONBOARDING_SHOWED, true);
        SplashActivity activity = Steps.launch();
        // Camera is denied after launch, so the activity finds it missing and asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Jobs.waitFor("the request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // "Don't ask again": the system answers at once, with no rationale to show.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // The resume must not ask again: the last recorded request has to be the very same object
        // as before.
        Steps.launched.pause().resume();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void withAPinStoredTheAppOpensAtOnce() throws Exception {
        // With a PIN already stored, the signed-in launch must go straight to the main activity
        // with no PIN dialog.
        PreferencesManager.getInstance().setValue(PK.USER_PASSWORD, "1234");
        SplashActivity activity = Steps.launchSignedIn("5519000005");
        Jobs.waitFor("the main screen", () -> startedActivity(activity, DorvoraActivity.class));
    }

    /**
     * The profile's email has no domain suffix, and the token check must send it to the register
     * pager.
     */
    @Test
    public void tokenCheckSendsAProfileWithoutAValidEmailToRegister() throws Exception {
        Jobs.signIn("5519000006");
        Steps.patchMe("{\"email\":\"ana@correo\"}");
        PreferencesManager.getInstance().setValue(PK.ONBOARDING_SHOWED, true);
        SplashActivity activity = Steps.launch();
        Jobs.waitFor("the register pager", () -> Steps.content(activity) instanceof RegisterFragment);
    }

    @Test
    public void tokenCheckWipesTheSessionOnAnUnknownToken() throws Exception {
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setValue(PK.ONBOARDING_SHOWED, true);
        // A token the server does not know must wipe the session: token emptied, the shown flag
        // reset and the splash finishing.
        prefs.setValue(PK.USER_TOKEN, "caducado");
        SplashActivity activity = Steps.launch();
        Jobs.waitFor("the wipe", activity::isFinishing);
        assertEquals("", prefs.getStringValue(PK.USER_TOKEN));
        assertFalse(prefs.getBooleanValue(PK.ONBOARDING_SHOWED));
    }

    /**
     * Skips the tutorial, launches, and waits until both the sign-up fragment and its phone field
     * exist before typing. Steps.tap idles the main looper after the click. It returns before any
     * login answer, so callers choose to confirm or cancel.
     */
    private static SplashActivity typePhone(String phone) throws Exception {
        PreferencesManager.getInstance().setValue(PK.ONBOARDING_SHOWED, true);
        SplashActivity activity = Steps.launch();
        Jobs.waitFor("sign-up", () -> Steps.content(activity) instanceof SignUpFragment
                && activity.findViewById(R.id.phone_enter) != null);
        ((EditText) activity.findViewById(R.id.phone_enter)).setText(phone);
        Steps.tap(activity.findViewById(R.id.verify_phone));
        return activity;
    }

    /**
     * Adds a confirmed login to typePhone and waits until a token is stored, the first sign that
     * the server accepted the phone.
     */
    private static SplashActivity signUp(String phone) throws Exception {
        SplashActivity activity = typePhone(phone);
        Steps.answerLogin(activity, true);
        Jobs.waitFor("the token", () -> !PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN).isEmpty());
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each poll looks at the next queued
     * start. The result is false while nothing is queued or when the next start is of another
     * class.
     */
    private static boolean startedActivity(SplashActivity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(type.getName());
    }
}
