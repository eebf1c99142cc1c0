/*
 * Shows a registration step where the user builds a list of emergency contacts and then submits
 * them through the host activity. Adding and editing happen in a form view owned by
 * SplashActivity, not in this fragment's layout. Each entry becomes a row in contactContainer and
 * an entry in the contacts map keyed by phone. onPause writes the map as JSON under
 * PK.USER_CONTACTS and clears it, and onResume rebuilds rows and map from that value. On finish,
 * the stored list is turned into one JsonObject per contact and each is passed to the
 * ISplashFragmenView listener.
 */
package co.dorvora.presentation.registermodule;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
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
import co.dorvora.presentation.splasmodule.view.SplashActivity;
import co.dorvora.presentation.splasmodule.view.fragment.ISplashFragmenView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for the form's relation and add buttons and for the form view
 * itself, as well as for the views bound through ButterKnife.
 */
public class EmergencyContactFragment extends Fragment implements View.OnClickListener {
    private ISplashFragmenView mListener;
    @BindView(R.id.add_contacts)
    LinearLayout addContacts;
    @BindView(R.id.contact_container)
    LinearLayout contactContainer;

    /**
     * The key is the phone digits without the dial code, so adding the same digits again replaces
     * the stored contact.
     */
    Map<String, Contact> contacts = new HashMap<>();
    EditText newPhoneContact;
    EditText newNameContact;
    EditText newLastNameContact;
    TextView newrelationContact;
    LinearLayout newRelationContact;
    CountryCodePicker countryCodePicker;
    Button addContact;
    DialogPlus dialogRelations;
    /**
     * Index into R.array.relations, or -1 when no relation is picked; the add check refuses -1.
     */
    int relationContact = -1;
    SwitchCompat newNotifyContact;
    View dialogContact;

    Context mContext;
    View rootView;

    /**
     * While an existing row is being edited it is detached from contactContainer and held here
     * with its old phone; cancel reattaches it, and a save drops it and removes currentPhone from
     * the map.
     */
    View currentItem;
    String currentPhone;

    LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListRelations();
    }

    private void getListRelations() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_emergency_contact, container, false);
        ButterKnife.bind(this, rootView);
        // The contact form is a view of the host activity, so this cast needs a SplashActivity
        // host and throws ClassCastException under any other activity.
        dialogContact = ((SplashActivity) getActivity()).dialogContact;
        mInflater = inflater;
        newPhoneContact = dialogContact.findViewById(R.id.phone_contact);
        newNameContact = dialogContact.findViewById(R.id.name_contact);
        newLastNameContact = dialogContact.findViewById(R.id.lastname_contact);
        newrelationContact = dialogContact.findViewById(R.id.relation_contact);
        newRelationContact = dialogContact.findViewById(R.id.relation_contact_layout);
        countryCodePicker  = dialogContact.findViewById(R.id.lada_contact);
        addContact = dialogContact.findViewById(R.id.add_contact);

        // Cancel throws away typed input by resetting the form to its defaults and puts back a row
        // taken out for editing, so no contact is lost when an edit is abandoned.
        dialogContact.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDialog();
                if(currentItem != null){
                    contactContainer.addView(currentItem);
                    currentItem = null;
                }
                dialogContact.setVisibility(View.GONE);
            }
        });

        newRelationContact.setOnClickListener(this);
        addContact.setOnClickListener(this);
        // Clicks on the form's background also reach onClick, which hides the soft keyboard;
        // unless the view's id matches a case, nothing else happens.
        dialogContact.setOnClickListener(this);

        newNotifyContact = dialogContact.findViewById(R.id.notify_contact);

        // mContext is set in onAttach, which runs before onCreateView, so it is non-null here.
        ArrayAdapter<String> relations = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.relations));
        dialogRelations = DialogPlus.newDialog(mContext)
                .setGravity(Gravity.CENTER)
                .setAdapter(relations)
                .setContentHolder(new ListHolder())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // The list position is kept as the relation index; saveContacts converts
                        // it to the value that is sent.
                        relationContact = position;

                        if(newrelationContact != null){
                            newrelationContact.setText(item.toString());
                        }

                        dialogRelations.dismiss();
                    }
                })
                .setExpanded(false)
                .create();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only once it passes the interface check, so mListener and mContext
        // are set together.
        if (context instanceof ISplashFragmenView) {
            mContext = context;
            mListener = (ISplashFragmenView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SplashFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick({R.id.go_finish, R.id.add_contacts, R.id.relation_contact_layout})
    @Optional
    @Override
    public void onClick(View view) {
        String phone;
        String name;
        String lastName;
        String lada;
        // The keyboard is hidden on every handled click, before the switch, using the clicked
        // view's window token.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        switch (view.getId()){
            case R.id.go_finish:
                // saveInfo must run first because saveContacts reads only the stored preference
                // value. saveInfo clears the map, so restoreInfo rebuilds rows and map, as a
                // delete does.
                saveInfo();
                restoreInfo();
                saveContacts();
                break;
            case R.id.add_contacts:
                dialogContact.setVisibility(View.VISIBLE);
                newNameContact.setFocusable(true);
                imm.showSoftInput(newNameContact, 0);
                break;
            case R.id.add_contact:
                phone = newPhoneContact.getText().toString();
                name = newNameContact.getText().toString();
                lastName = newLastNameContact.getText().toString();
                lada = countryCodePicker.getSelectedCountryCodeWithPlus();
                // Spaces are stripped only for the check. A name of only spaces fails, shows the
                // required-fields toast and leaves the form open.
                if (phone.replaceAll(" ", "").length() > 0 && name.replaceAll(" ", "").length() > 0 && lastName.replaceAll(" ", "").length() > 0 && relationContact != -1) {
                    // A saved edit replaces the contact under its old number.
                    if (currentItem != null) {
                        contacts.remove(currentPhone);
                        currentItem = null;
                    }
                    // addNewContacts also resets the form, so the next opening starts blank.
                    addNewContacts(newrelationContact.getText().toString(),
                            countryCodePicker.getSelectedCountryNameCode(),
                            lada,
                            phone,
                            name,
                            lastName,
                            relationContact,
                            newNotifyContact.isChecked());
                    dialogContact.setVisibility(View.GONE);
                } else {
                    Toast.makeText(mContext, getString(R.string.fields_required), Toast.LENGTH_SHORT).show();
                }

                break;
            // Does the same as the cancel listener set in onCreateView.
            case R.id.cancel:
                clearDialog();
                if(currentItem != null){
                    contactContainer.addView(currentItem);
                    currentItem = null;
                }
                dialogContact.setVisibility(View.GONE);
                break;

            case R.id.relation_contact_layout:
                dialogRelations.show();
                break;
        }
    }

    /**
     * Restores the add-mode defaults: empty fields, "MX" as the country, notifications on, the add
     * label and no relation picked.
     */
    private void clearDialog(){
        newPhoneContact.setText("");
        newNameContact.setText("");
        newLastNameContact.setText("");
        newrelationContact.setText("");
        countryCodePicker.setCountryForNameCode("MX");
        newNotifyContact.setChecked(true);
        addContact.setText(getString(R.string.add));
        relationContact = -1;
    }

    /**
     * Switches the form to edit mode. Restoring relationContact from relation_pk lets an unchanged
     * edit pass the add check.
     */
    private void editDialog(Contact contact){
        newPhoneContact.setText(contact.phone_number);
        newNameContact.setText(contact.first_name);
        newLastNameContact.setText(contact.last_name);
        newrelationContact.setText(contact.relationName);
        countryCodePicker.setCountryForNameCode(contact.countryCode);
        newNotifyContact.setChecked(contact.send_notifications);
        relationContact = contact.relation_pk;
        addContact.setText(getString(R.string.save));
        dialogContact.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows and the map from the stored JSON each time the fragment comes back to
        // the foreground.
        restoreInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists and then empties the map, so outside the resumed state the preference value is
        // the only copy.
        saveInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates one row, builds the Contact it stands for, wires delete and edit on the row,
     * records it in the map and appends it to the container. The row shows dial code and number
     * joined, so "+52" and "5512345678" show as "+525512345678".
     */
    private void addNewContacts(String relationName, String countryCode, String lada, final String phone, String name, String lastName, int relation, boolean notify){
        final View child = this.mInflater.inflate(R.layout.contact_item, null);
        TextView nameContact = child.findViewById(R.id.name_contact_label);
        TextView phoneContact = child.findViewById(R.id.phone_contact_label);
        TextView deleteContact = child.findViewById(R.id.delete_contact_label);
        nameContact.setText(name);
        phoneContact.setText(lada + phone);

        final Contact contacto = new Contact();
        contacto.countryCode = countryCode;
        contacto.lada = lada;
        contacto.first_name = name;
        contacto.last_name = lastName;
        contacto.phone_number = phone;
        contacto.relation_pk = relation;
        contacto.relationName = relationName;
        contacto.send_notifications = notify;

        deleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is changed first and then written out. The save empties it and the
                // restore refills map and rows from the stored value, so the deleted row
                // disappears.
                contacts.remove(phone);
                saveInfo();
                restoreInfo();
            }
        });

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map entry stays under the old phone until the edit is saved; the add branch
                // then removes currentPhone before adding the new entry.
                currentItem = child;
                currentPhone = phone;
                contactContainer.removeView(child);
                editDialog(contacto);
            }
        });

        contacts.put(phone,contacto);
        this.contactContainer.addView(child);
        clearDialog();
    }

    /**
     * Reads the stored preference rather than the map. An empty value or an empty list shows the
     * contact-required alert and sends nothing.
     */
    private void saveContacts(){
        Gson gson = new Gson();
        String contactsJson = PreferencesManager.getInstance().getStringValue(PK.USER_CONTACTS);
        if(contactsJson.length() > 0){
            Type type = new TypeToken<List<Contact>>(){}.getType();
            java.util.List<Contact> contacts = gson.fromJson(contactsJson, type);

            if(contacts.size() > 0){
                mListener.showProgress();
                // The total is reported before any contact is sent, so the listener knows how many
                // addContact calls to expect.
                mListener.totalContacts(contacts.size());
                for (Contact contact:contacts) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("first_name", contact.first_name);
                    jsonObject.addProperty("last_name", contact.last_name);
                    // The server receives one number string, such as "+52" plus "5512345678",
                    // instead of separate fields.
                    jsonObject.addProperty("phone_number", contact.lada + contact.phone_number);
                    // Converts the list index into the value sent: index 10 is sent as 12, and
                    // every other index is sent as itself plus one, so index 0 goes as 1 and index
                    // 3 as 4.
                    if(contact.relation_pk == 10){
                        jsonObject.addProperty("relation_pk", 12);
                    }else{
                        jsonObject.addProperty("relation_pk", contact.relation_pk + 1);
                    }
                    jsonObject.addProperty("send_notifications", contact.send_notifications);
                    mListener.addContact(jsonObject);
                }
            }else{
                // The accept button does nothing beyond closing the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.contact_required)
                        .setPositiveButton(R.string.button_accept, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.contact_required)
                    .setPositiveButton(R.string.button_accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void saveInfo(){
        Gson gson = new Gson();
        // HashMap iteration order decides the order of the JSON array, so rows rebuilt from it may
        // not keep the order in which they were added.
        String json = gson.toJson(contacts.values());
        PreferencesManager.getInstance().setValue(PK.USER_CONTACTS, json);
        // After this the map stays empty until restoreInfo refills it through addNewContacts.
        contacts.clear();
    }

    private void restoreInfo(){
        // contactContainer is bound only in onCreateView, so it is null until the view has been
        // created.
        if(contactContainer != null){
            contactContainer.removeAllViews();
        }
        Gson gson = new Gson();
        String contactsJson = PreferencesManager.getInstance().getStringValue(PK.USER_CONTACTS);
        // An empty stored string means no contacts, so the container is left empty.
        if(contactsJson.length() > 0){
            Type type = new TypeToken<List<Contact>>(){}.getType();
            java.util.List<Contact> contacts = gson.fromJson(contactsJson, type);
            for (Contact contact:contacts) {
                // Each addNewContacts call also runs clearDialog, so a rebuild wipes whatever is
                // typed in the form.
                addNewContacts(contact.relationName, contact.countryCode, contact.lada, contact.phone_number, contact.first_name, contact.last_name, contact.relation_pk, contact.send_notifications);
            }
        }
    }
}
