/*
 * Runs the screen shown while an alert is active: a map marker that follows location broadcasts, a
 * chat list read from Realm, a countdown panel for picking an alert type, and buttons that send
 * text, photos, videos and audio through the host activity. The host must implement
 * OnFragmentInteractionListener; onAttach stores it as mListener, and many actions here end in one
 * of its calls, while the host calls back in through the two alert interfaces. Two Handler
 * countdowns share minuteSilence to cap each recording at about 60 seconds, and a third counts
 * counterToSend down for the sub-alert panel. The Realm instance, receiver, recorder and handlers
 * are opened in onCreate, onCreateView or on demand, and onDestroy closes, unregisters, releases
 * or removes them.
 */
package co.dorvora.presentation.alertactivemodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.models.Message;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.FirebaseEvents;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.alertactivemodule.view.ChatAdapter;
import co.dorvora.presentation.alertactivemodule.view.IActivityToAlertFragment;
import co.dorvora.presentation.alertactivemodule.view.IAlertActiveFragment;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;
import co.dorvora.utils.functions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both alert interfaces so the host can push events into it: new chat messages, file
 * results, assignment, archive and cancel, the sub-alert panel and the back key.
 */
public class AlertActiveFragment extends Fragment implements IActivityToAlertFragment, IAlertActiveFragment {

    /**
     * ButterKnife.bind in onCreateView fills these views, so they are null before that call and
     * any method that touches them must run after it.
     */
    @BindView(R.id.messages_layout)       LinearLayout messagesLayout;
    @BindView(R.id.time_to_send) TextView timeToSend;
    @BindView(R.id.timer_text)   TextView timerText;
    @BindView(R.id.audio)        LinearLayout audio;
    @BindView(R.id.audio_send)   LinearLayout audioSend;
    @BindView(R.id.subalerts_layout) LinearLayout subalertsLayout;
    @BindView(R.id.operator)         TextView operator;
    @BindView(R.id.atention_center)  TextView atentionCenter;
    @BindView(R.id.folio)            TextView folio;
    @BindView(R.id.minute_silence_indicator) LinearLayout minuteSilenceIndicator;
    @BindView(R.id.timer_progress)        CircularProgressBar timerProgress;
    @BindView(R.id.message_to_send)       EditText messageToSend;
    @BindView(R.id.list_mensajes)         ListView messagesList;

    /**
     * Built in onCreateView over localList; onNewMessage only calls notifyDataSetChanged on it and
     * adds no rows itself.
     */
    ChatAdapter adapter;
    /**
     * Null until onMapReady runs; moveMarker checks it before moving the camera.
     */
    GoogleMap myMap;
    /**
     * The single marker added in onMapReady; moveMarker does nothing while it is still null.
     */
    Marker myPosition;
    Realm realm;
    IntentFilter intentFilter;

    /**
     * Set in onAttach and set back to null in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Seconds left in the current recording. Both recording countdowns read and write this one
     * counter, and each stop path puts it back to 60 when it removes its handler.
     */
    private int minuteSilence = 60;

    /**
     * Replaced in onCreateView by the Realm query for the current alert's messages, which the
     * adapter then shows.
     */
    List<Message> localList = new ArrayList<>();

    /**
     * True while the messages layout is visible; onBackPressed and onNewMessage branch on it.
     */
    boolean isChatOpen = false;

    /**
     * Counts messages that arrive while the chat is closed.
     */
    int counter = 0;

    /**
     * Last coordinates from a location broadcast or from the stored preferences in onMapReady;
     * moveMarker reads both.
     */
    double latitude = 0f, longitude = 0f;
    /**
     * Moves the marker and pans the camera over one second to the stored coordinates. Before the
     * map is ready both calls are skipped, and onMapReady then overwrites these coordinates with
     * the values from preferences.
     */
    private void moveMarker() {
        if (myPosition != null) {
            myPosition.setPosition(new LatLng(latitude, longitude));
            if (myMap != null) {
                myMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)), 1000, null);
            }
        }
    }

    /**
     * Formats counterToSend as seconds under a "00:" prefix, padding one digit: 7 gives "00:07"
     * and 42 gives "00:42".
     */
    private void showTime() {
        String tiempo = "00:";
        if (counterToSend < 10) {
            tiempo += "0" + counterToSend;
        } else {
            tiempo += counterToSend;
        }
        timeToSend.setText(tiempo);
    }

    /**
     * Ticks once per second for the automatic recording. Each run drops minuteSilence by one,
     * updates the ring and text and reposts itself; the run that finds it at 0 stops and sends
     * through sendMinuteAudio instead of reposting.
     */
    Runnable runnableMinuteRecorder = new Runnable() {
        @Override
        public void run() {
            if (minuteSilence > 0) {
                minuteSilence--;
                // Maps elapsed seconds to a 0–100 percentage: with minuteSilence at 45, 15 seconds
                // have passed and 15 × 100/60 gives 25.
                timerProgress.setProgress((60 - minuteSilence) * (100f / 60));
                showCounter();
                handlerMinuteRecorder.postDelayed(this, 1000);
            } else {
                sendMinuteAudio();
            }
        }
    };

    /**
     * Same once-per-second countdown as the automatic one, for a recording the user started; when
     * minuteSilence reaches 0 it ends through sendAudio, which also frees the recorder.
     */
    Runnable runnableAudioRecorder = new Runnable() {
        @Override
        public void run() {
            if (minuteSilence > 0) {
                minuteSilence--;
                timerProgress.setProgress((60 - minuteSilence) * (100f / 60));
                showCounter();
                handlerAudioRecorder.postDelayed(this, 1000);
            } else {
                sendAudio();
            }
        }
    };
    /**
     * Counts the sub-alert panel down. showTime runs before the decrement, so the first tick shows
     * the starting value and the last tick shows 00:00.
     */
    Runnable runnableToSend = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (counterToSend > 0) {
                counterToSend--;
                handlerToSend.postDelayed(this, 1000);
            }else{
                // At zero the panel hides and SUBALERTS_SHOWED is stored, so later calls to
                // onCreateView skip the panel; handlerToSend itself stays non-null here.
                handlerToSend.removeCallbacks(this);
                subalertsLayout.setVisibility(View.GONE);
                PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
            }
        }
    };

    /**
     * Handles app broadcasts by action string. The filter built in onCreateView lists only the two
     * location actions, and both of those store the new coordinates and move the marker the same
     * way.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            try {
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "com.dorvora.action.MESSAGE_ALERT":
                        Log.e("SocketMessage", "MessageAlert");
                        // The message payload is parsed and the result is not kept; only a
                        // JSONException from a malformed payload reaches the catch below.
                        new JSONObject(Objects.requireNonNull(data).getString("message"));
                        break;
                    case "com.dorvora.action.MESSAGE_USER":
                        Log.e("SocketMessage", "MessageUser");
                        new JSONObject(Objects.requireNonNull(data).getString("message"));
                        break;
                    case "com.dorvora.action.MESSAGE_APPUSER":
                        Log.e("SocketMessage", "MessageAppUser");
                        new JSONObject(Objects.requireNonNull(data).getString("message"));
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION":
                        Log.e("SocketMessage", "UPDATE_LOCATION");
                        // Bundle.getDouble returns 0.0 for a missing key, so a broadcast without
                        // these extras moves the marker to 0,0.
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        moveMarker();
                        break;
                    case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                        Log.e("SocketMessage", "UPDATE_LOCATION_PASSIVE");
                        latitude = Objects.requireNonNull(data).getDouble("latitud");
                        longitude = Objects.requireNonNull(data).getDouble("longitud");
                        moveMarker();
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
     * Ends the automatic recording: stops and frees the recorder, zeroes the timer display,
     * removes the minute handler and resets minuteSilence, hands the file path to the listener and
     * gives back the audio button.
     */
    private void sendMinuteAudio() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }

        timerText.setText("00:00");
        timerProgress.setProgress(0);
        if (handlerMinuteRecorder != null) {
            handlerMinuteRecorder.removeCallbacks(runnableMinuteRecorder);
            handlerMinuteRecorder = null;
            // The reset happens only inside this branch, so it runs only when the minute countdown
            // had a handler.
            minuteSilence = 60;
        }
        // archivoAudio is the file chosen when recorderMinuteSilence started this recording.
        mListener.sendAudio(archivoAudio.getAbsolutePath());

        // Undoes the dimmed, disabled state that recorderMinuteSilence set on the button.
        audio.setAlpha(1f);
        audio.setEnabled(true);
        audio.setVisibility(View.VISIBLE);
        audioSend.setVisibility(View.GONE);
    }

    /**
     * Ends a user recording, whether it comes from the audio_send tap or from the countdown
     * reaching 0. It frees the recorder, resets the countdown, then sends the file or reports an
     * error.
     */
    private void sendAudio() {
        boolean recorded = true;
        if (recorder != null) {
            // A recording that did not stop well is not a valid file and is not sent.
            recorded = releaseRecorder();
        }

        timerText.setText("00:00");
        timerProgress.setProgress(0);
        if (handlerAudioRecorder != null) {
            handlerAudioRecorder.removeCallbacks(runnableAudioRecorder);
            handlerAudioRecorder = null;
            minuteSilence = 60;
        }
        // recorded is false only when releaseRecorder caught a failed stop; with no recorder the
        // path is still sent.
        if (recorded) {
            mListener.sendAudio(archivoAudio.getAbsolutePath());
        } else {
            mListener.showError("No se pudo grabar el audio");
        }

        audio.setAlpha(1f);
        audio.setEnabled(true);
        audio.setVisibility(View.VISIBLE);
        audioSend.setVisibility(View.GONE);
    }

    /**
     * Stops and releases the recorder. MediaRecorder.stop throws a RuntimeException when the
     * recorder never started or little or nothing was recorded; the release runs all the same.
     *
     * @return whether the recording stopped well
     */
    private boolean releaseRecorder() {
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            stopped = false;
        }
        recorder.release();
        // Clearing the field makes the next takeAudio or recorderMinuteSilence build a new
        // MediaRecorder instead of reusing this one.
        recorder = null;
        return stopped;
    }

    /**
     * Cleanup for an automatic recording that failed to start: same reset as sendMinuteAudio but
     * without sending anything.
     */
    private void errorMinuteAudio() {
        if (recorder != null) {
            // The recorder never started, so its stop fails; release still runs.
            releaseRecorder();
        }

        timerText.setText("00:00");
        timerProgress.setProgress(0);
        if (handlerMinuteRecorder != null) {
            handlerMinuteRecorder.removeCallbacks(runnableMinuteRecorder);
            handlerMinuteRecorder = null;
            minuteSilence = 60;
        }

        audio.setAlpha(1f);
        audio.setEnabled(true);
        audio.setVisibility(View.VISIBLE);
        audioSend.setVisibility(View.GONE);
    }

    /**
     * Cleanup for a user recording that failed to start: same reset as sendAudio but without
     * sending anything.
     */
    private void errorAudio() {
        if (recorder != null) {
            // The recorder never started, so its stop fails; release still runs.
            releaseRecorder();
        }

        timerText.setText("00:00");
        timerProgress.setProgress(0);
        if (handlerAudioRecorder != null) {
            handlerAudioRecorder.removeCallbacks(runnableAudioRecorder);
            handlerAudioRecorder = null;
            minuteSilence = 60;
        }

        audio.setAlpha(1f);
        audio.setEnabled(true);
        audio.setVisibility(View.VISIBLE);
        audioSend.setVisibility(View.GONE);
    }

    /**
     * Shows the seconds left as "00:ss": minuteSilence 5 gives "00:05" and 42 gives "00:42".
     */
    private void showCounter() {
        String text = "";
        if (minuteSilence < 10) {
            text = "00:0" + minuteSilence;
        } else {
            text = "00:" + minuteSilence;
        }
        timerText.setText(text);
    }

    /**
     * Each handler is created on first use; new Handler() ties it to the looper of the creating
     * thread, where its runnable later runs and updates views. Setting a handler back to null is
     * what marks its countdown as stopped.
     */
    Handler handlerMinuteRecorder, handlerAudioRecorder, handlerToSend;
    /**
     * At most one MediaRecorder is held at a time; it is null whenever no recording is running.
     */
    MediaRecorder recorder;
    /**
     * Output file of the current recording, read by the send methods once the recording ends.
     */
    File archivoAudio;
    View rootView;
    /**
     * Starting value of the sub-alert countdown, taken from C.secondsToSend and decremented by
     * runnableToSend.
     */
    int counterToSend = C.secondsToSend;

    public AlertActiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This Realm instance belongs to the fragment; onDestroy closes it, and the localList
        // query depends on it staying open.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alert_active, container, false);
        ButterKnife.bind(this, rootView);
        // After the bind, the listener is told about the fragment and receives this instance as
        // its alert listener, so host events can reach the callbacks below.
        mListener.onAttachFragment("Fragment2", new AlertActiveFragment());
        mListener.alertActiveFragmentLoaded();
        mListener.setAlertActiveListener(this);
        minuteSilenceIndicator.setVisibility(View.VISIBLE);
        // Opening the chat sets the flag that onBackPressed and onNewMessage check.
        rootView.findViewById(R.id.open_messages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChatOpen = true;
                messagesLayout.setVisibility(View.VISIBLE);
            }
        });
        // The marker follows the location broadcasts until onDestroy.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION_PASSIVE");
        // Passing the permission string limits delivery to broadcasters that hold it; onDestroy
        // unregisters the receiver.
        getActivity().registerReceiver(dorvoraReceiver, intentFilter, "co.dorvora.permission.BROADCAST", null);


        // The minute recording starts on its own as the view is built when MINUTE_AUDIO is true
        // and MINUTE_AUDIO_RECORDED is false.
        if (PreferencesManager.getInstance().getBooleanValue(PK.MINUTE_AUDIO) && !PreferencesManager.getInstance().getBooleanValue(PK.MINUTE_AUDIO_RECORDED)) {
            recorderMinuteSilence();
        }

        // Keeps only messages whose alert field equals the stored USER_ALERT_ID.
        localList = realm.where(Message.class).equalTo("alert", PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID)).findAll();

        adapter = new ChatAdapter(getActivity(), localList);
        messagesList.setAdapter(adapter);
        operator.setText(PreferencesManager.getInstance().getStringValue(PK.ALERT_OPERATOR));
        folio.setText(PreferencesManager.getInstance().getStringValue(PK.ALERT_UID));
        atentionCenter.setText(PreferencesManager.getInstance().getStringValue(PK.ALERT_STATION));

        // The panel and its countdown appear only until SUBALERTS_SHOWED is stored, which happens
        // when a type is picked, the countdown ends or onDestroy runs with a handler.
        if (!PreferencesManager.getInstance().getBooleanValue(PK.SUBALERTS_SHOWED)) {
            showSubAlertFragment();
        } else {
            subalertsLayout.setVisibility(View.GONE);
        }

        // The map arrives asynchronously, so marker work happens only inside onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.alertMap);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                myMap = mMap;
                // An empty stored string becomes "0", so parseDouble never sees an empty value and
                // the map starts at 0,0 when nothing is stored.
                latitude = Double.parseDouble(PreferencesManager.getInstance().getStringValue("LAST_LAT_P").length()>0?PreferencesManager.getInstance().getStringValue("LAST_LAT_P"):"0");
                longitude = Double.parseDouble(PreferencesManager.getInstance().getStringValue("LAST_LON_P").length()>0?PreferencesManager.getInstance().getStringValue("LAST_LON_P"):"0");
                myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Clearing first leaves myPosition as the only marker on the map.
                myMap.clear();
                CameraPosition googlePlex = CameraPosition.builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(15)
                        .bearing(0)
                        .build();

                // Animates over 3000 ms to the stored position at zoom 15, facing north.
                myMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex), 3000, null);
                myPosition = myMap.addMarker(new MarkerOptions()
                        .position(new LatLng(latitude, longitude)));

                // Icono de localizacion de monitor.
                int height = 60;
                int width = 60;

                BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.maps_icon);
                // The icon is scaled to 60×60 pixels without filtering before it goes to
                // functions.pulseMarker together with the marker and 1000.
                Bitmap smallMarker = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), width, height, false);

                functions.pulseMarker(smallMarker, myPosition, 1000);
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored alert id of 0 makes the listener close the alert each time the fragment
        // resumes.
        if (PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID) == 0l) {
            mListener.closeAlert();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing Realm here is the end of localList's validity; the receiver and recorder are
        // freed after it.
        realm.close();
        getActivity().unregisterReceiver(dorvoraReceiver);

        // The release runs before the handler cleanup, so a countdown removed below can no longer
        // reach a recorder.
        if (recorder != null) {
            // A failed stop still lets the release and the handler cleanup below run.
            releaseRecorder();
        }

        if (handlerMinuteRecorder != null) {
            handlerMinuteRecorder.removeCallbacks(runnableMinuteRecorder);
            handlerMinuteRecorder = null;
            minuteSilence = 60;
        }

        if (handlerAudioRecorder != null) {
            handlerAudioRecorder.removeCallbacks(runnableAudioRecorder);
            handlerAudioRecorder = null;
            minuteSilence = 60;
        }

        // handlerToSend stays set after its countdown ends by itself, so this block runs whenever
        // the panel was shown in this instance and stores SUBALERTS_SHOWED.
        if (handlerToSend != null) {
            subalertsLayout.setVisibility(View.GONE);
            PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context throws at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * dispatchTakePictureIntent launches with CAMERA_IMAGE_REQUEST, the gallery chooser with
     * CAMERA_IMAGE_GALLERY and video capture with REQUEST_TAKE_VIDEO; onActivityResult picks its
     * branch by these codes.
     */
    private static final int CAMERA_IMAGE_REQUEST = 101;
    private static final int CAMERA_IMAGE_GALLERY = 102;
    static final int REQUEST_TAKE_PHOTO = 123;
    static final int REQUEST_TAKE_VIDEO = 1234;
    /**
     * Path of the photo being handled; createImageFile sets it and the gallery option clears it
     * first.
     */
    String mCurrentPhotoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Each branch runs only for RESULT_OK with its own request code, so a cancelled picker or
        // camera does nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            File imgFile = new File(mCurrentPhotoPath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                Bitmap resizeImage = F.scaleDownLargeImageWithAspectRatio(myBitmap, 800);

                FileOutputStream out = null;
                try {
                    // Overwrites the photo in place with the PNG of the bitmap
                    // F.scaleDownLargeImageWithAspectRatio returned for 800.
                    out = new FileOutputStream(mCurrentPhotoPath);
                    resizeImage.compress(Bitmap.CompressFormat.PNG, 75, out);
                    // PNG is a lossless format, the compression factor is ignored
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                            // The path is sent only after the stream was opened and closed without
                            // an IOException.
                            mListener.sendPhoto(mCurrentPhotoPath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //Rotate.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_IMAGE_REQUEST) {
            // The camera app wrote the photo to mCurrentPhotoPath through the Uri set in
            // dispatchTakePictureIntent.
            File imgFile = new File(mCurrentPhotoPath);
            if (imgFile.exists()) {
                Bitmap myBitmap;
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(imgFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Orientation tags other than 90, 180 or 270 leave the matrix at identity, so the
                // image keeps its stored orientation.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }

                // The image is scaled before it is rotated; a rotation of 90 or 270 turns a W×H
                // bitmap into H×W.
                Bitmap resizeImage = F.scaleDownLargeImageWithAspectRatio(myBitmap, 800);
                Bitmap rotatedBitmap;
                rotatedBitmap = Bitmap.createBitmap(resizeImage, 0, 0, resizeImage.getWidth(), resizeImage.getHeight(), matrix, true);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(mCurrentPhotoPath);
                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 75, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                            mListener.sendPhoto(mCurrentPhotoPath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_IMAGE_GALLERY) {

            // A gallery result gives a content Uri; getRealPathFromURI turns it into a file path
            // for decoding and reading EXIF.
            Uri selectedImage = data.getData();
            String currentPath = getRealPathFromURI(selectedImage);

            Bitmap yourSelectedImage;
            yourSelectedImage = BitmapFactory.decodeFile(currentPath);
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(currentPath);
            } catch (IOException e) {
                // The picked file can't be read, so there is no image to send.
                e.printStackTrace();
                // Returning here sends nothing and leaves mCurrentPhotoPath as the gallery option
                // set it.
                mListener.showError("No se pudo leer la imagen");
                return;
            }
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            File f = null;
            try {
                // createImageFile also sets mCurrentPhotoPath to the new file's path, which the
                // send below uses.
                f = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // ThumbnailUtils.extractThumbnail scales and centre-crops to exactly 450×450 pixels,
            // so gallery photos are always sent square.
            Bitmap selectedImageResized = ThumbnailUtils.extractThumbnail(yourSelectedImage, 450, 450);
            Bitmap rotatedBitmap;
            rotatedBitmap = Bitmap.createBitmap(selectedImageResized, 0, 0, selectedImageResized.getWidth(), selectedImageResized.getHeight(), matrix, true);
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);
            byte[] bitmapdata = bos.toByteArray();
            // try-with-resources closes the stream whether or not the write succeeds.
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(bitmapdata);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // mCurrentPhotoPath here is the copy written above, not the gallery's original file.
            mListener.sendPhoto(mCurrentPhotoPath);
            System.gc();
        }

        if (requestCode == REQUEST_TAKE_VIDEO && resultCode == Activity.RESULT_OK) {
            // Capture runs without EXTRA_OUTPUT, so the result's data Uri names the video; its
            // path is resolved and handed to the listener.
            Uri videoUri = data.getData();
            mListener.sendVideo(getRealPathFromURI(videoUri));
        }
    }

    /**
     * Desde el botón terminar.
     */
    @OnClick(R.id.alert_finish)
    public void alertFinish(){
        // Asks for the user's password before the alert is archived.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.enter_password));

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.password_layout, null);
        final EditText input = dialogView.findViewById(R.id.input_password);
        final TextView instruction = dialogView.findViewById(R.id.pass_instruction);
        instruction.setText(getString(R.string.password_security));


        builder.setView(dialogView);
        // With cancelable off, only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = input.getText().toString();
                // The typed text must equal the stored USER_PASSWORD exactly; a match shows
                // progress and asks the listener to archive, anything else shows a toast.
                if (code.equals(PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD))) {
                    if (mListener != null) {
                        mListener.showProgress();
                        mListener.archiveeAlert();
                    }
                }else{
                    Toast.makeText(getActivity(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The negative button has no action beyond the dialog's own dismiss.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog alertPassword = builder.create();
        alertPassword.show();
    }


    @OnClick(R.id.alert_cancel)
    public void alertCancel(){
        // Same password dialog as alertFinish, but a match asks the listener to cancel the alert
        // instead of archiving it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.enter_password));

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = getLayoutInflater().inflate(R.layout.password_layout, null);
        final EditText input = dialogView.findViewById(R.id.input_password);
        final TextView instruction = dialogView.findViewById(R.id.pass_instruction);
        instruction.setText(getString(R.string.password_security));


        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = input.getText().toString();
                if (code.equals(PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD))) {
                    mListener.showProgress();
                    mListener.cancelAlert();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alertPassword = builder.create();
        alertPassword.show();

    }

    @OnClick(R.id.close_messages)
    public void closeChat() {
        // Clearing the flag makes onNewMessage count messages again and lets onBackPressed return
        // true.
        isChatOpen = false;
        messagesLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.button_send)
    public void sendMessage() {
        String mensaje = messageToSend.getText().toString();
        // Only spaces are removed for the check, so "   " is rejected while a tab or newline
        // counts as content.
        if (mensaje.replaceAll(" ", "").length() == 0) {
            Toast.makeText(getActivity(), "Debes escribir un mensaje para enviarlo", Toast.LENGTH_SHORT).show();
        } else {
            mListener.sendMessage(mensaje);
            messageToSend.setText("");
            // After the send, the field is cleared and the keyboard is hidden from its window.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageToSend.getWindowToken(), 0);
        }
    }

    @OnClick(R.id.take_photo)
    public void takePhoto() {
        // Item 0 is the camera and item 1 the gallery, matching the switch cases below.
        final CharSequence[] items = {getString(R.string.camera), getString(R.string.gallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.options));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        dispatchTakePictureIntent();
                        break;
                    case 1:
                        // Clearing the path makes the gallery branch of onActivityResult rely on
                        // the path createImageFile sets there.
                        mCurrentPhotoPath = null;
                        List<Intent> cameraIntents = new ArrayList<Intent>();
                        Intent gallery = new Intent();
                        gallery.setType("image/*");
                        gallery.setAction(Intent.ACTION_PICK);
                        Intent chooserIntent = Intent.createChooser(gallery, "Choose an action");
                        // The extra list is empty, so the chooser offers only apps that handle the
                        // pick intent.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                        startActivityForResult(chooserIntent, CAMERA_IMAGE_GALLERY);
                        break;
                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.take_video)
    public void takeVideo() {
        dispatchTakeVideoIntent();
    }

    @OnClick(R.id.audio_send)
    public void audioSend() {
        // Ends the current user recording early and sends what was recorded so far.
        sendAudio();
    }

    @OnClick(R.id.audio)
    public void takeAudio() {
        // Hides the record button and shows the send button for the length of the recording.
        audio.setAlpha(.2f);
        audio.setEnabled(false);
        audio.setVisibility(View.GONE);
        audioSend.setVisibility(View.VISIBLE);
        // A recorder left over is reused; otherwise a new one is built.
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        archivoAudio = getOutputMediaFileAudio();
        if (archivoAudio != null) {
            // MediaRecorder needs the source, then the output format, then the file and encoder,
            // before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(archivoAudio.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            try {
                recorder.prepare();
                recorder.start();
                if (handlerAudioRecorder == null) {
                    handlerAudioRecorder = new Handler();
                }
                // post runs the first tick at once: 60 drops to 59 then, the tick about 59 s later
                // reaches 0, and the next one, about 60 s after start, calls sendAudio.
                handlerAudioRecorder.post(runnableAudioRecorder);
            } catch (IOException e) {
                // A failed prepare reports the error, and errorAudio frees the recorder and
                // restores the buttons.
                mListener.showError("No se pudo iniciar el dispositivo de audio");
                errorAudio();
            }
        }
    }

    @Override
    public void onNewMessage(JSONObject data) {
        // The adapter is refreshed from the live query results; messages arriving with the chat
        // closed are counted.
        adapter.notifyDataSetChanged();
        if (!isChatOpen) {
            counter++;
        }
    }

    @Override
    public void fileSended(JSONObject data) {
        // Shows a toast chosen by the "type" field; an unknown type shows nothing and a missing
        // field is only logged.
        String type = null;
        try {
            type = data.getString("type");
            switch (type) {
                case "image":
                    Toast.makeText(getActivity(), getString(R.string.photo_sended), Toast.LENGTH_SHORT).show();
                    break;
                case "video":
                    Toast.makeText(getActivity(), getString(R.string.video_sended), Toast.LENGTH_SHORT).show();
                    break;
                // The audio case has no break, so it falls into default, which only breaks.
                case "audio":
                    Toast.makeText(getActivity(), getString(R.string.audio_sended), Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alertAssigned(JSONObject data) {
        // The payload is ignored; operator and station are reread from preferences, which must
        // already hold the new values.
        operator.setText(PreferencesManager.getInstance().getStringValue(PK.ALERT_OPERATOR));
        atentionCenter.setText(PreferencesManager.getInstance().getStringValue(PK.ALERT_STATION));
    }

    @Override
    public void alertOpened(JSONObject data) {
    }

    @Override
    public void alertArchived(JSONObject data) {
        // An archived alert closes the screen when a listener is still attached.
        if (mListener != null) {
            mListener.closeAlert();
        }
    }

    @Override
    public void alertCanceled(JSONObject data) {
        mListener.closeAlert();
    }


    @OnClick(R.id.alert_assault)
    public void sendAlertAssault(){

        // Picking a type stops the countdown before it hides the panel, so runnableToSend no
        // longer runs.
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }

        subalertsLayout.setVisibility(View.GONE);
        PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
        FirebaseEvents.getInstance().violence_selected();
        // LAST_ALERT stores the enum's toString while the listener receives its getValue.
        PreferencesManager.getInstance().setValue(PK.LAST_ALERT, C.Alerts.ALERT_ASSAULT.toString());
        mListener.updateAlert(C.Alerts.ALERT_ASSAULT.getValue());
    }

    @OnClick(R.id.alert_medical)
    public void sendAlertMedical(){

        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }

        subalertsLayout.setVisibility(View.GONE);
        PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
        FirebaseEvents.getInstance().medical_selected();
        PreferencesManager.getInstance().setValue(PK.LAST_ALERT, C.Alerts.ALERT_MEDICAL.toString());
        mListener.updateAlert(C.Alerts.ALERT_MEDICAL.getValue());

    }

    @OnClick(R.id.alert_fire)
    public void sendAlertFire(){

        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }

        subalertsLayout.setVisibility(View.GONE);
        PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
        FirebaseEvents.getInstance().fire_selected();
        PreferencesManager.getInstance().setValue(PK.LAST_ALERT, C.Alerts.ALERT_FIRE.toString());
        mListener.updateAlert(C.Alerts.ALERT_FIRE.getValue());
    }

    @OnClick(R.id.alert_traffic)
    public void sendAlertTraffic(){

        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }

        subalertsLayout.setVisibility(View.GONE);
        PreferencesManager.getInstance().setValue(PK.SUBALERTS_SHOWED, true);
        FirebaseEvents.getInstance().accident_selected();
        PreferencesManager.getInstance().setValue(PK.LAST_ALERT, C.Alerts.ALERT_TRAFFIC.toString());
        mListener.updateAlert(C.Alerts.ALERT_TRAFFIC.getValue());
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after closing an open chat and true otherwise.
        if (isChatOpen) {
            closeChat();
            return false;
        }
        return true;
    }

    /**
     * Starts the automatic recording called from onCreateView. Unlike takeAudio, the button stays
     * visible but dim and disabled, and the send button stays hidden, so only the countdown ends
     * this recording.
     */
    private void recorderMinuteSilence() {
        audio.setAlpha(.2f);
        audio.setEnabled(false);
        audio.setVisibility(View.VISIBLE);
        audioSend.setVisibility(View.GONE);
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        archivoAudio = getOutputMediaFileAudio();
        if (archivoAudio != null) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(archivoAudio.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            try {
                recorder.prepare();
                recorder.start();
                if (handlerMinuteRecorder == null) {
                    handlerMinuteRecorder = new Handler();
                }
                // Uses the minute handler, whose countdown ends in sendMinuteAudio.
                handlerMinuteRecorder.post(runnableMinuteRecorder);
            } catch (IOException e) {
                mListener.showError("No se pudo iniciar el dispositivo de audio");
                // errorMinuteAudio frees the recorder and restores the record button without
                // sending.
                errorMinuteAudio();
            }
        }
    }

    /**
     * Returns a new .mp4 path under "Dorvora/Dorvora Audios" on external storage, or null when that
     * folder is missing and cannot be created. The name is the current epoch milliseconds, so two
     * calls in the same millisecond return the same path.
     */
    private File getOutputMediaFileAudio() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Dorvora/Dorvora Audios/");
        File mediaFile = null;
        // Null is returned only when the folder is missing and mkdirs fails; takeAudio and
        // recorderMinuteSilence then start no recording.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        } else {
            // Create a media file name
            String timeStamp = new Date().getTime() + "";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + timeStamp + ".mp4");

            // A media scan broadcast names the file as soon as its path is chosen.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse(mediaFile.getAbsolutePath());
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        }

        return mediaFile;
    }

    private void dispatchTakePictureIntent() {
        // Nothing happens when no app can take pictures.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, and the check below then launches nothing.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
            }
        }
    }

    private void dispatchTakeVideoIntent() {
        // Nothing is launched when no app can record video.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_TAKE_VIDEO);
        }
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to the app's own external pictures folder.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        // Save the path for later use
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks the content resolver for the file path column of the Uri.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed in finally, so it is freed even when the lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void showSubAlertFragment(){
        // The handler is created once and reused.
        if (handlerToSend == null) {
            handlerToSend = new Handler();
        }
        subalertsLayout.setVisibility(View.VISIBLE);
        // post runs the first tick at once, so the starting value shows as soon as the panel
        // appears.
        handlerToSend.post(runnableToSend);
    }
}
