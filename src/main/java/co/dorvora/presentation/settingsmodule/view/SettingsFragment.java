/*
 * Shows the settings screen: three switches backed by stored boolean preferences, a profile
 * summary built from the stored user JSON, the device status, and rows for profile, privacy,
 * terms, password change, logout, support chat and account deletion. onAttach takes the host
 * DorvoraActivity as the OnFragmentInteractionListener, onCreateView binds the views and sets the
 * switches from PreferencesManager, and onResume rebuilds the profile summary each time the screen
 * returns. Switch changes are written straight back to preferences, and the helper switch also
 * broadcasts an update-profile command inside the app. Logout, deletion and password change each
 * check the typed password against PK.USER_PASSWORD before acting.
 */
package co.dorvora.presentation.settingsmodule.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.complements.DeviceActivity;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import drift.com.drift.Drift;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    @BindView(R.id.minute_silence)
    SwitchCompat minuteSilence;
    @BindView(R.id.show_minute_silence)
    SwitchCompat showMinuteSilence;
    @BindView(R.id.helper_status)
    SwitchCompat helperStatus;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.profile_text)
    TextView profileText;
    @BindView(R.id.status_device)
    TextView statusDevice;
    @BindView(R.id.text_support)
    TextView textSupport;
    @BindView(R.id.connect_device_activity)
    LinearLayout connectDeviceActivity;

    /**
     * Kept so isHelper can reach a Context for its broadcast; it is set only once onCreateView has
     * run.
     */
    View rootView;

    /**
     * Filled by loadUserInfo and read only by showUserInfo on the same call path.
     */
    private JSONObject userInfo = null;
    /**
     * Set only when the host is a DorvoraActivity; onCreateView and the dialog handlers call it
     * with no null check, so the host must be one.
     */
    private OnFragmentInteractionListener mListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding installs the switch listeners before the setChecked calls below run, so those
        // calls already reach the handlers.
        ButterKnife.bind(this, rootView);

        // Reports this screen to the host under the tag "Fragment3", passing a new
        // SettingsFragment instance rather than this one.
        mListener.onAttachFragment("Fragment3", new SettingsFragment());

        minuteSilence.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.MINUTE_AUDIO));
        showMinuteSilence.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.INDICATOR_MINUTE_AUDIO));
        helperStatus.setChecked(PreferencesManager.getInstance().getBooleanValue(PK.IS_HELPER));

        // F.getEmojiByUnicode turns the code point into a string, which fills the format argument
        // of R.string.support.
        textSupport.setText(getString(R.string.support, F.getEmojiByUnicode(0x1F495)));
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes saved to PK.USER_DATA while the screen was hidden show
        // up when it returns.
        loadUserInfo();

        // The device-connect row appears only on API level 18 and above and is hidden on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            connectDeviceActivity.setVisibility(View.VISIBLE);
        }else {
            connectDeviceActivity.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DorvoraActivity) {
            // The check is for DorvoraActivity but the cast is to OnFragmentInteractionListener,
            // so DorvoraActivity must implement that interface or this line throws
            // ClassCastException.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Log.e("Error", "Listener not created");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the Drift session that showUserInfo registers on each resume.
        Drift.logout();
        mListener = null;
    }


    @OnCheckedChanged(R.id.minute_silence)
    public void minuteSilenceSwitch(boolean state) {
        // The new state is saved at once; there is no save button.
        PreferencesManager.getInstance().setValue(PK.MINUTE_AUDIO, state);
    }

    @OnCheckedChanged(R.id.show_minute_silence)
    public void showMinuteSilenceSwitch(boolean state) {
        PreferencesManager.getInstance().setValue(PK.INDICATOR_MINUTE_AUDIO, state);
    }

    @OnCheckedChanged(R.id.helper_status)
    public void isHelper(boolean isHelper){
        // The local flag is saved before the command is built, so it changes even if the broadcast
        // is never handled.
        PreferencesManager.getInstance().setValue(PK.IS_HELPER, isHelper);

        // For isHelper = true the payload is {"action": SOCKET_ACTION_UPDATE_PROFILE_SEND,
        // "content": {"appuser": {"is_helper": true}}}.
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        JSONObject appuser = new JSONObject();

        try {
            appuser.put("is_helper", isHelper);
            content.put("appuser", appuser);
            data.put("action", C.Actions.SOCKET_ACTION_UPDATE_PROFILE_SEND.toString());
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i = new Intent("com.dorvora.action.SEND_COMMAND");
        i.putExtra("command", data.toString());
        // setPackage limits delivery to receivers in this app's own package. rootView must already
        // exist, which holds because the listener is attached during onCreateView.
        i.setPackage(rootView.getContext().getPackageName());
        rootView.getContext().sendBroadcast(i);
    }

    @OnClick(R.id.user_profile)
    public void userProfile() {
         mListener.loadProfileFragment("Fragment3");
    }

    @OnClick(R.id.connect_device_activity)
    public void connectDeviceActivity() {
        // FLAG_ACTIVITY_NEW_TASK starts DeviceActivity as a new task instead of stacking it on the
        // current one.
        Intent intent = new Intent(getActivity(), DeviceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @OnClick(R.id.user_privacy)
    public void userPrivacy() {
        // Opens the link stored in R.string.link_privacy in whatever app handles ACTION_VIEW for
        // it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.user_terms)
    public void userTerms() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_terms)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.change_password)
    public void changePassword() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.change_pass));

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.password_layout_change, null);
        final EditText input = dialogView.findViewById(R.id.input_password);
        final EditText newinput = dialogView.findViewById(R.id.new_password);
        final EditText confirminput = dialogView.findViewById(R.id.new_password_rewrite);

        builder.setView(dialogView);
        // Not cancelable, so back or an outside tap does not close it; only the two buttons do.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String code = input.getText().toString();
                String newCode = newinput.getText().toString();
                String confirmCode = confirminput.getText().toString();
                // The old password must match the stored one, and the new one must match its
                // confirmation. For example, if the stored value is "1234" and the user types
                // "1234", "abcd" and "abce", the mismatch toast shows and nothing is saved. A
                // successful change shows no message.
                if(code.equals(PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD))){
                    if (newCode.equals(confirmCode)){
                        PreferencesManager.getInstance().setValue(PK.USER_PASSWORD, newCode);
                    }else {
                        Toast.makeText(getActivity(), getString(R.string.new_password_error), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Empty on purpose: the dialog closes itself when any button is pressed.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog alertPassword = builder.create();
        alertPassword.show();
    }


    @OnClick(R.id.user_logout)
    public void userLogout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.enter_password));

        LayoutInflater inflater = getLayoutInflater();
        // Reuses the single-field password layout, with its instruction text replaced on the next
        // lines.
        View dialogView = inflater.inflate(R.layout.password_layout, null);
        final EditText input = dialogView.findViewById(R.id.input_password);
        final TextView instruction = dialogView.findViewById(R.id.pass_instruction);
        instruction.setText(getString(R.string.password_security));

        builder.setView(dialogView);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String code = input.getText().toString();
                if(code.equals(PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD))){
                    // Shows progress, clears every stored preference (including the password just
                    // checked), then has the host delete the Realm data. The password has to be
                    // read before clear runs.
                    mListener.showProgress();
                    PreferencesManager.getInstance().clear();
                    mListener.deleteAllRealm();
                }else {
                    Toast.makeText(getActivity(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog alertPassword = builder.create();
        alertPassword.show();
    }

    @OnClick(R.id.support)
    public void support() {
        // Opens the Drift conversation screen for the user registered in showUserInfo.
        Drift.showConversationActivity();
    }


    @OnClick(R.id.user_delete)
    public void userDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.enter_password));

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.password_layout, null);
        final EditText input = dialogView.findViewById(R.id.input_password);
        final TextView instruction = dialogView.findViewById(R.id.pass_instruction);
        instruction.setText(getString(R.string.password_security));

        builder.setView(dialogView);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String code = input.getText().toString();
                if(code.equals(PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD))){
                    mListener.showProgress();
                    // The deletion itself is left to the host; this fragment only checks the
                    // password and shows progress.
                    mListener.deleteUser();
                }else {
                    Toast.makeText(getActivity(), getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog alertPassword = builder.create();
        alertPassword.show();
    }



    private void loadUserInfo() {
        try {
            // If PK.USER_DATA is not valid JSON, the JSONException is caught and the views keep
            // whatever they showed before.
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            showUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showUserInfo() {
        try {

            // A JSON null is stored as JSONObject.NULL, whose equals(null) is true, so this skips
            // both a missing key and an explicit null.
            if(userInfo.has("email") && !userInfo.get("email").equals(null)){
                Log.e("Drift.registerUser", PreferencesManager.getInstance().getStringValue(PK.USER_ID)+" : "+userInfo.getString("email"));
                // Registers the user with Drift using the stored PK.USER_ID and this email on
                // every resume.
                Drift.registerUser(PreferencesManager.getInstance().getStringValue(PK.USER_ID), userInfo.getString("email"));
            }

            if (userInfo.has("appuser") && !userInfo.get("appuser").equals(null)) {
                JSONObject appuser = userInfo.getJSONObject("appuser");
                if (appuser.has("avatar") && !appuser.get("avatar").equals(null)) {
                    profileImage.setVisibility(View.VISIBLE);
                    // Relative avatar paths are resolved against the API host
                    if (appuser.getString("avatar").contains("http")) {
                        // The test is a substring match, so a value such as "media/a.png" is
                        // prefixed with the fixed host string, while any value that contains
                        // "http" anywhere is loaded as it is.
                        Glide.with(getActivity()).load((appuser.getString("avatar"))).into(profileImage);
                    } else {
                        Glide.with(getActivity()).load(("https://api.app.example/" + appuser.getString("avatar"))).into(profileImage);
                    }

                    // The first name is used only when an avatar exists; without an avatar the
                    // generic profile label is shown even if a name is stored.
                    if (userInfo.has("first_name") && !userInfo.get("first_name").equals(null)) {
                        profileText.setText(userInfo.getString("first_name"));
                    } else {
                        profileText.setText(R.string.user_profile);
                    }
                } else {
                    profileImage.setVisibility(View.GONE);
                    profileText.setText(R.string.user_profile);
                }

                // Device status is set only inside the appuser branch. If C.BOTON_INSTALADO is
                // false the text is ble_device_miss; otherwise C.BOTON_ONLINE picks ble_device_on
                // or ble_device_off. Without appuser, the text stays as the layout defines it.
                if (PreferencesManager.getInstance().getBooleanValue(C.BOTON_INSTALADO)){
                    if (PreferencesManager.getInstance().getBooleanValue(C.BOTON_ONLINE)){
                        statusDevice.setText(getString(R.string.ble_device_on));
                    }else {
                        statusDevice.setText(getString(R.string.ble_device_off));
                    }
                }else {
                    statusDevice.setText(getString(R.string.ble_device_miss));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
