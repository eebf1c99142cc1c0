/*
 * Shows and edits the user's emergency contacts: the list is rebuilt from the user JSON cached in
 * preferences, and an inline panel collects name, last name, phone, country code, relation and a
 * notify flag. onResume calls loadUserInfo, which parses the stored JSON, and restoreInfo then
 * inflates one row per contact; tapping a row detaches it and fills the panel for editing. Saving
 * builds a Gson JsonObject and passes it to the presenter as an update when currentContact is set,
 * otherwise as an add. The presenter's callbacks hide the progress bar, show a toast and reload
 * the list, while currentItem, currentContact and relationContact carry the edit state between
 * these steps.
 */
package co.dorvora.presentation.emergencycontactsmodule;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.entities.Contact;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.splasmodule.presenter.IPresenterView;
import co.dorvora.presentation.splasmodule.presenter.SplashPresenter;
import co.dorvora.presentation.splasmodule.view.ISplashActivity;

import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for SplashPresenter, so most ISplashActivity callbacks are empty and only the
 * contact and progress ones do work.
 */
public class EmergencyContactsActivity extends AppCompatActivity implements View.OnClickListener, ISplashActivity {


    @BindView(R.id.add_contacts)
    LinearLayout addContacts;
    @BindView(R.id.contact_container)
    LinearLayout contactContainer;
    @BindView(R.id.contact_dialog)
    public View dialogContact;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.lada_contact_red)
    CountryCodePicker ladaContactRed;

    EditText newPhoneContact;
    EditText newNameContact;
    EditText newLastNameContact;
    TextView newrelationContact;
    LinearLayout newRelationContact;
    SwitchCompat newNotifyContact;

    Button addContact;
    LayoutInflater mInflater;
    String[] relationsArr;

    DialogPlus dialogRelations;
    /**
     * Non-null only while an existing row is being edited; at save time it decides between
     * updateContact and addContactProfile.
     */
    Contact currentContact;
    /**
     * Row view detached from contactContainer while its contact is edited; cancel appends it back,
     * so it reappears at the end of the list.
     */
    View currentItem;

    /**
     * Keyed by phone number, so a later contact with the same phone replaces the earlier entry.
     */
    Map<String, Contact> contacts = new HashMap<>();

    private IPresenterView presenter;

    private JSONObject userInfo;

    /**
     * Index into relationsArr chosen in the picker or loaded from a contact; -1 means none chosen,
     * and save is refused.
     */
    int relationContact = -1;
    public int totalContacts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        userInfo = null;

        ButterKnife.bind(this);
        mInflater = getLayoutInflater();

        // The presenter reports results through the ISplashActivity callbacks implemented below.
        presenter = new SplashPresenter(this);

        newPhoneContact = dialogContact.findViewById(R.id.phone_contact);
        newNameContact = dialogContact.findViewById(R.id.name_contact);
        newLastNameContact = dialogContact.findViewById(R.id.lastname_contact);
        newrelationContact = dialogContact.findViewById(R.id.relation_contact);
        newRelationContact = dialogContact.findViewById(R.id.relation_contact_layout);

        dialogContact.findViewById(R.id.cancel).setOnClickListener(this);
        addContact = dialogContact.findViewById(R.id.add_contact);

        newRelationContact.setOnClickListener(this);
        addContact.setOnClickListener(this);
        dialogContact.setOnClickListener(this);
        newNotifyContact = dialogContact.findViewById(R.id.notify_contact);

        relationsArr = this.getResources().getStringArray(R.array.relations);
        ArrayAdapter<String> relations = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, relationsArr);
        // Centered list dialog over relationsArr; picking an item stores its position in
        // relationContact and shows its label in the panel.
        dialogRelations = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setAdapter(relations)
                .setContentHolder(new ListHolder())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        relationContact = position;
                        if (newrelationContact != null) {
                            newrelationContact.setText(item.toString());
                        }
                        dialogRelations.dismiss();
                    }
                })
                .setExpanded(false)
                .create();


    }


    @Override
    @OnClick({R.id.add_contacts, R.id.go_finish, R.id.cancel})
    @Optional
    public void onClick(View view) {
        // The keyboard is hidden on every click before dispatch, so ids with no case below, such
        // as go_finish or the panel itself, only hide it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.add_contacts:
                dialogContact.setVisibility(View.VISIBLE);
                ladaContactRed.setVisibility(View.VISIBLE);
                newNameContact.setFocusable(true);
                imm.showSoftInput(newNameContact, 0);
                break;
            case R.id.cancel:
                clearDialog();
                // Puts back the row that was detached for editing, so cancelling an edit does not
                // lose it from the list.
                if (currentItem != null) {
                    contactContainer.addView(currentItem);
                    currentItem = null;
                    currentContact = null;
                }
                dialogContact.setVisibility(View.GONE);
                break;
            case R.id.relation_contact_layout:
                dialogRelations.show();

                break;

            case R.id.add_contact:

                String phone = newPhoneContact.getText().toString();
                String name = newNameContact.getText().toString();
                String lastName = newLastNameContact.getText().toString();
                String lada = ladaContactRed.getSelectedCountryCodeWithPlus();
                // Spaces are stripped before the length check, so a name of "  " counts as empty
                // and only the toast is shown.
                if (phone.replaceAll(" ", "").length() > 0 && name.replaceAll(" ", "").length() > 0 && lastName.replaceAll(" ", "").length() > 0 && relationContact != -1) {
                    if (currentContact != null) {
                        showProgress();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("first_name", name);
                        jsonObject.addProperty("last_name", lastName);
                        // The update sends the phone as typed with no country code, which matches
                        // editDialog hiding the code picker.
                        jsonObject.addProperty("phone_number", phone);
                        // A relation label of "friend" or "amigo", in any case, is sent as 12; any
                        // other is the picker position plus one, so position 2 is sent as
                        // relation_pk 3.
                        if(newrelationContact.getText().toString().toLowerCase().equals("friend") || newrelationContact.getText().toString().toLowerCase().equals("amigo")){
                            jsonObject.addProperty("relation_pk", 12);
                        }else{
                            jsonObject.addProperty("relation_pk", relationContact + 1);
                        }
                        jsonObject.addProperty("send_notifications", newNotifyContact.isChecked());
                        Log.e("Update", jsonObject.toString());
                        presenter.updateContact("" + currentContact.id, jsonObject);

                        // The detached row is not re-added here; the reload in contactUpdated or
                        // contactUpdatedError rebuilds the whole list.
                        currentItem = null;
                        currentContact = null;
                    } else {
                        showProgress();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("first_name", name);
                        jsonObject.addProperty("last_name", lastName);
                        // New contacts get the picker's code prefixed, e.g. "+1" and "5551234"
                        // give "+15551234".
                        jsonObject.addProperty("phone_number", lada + phone);
                        if(newrelationContact.getText().toString().toLowerCase().equals("friend") || newrelationContact.getText().toString().toLowerCase().equals("amigo")){
                            jsonObject.addProperty("relation_pk", 12);
                        }else{
                            jsonObject.addProperty("relation_pk", relationContact + 1);
                        }


                        jsonObject.addProperty("send_notifications", newNotifyContact.isChecked());
                        presenter.addContactProfile(jsonObject);
                    }
                    // The panel is hidden at once, but its fields stay filled until clearDialog
                    // runs on cancel or when a reload adds a contact row.
                    dialogContact.setVisibility(View.GONE);

                } else {
                    Toast.makeText(this, getString(R.string.fields_required), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @OnClick(R.id.close_emergency)
    public void closeEmergency() {

        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    private void clearDialog() {
        newPhoneContact.setText("");
        newNameContact.setText("");
        newLastNameContact.setText("");
        newrelationContact.setText("");
        // Resets the notify switch to on, matching the default restoreInfo uses when
        // send_notifications is absent.
        newNotifyContact.setChecked(true);
        addContact.setText(getString(R.string.add));
        relationContact = -1;
    }

    private void editDialog(Contact contact) {
        newPhoneContact.setText(contact.phone_number);
        newNameContact.setText(contact.first_name);
        newLastNameContact.setText(contact.last_name);
        newrelationContact.setText(contact.relationName);
        newNotifyContact.setChecked(contact.send_notifications);
        // relation_pk on a loaded contact is already the server id minus one, so saving it
        // unchanged sends the original id back.
        relationContact = contact.relation_pk;
        ladaContactRed.setVisibility(View.GONE);
        addContact.setText(getString(R.string.save));
        dialogContact.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void loadUserInfo() {
        try {
            // Reads the cached user JSON from preferences; a parse failure is only logged and the
            // current rows stay as they are.
            userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            restoreInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means leaving this screen closes it, so the next visit starts again in
        // onCreate with an empty edit state.
        this.finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /***
     * Add new contacts to linearLayout
     */
    private void addNewContacts(int id, int relation, String phone, String name, String lastName, boolean notifyContact) {
        final View child = mInflater.inflate(R.layout.contact_item_red, null);
        TextView nameContact = child.findViewById(R.id.name_contact_label);
        TextView phoneContact = child.findViewById(R.id.phone_contact_label);

        nameContact.setText(name);
        phoneContact.setText(phone);
        final Contact contacto = new Contact();
        contacto.id = id;
        contacto.first_name = name;
        contacto.last_name = lastName;
        contacto.phone_number = phone;
        contacto.relation_pk = relation;
        // Maps the index to a label: server relation id 3 arrives as 2 and reads relationsArr[2],
        // while id 12 arrives as 11 and reads relationsArr[10].
        if (relation == 11) {
            contacto.relationName = relationsArr[relation - 1];
        } else {
            contacto.relationName = relationsArr[relation];
        }
        contacto.send_notifications = notifyContact;
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaches the row and remembers it with its contact, so save updates it and
                // cancel can restore it.
                currentItem = child;
                contactContainer.removeView(child);
                editDialog(contacto);
                currentContact = contacto;
            }
        });
        contacts.put(phone, contacto);
        contactContainer.addView(child);
        // Runs clearDialog after each row, so any rebuild that adds at least one contact also
        // empties the panel.
        clearDialog();
    }

    /**
     * Restore info by JSON from user info
     */
    private void restoreInfo() {
        // Removing every row first stops a reload from duplicating the list.
        if (contactContainer != null) {
            contactContainer.removeAllViews();
        }

        if (userInfo != null && userInfo.has("appuser")) {
            try {
                // org.json's JSONObject.NULL equals null, so an explicit JSON null for appuser or
                // emergency_contacts is skipped.
                if (!userInfo.get("appuser").equals(null)) {
                    JSONObject appuser = userInfo.getJSONObject("appuser");
                    if (appuser.has("emergency_contacts") && !appuser.get("emergency_contacts").equals(null)) {
                        JSONArray emergency_contact = appuser.getJSONArray("emergency_contacts");
                        for (int i = 0; i < emergency_contact.length(); i++) {
                            JSONObject contact = emergency_contact.getJSONObject(i);
                            // The server relation id is shifted down by one into an index, and
                            // send_notifications defaults to true when absent.
                            addNewContacts(contact.getInt("id"), (contact.getJSONObject("relation").getInt("id") - 1), contact.getString("phone_number"), contact.getString("first_name"), contact.getString("last_name"), contact.optBoolean("send_notifications", true));
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void navigateToSignUp() {

    }

    @Override
    public void navigateToHome() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void cleanApp() {

    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void fileAvatarSended() {

    }

    @Override
    public void sendAvatarError(String error) {

    }

    @Override
    public void contactSended() {
        // Whether the reload shows the new contact depends on what is stored under PK.USER_DATA at
        // this point.
        hideProgress();
        Toast.makeText(this, this.getString(R.string.contact_added), Toast.LENGTH_SHORT).show();
        loadUserInfo();

    }

    @Override
    public void sendContactError(String error) {
        // The list is reloaded on error too, which also brings back a row detached for an edit
        // that failed.
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    @Override
    public void userSended() {

    }

    @Override
    public void userSendedPin() {

    }

    @Override
    public void sendUserError(String error) {

    }

    @Override
    public void userDataSuccess() {

    }

    @Override
    public void userDataError(String error) {

    }

    @Override
    public void contactUpdated() {
        hideProgress();
        Toast.makeText(this, this.getString(R.string.contact_updated), Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    @Override
    public void contactUpdatedError(String error) {
        // Reloading rebuilds the list from the cache, since save has already dropped currentItem
        // and currentContact.
        hideProgress();
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    /**
     * Scans every running service reported by ActivityManager and matches by fully qualified class
     * name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


}
