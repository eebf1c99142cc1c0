/*
 * Hosts the main screen: a four-page pager tied to a bottom navigation bar, with overlay panels
 * for rating a finished alert, asking the user to complete the profile, and showing one alert's
 * details on a map. Socket messages and location updates arrive as broadcasts. The receiver is
 * registered in onResume and unregistered in onPause, and it hands messages to filterMessage.
 * filterMessage stores alert identifiers and operator data in preferences and swaps the inner
 * fragments between the SOS, active-alert and list screens. Child fragments report their container
 * ids and instances through onAttachFragmentContainer and onAttachFragment, and the
 * fragment-replacing methods do nothing until the matching key has been reported. Most user
 * commands are forwarded to the presenter only while the internetState flag is true, and the alert
 * service stays bound from onStart until onDestroy.
 */
package co.dorvora.presentation.wehelpmodule.view;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.entities.MyAlert;
import co.dorvora.domain.models.Message;
import co.dorvora.domain.utils.AlertData;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.FirebaseEvents;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.alertactivemodule.AlertActiveFragment;
import co.dorvora.presentation.alertactivemodule.view.IActivityToAlertFragment;
import co.dorvora.presentation.helpersmodule.HelpersFragment;
import co.dorvora.presentation.myalertsmodule.view.MyAlertsFragment;
import co.dorvora.presentation.profilemodule.view.ProfileFragment;
import co.dorvora.presentation.settingsmodule.view.SettingsFragment;
import co.dorvora.presentation.sosmodule.SosAlertFragment;
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.subalertsmodule.SubAlertsFragment;
import co.dorvora.presentation.subscriptionmodule.view.SubscriptionFragment;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;
import co.dorvora.presentation.wehelpmodule.presenter.IPresenterView;
import co.dorvora.presentation.wehelpmodule.presenter.DorvoraPresenter;
import co.dorvora.presentation.wehelpmodule.view.fragment.DorvoraFragment1;
import co.dorvora.presentation.wehelpmodule.view.fragment.DorvoraFragment2;
import co.dorvora.presentation.wehelpmodule.view.fragment.DorvoraFragment3;
import co.dorvora.presentation.wehelpmodule.view.fragment.DorvoraFragment4;
import co.dorvora.presentation.wehelpmodule.view.viewpager.CustomViewPager;
import co.dorvora.presentation.wehelpmodule.view.viewpager.SectionsPagerAdapter;
import co.dorvora.servicios.LocationService;
import co.dorvora.utils.SocketAction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import mx.gartaza.connectionstate.ConnectionState;
import mx.gartaza.connectionstate.IConnectionStateListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DorvoraActivity extends AppCompatActivity implements IDorvoraActivity, OnFragmentInteractionListener, OnMapReadyCallback, OSSubscriptionObserver {
    /**
     * Set in onResume and cleared only in onDestroy, so it still points at this activity while it
     * is paused. Several handlers below use it as the Toast context.
     */
    public static DorvoraActivity sInstance = null;
    /**
     * Page indexes follow the insertion order of the fragments list. The navigation listener,
     * onBackPressed and the alert callbacks all assume that page 2 is the start page and that page
     * 3 holds the settings, profile and subscription screens.
     */
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    IPresenterView presenter;
    Realm realm;
    /**
     * The position of each entry here is its page index in the adapter, so reordering the adds in
     * onCreate changes which bar item opens which page.
     */
    List<Fragment> fragments = new Vector<>();
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.internet_status)
    TextView internetStatus;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.layoout_profile)
    View layooutProfile;
    /**
     * Maps the keys "Fragment1" to "Fragment4" to the container view id that the matching pager
     * page reported. A key is removed when that page detaches its container. Every replace
     * transaction looks up its container here and is skipped when the key is absent.
     */
    Map<String, Integer> fragMentsContainers = new HashMap<>();
    /**
     * Holds the last fragment reported for each key. Entries are overwritten but never removed in
     * this class, so a lookup reflects whichever screen most recently attached under that key.
     */
    Map<String, Fragment> fragMentsAttached = new HashMap<>();
    @BindView(R.id.rate_layout)
    View rateLayout;
    @BindView(R.id.alert_detail)
    View alertDetailLayout;
    @BindView(R.id.alert_icon)
    ImageView alertIcon;
    @BindView(R.id.alert_name)
    TextView alertName;
    @BindView(R.id.folio)
    TextView folio;
    @BindView(R.id.atention_center)
    TextView atentionCenter;
    @BindView(R.id.operator)
    TextView operator;
    @BindView(R.id.alert_date)
    TextView alertDate;
    @BindView(R.id.alert_state)
    TextView alertState;
    @BindView(R.id.aceptar_alerta)
    Button aceptarAlerta;
    private boolean subAlertFragment = false;
    /**
     * True from the moment an alert is sent or an active-alert screen loads, and false once the
     * SOS screen loads. It makes back presses send the app home instead of navigating, and it
     * stops loadUserInfo from reopening the stored active alert.
     */
    private boolean alertActive = false;
    /**
     * Starts true and is flipped only by the connection listener set up in onCreate. While it is
     * false, the send, update, cancel and archive methods skip the presenter.
     */
    public boolean internetState = true;
    /**
     * Parsed from the stored USER_DATA preference by loadUserInfo and closeAlert. It stays null
     * until the first of those runs, and checkUserData fails while it is null.
     */
    private JSONObject userInfo = null;
    AlertActiveService mService;
    boolean mBound = false;
    ConnectionState connectionState;
    private SectionsPagerAdapter adapter;
    LocationManager locationManager;
    AlertDialog mGPSDialog;
    AlertDialog locationsDialog;
    SupportMapFragment mapFragment;
    /**
     * Request codes passed to the location settings screen, so that onActivityResult can tell
     * which dialog sent the user there.
     */
    int GPS_ENABLE_REQUEST = 3232;
    int LOCATIONS_ENABLE_REQUEST = 3242;
    List<String> providers = new ArrayList<>();
    String provider = "";
    /**
     * Coordinates are filled only by the two location broadcasts. A value of exactly 0 means no
     * fix yet, and sendAlert refuses to send while either coordinate is 0.
     */
    double latitude = 0;
    double longitude = 0;
    Location mLastLocation;
    /**
     * Set by the active-alert fragment through setAlertActiveListener and cleared by each of the
     * three screen-loaded callbacks. When it is null, archive and cancel messages call closeAlert
     * directly instead of letting the fragment handle them.
     */
    IActivityToAlertFragment iActivityToAlertFragment = null;
    IntentFilter intentFilter;
    /**
     * Null until onMapReady runs. showDetailAlert draws no marker while it is null.
     */
    private GoogleMap mMap;


    /**
     * Routes each broadcast by its action string. The three message actions carry a JSON string
     * extra named "message" with action, content and status fields. The two location actions
     * overwrite the coordinates that sendAlert reads. requireNonNull throws if the extras or the
     * action are missing, and only JSONException is caught here.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            try {
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "com.dorvora.action.MESSAGE_ALERT":
                        Log.e("SocketMessage", "MessageAlert");
                        // getInt, getJSONObject and getString throw JSONException when a field is
                        // absent or has the wrong type. The exception is logged and the message is
                        // dropped before it reaches filterMessage.
                        JSONObject jsonObject = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("alert",
                                jsonObject.getInt("action"),
                                jsonObject.getJSONObject("content"),
                                jsonObject.getString("status"));
                        break;
                    case "com.dorvora.action.MESSAGE_USER":
                        Log.e("SocketMessage", "MessageUser");
                        JSONObject jsonObject1 = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("user",
                                jsonObject1.getInt("action"),
                                jsonObject1.getJSONObject("content"),
                                jsonObject1.getString("status"));
                        break;
                    case "com.dorvora.action.MESSAGE_APPUSER":
                        Log.e("SocketMessage", "MessageAppUser");
                        JSONObject jsonObject2 = new JSONObject(Objects.requireNonNull(data).getString("message"));
                        filterMessage("appuser",
                                jsonObject2.getInt("action"),
                                jsonObject2.getJSONObject("content"),
                                jsonObject2.getString("status"));
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION":
                        Log.e("SocketMessage", "UPDATE_LOCATION");
                        // Active and passive location updates are handled identically: the latest
                        // broadcast of either kind wins.
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                        Log.e("SocketMessage", "UPDATE_LOCATION_PASSIVE");
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps bar items to pages: home goes to page 0, helpers to page 1, dashboard to page 2 and
     * notifications to page 3. The order on the bar therefore differs from the page index.
     * Returning true lets the tapped item become selected, and an unknown item id returns false
     * and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean fragmentLoaded = false;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    fragmentLoaded = true;
                    break;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(2);
                    fragmentLoaded = true;
                    break;
                case R.id.navigation_notifications:
                    viewPager.setCurrentItem(3);
                    fragmentLoaded = true;
                    break;
                case R.id.navigation_helpers:
                    viewPager.setCurrentItem(1);
                    fragmentLoaded = true;
                    break;
            }
            return fragmentLoaded;
        }
    };
    /**
     * The binder cast works only for a binding within the same process. On connect, the service is
     * told goToBackground, and onDestroy calls goToForeground before unbinding. A disconnect
     * clears only mBound, so mService keeps its last reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            AlertActiveService.LocalBinder binder = (AlertActiveService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            mService.goToBackground();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * setContentView has to run before findFragmentById and ButterKnife.bind, because both read
     * the inflated layout. The intent filter is built here but registered in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);
        // The last login time is stored as the text form of the current Date rather than as a
        // number.
        PreferencesManager.getInstance().setValue(PK.LAST_LOGIN, Calendar.getInstance().getTime().toString());

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvora.action.MESSAGE_ALERT");
        intentFilter.addAction("com.dorvora.action.MESSAGE_USER");
        intentFilter.addAction("com.dorvora.action.MESSAGE_APPUSER");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION_PASSIVE");

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map fragment must be present in the layout. onMapReady runs later and fills mMap.
        mapFragment.getMapAsync(this);

        ButterKnife.bind(this);
        realm = Realm.getDefaultInstance();
        presenter = new DorvoraPresenter(this, this.getApplicationContext());
        BottomNavigationViewHelper.removeShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The insertion order sets the page indexes 0 to 3, so page 1 holds the fourth class. The
        // setCurrentItem(2) call below and the bar mapping depend on this order.
        fragments.add(new DorvoraFragment1());
        fragments.add(new DorvoraFragment4());
        fragments.add(new DorvoraFragment2());
        fragments.add(new DorvoraFragment3());

        adapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments, getBaseContext());
        viewPager.setAdapter(adapter);

        RatingBar ratingBar = findViewById(R.id.rating_bar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of a RatingBar progress drawable is the filled-star layer, so only the selected
        // stars are tinted yellow.
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the menu items are in the same order as the pages, so position 2 checks
                // the third bar item.
                navigation.getMenu().getItem(position).setChecked(true);
                // The SOS page may have been made beside another page shown first (the subscription).
                if (position == 2 && fragMentsAttached.get("Fragment2") instanceof SosAlertFragment) sosFragmentLoaded();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The pager starts on page 2. The page listener is already attached at this point, so this
        // switch runs onPageSelected(2), which calls sosFragmentLoaded only if the SOS fragment
        // has already reported itself.
        navigation.getMenu().getItem(2).setChecked(true);
        viewPager.setCurrentItem(2);

        // Both connected callbacks hide the offline banner. A disconnect also hides the progress
        // bar, and it sets internetState to false so that the send methods show an error toast
        // instead of calling the presenter.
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
                hideProgress();
                internetStatus.setVisibility(View.VISIBLE);
                internetState = false;

            }
        });

        // Tapping the overlay background dismisses the prompt without rating. ALERT_TO_RATING is
        // still removed, so sosFragmentLoaded will not show the prompt again for that alert.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float rating = ((RatingBar) rateLayout.findViewById(R.id.rating_bar)).getRating();

                PreferencesManager.getInstance().remove(PK.ALERT_TO_RATING);
                rateLayout.setVisibility(View.GONE);
            }
        });

        // Sends the chosen stars together with the alert id queued under ALERT_TO_RATING, then
        // clears that key so the prompt appears only once per finished alert.
        rateLayout.findViewById(R.id.rate_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = ((RatingBar) rateLayout.findViewById(R.id.rating_bar)).getRating();

                presenter.sendStars(rating, PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING));
                PreferencesManager.getInstance().remove(PK.ALERT_TO_RATING);
                FirebaseEvents.getInstance().qualification_sended();
                rateLayout.setVisibility(View.GONE);
            }
        });

        // Both the background tap and the close button rerun loadUserInfo. USER_ADITIONAL was
        // removed when this overlay was first shown, so the rerun goes on to the tutorial check
        // instead of opening the overlay again.
        layooutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layooutProfile.setVisibility(View.GONE);
                loadUserInfo();
            }
        });

        layooutProfile.findViewById(R.id.show_Profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layooutProfile.setVisibility(View.GONE);
                // Puts the profile screen into page 3's container and switches to that page. If
                // page 3 hasn't reported its container, only the page switch happens.
                loadProfileFragment("Fragment3");
                viewPager.setCurrentItem(3);
            }
        });

        layooutProfile.findViewById(R.id.close_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layooutProfile.setVisibility(View.GONE);
                loadUserInfo();
            }
        });

        // Starts the location service only if it isn't already running. From API 26 on, a service
        // started from the app must go through startForegroundService.
        if (!isMyServiceRunning(LocationService.class)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, LocationService.class));
            } else {
                startService(new Intent(this, LocationService.class));
            }
        }
        // Both paths forward the push user id to the presenter: idsAvailable reports it once the
        // ids are known, and the observer reports it on the switch from unsubscribed to
        // subscribed.
        OneSignal.addSubscriptionObserver(this);

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                presenter.sendSenderId(userId);
            }
        });
    }


    /**
     * After the user returns from the location settings screen, each provider is checked again. If
     * it is still off, the saved non-cancelable dialog is shown again, or a new one is built, so
     * the prompt repeats until the user enables the provider.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GPS_ENABLE_REQUEST) {
            if (locationManager != null) {
                if (!locationManager.isProviderEnabled(provider)) {
                    if (mGPSDialog != null) {
                        mGPSDialog.show();
                    } else {
                        showGPSDiabledDialog(provider);
                    }

                }
            }
        }

        if (requestCode == LOCATIONS_ENABLE_REQUEST) {
            if (locationManager != null) {
                // Skips the "gps" provider, which the GPS_ENABLE_REQUEST branch handles. A saved
                // dialog is reused instead of stacking new ones.
                for (String provider : providers) {
                    if (!provider.equals("gps")) {
                        if (!locationManager.isProviderEnabled(provider)) {
                            if (locationsDialog != null) {
                                locationsDialog.show();
                            } else {
                                showEnableLocation();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Calling startService before bindService keeps the service running after unbindService in
     * onDestroy, because a started service runs until it is explicitly stopped. The bind triggers
     * onServiceConnected on mConnection.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, AlertActiveService.class);
        startService(intent);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sInstance = this;
        // The permission argument limits delivery to senders that hold the named permission. This
        // registration is paired with the unregister call in onPause.
        registerReceiver(dorvoraReceiver, intentFilter, "co.dorvora.permission.BROADCAST", null);
        PreferencesManager.getInstance().remove(PK.SHOW_NOTIFICATION_REGISTER);
    }

    /**
     * While an alert is active, back never leaves the screen. The active fragment may handle the
     * press, and when it returns true, or when no fragment is listening, the app is sent to the
     * home screen. Otherwise the steps in order are: close the detail panel; on page 3, restore
     * the settings screen, or go to page 2 if settings is already shown; on any other page, go to
     * page 2; and only on page 2 does the default back behavior run.
     */
    @Override
    public void onBackPressed() {
        if (alertActive) {
            if (iActivityToAlertFragment != null) {
                if (iActivityToAlertFragment.onBackPressed()) keepActivityOn();
            } else {
                keepActivityOn();
            }
        } else {
            if (alertDetailLayout.isShown()) {
                alertDetailLayout.setVisibility(View.GONE);
            } else if (viewPager.getCurrentItem() != 2) {
                if (viewPager.getCurrentItem() == 3) {
                    // If page 3 has never reported a fragment, the press does nothing at all.
                    if (fragMentsAttached.containsKey("Fragment3")) {
                        if (!(fragMentsAttached.get("Fragment3") instanceof SettingsFragment)) {
                            loadSettingsFragment("Fragment3");
                        } else {
                            viewPager.setCurrentItem(2);
                        }
                    }
                } else {
                    viewPager.setCurrentItem(2);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Opens the launcher in a new task. This moves the app to the background without finishing the
     * activity, so the running alert, the bound service and the receiver state survive.
     */
    public void keepActivityOn() {
        Intent setIntent = new Intent(Intent.ACTION_MAIN);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(dorvoraReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the location service and reverses the service setup from onStart: goToForeground is
     * called before unbinding. The Realm instance opened in onCreate is closed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;
        realm.close();
        stopService(new Intent(this, LocationService.class));

        if (mBound) {
            if (mService != null) {
                mService.goToForeground();
            }
            unbindService(mConnection);
            mBound = false;
        }

        if (connectionState != null) {
            connectionState.destroy();
        }
    }

    /**
     * Posts to the UI thread so that presenter callbacks on other threads can call it.
     * hideProgress touches the view directly, so it must be called on the main thread.
     */
    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendNewAvatar(String file) {
        presenter.sendNewAvatar(file);
    }

    /**
     * Toggles the pager's enabled flag. loadAlertActiveFragment and subAlertsFragmentLoaded clear
     * it to lock paging during an alert.
     */
    @Override
    public void enableSwipe() {
        viewPager.setEnabled(true);
    }

    @Override
    public void disableSwipe() {
        viewPager.setEnabled(false);
    }

    /**
     * Ends the current alert locally. It stops the location service, removes the four stored alert
     * keys, nulls active_alert in the stored profile, puts the SOS screen back on page 2 if
     * another screen is there, and reloads the page 0 list.
     */
    @Override
    public void closeAlert() {
        stopService(new Intent(this, LocationService.class));
        PreferencesManager.getInstance().remove(PK.USER_ALERT_ID);
        PreferencesManager.getInstance().remove(PK.ALERT_STATION);
        PreferencesManager.getInstance().remove(PK.ALERT_UID);
        PreferencesManager.getInstance().remove(PK.ALERT_OPERATOR);
        // The stored profile no longer holds the ended alert, so loadUserInfo doesn't bring it back.
        try {
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            userInfo.getJSONObject("appuser").put("active_alert", JSONObject.NULL);
            PreferencesManager.getInstance().setValue(PK.USER_DATA, userInfo.toString());
        } catch (JSONException e) {
            // If USER_DATA is missing or has no appuser object, the profile isn't rewritten, but
            // the screens below are still switched.
            e.printStackTrace();
        }

        // The SOS screen is loaded only when page 2 has already reported a fragment of another
        // type. If nothing has been reported yet, nothing is loaded here.
        if (fragMentsAttached.containsKey("Fragment2")) {
            if (!(fragMentsAttached.get("Fragment2") instanceof SosAlertFragment)) {
                loadSosFragment("Fragment2");
            }
        }

        loadMyAlertsFragment("Fragment1");
    }

    @Override
    public void showError(String error) {
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * closeAlert stops the location service, so opening the alert socket starts it again when it
     * isn't running.
     */
    @Override
    public void socketAlertOpened() {
        if (!isMyServiceRunning(LocationService.class)) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, LocationService.class));
            } else {
                startService(new Intent(this, LocationService.class));
            }
        }
    }

    @Override
    public void socketUserOpened() {
    }

    @Override
    public void socketCommandOpened() {
    }

    @Override
    public void socketAlertClosed() {
        hideProgress();
    }

    @Override
    public void socketUserClosed() {
        hideProgress();
    }

    @Override
    public void socketCommandClosed() {
        hideProgress();
    }

    /**
     * Wipes the preferences and every Realm object, then opens the splash screen in a new task and
     * finishes. The exception is caught inside the transaction body, so executeTransaction commits
     * whatever ran before the failure instead of cancelling.
     */
    @Override
    public void userDeleted() {
        PreferencesManager.getInstance().clear();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                try {
                    PreferencesManager.getInstance().clear();
                    realm.deleteAll();
                    Intent startIntent = new Intent(DorvoraActivity.this, SplashActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void userDeletedError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fileAvatarSended() {
        hideProgress();
        Toast.makeText(this, getString(R.string.profile_photo_sended), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendAvatarError(String error) {
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads the stored profile after a keyword is saved, which can reopen an active alert or
     * show the profile overlay.
     */
    @Override
    public void keyWordSended() {
        hideProgress();
        loadUserInfo();

    }

    @Override
    public void keyWordSendedError(String error) {
        hideProgress();
        Toast.makeText(sInstance, error, Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    @Override
    public void subscribeUser(String token, String payment_type, String promoCode) {
        presenter.subscribeUser(token, payment_type, promoCode);
    }

    /**
     * Reuses the fragment last reported for the key, or creates that key's default screen when
     * none was reported. Only a reported active-alert or sub-alert screen needs checkUserData to
     * pass. For example, "Fragment2" holding an active-alert fragment while the stored email is
     * empty opens the profile instead, and nothing is replaced.
     */
    @Override
    public void loadCurrentFragment(String fragment) {
        Fragment mFragment = null;

        switch (fragment) {
            case "Fragment1":
                if (fragMentsAttached.containsKey(fragment)) {
                    mFragment = fragMentsAttached.get(fragment);
                } else {
                    mFragment = new MyAlertsFragment();
                }
                break;
            case "Fragment2":
                if (fragMentsAttached.containsKey(fragment)) {
                    mFragment = fragMentsAttached.get(fragment);
                } else {
                    mFragment = new SosAlertFragment();
                }
                break;
            case "Fragment3":
                if (fragMentsAttached.containsKey(fragment)) {
                    mFragment = fragMentsAttached.get(fragment);
                } else {
                    mFragment = new SettingsFragment();
                }
                break;
            case "Fragment4":
                if (fragMentsAttached.containsKey(fragment)) {
                    mFragment = fragMentsAttached.get(fragment);
                } else {
                    mFragment = new HelpersFragment();
                }
                break;
            default:
                break;
        }

        if (mFragment instanceof AlertActiveFragment || mFragment instanceof SubAlertsFragment) {
            if (checkUserData()) {
                hideProgress();
                if (fragMentsContainers.containsKey(fragment)) {
                    try {
                        getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), mFragment).commit();
                    } catch (IllegalStateException e) {

                    }

                }
            }
        } else {
            hideProgress();
            if (fragMentsContainers.containsKey(fragment)) {
                try {
                    getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), mFragment).commit();
                } catch (IllegalStateException e) {

                }
            }
        }


    }

    /**
     * Same steps as userDeleted: clear preferences and Realm, then restart at the splash screen.
     */
    @Override
    public void cleanApp() {
        PreferencesManager.getInstance().clear();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                try {
                    PreferencesManager.getInstance().clear();
                    realm.deleteAll();
                    Intent startIntent = new Intent(DorvoraActivity.this, SplashActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void tryAgain() {
        presenter.tryAgain();
    }

    /**
     * Each load method commits a replace into the container reported for the key. commit throws
     * IllegalStateException once the activity has saved its state; the exception is dropped and
     * the old screen stays.
     */
    @Override
    public void loadMyAlertsFragment(String fragment) {
        hideProgress();
        if (fragMentsContainers.containsKey(fragment)) {
            try {
                getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new MyAlertsFragment()).commit();
            } catch (IllegalStateException e) {

            }
        }
    }

    @Override
    public void loadSosFragment(String fragment) {
        hideProgress();
        if (fragMentsContainers.containsKey(fragment)) {
            try {
                getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new SosAlertFragment()).commit();
            } catch (IllegalStateException e) {

            }
        } else {
            Log.e("loadSosFragment", "No encontrado");
        }
    }

    @Override
    public void loadSettingsFragment(String fragment) {
        hideProgress();
        if (fragMentsContainers.containsKey(fragment)) {
            try {
                getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new SettingsFragment()).commit();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Replaces no fragment. It records the SOS type as LAST_ALERT and calls sendAlert with that
     * type's value, so the coordinate and connection checks of sendAlert apply.
     */
    @Override
    public void loadSubAlertsFragment(String fragment) {
        hideProgress();
        PreferencesManager.getInstance().setValue(PK.LAST_ALERT, C.Alerts.ALERT_SOS.toString());
        sendAlert(C.Alerts.ALERT_SOS.getValue());
    }

    /**
     * Does nothing while offline, and in that case swiping stays unlocked. When online, it locks
     * paging and hides the rating overlay before putting the active-alert screen into the
     * container.
     */
    @Override
    public void loadAlertActiveFragment(String fragment) {
        hideProgress();
        if (internetState) {
            if (fragMentsContainers.containsKey(fragment)) {
                try {
                    disableSwipe();
                    rateLayout.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new AlertActiveFragment()).commit();
                } catch (IllegalStateException e) {

                }

            }
        }
    }

    @Override
    public void loadProfileFragment(String fragment) {
        hideProgress();
        if (fragMentsContainers.containsKey(fragment)) {
            try {
                getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new ProfileFragment()).commit();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * The page switches to 3 only after a successful commit. If commit throws, the current page is
     * left unchanged.
     */
    @Override
    public void loadSubscription(String fragment) {
        hideProgress();
        if (fragMentsContainers.containsKey(fragment)) {
            try {
                getSupportFragmentManager().beginTransaction().replace(fragMentsContainers.get(fragment), new SubscriptionFragment()).commit();
                viewPager.setCurrentItem(3);
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * SHOW_SUBSCRIPTION is a one-shot flag: it is removed before loading, so the subscription
     * screen opens once per setting.
     */
    @Override
    public void loadFragmentSubs() {
        if (PreferencesManager.getInstance().getBooleanValue(PK.SHOW_SUBSCRIPTION)) {
            PreferencesManager.getInstance().remove(PK.SHOW_SUBSCRIPTION);
            loadSubscription("Fragment3");
        }
    }

    @OnClick(R.id.close_alert_detail)
    public void closeAlertDetail() {
        alertDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Called when the SOS screen is shown, and it resets the alert state. The rating overlay
     * appears whenever an alert id is queued under ALERT_TO_RATING. That key is set from
     * USER_ALERT_ID when an alert is archived, cancelled or missing from a profile update. On page
     * 2 the bar is restored and loadUserInfo runs, which may reopen an alert still listed in the
     * profile.
     */
    @Override
    public void sosFragmentLoaded() {
        iActivityToAlertFragment = null;
        subAlertFragment = false;
        alertActive = false;
        if (PreferencesManager.getInstance().getLongValue(PK.ALERT_TO_RATING) > 0) {
            rateLayout.setVisibility(View.VISIBLE);
        }
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 2) {
                navigation.setVisibility(View.VISIBLE);
                loadUserInfo();
            }
        }
    }

    /**
     * Only when page 2 is showing does this hide the bar, keeping its space, lock paging and move
     * to page 1.
     */
    @Override
    public void subAlertsFragmentLoaded() {
        iActivityToAlertFragment = null;
        subAlertFragment = true;
        alertActive = true;
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 2) {
                navigation.setVisibility(View.INVISIBLE);
                disableSwipe();
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Sets alertActive before loadUserInfo, so that call skips reopening the alert. The
     * setCurrentItem(2) call doesn't move the pager, since this branch runs only when page 2 is
     * already current.
     */
    @Override
    public void alertActiveFragmentLoaded() {
        iActivityToAlertFragment = null;
        subAlertFragment = true;
        alertActive = true;
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 2) {
                navigation.setVisibility(View.GONE);
                viewPager.setCurrentItem(2);
                loadUserInfo();
            }
        }
    }

    /**
     * Offline, the file is silently dropped with no toast. MINUTE_AUDIO_RECORDED stays set until
     * the next new-alert message removes it.
     */
    @Override
    public void sendAudio(String pathFile) {
        if (internetState) {
            FirebaseEvents.getInstance().audio_sended();
            presenter.sendAudio(pathFile, "audio");
            PreferencesManager.getInstance().setValue(PK.MINUTE_AUDIO_RECORDED, true);
        }
    }

    @Override
    public void sendPhoto(String pathFile) {
        if (internetState) {
            FirebaseEvents.getInstance().photo_sended();
            presenter.sendPhoto(pathFile, "image");
        }

    }

    @Override
    public void sendVideo(String pathFile) {
        if (internetState) {
            FirebaseEvents.getInstance().video_sended();
            presenter.sendVideo(pathFile, "video");
        }
    }

    /**
     * Sends an alert only when online and when both coordinates are nonzero. For example, latitude
     * 19.4 with longitude 0 is refused with a toast, so a fix lying exactly on the equator or the
     * prime meridian also counts as missing. alertActive is set before the presenter call, so a
     * loadUserInfo run in between won't reopen an older stored alert.
     */
    @Override
    public void sendAlert(int type) {
        if (internetState) {
            if (latitude != 0 && longitude != 0) {
                showProgress();
                alertActive = true;
                presenter.createAlert(type, latitude, longitude);
            }else {
                Log.e("sendAlert", "no coordinates");
                hideProgress();
                Toast.makeText(this, "Aún no tenemos tu ubicación, intenta de nuevo en unos segundos", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.socket_command_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void updateAlert(int type) {
        if (internetState) {
            presenter.updatelAlert(type);
        } else {
            Toast.makeText(this, getString(R.string.socket_command_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancelAlert() {
        if (internetState) {
            presenter.cancelAlert();
        } else {
            Toast.makeText(this, getString(R.string.socket_command_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void archiveeAlert() {
        if (internetState) {
            presenter.archiveeAlert();
        } else {
            Toast.makeText(this, getString(R.string.socket_command_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendMessage(String message) {
        if (internetState) {
            FirebaseEvents.getInstance().message_sended();
            presenter.sendNewMessage(message);
        } else {
            Toast.makeText(this, getString(R.string.socket_command_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setAlertActiveListener(IActivityToAlertFragment listener) {
        iActivityToAlertFragment = listener;
    }

    /**
     * Pages report their container ids here. The load methods can target a page only after this
     * call and until onDetachFragmentContainer runs.
     */
    @Override
    public void onAttachFragmentContainer(String fragment, int id) {
        fragMentsContainers.put(fragment, id);
    }

    @Override
    public void onAttachFragment(String fragment, Fragment mFragment) {
        fragMentsAttached.put(fragment, mFragment);
    }

    /**
     * Removes only the container id. The fragment reported for the same key stays in
     * fragMentsAttached.
     */
    @Override
    public void onDetachFragmentContainer(String fragment) {
        fragMentsContainers.remove(fragment);
    }

    /**
     * Unlike cleanApp, this keeps the preferences and clears only the Realm data before restarting
     * at the splash screen.
     */
    @Override
    public void deleteAllRealm() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                try {
                    realm.deleteAll();
                    Intent startIntent = new Intent(DorvoraActivity.this, SplashActivity.class);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                    finish();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteUser() {
        if (internetState) {
            presenter.deleteUser();
        }
    }

    @Override
    public void checkTutorial() {

    }

    /**
     * Reads "email" at the top level of userInfo, not inside appuser. A missing key passes. For
     * example, {} returns true, while {"email":""} shows an error, opens the profile on page 3 and
     * returns false. A null userInfo or a JSON error also returns false, after showing a message.
     */
    @Override
    public boolean checkUserData() {
        if (userInfo != null) {
            try {
                if (userInfo.has("email")) {
                    if (!(userInfo.getString("email").length() > 0)) {
                        showError("Necesitas completar tu perfil para poder enviar alertas");
                        loadProfileFragment("Fragment3");
                        viewPager.setCurrentItem(3);
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError(e.getMessage());
                return false;
            }
        } else {
            showError("No se pudieron cargar tus datos de perfil");
            return false;
        }
        return true;
    }

    /**
     * Each if block compares action with one code, and the blocks are independent: a message runs
     * every block whose code matches. The only early exit is the return in the new-alert block.
     * Only action and content drive the behavior.
     */
    private synchronized void filterMessage(String channel, int action, final JSONObject content, String status) {
        if (action == C.Actions.SOCKET_ACTION_UPDATE_PROFILE_RECV.getValue()) {
            try {
                if (content.has("appuser")) {
                    // JSONObject.NULL overrides equals to match null, so this test detects a JSON
                    // null value as well as a missing object.
                    if (!content.get("appuser").equals(null)) {
                        JSONObject appuser = content.getJSONObject("appuser");

                        // A profile update that still lists an active alert stores its pk and uid,
                        // plus the operator's center and name. When no operator is assigned, both
                        // operator fields are stored as "---". The active-alert screen then opens
                        // if checkUserData passes.
                        if (appuser.has("active_alert") && !appuser.get("active_alert").equals(null)) {

                            JSONObject alert = appuser.getJSONObject("active_alert");
                            PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID, alert.getInt("pk"));
                            PreferencesManager.getInstance().setValue(PK.ALERT_UID, alert.getString("uid"));
                            if (alert.has("operator") && !alert.get("operator").equals(null)) {
                                JSONObject operator = alert.getJSONObject("operator");

                                if (operator.has("attention_center")) {
                                    PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                                }

                                if (operator.has("user")) {
                                    JSONObject operatorUser = operator.getJSONObject("user");
                                    if (operatorUser.has("full_name")) {
                                        PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                                    }
                                }
                            } else {
                                PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                                PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                            }

                            appuser.remove("active_alert");
                            // put with a null value removes the key, so after these lines the
                            // local appuser copy holds no active_alert entry. Neither object is
                            // stored or used again in this method.
                            appuser.put("active_alert", null);
                            content.remove("appuser");
                            content.put("appuser", appuser);

                            if (checkUserData()) {
                                loadAlertActiveFragment("Fragment2");
                                Intent i = new Intent("com.dorvora.action.OPEN_ALERT_SOCKET");
                                sendBroadcast(i);
                            }
                        } else {
                            // No active alert in the profile means the alert ended. For example, a
                            // stored USER_ALERT_ID of 57 becomes ALERT_TO_RATING 57 before
                            // closeAlert removes USER_ALERT_ID, so the SOS screen can then ask for
                            // a rating.
                            if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) {
                                PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING, PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
                            }

                            closeAlert();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // A new alert clears the audio and sub-alert flags from the previous alert before anything
        // else runs.
        if (action == C.Actions.SOCKET_ACTION_NEW_ALERT_RECV.getValue()) {
            try {
                PreferencesManager.getInstance().remove(PK.MINUTE_AUDIO_RECORDED);
                PreferencesManager.getInstance().remove(PK.SUBALERTS_SHOWED);
                if (userInfo != null) {
                    // A content with a "message" key returns page 2 to the SOS screen and shows
                    // that text. The return ends the whole method, so none of the later action
                    // blocks run for this message.
                    if (content.has("message")) {
                        loadSosFragment("Fragment2");
                        Toast.makeText(this, content.getString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (content.has("pk")) {
                        PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID, content.getInt("pk"));
                    }
                    if (content.has("alert_type")) {
                        PreferencesManager.getInstance().setValue(PK.USER_ALERT_TYPE, content.getInt("alert_type"));
                    }
                    if (content.has("uid")) {
                        PreferencesManager.getInstance().setValue(PK.ALERT_UID, content.getString("uid"));
                    }
                    // Stores the operator data the same way as the profile-update branch, with
                    // "---" placeholders when no operator is assigned yet.
                    if (content.has("operator") && !content.get("operator").equals(null)) {
                        JSONObject operator = content.getJSONObject("operator");
                        if (operator.has("attention_center")) {
                            PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                        }
                        if (operator.has("user")) {
                            JSONObject operatorUser = operator.getJSONObject("user");
                            if (operatorUser.has("full_name")) {
                                PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                            }
                        }
                    } else {
                        PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                        PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                    }
                    if (checkUserData()) {
                        FirebaseEvents.getInstance().alert_sended_premium();
                        loadAlertActiveFragment("Fragment2");
                        Intent i = new Intent("com.dorvora.action.OPEN_ALERT_SOCKET");
                        sendBroadcast(i);
                    }
                } else {
                    FirebaseEvents.getInstance().aler_sended_free();
                    hideProgress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.alert_sended));
                    builder.setMessage(getString(R.string.alert_emergency_contacts_notified));
                    builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alertPassword = builder.create();
                    alertPassword.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // Only messages carrying both "user" and "text" are saved. The listening fragment is
        // notified inside the same transaction, after the copy into Realm.
        if (action == C.Actions.SOCKET_ACTION_CHAT_MESSAGE_RECV.getValue()) {
            if (content.has("user") && content.has("text")) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        try {
                            realm.copyToRealm(realm.createObjectFromJson(Message.class, content));
                            if (iActivityToAlertFragment != null) {
                                iActivityToAlertFragment.onNewMessage(content);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        if (action == C.Actions.SOCKET_ACTION_ALERT_ATTACHMENT_RECV.getValue()) {
            if (iActivityToAlertFragment != null) {
                iActivityToAlertFragment.fileSended(content);
            }
        }

        // Refreshes the stored operator center and name, falling back to "---". The fragment is
        // notified even when parsing the operator failed.
        if (action == C.Actions.SOCKET_ACTION_ALERT_ASSIGNED.getValue() || action == C.Actions.SOCKET_ACTION_UPDATE_ALERT_RECV.getValue()) {
            try {
                if (content.has("operator") && !content.get("operator").equals(null)) {
                    JSONObject operator = content.getJSONObject("operator");
                    if (operator.has("attention_center")) {
                        PreferencesManager.getInstance().setValue(PK.ALERT_STATION, operator.getString("attention_center"));
                    }
                    if (operator.has("user")) {
                        JSONObject operatorUser = operator.getJSONObject("user");
                        if (operatorUser.has("full_name")) {
                            PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, operatorUser.getString("full_name"));
                        }
                    }
                } else {
                    PreferencesManager.getInstance().setValue(PK.ALERT_OPERATOR, "---");
                    PreferencesManager.getInstance().setValue(PK.ALERT_STATION, "---");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (iActivityToAlertFragment != null) {
                iActivityToAlertFragment.alertAssigned(content);
            }
        }

        if (action == C.Actions.SOCKET_ACTION_ALERT_OPEN_SEND.getValue()) {
            if (iActivityToAlertFragment != null) {
                iActivityToAlertFragment.alertOpened(content);
            }
        }

        // Queues the finished alert for rating. If an active-alert fragment is listening, it
        // handles the archive itself; otherwise closeAlert resets the screens directly.
        if (action == C.Actions.SOCKET_ACTION_ALERT_ARCHIVE_RECV.getValue()) {
            if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING, PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
            if (iActivityToAlertFragment != null) {
                iActivityToAlertFragment.alertArchived(content);
            } else {
                closeAlert();
            }
        }

        if (action == C.Actions.SOCKET_ACTION_ALERT_CANCEL_RECV.getValue()) {
            if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) > 0) PreferencesManager.getInstance().setValue(PK.ALERT_TO_RATING, PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID));
            if (iActivityToAlertFragment != null) {
                iActivityToAlertFragment.alertCanceled(content);
            } else {
                closeAlert();
            }
        }

        // Both the subscription and the no-coverage messages ask the presenter for a fresh profile
        // by passing null.
        if (action == C.Actions.SOCKET_ACTION_SUBSCRIBE_RECV.getValue()) {
            Toast.makeText(sInstance, getString(R.string.subscription_done), Toast.LENGTH_SHORT).show();
            presenter.updateProfile(null);
        }

        if (action == (C.Actions.SOCKET_ACTION_ALERT_NOCOVERAGE_RECV.getValue())) {
            Toast.makeText(sInstance, getString(R.string.np_coverage), Toast.LENGTH_SHORT).show();
            presenter.updateProfile(null);
        }

        // The helper notification codes come from SocketAction rather than the other action
        // constants, and they only show a toast.
        if (action == (SocketAction.SOCKET_ACTION_ALERT_HELPER_NOTIFICATION_RECV.getValue())) {
            Toast.makeText(sInstance, "NUEVA ALERTA RECIBIDA", Toast.LENGTH_SHORT).show();
        }

        if (action == (SocketAction.SOCKET_ACTION_ALERT_HELPER_ATTENDED.getValue())) {
            Toast.makeText(sInstance, "ALERTA ATENDIDA", Toast.LENGTH_SHORT).show();
        }
        if (action == (SocketAction.SOCKET_ACTION_ALERT_HELPER_ACCEPTED.getValue())) {
            Toast.makeText(sInstance, "ALERTA ACEPTADA", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog can't be cancelled, and its button opens the location settings with
     * GPS_ENABLE_REQUEST so that onActivityResult checks the provider again. It is saved in
     * mGPSDialog for reuse. Any exception while building or showing it is dropped.
     */
    public void showGPSDiabledDialog(String provider) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.provider_disabled, provider));
            builder.setMessage(getString(R.string.provider_disabled_text, provider, provider));
            builder.setPositiveButton(getString(R.string.activar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                }
            }).setCancelable((false));


            mGPSDialog = builder.create();
            mGPSDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as showGPSDiabledDialog, but tagged with LOCATIONS_ENABLE_REQUEST and saved in
     * locationsDialog.
     */
    public void showEnableLocation() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Servicio de ubicación");
            builder.setMessage("Servicios de ubicacion desactivados");
            builder.setPositiveButton(getString(R.string.activar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATIONS_ENABLE_REQUEST);
                }
            }).setCancelable((false));


            locationsDialog = builder.create();
            locationsDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reparses USER_DATA on every call, and sends the push tag every time. If the data is missing
     * or has no appuser object, the JSONException is logged and nothing else happens.
     */
    @Override
    public void loadUserInfo() {
        try {
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            JSONObject appuser = userInfo.getJSONObject("appuser");
            Log.e("loadUserInfo", appuser.optString("active_alert"));
            OneSignal.sendTag("user_type", "Premium");
            // getString turns a JSON null into the text "null", which is why the comparison is
            // against that string. The stored alert is reopened only when alertActive is false.
            if (appuser.has("active_alert") && !appuser.getString("active_alert").equals("null") && !alertActive) {
                Log.e("loadUserInfo", "alert");
                PreferencesManager.getInstance().setValue(PK.USER_ALERT_ID, appuser.getJSONObject("active_alert").getLong("pk"));
                loadAlertActiveFragment("Fragment2");
                sendBroadcast(new Intent("com.dorvora.action.OPEN_ALERT_SOCKET"));
            } else {
                // USER_ADITIONAL is a one-shot flag: it shows the profile overlay once and is then
                // removed. If it isn't set and the overlay isn't showing, the tutorial hook runs
                // instead.
                if (PreferencesManager.getInstance().getBooleanValue(PK.USER_ADITIONAL)) {
                    Log.e("loadUserInfo", "moreinfo");
                    layooutProfile.setVisibility(View.VISIBLE);
                    PreferencesManager.getInstance().remove(PK.USER_ADITIONAL);
                } else {
                    Log.e("loadUserInfo", "checkTutorial");
                    if (!layooutProfile.isShown()) {
                        checkTutorial();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the detail panel for one alert. The accept button is red when the alert's pk equals
     * the stored ALERT_UID_HELPER text; for example, pk 42 is compared with the string "42". The
     * click listener is replaced on every call, so it always posts for the alert currently shown.
     */
    @Override
    public void showDetailAlert(final MyAlert mItem) {
        if(PreferencesManager.getInstance().getStringValue(PK.ALERT_UID_HELPER).equals(""+mItem.getPk())){
            aceptarAlerta.setBackground(getResources().getDrawable(R.drawable.button_red));
            aceptarAlerta.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            aceptarAlerta.setBackground(getResources().getDrawable(R.drawable.button_white));
            aceptarAlerta.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        alertDetailLayout.setVisibility(View.VISIBLE);
        alertDate.setText(F.formatDateAlerts(mItem.getDateAdded()));
        AlertData alert = C.getAlertById.get(mItem.getAlertType());
        alertIcon.setImageResource(alert.getIconSmall());
        alertName.setText(getString(alert.getName()));
        folio.setText(mItem.getUid());
        alertState.setText(mItem.getAlertState());
        aceptarAlerta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidNetworking.post("https://api.backend.example/api/alerts/" + mItem.getPk() +"/accept/")
                        .addHeaders("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                        .doNotCacheResponse()
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Only a true "result" marks this alert as accepted and stores
                                    // its pk as text. An error response is only logged, and the
                                    // button keeps its colors.
                                    if(response.getBoolean("result")){
                                        aceptarAlerta.setBackground(getResources().getDrawable(R.drawable.button_red));
                                        aceptarAlerta.setTextColor(getResources().getColor(R.color.colorWhite));
                                        PreferencesManager.getInstance().setValue(PK.ALERT_UID_HELPER, ""+mItem.getPk());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                Log.e("Error", String.valueOf(error.getErrorBody()));
                                if (error.getResponse() != null) {
                                    Log.e("Error", error.getResponse().toString());
                                }
                            }
                        });
            }
        });
        if (mItem.getOperator() != null) {

            // The operator is converted to JSON with Gson so that its nested "attention_center"
            // and "user.full_name" fields can be read. With no operator, both fields are cleared.
            Gson gson = new Gson();
            String data = gson.toJson(mItem.getOperator());
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject user = jsonObject.getJSONObject("user");
                atentionCenter.setText(jsonObject.getString("attention_center"));
                operator.setText(user.getString("full_name"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            atentionCenter.setText("");
            operator.setText("");
        }

        if (mMap != null) {
            // Clears earlier markers, then marks the first path point, read from its "lat" and
            // "lon" keys, at zoom 15. An alert with no points gets a marker at 0,0.
            mMap.clear();

            if (mItem.getPaths().size() > 0) {
                try {
                    Gson gson = new Gson();
                    String data = gson.toJson(mItem.getPaths().get(0));
                    JSONObject coords = new JSONObject(data);
                    LatLng sydney = new LatLng(coords.getDouble("lat"), coords.getDouble("lon"));

                    mMap.addMarker(new MarkerOptions().position(sydney));
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LatLng sydney = new LatLng(0.0, 0.0);

                mMap.addMarker(new MarkerOptions().position(sydney));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
    }

    /**
     * Reports the id only on the switch from unsubscribed to subscribed, so unsubscribing or later
     * changes send nothing.
     */
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        if (!stateChanges.getFrom().getSubscribed() &&
                stateChanges.getTo().getSubscribed()) {
            presenter.sendSenderId(stateChanges.getTo().getUserId());
        }
    }

    /**
     * Scans the running services for a matching class name, with no limit on the list size. From
     * API 26 on, getRunningServices returns only the caller's own services, which is enough here
     * because only this app's location service is checked.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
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
