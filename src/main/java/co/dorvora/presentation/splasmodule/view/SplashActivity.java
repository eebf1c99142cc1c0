/*
 * Hosts the splash, sign-up and register fragments and drives the start of the app. The fragments
 * call in through ISplashFragmenView, the activity asks SplashPresenter, and results come back
 * through ISplashActivity. A stored token leads to a runtime permission check, the socket and
 * passive location services, and then either a PIN dialog or DorvoraActivity; without a token the
 * sign-up permissions are checked and the sign-up fragment shown. Phone login runs in Account Kit
 * and returns through onActivityResult. Sent flags and the PIN live in PreferencesManager, and a
 * counter tracks outstanding contact uploads.
 */
package co.dorvora.presentation.splasmodule.view;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.onboardingmodule.IOnboardingFragment;
import co.dorvora.presentation.registermodule.RegisterFragment;
import co.dorvora.presentation.signupmodule.view.SignUpFragment;
import co.dorvora.presentation.splasmodule.presenter.IPresenterView;
import co.dorvora.presentation.splasmodule.presenter.SplashPresenter;
import co.dorvora.presentation.splasmodule.view.fragment.ISplashFragmenView;
import co.dorvora.presentation.splasmodule.view.fragment.SplashFragment;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;
import co.dorvora.servicios.PassiveLocationService;
import co.dorvora.servicios.SocketService;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mx.gartaza.connectionstate.ConnectionState;
import mx.gartaza.connectionstate.IConnectionStateListener;

public class SplashActivity extends AppCompatActivity implements ISplashActivity, ISplashFragmenView,
        IOnboardingFragment {
    /**
     * Created in onCreate and destroyed in onDestroy; its listener shows or hides the offline
     * banner.
     */
    ConnectionState connectionState;
    @BindView(R.id.contact_dialog)
    public View dialogContact;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.internet_status)
    TextView internetStatus;
    /**
     * The PIN dialog, built once by showAlertPassword and then kept; onPause and onResume hide and
     * reshow it.
     */
    public AlertDialog alertPassword;
    private IPresenterView presenter;
    /**
     * Request code for the Account Kit activity; onActivityResult handles only results carrying
     * this code.
     */
    public static int APP_REQUEST_CODE = 99;
    /**
     * Created once in onCreate and reused on every replace into R.id.content, so the same fragment
     * instance, with its register pager, is shown on each visit.
     */
    private SplashFragment splashFragment;
    private RegisterFragment registerFragment;
    private SignUpFragment signupFragment;
    /**
     * Permissions found missing by the last check; hasPermission appends to it and each check
     * clears it first, so a request lists only what is missing now.
     */
    private List<String> permsDenied = new ArrayList<String>();
    private boolean hasAndroidPermissions = false;
    /**
     * Set by onRequestPermissionsResult for request codes 23 and 24; onResume clears each and
     * repeats that check.
     */
    private boolean checkPermissionStart = false, checkPermissionUser = false;
    /**
     * Follows the connectivity listener: false after a disconnect, true after a Wi-Fi or mobile
     * connection.
     */
    private boolean internetState = true;
    /**
     * Contact uploads still awaited; set by totalContacts and lowered by each contact result,
     * moving the register pager to page 2 at zero.
     */
    public int totalContacts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, since the bound views come from that layout.
        ButterKnife.bind(this);

        // The presenter gets this activity as its view, so all results land on the methods below.
        presenter = new SplashPresenter(this);
        signupFragment = new SignUpFragment();
        splashFragment = new SplashFragment();
        registerFragment = new RegisterFragment();

        // The listener only toggles the offline banner and internetState.
        connectionState = ConnectionState.initialize(this, new IConnectionStateListener() {
            @Override
            public void onNetworkWifiConnected() {
                internetStatus.setVisibility(View.GONE);
                internetState = true;
            }

            @Override
            public void onNetworkMobileConnected() {
                internetStatus.setVisibility(View.GONE);
                internetState = true;
            }

            @Override
            public void onNetworkDisconnected() {
                internetStatus.setVisibility(View.VISIBLE);
                internetState = false;
            }
        });
        // The splash fragment is the first content; the same slide animations are used for the
        // later replaces with the sign-up and register fragments.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0).replace(R.id.content, splashFragment).commit();


    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            // The Account Kit result is read from its intent extra; an error's message or a fixed
            // cancel text goes to a toast.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                showError(toastMessage);
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Proceso cancelado";
                showError(toastMessage);
            } else if (loginResult.getAccessToken() == null) {
                // Login was configured for CODE responses, so success carries an authorization
                // code instead of a token; that code goes to the presenter, which shows progress
                // first.
                presenter.validateCodeFAK(loginResult.getAuthorizationCode());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission denied with "don't ask again" is answered at once, so asking again at each
        // resume would never end; the check is then not run again.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                return;
            }
        }
        // 23 and 24 are the codes used by checkifPermissionsStart and checkifPermissionsUse.
        // onResume runs the check again, and it asks again for anything still missing.
        switch (requestCode) {
            case 23:
                checkPermissionStart = true;
                break;
            case 24:
                checkPermissionUser = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription-shown flag is dropped on every resume.
        PreferencesManager.getInstance().remove(PK.SUBSCRIPTION_SHOWED);
        // Each flag is cleared before its check, because the check may raise a new request that
        // sets it again.
        if (checkPermissionStart) {
            checkPermissionStart = false;
            checkifPermissionsStart();
        }
        if (checkPermissionUser) {
            checkPermissionUser = false;
            checkifPermissionsUse();
        }
        // The PIN dialog that onPause dismissed comes back while no PIN is stored.
        if (alertPassword != null && PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD).length() == 0) {
            alertPassword.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed while paused. The dialog object is kept, and onResume shows it again.
        if (alertPassword != null && alertPassword.isShowing()) {
            alertPassword.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connectivity listener set up in onCreate.
        if (connectionState != null) {
            connectionState.destroy();
        }
    }

    @Override
    public void navigateToSignUp() {

        Log.e("navigateToSignUp","navigateToSignUp");

        hideProgress();
        // Sign-up needs camera, storage and internet permissions; the check shows signupFragment
        // once all are granted.
        checkifPermissionsStart();

    }

    @Override
    public void navigateToHome() {
        Log.e("navigateToHome","navigateToHome");
        hideProgress();
        // The main flow needs location, camera, audio and Bluetooth permissions;
        // checkifPermissionsUse then picks the register screen, the PIN dialog or DorvoraActivity.
        checkifPermissionsUse();
    }

    @Override
    public void navigateToRegister() {
        hideProgress();
        // The socket service is started only if not running; from API 26 it is started with
        // startForegroundService.
        if (!isMyServiceRunning(SocketService.class)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, SocketService.class));
            } else {
                startService(new Intent(this, SocketService.class));
            }
        }

        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0).replace(R.id.content, registerFragment).commit();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void cleanApp() {
        // Every stored preference is removed before the activity closes.
        PreferencesManager.getInstance().clear();
        finish();
    }

    @Override
    public void totalContacts(int total) {
        totalContacts = total;
        if (totalContacts == 0) {
            hideProgress();
            PreferencesManager.getInstance().setValue(PK.USER_CONTACTS_SENDED, true);
            goNext(2);
        }
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void fileAvatarSended() {
        hideProgress();
        Toast.makeText(this, getString(R.string.profile_photo_sended), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendAvatarError(String message) {
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void contactSended() {
        // Success and failure both lower the count. For example, with 3 contacts, one failure and
        // two successes take it 3, 2, 1, 0, and the third result marks contacts sent and moves to
        // page 2.
        totalContacts--;
        if (totalContacts == 0) {
            hideProgress();
            PreferencesManager.getInstance().setValue(PK.USER_CONTACTS_SENDED, true);
            goNext(2);
        }

    }

    @Override
    public void sendContactError(String message) {
        // Only the toast marks a failure; the upload still counts as finished.
        totalContacts--;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        if (totalContacts == 0) {
            hideProgress();
            PreferencesManager.getInstance().setValue(PK.USER_CONTACTS_SENDED, true);
            goNext(2);
        }
    }

    @Override
    public void userSended() {
        hideProgress();
        // A sent profile clears the download-error flag and marks info sent; with contacts still
        // unsent the pager moves to page 1, otherwise the token check runs again and leads home.
        PreferencesManager.getInstance().setValue(PK.USER_DOWNLOAD_ERROR, false);
        PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
        if (!PreferencesManager.getInstance().getBooleanValue(PK.USER_CONTACTS_SENDED)) {
            goNext(1);
        } else {
            presenter.checkUserToken();
        }
    }


    @Override
    public void userSendedPin() {
        hideProgress();
        // Only progress is cleared here; leaving the screen is left to the repeated token check.
        presenter.checkUserToken();
    }

    @Override
    public void sendUserError(String message) {
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The error is also handed to the personal info page when the register fragment has one.
        if (registerFragment != null && registerFragment.personalInfoFragment != null) {
            registerFragment.personalInfoFragment.onErrorData(message);
        }

    }

    @Override
    public void userDataSuccess() {
        hideProgress();
        // The user data has now loaded, so the flag that diverted checkUserToken to getUserData is
        // cleared before the normal token check runs.
        PreferencesManager.getInstance().setValue(PK.USER_DOWNLOAD_ERROR, false);
        presenter.checkUserToken();
    }

    @Override
    public void userDataError(String message) {
        // The download-error flag stays set, so the next checkUserToken tries getUserData again.
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void contactUpdated() {

    }

    @Override
    public void contactUpdatedError(String message) {
    }

    @Override
    public void getUserData() {
        presenter.getUserData();
    }


    @Override
    public void sendNewAvatar(String url) {
        presenter.sendNewAvatar(url);
    }

    @Override
    public void updateUser(JsonObject data) {
        // The language string resource goes along with the user data.
        presenter.updateUser(data, getString(R.string.language));
    }


    @Override
    public void addContact(final JsonObject usuarioJson) {
        // Contacts are sent only after the user's info; until then the pager returns to page 0.
        if (PreferencesManager.getInstance().getBooleanValue(PK.USER_INFO_SENDED)) {
            presenter.addContact(usuarioJson);
        } else {
            goNext(0);
        }
    }


    @Override
    public void navigateToFAK(String phone, String contryCode, String contryCodeIso) {
        phoneLogin(phone, contryCode, contryCodeIso);
    }

    @Override
    public void checkUserToken() {
        // A flag left from a failed user-data download sends this to getUserData first; its
        // success clears the flag and then runs the token check.
        if (PreferencesManager.getInstance().getBooleanValue(PK.USER_DOWNLOAD_ERROR)) {
            showProgress();
            presenter.getUserData();
        } else {
            showProgress();
            presenter.checkUserToken();
        }

    }

    @Override
    public void goNext(int item) {
        // Nothing moves when the register fragment's pager is not set.
        if (registerFragment != null && registerFragment.mViewPager != null) {
            registerFragment.mViewPager.setCurrentItem(item);
        }
    }

    public void phoneLogin(String phone, String contryCode, String contryCodeIso) {

        // Account Kit phone login prefilled with the given number and country; the CODE response
        // type returns an authorization code rather than an access token.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.CODE);
        configurationBuilder.setDefaultCountryCode(contryCode);
        configurationBuilder.setInitialPhoneNumber(new PhoneNumber(contryCode, phone, contryCodeIso));
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());

        // The result comes back to onActivityResult under APP_REQUEST_CODE.
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Checks every permission without stopping at the first miss, so each missing one is added
        // to permsDenied.
        boolean allow = true;
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                allow = false;
            }
        }
        return allow;
    }

    public boolean hasPermission(Context context, String permission) {
        // Checks the calling or own process; a denied name is appended to permsDenied as a side
        // effect.
        int res = context.checkCallingOrSelfPermission(permission);
        if (res != PackageManager.PERMISSION_GRANTED) {
            permsDenied.add(permission);
        }
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void checkifPermissionsStart() {
        // The list is cleared first so the request holds only this check's misses; a denial comes
        // back here through code 23 and onResume.
        permsDenied.clear();
        hasAndroidPermissions = hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        if (hasAndroidPermissions) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0).replace(R.id.content, signupFragment).commit();
        } else {
            ActivityCompat.requestPermissions(this, permsDenied.toArray(new String[permsDenied.size()]), 23);
        }
    }


    private void checkifPermissionsUse() {
        // Same pattern as checkifPermissionsStart, with request code 24 bringing a denial back
        // here through onResume.
        permsDenied.clear();
        hasAndroidPermissions = hasPermissions(this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN);

        if (hasAndroidPermissions) {
            // Both info and contacts must be sent to reach the PIN step; otherwise registration
            // resumes.
            if (PreferencesManager.getInstance().getBooleanValue(PK.USER_INFO_SENDED) && PreferencesManager.getInstance().getBooleanValue(PK.USER_CONTACTS_SENDED)) {
                if (!isMyServiceRunning(SocketService.class)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, SocketService.class));
                    } else {
                        startService(new Intent(this, SocketService.class));
                    }

                }
                showAlertPassword();

            } else {
                navigateToRegister();
            }

            // The passive location service is started whenever all permissions are granted, on
            // either branch.
            if (!isMyServiceRunning(PassiveLocationService.class)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(this, PassiveLocationService.class));
                } else {
                    startService(new Intent(this, PassiveLocationService.class));
                }

            }
        } else {
            ActivityCompat.requestPermissions(this, permsDenied.toArray(new String[permsDenied.size()]), 24);
        }
    }

    @Override
    public void goNext() {
        splashFragment.goNext();
    }

    private void showAlertPassword() {

        // An empty stored password means no PIN is set yet, so the PIN dialog is shown. Otherwise
        // the flow opens DorvoraActivity and closes this screen.
        if (PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD).length() == 0) {

            // The dialog is built once; later calls only reshow it.
            if (alertPassword == null) {
                hideProgress();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.password));
                View alertInfo = getLayoutInflater().inflate(R.layout.password_layout, null);
                final EditText input = alertInfo.findViewById(R.id.input_password);
                builder.setView(alertInfo);
                // Not cancelable, so only the positive button closes it.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_tutorial_2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String code = input.getText().toString();
                        if (F.validatePasscode(code)) {
                            // The PIN, join date and flag are stored locally before the server
                            // call. The server gets {"appuser":{"pin_code":code}}. When it
                            // answers, userSendedPin runs the token check again, and with a stored
                            // password this method then opens DorvoraActivity.
                            PreferencesManager.getInstance().setValue(PK.DATE_JOINED, Calendar.getInstance().getTime().toString());
                            PreferencesManager.getInstance().setValue(PK.USER_PASSWORD, code);
                            PreferencesManager.getInstance().setValue(PK.USER_ADITIONAL, true);

                            final JsonObject data = new JsonObject();

                            final JsonObject appuser = new JsonObject();
                            appuser.addProperty("pin_code", code);
                            data.add("appuser", appuser);

                            showProgress();
                            presenter.updateUserPin(data, getString(R.string.language));

                        } else {
                            // The button closes the dialog after this handler returns, so the
                            // same dialog is shown again after that, until a valid PIN is entered.
                            input.post(new Runnable() {
                                public void run() {
                                    showAlertPassword();
                                }
                            });
                        }
                    }
                });
                alertPassword = builder.create();
                alertPassword.show();
            } else {
                if (!alertPassword.isShowing()) {
                    alertPassword.show();
                }
            }
        } else {
            hideProgress();
            startActivity(new Intent(this, DorvoraActivity.class));
            finish();
        }


    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches by fully qualified class name against the services ActivityManager reports as
        // running.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean status = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                status = true;
                break;
            }
        }
        return status;

    }
}
