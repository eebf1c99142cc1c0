/*
 * Lists alerts in one of three categories (own, friends', helper), chosen with three tab buttons.
 * The chosen category is stored in PreferencesManager, so onCreateView reopens the same tab and
 * requests its data through the presenter. The presenter answers through showDataAlerts, showError
 * or cleanApp, and each of these also hides the host's progress indicator. The host must be a
 * DorvoraActivity: onAttach keeps it as both context and listener, and its internetState flag
 * gates every data request. While the screen is resumed, a broadcast receiver records the latest
 * location sent by the location broadcasts.
 */
package co.dorvora.presentation.myalertsmodule.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.entities.MyAlert;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.myalertsmodule.presenter.IPresenterView;
import co.dorvora.presentation.myalertsmodule.presenter.MyAlertsPresenter;
import co.dorvora.presentation.myalertsmodule.view.adapter.AlertsView;
import co.dorvora.presentation.myalertsmodule.view.adapter.RecyclerViewAdapter;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyAlertsFragment extends Fragment implements IMyAlertsFragment, AlertsView {

    /**
     * Set in onAttach only for a DorvoraActivity host and cleared in onDetach; the click and
     * result handlers check it for null before use.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The six view fields are filled by ButterKnife.bind in onCreateView and cleared by the
     * binding's unbind; the three buttons double as the category tabs.
     */
    @BindView(R.id.charge_contacts) TextView loadAlerts;
    @BindView(R.id.list) RecyclerView listAlerts;
    @BindView(R.id.error_progress) LinearLayout emptyList;
    @BindView(R.id.my_alerts) Button myAlertsOp;
    @BindView(R.id.friends_alerts) Button friendsAlertsOp;
    @BindView(R.id.helper_alerts) Button helperAlerts;
    /**
     * Created in onAttach, which runs before onCreateView, so it is ready for the first load.
     */
    IPresenterView presenter;
    /**
     * Built in onCreateView and used by onResume to register the receiver, so onCreateView must
     * have run first.
     */
    IntentFilter intentFilter;
    RecyclerViewAdapter mAdapter;
    View rootView;
    Context context;
    /**
     * Starts empty and is handed to the adapter; showDataAlerts replaces the reference with each
     * list the presenter delivers.
     */
    private List<MyAlert> myAlerts = new ArrayList<>();
    /**
     * Last location taken from a broadcast; both stay 0 until one arrives while the screen is
     * resumed.
     */
    double latitude = 0, longitude = 0;
    /**
     * True only while the helper tab is the selected category; the initial load and every tab
     * handler set it again.
     */
    boolean isHelperSet = false;
    /**
     * Dismissed in onPause if it is showing, so it does not outlive the paused screen.
     */
    AlertDialog alert11;

    /**
     * Both location actions are handled the same way: the doubles under "latitud" and "longitud"
     * overwrite latitude and longitude. A broadcast with no action or no extras makes
     * requireNonNull throw NullPointerException.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            switch (Objects.requireNonNull(intent.getAction())) {
                case "com.dorvora.action.UPDATE_LOCATION":
                    latitude = Objects.requireNonNull(data).getDouble("latitud");
                    longitude = Objects.requireNonNull(data).getDouble("longitud");
                    break;
                case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                    latitude = Objects.requireNonNull(data).getDouble("latitud");
                    longitude = Objects.requireNonNull(data).getDouble("longitud");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_myalertsfragment_list, container, false);
        // mListener is set in onAttach only for a DorvoraActivity host, so any other host fails
        // here. The tag "Fragment1" must match the one used in onResume.
        mListener.onAttachFragment("Fragment1", new MyAlertsFragment());
        // Fills the @BindView fields and wires the click handlers; every button access below
        // depends on this running first.
        ButterKnife.bind(this, rootView);

        // Lets through only the two location actions the receiver handles; onResume registers with
        // this filter.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION");
        intentFilter.addAction("com.dorvora.action.UPDATE_LOCATION_PASSIVE");

        // The adapter is created only when the list view was found; it shares the myAlerts list
        // and receives this fragment as its AlertsView.
        if (listAlerts != null) {
            mAdapter = new RecyclerViewAdapter(myAlerts, this, getContext());
            listAlerts.setAdapter(mAdapter);
        }

        // Non-helper users get the helper tab hidden and their stored choice forced to friends, so
        // the load below never opens the helper tab for them. Example: USER_HEKPER_ALERTS true
        // with IS_HELPER false becomes USER_FRIENDS_ALERTS true, and the friends branch runs.
        if(PreferencesManager.getInstance().getBooleanValue(PK.IS_HELPER)) {
            helperAlerts.setVisibility(View.VISIBLE);
        } else {
            helperAlerts.setVisibility(View.GONE);
            PreferencesManager.getInstance().setValue(PK.USER_HEKPER_ALERTS, false);
            PreferencesManager.getInstance().setValue(PK.USER_FRIENDS_ALERTS, true);
        }

        // Requires a DorvoraActivity host. When offline, nothing is requested and the tab styling
        // is left as the layout defines it.
        if(((DorvoraActivity)context).internetState) {

            // Friends wins when both flags are true, and own alerts load when neither is set. The
            // selected tab gets the red rounded background and white text; the other two get a
            // transparent background and black text.
            if (PreferencesManager.getInstance().getBooleanValue(PK.USER_FRIENDS_ALERTS)) {
                isHelperSet = false;
                presenter.getFriendsAlertsData();
                friendsAlertsOp.setBackgroundResource(R.drawable.rounded_left_red);
                myAlertsOp.setBackgroundResource(android.R.color.transparent);
                myAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
                helperAlerts.setBackgroundResource(android.R.color.transparent);
                helperAlerts.setTextColor(getResources().getColor(R.color.colorBlack));
                friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorWhite));
            } else if (PreferencesManager.getInstance().getBooleanValue(PK.USER_HEKPER_ALERTS)) {
                isHelperSet = true;
                presenter.getHelperAlertsData();
                helperAlerts.setBackgroundResource(R.drawable.rounded_left_red);
                friendsAlertsOp.setBackgroundResource(android.R.color.transparent);
                friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
                myAlertsOp.setBackgroundResource(android.R.color.transparent);
                myAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
                helperAlerts.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                isHelperSet = false;
                presenter.getMyAlertsData();
                myAlertsOp.setBackgroundResource(R.drawable.rounded_left_red);
                friendsAlertsOp.setBackgroundResource(android.R.color.transparent);
                friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
                helperAlerts.setBackgroundResource(android.R.color.transparent);
                helperAlerts.setTextColor(getResources().getColor(R.color.colorBlack));
                myAlertsOp.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof DorvoraActivity) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Log.e("Error", "Listener not created");
        }

        // A new presenter, with its own interactor, is made on every attach.
        presenter = new MyAlertsPresenter(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission string means only senders that hold that permission reach the receiver;
        // this call must be balanced by the unregister in onPause.
        Objects.requireNonNull(getActivity()).registerReceiver(dorvoraReceiver,
                intentFilter, "co.dorvora.permission.BROADCAST", null);
        // Uses the same "Fragment1" tag as the onAttachFragment call in onCreateView.
        mListener.onAttachFragmentContainer("Fragment1", R.id.content_fragments1);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(alert11 != null && alert11.isShowing()) {
            alert11.dismiss();
        }
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        Objects.requireNonNull(getActivity()).unregisterReceiver(dorvoraReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the handlers that check mListener skip the progress and host calls.
        mListener = null;
    }

    /**
     * Clears both flags, which is how own alerts are stored and what onCreateView opens by
     * default. The preference is saved even when offline, but the request and restyling happen
     * only when internetState is true.
     */
    @OnClick(R.id.my_alerts)
    public void myAlertsOp() {
        isHelperSet = false;
        PreferencesManager.getInstance().setValue(PK.USER_FRIENDS_ALERTS, false);
        PreferencesManager.getInstance().setValue(PK.USER_HEKPER_ALERTS, false);
        if(((DorvoraActivity)context).internetState) {
            if (mListener != null) {
                mListener.showProgress();
            }
            presenter.getMyAlertsData();
            myAlertsOp.setBackgroundResource(R.drawable.rounded_left_red);
            friendsAlertsOp.setBackgroundResource(android.R.color.transparent);
            friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
            helperAlerts.setBackgroundResource(android.R.color.transparent);
            helperAlerts.setTextColor(getResources().getColor(R.color.colorBlack));
            myAlertsOp.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Sets the friends flag, which onCreateView checks first. Progress is shown before the request
     * and hidden by whichever result callback the presenter calls.
     */
    @OnClick(R.id.friends_alerts)
    public void friendsAlertsOp() {
        isHelperSet = false;
        PreferencesManager.getInstance().setValue(PK.USER_FRIENDS_ALERTS, true);
        PreferencesManager.getInstance().setValue(PK.USER_HEKPER_ALERTS, false);
        if(((DorvoraActivity)context).internetState) {
            if (mListener != null) {
                mListener.showProgress();
            }
            presenter.getFriendsAlertsData();
            friendsAlertsOp.setBackgroundResource(R.drawable.rounded_left_red);
            myAlertsOp.setBackgroundResource(android.R.color.transparent);
            myAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
            helperAlerts.setBackgroundResource(android.R.color.transparent);
            helperAlerts.setTextColor(getResources().getColor(R.color.colorBlack));
            friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * The only handler that sets isHelperSet to true; it can only be clicked while the button is
     * visible, that is, when IS_HELPER is true.
     */
    @OnClick(R.id.helper_alerts)
    public void helperAlerts() {
        isHelperSet = true;
        PreferencesManager.getInstance().setValue(PK.USER_HEKPER_ALERTS, true);
        PreferencesManager.getInstance().setValue(PK.USER_FRIENDS_ALERTS, false);
        if(((DorvoraActivity)context).internetState) {
            if (mListener != null) {
                mListener.showProgress();
            }
            presenter.getHelperAlertsData();
            helperAlerts.setBackgroundResource(R.drawable.rounded_left_red);
            myAlertsOp.setBackgroundResource(android.R.color.transparent);
            myAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
            friendsAlertsOp.setBackgroundResource(android.R.color.transparent);
            friendsAlertsOp.setTextColor(getResources().getColor(R.color.colorBlack));
            helperAlerts.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public void showDataAlerts(List<MyAlert> myAlerts) {
        if(mListener != null) {
            mListener.hideProgress();
        }
        this.myAlerts = myAlerts;
        mAdapter.update(this.myAlerts);
        if(this.myAlerts.size() > 0) {
            emptyList.setVisibility(View.GONE);
            listAlerts.setVisibility(View.VISIBLE);
        } else {
            emptyList.setVisibility(View.VISIBLE);
            listAlerts.setVisibility(View.GONE);
        }

    }

    @Override
    public void showError(String error) {
        if(mListener != null) {
            mListener.hideProgress();
        }
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cleanApp() {
        if(mListener != null) {
            mListener.hideProgress();
            mListener.cleanApp();
        }

    }

    /**
     * The four AlertsView callbacks below take no action on this screen.
     */
    @Override
    public void disabledTouchViewPager() {

    }

    @Override
    public void enabledTouchViewPager() {

    }

    @Override
    public void openSubAlertActivity() {

    }

    @Override
    public void openDeviceActivity() {

    }

    @Override
    public void onListFragmentInteraction(MyAlert mItem) {
        mListener.showDetailAlert(mItem);
    }

    /**
     * Dialog button handler that holds the fragment; its click runs no code.
     */
    static class DismissAlertListener implements DialogInterface.OnClickListener {
        final MyAlertsFragment fragment;

        DismissAlertListener(MyAlertsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    /**
     * Dialog button handler that logs the click and then posts an AcceptAlertTask to the UI
     * thread. It throws if the fragment is no longer attached to an activity.
     */
    static class AcceptAlertListener implements DialogInterface.OnClickListener {
        final MyAlertsFragment fragment;

        AcceptAlertListener(MyAlertsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            Log.e("asdasd", "aceptando alerta");
            Objects.requireNonNull(this.fragment.getActivity()).runOnUiThread(new AcceptAlertTask(this));

        }
    }

    /**
     * Work posted to the UI thread by AcceptAlertListener; running it changes nothing.
     */
    static class AcceptAlertTask implements Runnable {
        final AcceptAlertListener listener;

        AcceptAlertTask(AcceptAlertListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
        }
    }
}
