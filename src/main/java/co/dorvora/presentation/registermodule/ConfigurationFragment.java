/*
 * Settings screen in the registration flow: three switches mirror boolean preferences, and a
 * register button decides the next registration step. Toggling a switch writes its preference at
 * once; the helper switch also broadcasts an update-profile command as JSON to receivers in the
 * same app package. The register button works through the hosting activity's ISplashFragmenView
 * callbacks, either returning to an earlier step or starting a token check. The terms and privacy
 * buttons open links from string resources in a browser.
 */
package co.dorvora.presentation.registermodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.splasmodule.view.fragment.ISplashFragmenView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationFragment extends Fragment {

    /**
     * These switches are assigned by ConfigurationFragment_ViewBinding when ButterKnife.bind runs
     * in onCreateView.
     */
    @BindView(R.id.enable_minute)
    SwitchCompat enableMinute;
    @BindView(R.id.show_minute_silence)
    SwitchCompat showMinuteSilence;
    @BindView(R.id.helper_status)
    SwitchCompat helperStatus;

    /**
     * Set in onAttach only when the context implements ISplashFragmenView, and cleared in
     * onDetach.
     */
    private ISplashFragmenView mListener;

    Context mContext;
    View rootView;

    public ConfigurationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_configuration, container, false);
        ButterKnife.bind(this, rootView);
        // isHelperUser, fired by setChecked below, sends its broadcast through this.rootView.
        this.rootView = rootView;

        // Restoring stored states goes through setChecked, which calls the change listeners when
        // the state differs from the layout's, writing the same value back to preferences.
        enableMinute.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.MINUTE_AUDIO));
        showMinuteSilence.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.INDICATOR_MINUTE_AUDIO));
        helperStatus.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.IS_HELPER));

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISplashFragmenView) {
            this.mContext = context;
            mListener = (SplashActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnCheckedChanged(R.id.enable_minute)
    public void minuteSilenceSwitch(boolean c) {
        PreferencesManager.getInstance().setValue(PK.MINUTE_AUDIO, c);
    }

    @OnCheckedChanged(R.id.show_minute_silence)
    public void showMinuteSilenceSwitch(boolean c) {
        PreferencesManager.getInstance().setValue(PK.INDICATOR_MINUTE_AUDIO, c);
    }

    @OnCheckedChanged(R.id.helper_status)
    public void isHelperUser(boolean c) {

        PreferencesManager.getInstance().setValue(PK.IS_HELPER, c);

        // Payload shape: {"action": update-profile action, "content": {"appuser": {"is_helper":
        // c}}}.
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        JSONObject appuser = new JSONObject();

        try {
            appuser.put("is_helper", c);
            content.put("appuser", appuser);
            data.put("action", C.Actions.SOCKET_ACTION_UPDATE_PROFILE_SEND.toString());
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent("com.dorvora.action.SEND_COMMAND");
        i.putExtra("command", data.toString());
        // Restricting the intent to this app's package keeps the command from reaching receivers
        // in other apps.
        i.setPackage(rootView.getContext().getPackageName());
        rootView.getContext().sendBroadcast(i);

    }

    @OnClick(R.id.do_register)
    public void onClick() {
        // Progress is shown first; saveInfo hides it again when it routes back to an earlier step.
        mListener.showProgress();

        saveInfo();

    }

    @OnClick(R.id.terms)
    public void terms() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.privacy)
    public void privacy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy)));
        startActivity(browserIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the steps in order: unsent user info goes to step 0; otherwise, unsent contacts go to
     * step 1. Only when both flags are set does it mark the subscription screen to be shown and
     * ask the activity to check the user token. Example: info sent and contacts not sent gives
     * hideProgress then goNext(1).
     */
    private void saveInfo() {
        if (!PreferencesManager.getInstance().getBooleanValue(PK.USER_INFO_SENDED)) {
            mListener.hideProgress();
            mListener.goNext(0);
            return;

        } else if (!PreferencesManager.getInstance().getBooleanValue(PK.USER_CONTACTS_SENDED)) {
            mListener.hideProgress();
            mListener.goNext(1);
            return;
        }
        PreferencesManager.getInstance().setValue(PK.SHOW_SUBSCRIPTION, true);
        mListener.showProgress();
        mListener.checkUserToken();

    }
}
