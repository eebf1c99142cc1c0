/*
 * Counts down from C.secondsToSend, showing the remaining seconds as "00:SS" each second, and
 * sends an SOS alert through the host when it reaches zero. Tapping any of the four category
 * buttons cancels the countdown and sends that category instead. handlerToSend and counterToSend
 * are shared by the runnable, onCreateView, the click handlers and onDestroy; a null handler means
 * the countdown is stopped. The host must implement OnFragmentInteractionListener, which receives
 * showProgress and sendAlert.
 */
package co.dorvora.presentation.subalertsmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.domain.utils.C;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;

public class SubAlertsFragment extends Fragment {

    Handler handlerToSend;
    /**
     * Equal to C.secondsToSend only before the countdown's first tick, which onCreateView uses to
     * decide whether to start it.
     */
    int counterToSend = C.secondsToSend;
    View rootView;
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.time_to_send)
    TextView timeToSend;

    /**
     * Shows first, then decrements: with secondsToSend = 3, runs display 00:03, 00:02, 00:01 and
     * 00:00, and the fourth run sends the SOS about three seconds after the start.
     */
    Runnable runnableToSend = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (counterToSend > 0) {
                counterToSend--;
                handlerToSend.postDelayed(this, 1000);
            } else {
                // The runnable is not posted again here; removing callbacks also clears any other
                // pending post of it.
                handlerToSend.removeCallbacks(this);
                // onDestroy cancels the callbacks before onDetach clears mListener, so the
                // listener is still set when this branch runs.
                mListener.showProgress();
                mListener.sendAlert(C.Alerts.ALERT_SOS.getValue());
            }
        }
    };

    /**
     * Only seconds are formatted behind a fixed "00:" prefix: 7 becomes "00:07" and 12 becomes
     * "00:12".
     */
    private void showTime(){
        String tiempo ="00:";
        if (counterToSend<10) {
            tiempo+="0"+counterToSend;
        }else{
            tiempo+=counterToSend;
        }
        timeToSend.setText(tiempo);

    }

    public SubAlertsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sub_alerts, container, false);
        ButterKnife.bind(this, rootView);
        // Passes the name "Fragment2" with a newly made SubAlertsFragment, not this instance.
        mListener.onAttachFragment("Fragment2", new SubAlertsFragment());
        mListener.subAlertsFragmentLoaded();

        // The handler is created on the thread running onCreateView, and posting starts the
        // countdown at once. Only the first view starts it: a view made again keeps the countdown
        // that runs, or the alert already sent.
        if (handlerToSend == null) {
            handlerToSend = new Handler();
        }
        if (counterToSend == C.secondsToSend) {
            handlerToSend.post(runnableToSend);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending tick so no SOS is sent after the fragment is destroyed.
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive alerts.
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

    @OnClick(R.id.alert_assault)
    public void sendAlertAssault() {
        // Cancels the automatic SOS before sending, so only one alert goes out.
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
        // Same order as the automatic path: progress is shown before the alert request.
        mListener.showProgress();
        mListener.sendAlert(C.Alerts.ALERT_ASSAULT.getValue());
    }

    /**
     * Like sendAlertAssault, but sends ALERT_MEDICAL.
     */
    @OnClick(R.id.alert_medical)
    public void sendAlertMedical() {
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
        mListener.showProgress();
        mListener.sendAlert(C.Alerts.ALERT_MEDICAL.getValue());
    }

    /**
     * Like sendAlertAssault, but sends ALERT_FIRE.
     */
    @OnClick(R.id.alert_fire)
    public void sendAlertFire() {
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
        mListener.showProgress();
        mListener.sendAlert(C.Alerts.ALERT_FIRE.getValue());
    }

    /**
     * Like sendAlertAssault, but sends ALERT_TRAFFIC.
     */
    @OnClick(R.id.alert_traffic)
    public void sendAlertTraffic() {
        if (handlerToSend != null) {
            handlerToSend.removeCallbacks(runnableToSend);
            handlerToSend = null;
        }
        mListener.showProgress();
        mListener.sendAlert(C.Alerts.ALERT_TRAFFIC.getValue());
    }
}
