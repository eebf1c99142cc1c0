/*
 * Shows a map centred on the user's last saved position and polls a helpers endpoint so that other
 * users near that point appear as markers. Once the map is ready, the map callback loads the saved
 * coordinates, draws a pulsing marker for the user and makes the first query. While the fragment
 * is resumed, a handler re-runs the query, and a location broadcast receiver updates
 * latitude/longitude and moves the user's marker. Each query result replaces the previous helper
 * markers held in markers. mListener must be set in onAttach before onCreateView runs, and the
 * fragment reports its container to it on resume and stop.
 */
package co.dorvora.presentation.helpersmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;
import co.dorvora.utils.functions;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HelpersFragment extends Fragment {

    /**
     * Inflated layout; a non-null value also lets query results clear the old helper markers.
     */
    View rootView;
    /**
     * Host activity, taken from the context in onAttach and set back to null in onDetach.
     */
    private OnFragmentInteractionListener mListener;


    /**
     * Set only in the onMapReady callback; until then the poller sends no query and moveMarker
     * skips the camera.
     */
    GoogleMap myMap;

    /**
     * Current query centre, first read from preferences and then overwritten by each location
     * broadcast; 0.0 means no position is known yet.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    public HelpersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Built in onCreateView with the two location actions, and used in onResume to register
     * dorvoraReceiver.
     */
    IntentFilter intentFilter;

    /**
     * Created in onResume only when null and set to null in onPause, so each resume starts one
     * fresh polling chain.
     */
    public Handler handler;
    /**
     * Polls helpers every 10 s by rescheduling itself on the current handler. It reads
     * latitude/longitude when it runs, so location broadcasts change the next query. Until the
     * map is ready there is nowhere to draw the helpers, so no query is sent.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (myMap != null) {
                getAllHelpers(String.valueOf(latitude), String.valueOf(longitude));
            }
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_helpers, container, false);

        // Hands the host a new instance under the key "Fragment4"; mListener is already set here
        // because onAttach runs before onCreateView.
        mListener.onAttachFragment("Fragment4", new HelpersFragment());

        // Both actions carry the same extras, and dorvoraReceiver handles them the same way.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION_PASSIVE");

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.frg);

        // Everything that needs the map waits for this callback, which is why myMap stays null
        // until it runs.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap mMap) {

                myMap = mMap;
                // An empty stored value falls back to "0", so an empty preference gives 0.0 and a
                // stored "4.6" gives 4.6; a value that is not a number would throw here.
                latitude = Double.parseDouble(PreferencesManager.getInstance().getStringValue("LAST_LAT_P")
                        .length() > 0 ? PreferencesManager.getInstance().getStringValue("LAST_LAT_P") : "0");
                longitude = Double.parseDouble(PreferencesManager.getInstance().getStringValue("LAST_LON_P")
                        .length() > 0 ? PreferencesManager.getInstance().getStringValue("LAST_LON_P") : "0");

                myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // Clears any markers already on the map before the user marker and helper markers
                // are added.
                myMap.clear();

                CameraPosition googlePlex = CameraPosition.builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(15)
                        .bearing(0)
                        .build();

                // Runs the first query right away instead of waiting for the handler's first 5 s
                // delay.
                getAllHelpers(String.valueOf(latitude), String.valueOf(longitude));

                myMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex), 3000, null);

                // Kept in the marker field so that moveMarker can reposition it when a location
                // broadcast arrives.
                marker = myMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude)));

                int height = 60;
                int width = 60;
                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.maps_icon);
                Bitmap b = bitmapdraw.getBitmap();
                // Scales the icon to 60×60 px before it is passed to pulseMarker with a 1000 ms
                // value.
                Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                functions.pulseMarker(smallMarker, marker, 1000);

            }
        });

        return rootView;
    }

    List<Marker> markers = new ArrayList<>();

    /**
     * Sends a GET for helpers within radius 5000 of lat/lon, authorised with the stored user
     * token. Each call replaces the drawn helper markers with the new result. Errors are silently
     * dropped, so the old markers stay until the next successful poll.
     */
    private void getAllHelpers(String lat, String lon) {
        Log.e("getAllHelpers", "getAllHelpers");

        int height = 150;
        int width = 100;
        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.helper_indicator);
        Bitmap b = bitmapdraw.getBitmap();
        // The helper icon is scaled to 100×150 px once per query and shared by every marker in
        // that result.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

        AndroidNetworking.get("https://api.assistmap.example/api/helpers/?lat=" + lat + "&lon=" + lon + "&radius=5000")
                .addHeaders("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Old markers are removed before the new ones are added, so a poll that
                        // returns an empty array leaves no helper markers.
                        if (rootView != null)
                            removeMarkers();
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                // Skips the entry whose user.id equals the stored user id, so the
                                // user never appears as their own helper.
                                if (!response.getJSONObject(i).getJSONObject("user").getString("id").equals(PreferencesManager.getInstance().getStringValue(PK.USER_ID))) {
                                    Marker marker = myMap.addMarker(new MarkerOptions()
                                            .position(functions.newLatLong(response.getJSONObject(i).getDouble("last_lat"), response.getJSONObject(i).getDouble("last_lon")))
                                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker)));
                                    markers.add(marker);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });

    }

    /**
     * Removes each helper marker from the map and then empties the list, so the list and the map
     * stay in step.
     */
    private void removeMarkers() {
        for (int i = 0; i < markers.size(); i++)
            markers.get(i).remove();
        markers.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.gc();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with a permission string, so only senders that hold it are delivered; it is
        // paired with unregisterReceiver in onPause.
        getActivity().registerReceiver(dorvoraReceiver, intentFilter, "co.dorvora.permission.BROADCAST", null);
        mListener.onAttachFragmentContainer("Fragment4", R.id.content_fragments4);

        // The first poll comes 5 s after resume; after that the runnable schedules itself every 10
        // s.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(runnable, 5000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(dorvoraReceiver);

        if (handler != null) {
            // Cancels the pending poll so that no query runs while paused; setting handler to null
            // lets the next onResume start again.
            handler.removeCallbacks(runnable);
            handler = null;
        }

    }

    @Override
    public void onStop() {
        // Tells the host the container is gone before the framework stops the fragment.
        mListener.onDetachFragmentContainer("Fragment4");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The user's own position marker, set in onMapReady; null until the map is ready.
     */
    Marker marker;

    /**
     * Copies the broadcast coordinates into latitude/longitude and moves the marker. Both actions
     * read the extras "latitud" and "longitud". A missing extra reads as 0.0 through
     * Bundle.getDouble, and a null action or null extras throws from requireNonNull.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.dorvora.action.UPDATE_LOCATION":
                    latitude = Objects.requireNonNull(data).getDouble("latitud");
                    longitude = Objects.requireNonNull(data).getDouble("longitud");
                    moveMarker();
                    break;
                case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                    latitude = Objects.requireNonNull(data).getDouble("latitud");
                    longitude = Objects.requireNonNull(data).getDouble("longitud");
                    moveMarker();
                    break;
            }
        }
    };

    /**
     * Before the map is ready, marker is null and nothing moves, but the new coordinates still
     * apply to the next poll.
     */
    private void moveMarker() {
        if (marker != null) {
            marker.setPosition(new LatLng(latitude, longitude));
            if (myMap != null) {
                myMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)),
                        1000, null);
            }
        }

    }

}
