/*
 * Fills the form from the USER_DATA JSON string when the view is created and hands edits to
 * ProfilePresenter, which answers through onProfileUpdated or onError. Avatar changes bypass the
 * presenter. A camera shot or gallery image is written to the file whose path is kept in
 * mCurrentPhotoPath, and the activity uploads it. Most actions go through the host DorvoraActivity
 * as OnFragmentInteractionListener, so the fragment must be attached to that activity before its
 * view is created; otherwise mListener is null and onCreateView throws.
 */
package co.dorvora.presentation.profilemodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.emergencycontactsmodule.EmergencyContactsActivity;
import co.dorvora.presentation.profilemodule.presenter.IPresenterView;
import co.dorvora.presentation.profilemodule.presenter.ProfilePresenter;
import co.dorvora.presentation.wehelpmodule.view.DorvoraActivity;
import co.dorvora.presentation.wehelpmodule.view.OnFragmentInteractionListener;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen in the "Fragment3" slot: shows the stored user, saves the edited fields, changes
 * the avatar and opens the emergency contacts.
 */
public class ProfileFragment extends Fragment implements IProfileFragment {

    /**
     * Request codes that tell onActivityResult whether the picture came from the camera or from
     * the gallery.
     */
    private static final int CAMERA_IMAGE_REQUEST = 101;
    private static final int CAMERA_IMAGE_GALLERY = 102;

    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.user_lastname)
    EditText userLastName;
    @BindView(R.id.user_email)
    EditText userEmail;
    @BindView(R.id.user_phone)
    EditText userPhone;
    @BindView(R.id.user_height)
    EditText userHeight;
    @BindView(R.id.user_weight)
    EditText userWeight;
    @BindView(R.id.user_blood)
    EditText userBlood;
    @BindView(R.id.user_allergies)
    EditText userAllergies;
    @BindView(R.id.user_chronic_diseases)
    EditText userChronicCiseases;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.gender_male)
    RadioButton genderMale;
    @BindView(R.id.gender_female)
    RadioButton genderFemale;

    IPresenterView presenter;
    View rootView;
    private OnFragmentInteractionListener mListener;
    /**
     * Empty until a sex is loaded or picked; it is sent unchanged when saving.
     */
    private String userGender = "";
    /**
     * The profile has no field for the keyword, so the stored one is sent back unchanged.
     */
    private String userKeyword = "";
    /**
     * Path of the PNG that the camera writes and the avatar upload reads; createImageFile sets it.
     */
    private String mCurrentPhotoPath;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before loadUserInfo, which writes into the bound views.
        ButterKnife.bind(this, rootView);

        // Back on page 3 returns to settings only while another screen is recorded for the slot.
        mListener.onAttachFragment("Fragment3", new ProfileFragment());
        loadUserInfo();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DorvoraActivity) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Log.e("Error", "Listener not created");
        }
        // A new presenter is made on each attach and is given this fragment to report back to.
        presenter = new ProfilePresenter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the UI; onProfileUpdated and
        // onError check it.
        mListener = null;
    }

    private void loadUserInfo() {
        // Starts from the separately stored keyword; a non-null keyword in appuser below replaces
        // it.
        userKeyword = PreferencesManager.getInstance().getStringValue(PK.USER_KEYWORD);
        try {
            // Text that is not a JSON object throws JSONException, which is caught below, and the
            // fields keep whatever they already showed. A later parse error stops the filling
            // partway through.
            JSONObject userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));
            userName.setText(text(userInfo, "first_name"));
            userLastName.setText(text(userInfo, "last_name"));
            userEmail.setText(text(userInfo, "email"));

            // isNull is true both for a missing key and for JSON null, so a user without an app
            // profile shows only name and email.
            if (!userInfo.isNull("appuser")) {
                JSONObject appuser = userInfo.getJSONObject("appuser");
                userPhone.setText(text(appuser, "phone_number"));
                userHeight.setText(text(appuser, "height"));
                userWeight.setText(text(appuser, "weight"));
                userBlood.setText(text(appuser, "blood_type"));
                userAllergies.setText(text(appuser, "alergies"));
                userChronicCiseases.setText(text(appuser, "chronic_diseases"));
                if (!appuser.isNull("keyword")) {
                    userKeyword = appuser.getString("keyword");
                }

                userGender = text(appuser, "sex");
                // Any other value, such as empty, leaves both buttons unchecked.
                genderMale.setChecked(userGender.equals("male"));
                genderFemale.setChecked(userGender.equals("female"));

                // Relative avatar paths are resolved against the API host, as in settings.
                String avatar = text(appuser, "avatar");
                // Any value containing "http" is loaded as a full URL; a value such as
                // "media/a.png" is loaded from the API host plus that path.
                if (avatar.contains("http")) {
                    Glide.with(this).load(avatar).into(profileImage);
                } else if (avatar.length() > 0) {
                    Glide.with(this).load("https://api.app.example/" + avatar).into(profileImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or null value shows as an empty field.
     */
    private String text(JSONObject object, String key) {
        // optString turns numbers into text, so a stored height of 170 shows as "170".
        return object.isNull(key) ? "" : object.optString(key);
    }

    @OnClick(R.id.profile_image)
    public void profileImage() {
        CharSequence[] items = new CharSequence[]{
                getString(R.string.take_camera),
                getString(R.string.select_gallery)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 the gallery, in the order of the items array.
                if (which == 0) {
                    takePicture();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, CAMERA_IMAGE_GALLERY);
                }
            }
        });
        builder.show();
    }

    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can take the picture.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                File photoFile = createImageFile();
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File createImageFile() throws IOException {
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique part between the prefix and the suffix, so each call
        // makes a new file in the app's external pictures folder.
        File image = File.createTempFile("AVATAR_", ".png", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The picture, from the camera or the gallery, is scaled down, written as PNG and sent as the
     * new avatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled camera or picker leaves the avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Bitmap picture = null;
            // The camera wrote straight to mCurrentPhotoPath through EXTRA_OUTPUT, so the file is
            // read back from there.
            if (requestCode == CAMERA_IMAGE_REQUEST) {
                picture = BitmapFactory.decodeFile(mCurrentPhotoPath);
            } else if (requestCode == CAMERA_IMAGE_GALLERY) {
                InputStream in = getActivity().getContentResolver().openInputStream(intent.getData());
                picture = BitmapFactory.decodeStream(in);
                in.close();
                // The gallery image has no file of its own here, so a new one is made for the
                // scaled PNG below.
                createImageFile();
            }
            // The decoders return null for data they cannot read; nothing is then shown or sent.
            if (picture == null) {
                return;
            }
            Bitmap avatar = F.scaleDownLargeImageWithAspectRatio(picture, 500);
            FileOutputStream fOut = new FileOutputStream(mCurrentPhotoPath);
            // PNG is lossless, so Android ignores the quality value 75.
            avatar.compress(Bitmap.CompressFormat.PNG, 75, fOut);
            fOut.close();
            profileImage.setImageBitmap(avatar);
            mListener.showProgress();
            // The activity does the upload and receives only the file path.
            mListener.sendNewAvatar(mCurrentPhotoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the two buttons exclusive by unchecking the other one; a click that leaves this button
     * unchecked changes nothing.
     */
    @OnClick(R.id.gender_male)
    public void genderMale() {
        if (genderMale.isChecked()) {
            genderFemale.setChecked(false);
            userGender = "male";
        }
    }

    @OnClick(R.id.gender_female)
    public void genderFemale() {
        if (genderFemale.isChecked()) {
            genderMale.setChecked(false);
            userGender = "female";
        }
    }

    @OnClick(R.id.close_profile)
    public void closeProfile() {
        // Returns to settings without saving.
        mListener.loadSettingsFragment("Fragment3");
    }

    @OnClick(R.id.save_profile)
    public void saveProfile() {
        // onProfileUpdated or onError hides the progress again.
        mListener.showProgress();
        // Fields are passed as typed; the interactor decides which ones to leave out and how
        // height and weight are checked.
        presenter.saveProfile(userName.getText().toString(), userLastName.getText().toString(),
                userEmail.getText().toString(), userHeight.getText().toString(), userWeight.getText().toString(),
                userBlood.getText().toString(), userAllergies.getText().toString(),
                userChronicCiseases.getText().toString(), userGender, userKeyword);
    }

    @OnClick(R.id.user_contacts)
    public void userContacts() {
        // The contacts screen is a separate activity, so this fragment stays in place underneath
        // it.
        startActivity(new Intent(getActivity(), EmergencyContactsActivity.class));
    }

    @Override
    public void onProfileUpdated() {
        // The reply can arrive after the fragment is detached; nothing is shown then.
        if (mListener != null) {
            mListener.hideProgress();
            Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
            // The activity re-reads the user, so a newly entered email lets alerts be sent.
            mListener.loadUserInfo();
            // Leaves the profile only once the save and the user reload have both succeeded.
            mListener.loadSettingsFragment("Fragment3");
        }
    }

    @Override
    public void onError(String error) {
        // On failure the form keeps the typed values, so the user can retry.
        if (mListener != null) {
            mListener.hideProgress();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }
}
