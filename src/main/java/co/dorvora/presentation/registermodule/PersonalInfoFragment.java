/*
 * Collects a user's name, last name, email, gender, birth date and avatar photo. Each value is
 * saved to PreferencesManager on pause and when Next is tapped, and restored into the views on
 * resume. On Next, sendData checks the saved values and passes a JSON payload to the host through
 * updateUser. The avatar comes from a camera capture or a gallery pick, turned by its EXIF
 * orientation, written as PNG to the file at mCurrentPhotoPath and passed to sendNewAvatar. That
 * path is shared state that createImageFile sets, so it must run before the path is read.
 */
package co.dorvora.presentation.registermodule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.splasmodule.view.fragment.ISplashFragmenView;

import com.google.gson.JsonObject;
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A simple {@link Fragment} subclass.
 */
public class PersonalInfoFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Hides the soft keyboard for every handled view before acting, so the dialog, picker or
     * validation errors are not covered by it.
     */
    @Optional
    @OnClick({R.id.profile_image, R.id.datepicker, R.id.go_next})
    public
    void onClick(View submit) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
        switch (submit.getId()) {
            case R.id.go_next:
                // saveInfo must run first, because sendData reads every value back from
                // preferences rather than from the views; otherwise text typed since the last
                // pause would be checked and sent stale.
                saveInfo();
                sendData();
                break;
            case R.id.profile_image:
                CharSequence[] items = new CharSequence[]{
                        getString(R.string.take_camera),
                        getString(R.string.select_gallery)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dispatchTakePictureIntent();
                                break;
                            case 1:
                                // Cleared before the picker opens, since onPause then runs
                                // saveInfo while the picker is in front, and a null path leaves
                                // the stored USER_PHOTO untouched.
                                mCurrentPhotoPath = null;
                                // API 19 and below use an openable ACTION_GET_CONTENT; newer
                                // versions wrap ACTION_PICK in a chooser.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    startActivityForResult(intent, CAMERA_IMAGE_GALLERY);
                                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                                    final List<Intent> cameraIntents = new ArrayList<>();
                                    Intent captureIntent = new Intent();
                                    captureIntent.setType("image/*");
                                    captureIntent.setAction(Intent.ACTION_PICK);
                                    final Intent chooserIntent = Intent.createChooser(captureIntent, "Choose an action");
                                    // The list stays empty here, so the chooser offers only the
                                    // handlers of the pick intent.
                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
                                    startActivityForResult(chooserIntent, CAMERA_IMAGE_GALLERY);
                                }
                                break;
                        }
                    }
                });
                builder.show();
                break;
            case R.id.datepicker:
                // The dialog opens on today unless restoreInfo has replaced it with one set to the
                // stored birth date.
                date.show(getActivity().getSupportFragmentManager(), "datepicker");
                break;
        }
    }

    /**
     * Request codes that onActivityResult uses to tell a camera capture apart from a gallery pick.
     */
    private static final int CAMERA_IMAGE_REQUEST = 101;
    private static final int CAMERA_IMAGE_GALLERY = 102;
    @BindView(R.id.profile_image)
    CircleImageView photoProfile;
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.user_email)
    EditText userEmail;
    @BindView(R.id.user_lastname)
    EditText userLastname;

    @BindView(R.id.user_gender)
    RadioGroup user_gender;
    @BindView(R.id.gender_male)
    RadioButton genderMale;
    @BindView(R.id.gender_female)
    RadioButton genderFemale;
    @BindView(R.id.datepicker)
    LinearLayout datePicker;
    @BindView(R.id.birthdate)
    TextView setBirthDate;
    @BindView(R.id.scroll_personal_info)
    ScrollView scroll_personal_info;

    /**
     * -1 marks "no date chosen"; saveInfo writes USER_DATE only when year is above -1. month is
     * zero-based, as the picker delivers it.
     */
    int year = -1;
    int month = -1;
    int day_month = -1;
    /**
     * Set by the gender click handlers and restoreInfo, and stored by saveInfo only when one radio
     * button is checked.
     */
    String userGender;
    View rootView;
    DatePickerDialog date;
    /**
     * Both mListener and mContext are set only in onAttach, and only when the host implements
     * ISplashFragmenView.
     */
    private ISplashFragmenView mListener;
    Context mContext;
    String mCurrentPhotoPath;
    HashMap<String, String> countriesL = new HashMap<>();
    HashMap<String, String> statesL = new HashMap<>();


    public PersonalInfoFragment() {
        // Required empty public constructor
    }

    public void onErrorData(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_personal_info, container, false);
        ButterKnife.bind(this, rootView);
        Calendar calendar = Calendar.getInstance();
        // Starts the date dialog on the current day; restoreInfo in onResume replaces it when a
        // birth date is stored.
        date = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mContext and mListener both stay null, yet
        // onClick, getRealPathFromURI and readJSONFromAsset all go through mContext.
        if (context instanceof ISplashFragmenView) {
            this.mContext = context;
            mListener = (ISplashFragmenView) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the detached activity is not kept reachable through
        // this fragment.
        mListener = null;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based and indexes R.array.months directly; for example 1990, 2, 14
        // shows "14", the third month name and "1990". The values are persisted later by saveInfo.
        setBirthDate.setText(dayOfMonth + " " + getResources().getStringArray(R.array.months)[monthOfYear] + " " + year);
        this.year = year;
        this.month = monthOfYear;
        this.day_month = dayOfMonth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The camera has already written the full-size photo to mCurrentPhotoPath through
        // EXTRA_OUTPUT.
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_IMAGE_REQUEST) {
            // mCurrentPhotoPath was set by createImageFile in dispatchTakePictureIntent before the
            // camera was launched.
            File imgFile = new File(mCurrentPhotoPath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(imgFile.getAbsolutePath());
                } catch (IOException e) {
                    // The photo cannot be read, so it is not used.
                    e.printStackTrace();
                    return;
                }
                // Orientations other than the three rotations, such as mirrored ones, leave the
                // matrix as identity, so the image is kept as decoded.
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
                // Rotation is applied after the resize, so for 90 and 270 degrees the width and
                // height of the returned bitmap swap in the final image.
                Bitmap resizeImage = F.scaleDownLargeImageWithAspectRatio(myBitmap, 500);
                Bitmap rotatedBitmap = Bitmap.createBitmap(resizeImage, 0, 0, resizeImage.getWidth(), resizeImage.getHeight(), matrix, true);
                FileOutputStream fOut = null;
                try {
                    // Overwrites the camera's file in place; PNG is lossless, so the quality value
                    // 75 has no effect on the output.
                    fOut = new FileOutputStream(mCurrentPhotoPath);
                    rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 75, fOut);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        // The preview and the upload happen only when the output stream was
                        // opened, and they come after it is closed so the host reads a complete
                        // file.
                        if (fOut != null) {
                            fOut.close();
                            photoProfile.setImageBitmap(rotatedBitmap);
                            mListener.showProgress();
                            mListener.sendNewAvatar(mCurrentPhotoPath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_IMAGE_GALLERY) {
            Uri selectedImage = intent.getData();
            // Either the picked file's own path or the path of a local copy made by
            // getRealPathFromURI.
            String path = getRealPathFromURI(selectedImage);
            // Null when the image could not be copied either.
            if (path == null) {
                return;
            }

            Bitmap myBitmap = BitmapFactory.decodeFile(path);
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException e) {
                // The image cannot be read, so it is not used.
                e.printStackTrace();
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

            // Copy the picked image into a new local file, which becomes mCurrentPhotoPath
            File f = null;
            try {
                // createImageFile points mCurrentPhotoPath at this new file, so the path sent
                // below is the processed copy, never the picked source.
                f = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The PNG is encoded fully into memory first and then written to the new file in one
            // call.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap myFinalBitmap = F.scaleDownLargeImageWithAspectRatio(myBitmap, 500);
            Bitmap rotatedBitmap = Bitmap.createBitmap(myFinalBitmap, 0, 0, myFinalBitmap.getWidth(), myFinalBitmap.getHeight(), matrix, true);
            rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 75, bytes);
            byte[] bitmapdata = bytes.toByteArray();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                fos.write(bitmapdata);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoProfile.setImageBitmap(rotatedBitmap);
            mListener.showProgress();
            // mCurrentPhotoPath here is the file created just above, not the path returned by
            // getRealPathFromURI.
            mListener.sendNewAvatar(mCurrentPhotoPath);

            // A hint to the runtime to reclaim the full-size and intermediate bitmaps decoded
            // above.
            System.gc();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repopulates the views from preferences after returning from the camera, the picker or
        // the date dialog, or after the fragment is recreated.
        restoreInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the current view state whenever the fragment leaves the foreground, including
        // when the camera or picker is launched.
        saveInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps the two radio buttons exclusive by hand and records the value that saveInfo stores and
     * sendData sends as "sex".
     */
    @OnClick(R.id.gender_female)
    public void genderFemale() {
        if (genderFemale.isChecked()) {
            genderMale.setChecked(false);
            userGender = "female";
        }
    }

    /**
     * Mirror of genderFemale for the male option.
     */
    @OnClick(R.id.gender_male)
    public void genderMale() {
        if (genderMale.isChecked()) {
            genderFemale.setChecked(false);
            userGender = "male";
        }
    }

    /**
     * Maps a content Uri to a filesystem path through the MediaStore DATA column of the first row.
     * loadInBackground runs synchronously on the calling thread. A Uri with no readable path there
     * (document and cloud providers) is copied to a new local file, whose path is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(mContext, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result = null;
        // -1 when the query returned no cursor or the DATA column is missing, which skips the read
        // below.
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst()) {
            result = cursor.getString(column_index);
        }
        if (cursor != null) {
            cursor.close();
        }
        // No path, or one this app cannot read, falls back to copying the content stream into a
        // new local file.
        if (result == null || !new File(result).canRead()) {
            try {
                Source picked = Okio.source(mContext.getContentResolver().openInputStream(contentUri));
                // createImageFile sets mCurrentPhotoPath, which is why the copy's path is then
                // taken from that field.
                BufferedSink copy = Okio.buffer(Okio.sink(createImageFile()));
                copy.writeAll(picked);
                copy.close();
                picked.close();
                result = mCurrentPhotoPath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads the named asset as UTF-8 text, returning null if it cannot be opened or read.
     */
    public String readJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Launches the camera only when some app can handle the capture intent and an output file was
     * created; otherwise the tap does nothing.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the file was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app; getUriForFile
                // throws IllegalArgumentException when none matches.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.example.android.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes the full-size photo into photoFile, which
                // onActivityResult later reads through mCurrentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_IMAGE_REQUEST);
            }
        }
    }

    /**
     * Creates a new empty file in the app's external Pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, then unique digits added by createTempFile, then ".png". As a side
     * effect it sets mCurrentPhotoPath, so two calls in the same second still give different
     * files.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Validates the saved values; each failed check sets an error on its view and scrolls there,
     * so the scroll of the last failing check wins. The request is sent only when all checks pass.
     */
    private void sendData() {
        boolean validated = true;
        String email = PreferencesManager.getInstance().getStringValue(PK.USER_EMAIL);
        String date = PreferencesManager.getInstance().getStringValue(PK.USER_DATE);
        // USER_DATE is stored as "year:month:day" with a zero-based month; an empty value splits
        // to one element, so no birthday is added below.
        String[] birthDate = date.split(":");
        String name = PreferencesManager.getInstance().getStringValue(PK.USER_NAME);
        String lastName = PreferencesManager.getInstance().getStringValue(PK.USER_LASTNAME);

        // Spaces are removed before the length test, so a name of only spaces counts as missing.
        if (name.replaceAll(" ", "").length() == 0) {
            userName.setError("El nombre es requerido");
            scroll_personal_info.scrollTo(0, userName.getBottom());
            validated = false;
        }
        if (lastName.replaceAll(" ", "").length() == 0) {
            userLastname.setError("Tus apellidos son requeridos");
            scroll_personal_info.scrollTo(0, userLastname.getBottom());
            validated = false;
        }
        if (date.isEmpty()) {
            setBirthDate.setError("Tu fecha de nacimiento es requerida");
            scroll_personal_info.scrollTo(0, setBirthDate.getBottom());
            validated = false;
        }
        if (email.replaceAll(" ", "").length() == 0) {
            userEmail.setError("Tu correo electrónico es requerido");
            scroll_personal_info.scrollTo(0, userEmail.getBottom());
            validated = false;
        }
        // An empty email fails this check too, so this second message replaces the "required" one.
        if (!F.validateEmail(email)) {
            userEmail.setError("Escribe un correo electrónico válido");
            scroll_personal_info.scrollTo(0, userEmail.getBottom());
            validated = false;
        }
        // Gender is checked from the radio buttons, not from preferences.
        if (!genderFemale.isChecked() && !genderMale.isChecked()) {
            genderFemale.setError("Requerido");
            validated = false;
        }
        if (validated) {
            String keyword = PreferencesManager.getInstance().getStringValue(PK.USER_KEYWORD);
            String height = PreferencesManager.getInstance().getStringValue(PK.USER_HEIGHT);
            String weight = PreferencesManager.getInstance().getStringValue(PK.USER_WEIGHT);
            String blood = PreferencesManager.getInstance().getStringValue(PK.USER_BLOOD);
            String allergies = PreferencesManager.getInstance().getStringValue(PK.USER_ALERGIES);
            String deseases = PreferencesManager.getInstance().getStringValue(PK.USER_DISEASES);

            String pinCode = PreferencesManager.getInstance().getStringValue(PK.USER_PASSWORD);

            JsonObject postData = new JsonObject();
            JsonObject appuser = new JsonObject();
            if (name.length() > 0)
                postData.addProperty("first_name", name);
            if (email.length() > 0)
                postData.addProperty("email", email);
            if (lastName.length() > 0)
                postData.addProperty("last_name", lastName);
            // The month is shifted to one-based and padded; for example "1990:2:14" becomes
            // "1990-03-14".
            if (birthDate.length == 3) {
                int year = Integer.parseInt(birthDate[0]);
                int month = Integer.parseInt(birthDate[1]);
                int day_month = Integer.parseInt(birthDate[2]);
                appuser.addProperty("birthday",
                        year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day_month));
            }
            // A height or weight that does not pass F.isInt is sent as "0".
            if (!F.isInt(height)) {
                height = "0";
            }
            appuser.addProperty("height", height);
            if (!F.isInt(weight)) {
                weight = "0";
            }
            appuser.addProperty("weight", weight);
            appuser.addProperty("blood_type", blood);
            appuser.addProperty("keyword", keyword);
            // Takes the value saveInfo just stored, "male", "female" or "unknown".
            appuser.addProperty("sex", PreferencesManager.getInstance().getStringValue(PK.USER_GENDER));
            appuser.addProperty("alergies", allergies);
            appuser.addProperty("chronic_diseases", deseases);
            appuser.addProperty("pin_code", pinCode);
            postData.add("appuser", appuser);
            // The flag is set before the request is handed to the host, whatever the request's
            // outcome.
            PreferencesManager.getInstance().setValue(PK.SHOW_SUBSCRIPTION, true);
            mListener.showProgress();
            mListener.updateUser(postData);
        }
    }

    /**
     * The photo path and birth date are written only when set, so earlier stored values survive;
     * the text fields are always overwritten, even with empty text.
     */
    public void saveInfo() {
        if (mCurrentPhotoPath != null)
            PreferencesManager.getInstance().setValue(PK.USER_PHOTO, mCurrentPhotoPath);
        if (year > -1)
            PreferencesManager.getInstance().setValue(PK.USER_DATE, year + ":" + month + ":" + day_month);
        PreferencesManager.getInstance().setValue(PK.USER_NAME, userName.getText().toString());
        PreferencesManager.getInstance().setValue(PK.USER_LASTNAME, userLastname.getText().toString());
        PreferencesManager.getInstance().setValue(PK.USER_EMAIL, userEmail.getText().toString());
        // "unknown" when neither option is checked, so a stale userGender is not stored.
        if (!genderFemale.isChecked() && !genderMale.isChecked()) {
            PreferencesManager.getInstance().setValue(PK.USER_GENDER, "unknown");
        } else {
            PreferencesManager.getInstance().setValue(PK.USER_GENDER, userGender);
        }
    }

    private void restoreInfo() {
        String photo = PreferencesManager.getInstance().getStringValue(PK.USER_PHOTO);
        String name = PreferencesManager.getInstance().getStringValue(PK.USER_NAME);
        String lastname = PreferencesManager.getInstance().getStringValue(PK.USER_LASTNAME);
        String email = PreferencesManager.getInstance().getStringValue(PK.USER_EMAIL);
        String gender = PreferencesManager.getInstance().getStringValue(PK.USER_GENDER);
        String[] birthDate = PreferencesManager.getInstance().getStringValue(PK.USER_DATE).split(":");


        // A stored "unknown" is non-empty but matches neither value, so the radio buttons are left
        // as they are.
        if (gender.length() > 0) {
            if (gender.equals("male")) {
                genderMale.setChecked(true);
                userGender = "male";
            }
            if (gender.equals("female")) {
                genderFemale.setChecked(true);
                userGender = "female";
            }
        } else {
            genderMale.setChecked(false);
            genderFemale.setChecked(false);
        }

        if (photo.length() > 0) {
            mCurrentPhotoPath = photo;
            Bitmap myBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
            photoProfile.setImageBitmap(myBitmap);
        }
        // Only a complete "year:month:day" value is restored; for "1990:2:14" the label shows
        // "14", the third month name and "1990", and the dialog is rebuilt to open on that date.
        if (birthDate.length == 3) {
            year = Integer.parseInt(birthDate[0]);
            month = Integer.parseInt(birthDate[1]);
            day_month = Integer.parseInt(birthDate[2]);
            setBirthDate.setText(day_month + " " + getResources().getStringArray(R.array.months)[month] + " " + year);
            date = DatePickerDialog.newInstance(PersonalInfoFragment.this, year, month, day_month);
        }
        // Empty stored values leave the views as they are rather than clearing them.
        if (name.length() > 0)
            userName.setText(name);
        if (email.length() > 0)
            userEmail.setText(email);
        if (lastname.length() > 0)
            userLastname.setText(lastname);
    }

}
