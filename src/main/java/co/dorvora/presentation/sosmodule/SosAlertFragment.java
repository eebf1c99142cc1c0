/*
 * Runs the SOS hold-to-confirm screen. Pressing the circular progress bar fills it one step per
 * tick, and releasing it drains two steps per tick. Reaching 100 asks the host to open the
 * sub-alerts fragment when its user data check passes. While the fragment is resumed, a Handler
 * reposts one Runnable continuously; onPause stops it and resets the bar. The host must be a
 * DorvoraActivity, because view creation and touches call the listener directly. A welcome line is
 * filled from the stored user JSON.
 */
package co.dorvora.presentation.sosmodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.skyfishjy.library.RippleBackground;

import org.json.JSONException;
import org.json.JSONObject;

public class SosAlertFragment extends Fragment implements View.OnTouchListener {
	@BindView(R.id.ripple_sos)
	RippleBackground rippleSos;
	@BindView(R.id.progress_sub)
	CircularProgressBar progressSub;
	@BindView(R.id.welcome_message)
	TextView welcomeMessage;
	View rootView;
	/**
	 * Set while the bar is pressed; the loop reads it on each tick.
	 */
	private boolean increase = false;
	private JSONObject userInfo = null;


	private OnFragmentInteractionListener mListener;
	Handler handlerProgress;
	/**
	 * Each tick moves the progress once and reposts itself with no delay, so it runs until onPause
	 * removes it. Holding from 0 takes 100 ticks to fill, and releasing at 60 takes 30 ticks to
	 * empty.
	 */
	Runnable runnableProgress = new Runnable() {
		public void run() {

			if (increase) {
				if (progressSub.getProgress() < 100) {
					progressSub.setProgress(progressSub.getProgress() + 1);
				} else {
					progressSub.setProgress(100);
					// Clearing increase makes the bar drain afterwards, so the navigation request
					// is made once per fill unless the bar is pressed again.
					increase = false;
					if (mListener.checkUserData())
						mListener.loadSubAlertsFragment("Fragment2");
				}
			} else {
				if (progressSub.getProgress() > 0)
					progressSub.setProgress(Math.max(0, progressSub.getProgress() - 2));
			}
			handlerProgress.postDelayed(this, 0);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sos_alert, container, false);
		ButterKnife.bind(this, rootView);
		// Registers a fresh SosAlertFragment under "Fragment2" with the host, not this instance.
		mListener.onAttachFragment("Fragment2", new SosAlertFragment());
		mListener.sosFragmentLoaded();
		// The fragment itself handles touches on the bar, through onTouch.
		progressSub.setOnTouchListener(this);
		loadUserInfo();
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a DorvoraActivity host becomes the listener. Any other host leaves mListener null.
		if (context instanceof DorvoraActivity) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			Log.e("Error", "Listener not created");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new Handler is made on each resume because onPause nulls the old one.
		if (handlerProgress == null)
			handlerProgress = new Handler();
		handlerProgress.post(runnableProgress);
		rippleSos.startRippleAnimation();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handlerProgress != null) {
			handlerProgress.removeCallbacks(runnableProgress);
			increase = false;
			// Resetting here means an interrupted hold starts again from zero after resume.
			progressSub.setProgress(0);
			handlerProgress = null;
		}
		rippleSos.stopRippleAnimation();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only down and up change state, so moves leave the current direction as it is. Returning
		// true consumes every event, so the bar receives the up that ends a press. Swipe is
		// switched off for the length of the press.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				increase = true;
				mListener.disableSwipe();
				break;
			case MotionEvent.ACTION_UP:
				increase = false;
				mListener.enableSwipe();

				break;
		}
		return true;
	}


	private void loadUserInfo() {
		try {
			userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
			// In org.json a stored null equals null, so this skips a first_name that is JSON null
			// as well as one that is missing.
			if (userInfo.has("first_name") && !userInfo.get("first_name").equals(null)) {
				welcomeMessage.setText(getString(R.string.welcome_message, userInfo.getString("first_name")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
