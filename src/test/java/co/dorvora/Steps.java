package co.dorvora;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.splasmodule.view.SplashActivity;

import com.facebook.accountkit.ui.AccountKitActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Steps the tests share beyond Jobs: launching, the screen's parts, the stand-in's records. */
final class Steps {

    /** The last launch, to pause and resume it as the system does. */
    static ActivityController<SplashActivity> launched;

    private Steps() {
    }

    /** Launches the app from its launcher intent, with the permissions granted. */
    static SplashActivity launch() {
        Jobs.grantPermissions();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launched = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return launched.get();
    }

    /** A returning user: signed in with an email, register steps done, then the app launched. */
    static SplashActivity launchSignedIn(String phone) throws Exception {
        Jobs.signIn(phone);
        patchMe("{\"email\":\"u" + phone + "@correo.mx\"}");
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setValue(PK.ONBOARDING_SHOWED, true);
        prefs.setValue(PK.USER_INFO_SENDED, true);
        prefs.setValue(PK.USER_CONTACTS_SENDED, true);
        return launch();
    }

    static Fragment content(SplashActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Answers the phone login the activity started, as its screen does on "Continuar" or back. */
    static void answerLogin(SplashActivity activity, boolean confirm) throws Exception {
        Jobs.waitFor("the phone login", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AccountKitActivity kit = Robolectric.buildActivity(AccountKitActivity.class, started.intent).setup().get();
        if (confirm) {
            ViewGroup layout = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
            layout.getChildAt(1).performClick();
        } else {
            kit.onBackPressed();
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    /** A tap; ButterKnife takes the next tap only once the main looper has run. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile the stand-in holds for the stored token. */
    static JSONObject me() throws Exception {
        return new JSONObject(http(new Request.Builder().url("https://api.service.example/api/me/")));
    }

    static JSONObject patchMe(String json) throws Exception {
        return new JSONObject(http(new Request.Builder().url("https://api.service.example/api/me/")
                .patch(RequestBody.create(MediaType.parse("application/json"), json))));
    }

    private static String http(Request.Builder request) throws Exception {
        String token = PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
        return new OkHttpClient().newCall(request.header("Authorization", "Token " + token).build())
                .execute().body().string();
    }
}
