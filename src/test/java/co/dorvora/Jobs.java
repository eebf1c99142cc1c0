package co.dorvora;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import co.dorvora.backend.Backend;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * Shared steps of the tests: the backend stand-in, waiting on the main looper, a signed-in
 * user. Call startBackend() in @BeforeClass and Backend.stop() in @AfterClass.
 */
public final class Jobs {

    private Jobs() {
    }

    /** Starts an empty stand-in before any client exists, and makes Retrofit answer on the main thread. */
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
        // Retrofit picks its Android platform (answers on the main looper) from the VM's name,
        // which on this JVM is not Dalvik; OkHttp's own platform is already chosen by now.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Grants what the app asks the user for, as a user who says yes. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /**
     * Installs a camera app for the action, as a phone has one. FileProvider keeps the file roots
     * of the first test's app in a static cache, while each test has its own files folder, so the
     * cache is emptied too.
     */
    public static void installCamera(PackageManager packageManager, String action) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(action), camera);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Signs a phone up at the stand-in and logs it in, storing what the sign-up and login store:
     * the token, the ids, the phone and the profile. Returns the profile.
     */
    public static JSONObject signIn(String phone) throws Exception {
        OkHttpClient http = new OkHttpClient();
        JSONObject user = new JSONObject(http.newCall(new Request.Builder()
                .url("https://api.service.example/api/auth/signup_app/")
                .post(new okhttp3.FormBody.Builder().add("client", "android").add("phone", "+52" + phone).build())
                .build()).execute().body().string());
        JSONObject login = new JSONObject(http.newCall(new Request.Builder()
                .url("https://api.service.example/fb_account_callback/")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"user_id\":\"" + user.getInt("id") + "\",\"accountKitCode\":\"52" + phone + "\"}"))
                .build()).execute().body().string());
        String token = login.getString("token");
        String profile = http.newCall(new Request.Builder().url("https://api.service.example/api/me/")
                .header("Authorization", "Token " + token).build()).execute().body().string();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setValue(PK.USER_TOKEN, token);
        prefs.setValue(PK.USER_ID, String.valueOf(user.getInt("id")));
        prefs.setValue(PK.USER_APPUSER_ID, String.valueOf(user.getJSONObject("appuser").getInt("id")));
        prefs.setValue(PK.USER_PHONE, phone);
        prefs.setValue(PK.USER_COUNTRY_CODE, "52");
        prefs.setValue(PK.USER_DATA, profile);
        return new JSONObject(profile);
    }
}
