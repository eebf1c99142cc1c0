/*
 * Runs network calls against one REST service and reports each outcome to an IPresenterInteractor
 * listener rather than returning it. Authenticated calls read the token saved under PK.USER_TOKEN.
 * validateCodeFAK is the call here that stores that token, along with the profile JSON under
 * PK.USER_DATA, which checkUserToken, getUserData and the two profile-reload helpers later
 * overwrite. Most requests use Retrofit; the two PATCH calls use AndroidNetworking, and in both
 * libraries the callbacks arrive later, on the main thread by default. A failed Retrofit response
 * whose error body mentions "token" leads to cleanApp. Adding a contact from the profile and
 * updating a contact each chain a profile reload before reporting success.
 */
package co.dorvora.presentation.splasmodule.interactor;

import android.util.Log;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.EmergencyContacts;
import co.dorvora.domain.entities.NewAvatar;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.splasmodule.presenter.IPresenterInteractor;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Has no fields. Each call reads PreferencesManager when it runs, so a token that validateCodeFAK
 * saves is picked up by later calls without being passed in.
 */
public class SplashInteractor implements ISplashInteractor {

    /**
     * An empty stored token counts as no session, so userTokenDontExist is reported and no request
     * is sent. Any other value is sent to the profile endpoint, even one the server will reject.
     */
    @Override
    public void checkUserToken(final IPresenterInteractor listener) {
        String userToken = PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
        if (userToken.isEmpty()) {
            listener.userTokenDontExist();
        } else {
            // No converter is added because the call returns a raw ResponseBody. The base URL ends
            // in "/", which Retrofit requires before it will resolve relative endpoint paths.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.service.example/")
                    .build();
            DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
            // The header value is "Token " followed by the stored token; a stored "abc123" is sent
            // as "Token abc123". Every authenticated call in this class uses the same form.
            final Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token "+ PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
            getProfile.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // An OkHttp body can be read only once, so its text is kept in user,
                            // and that copy is the one stored and logged.
                            final String user = response.body().string();
                            Log.e("getUserData", user.toString());
                            // The profile is saved before it is checked, so USER_DATA holds the
                            // new profile even when onSuccessRegister is reported.
                            PreferencesManager.getInstance().setValue(PK.USER_DATA, user);


                            try {
                                JSONObject userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));

                                // If the profile has an "email" field that F.validateEmail
                                // accepts, userTokenExist is reported; if the field is missing or
                                // rejected, onSuccessRegister is reported.
                                if (userInfo.has("email") && F.validateEmail(userInfo.getString("email"))) {
                                    listener.userTokenExist();
                                } else {
                                    listener.onSuccessRegister();
                                }
                            } catch (JSONException e1) {
                                // A body that is not a JSON object is reported as a profile error.
                                listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                                e1.printStackTrace();
                            }
                        } catch (IOException e ) {
                            // A failure while reading the body is reported as the profile_error
                            // string, not as the exception text.
                            listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            String errorBody = response.errorBody().string();
                            // Any error body that contains "token" in any letter case, such as
                            // {"detail":"Invalid token."}, goes to cleanApp. Any other body is
                            // passed to onError unchanged.
                            if (errorBody.toLowerCase().contains("token")) {
                                listener.cleanApp();
                            } else {
                                listener.onError(errorBody);
                            }
                        } catch (IOException e) {
                            listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failures here go to sendUserError, while the response paths above
                    // use onError, so a listener of this call must handle both.
                    if (t.getMessage() != null) {
                        listener.sendUserError(t.getMessage());
                    } else {
                        listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                    }
                }
            });
        }
    }


    /**
     * Sends the stored user id with the given code. On success, stores the returned token and
     * profile and chooses between onSuccess and onSuccessRegister.
     */
    @Override
    public void validateCodeFAK(final String code, final IPresenterInteractor listener) {
        Log.e("validateCodeFAK", "validateCodeFAK");

        // The code is written to PK.USER_CODE first and read back from there for the request body,
        // next to the id stored under PK.USER_ID.
        PreferencesManager.getInstance().setValue(PK.USER_CODE,code);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);

        JsonObject data = new JsonObject();
        data.addProperty("user_id", PreferencesManager.getInstance().getStringValue(PK.USER_ID));
        data.addProperty("accountKitCode", PreferencesManager.getInstance().getStringValue(PK.USER_CODE));

        Call<ResponseBody> signup = dorvoRaAPI.verifyFacebook(data, "application/json");
        signup.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String respuesta = response.body().string();

                        // The success body must be a JSON object with a "user" object and a
                        // "token" string. If either is missing, a JSONException reaches onError
                        // with its message before anything is stored, because "user" is read
                        // before "token" is saved.
                        final JSONObject general = new JSONObject(respuesta);
                        final JSONObject user = general.getJSONObject("user");
                        PreferencesManager.getInstance().setValue(PK.USER_TOKEN, general.getString("token"));
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, user.toString());

                        // If "email" is absent, getString throws here after the token and profile
                        // are already stored, so onError is reported while both stay saved.
                        if (F.validateEmail(user.getString("email"))) {
                            // USER_INFO_SENDED and USER_CONTACTS_SENDED are set before onSuccess,
                            // whose listener reads them at once.
                            PreferencesManager.getInstance().setValue(PK.USER_INFO_SENDED, true);
                            PreferencesManager.getInstance().setValue(PK.USER_CONTACTS_SENDED, true);
                            listener.onSuccess();
                        } else {
                            // Without an accepted email, PK.USER_INFO_SENDED and
                            // PK.USER_CONTACTS_SENDED are left as they are.
                            listener.onSuccessRegister();
                        }
                    } catch (IOException e) {
                        listener.onError(e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        listener.onError(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.onError(errorBody);

                        }
                    } catch (IOException e) {
                        listener.onError(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures here use onError, like the other paths of this call.
                if (t.getMessage() != null) {
                    listener.onError(t.getMessage());
                } else {
                    listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    @Override
    public void sendNewAvatar(String pathFile, final IPresenterInteractor listener) {
        // OkHttp reads the file only when the request body is written, so a missing or unreadable
        // path fails the call and shows up in onFailure, not here.
        File file = new File(pathFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        // The file is sent as one multipart part named "avatar", under the file's own name and
        // with media type "multipart/form-data". The token goes in as the second argument.
        Call<NewAvatar> newAvatar = dorvoRaAPI.updateAvatar(MultipartBody.Part.createFormData("avatar", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)), "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        newAvatar.enqueue(new Callback<NewAvatar>() {
            @Override
            public void onResponse(Call<NewAvatar> call, Response<NewAvatar> response) {
                if (response.isSuccessful()) {
                    final Gson gson = new Gson();
                    final String jsonInString = gson.toJson(response.body());
                    // The listener receives no data from the response; it is only told the upload
                    // finished.
                    listener.fileAvatarSended();
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.sendAvatarError(errorBody);
                        }
                    } catch (IOException e) {
                        listener.sendAvatarError(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<NewAvatar> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendAvatarError(t.getMessage());
                } else {
                    listener.sendAvatarError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Sends a PATCH to /api/me/ with incomingNewData as the JSON body, the token as "Token
     * <value>" in Authorization, and language in x-language.
     */
    @Override
    public void updateUser(JsonObject incomingNewData, String language, final IPresenterInteractor listener) {
        // setTag("test") lets AndroidNetworking.cancel("test") cancel this request. updateUserPin
        // uses the same tag, so such a cancel stops both.
        AndroidNetworking.patch("https://api.service.example/api/me/")
                .addApplicationJsonBody(incomingNewData)
                .addHeaders("Authorization",  "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                .addHeaders("x-language", language)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response JSON is not read, and USER_DATA is left unchanged after a
                        // successful update.
                        listener.userSended();
                    }

                    @Override
                    public void onError(ANError error) {
                        // A connection error carries no body.
                        if (error.getErrorBody() == null) {
                            listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                            return;
                        }
                        try {
                            // The error body is read as a JSON object of field names. This path
                            // has no "token" check and never calls cleanApp. A body that is not a
                            // JSON object is reported as it is.
                            final JSONObject errorJSON = new JSONObject(error.getErrorBody());
                            // Each key can produce its own sendUserError call, so one failed
                            // request may report several messages. For example,
                            // {"email":["Bad."],"name":"Too long."} gives two calls, "Bad." and
                            // "Too long.". Numbers, booleans and nulls are skipped, and an empty
                            // object {} reports nothing at all.
                            final Iterator<?> keys = errorJSON.keys();

                            while (keys.hasNext()) {
                                final String key = (String)keys.next();

                                Log.e("typeof", errorJSON.get(key).getClass().getName());

                                // A nested object is reported as its JSON text, a plain string as
                                // it is.
                                if (errorJSON.get(key) instanceof JSONObject || errorJSON.get(key) instanceof String) {
                                    listener.sendUserError(errorJSON.get(key).toString());
                                }

                                // Only the first message of an array is reported. For example,
                                // {"email":["Enter a valid email.","Too long."]} yields "Enter a
                                // valid email.". An empty array throws at get(0), which ends the
                                // loop and reports the whole body.
                                if (errorJSON.get(key) instanceof JSONArray) {
                                    listener.sendUserError(errorJSON.getJSONArray(key).get(0).toString());
                                }
                            }

                        } catch (JSONException e) {
                            listener.sendUserError(error.getErrorBody());
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Uses the same PATCH, headers, tag and error handling as updateUser; only the success
     * callback differs. What changes on the server depends only on incomingNewData.
     */
    @Override
    public void updateUserPin(JsonObject incomingNewData,  String language, final IPresenterInteractor listener) {
        AndroidNetworking.patch("https://api.service.example/api/me/")
                .addApplicationJsonBody(incomingNewData)
                .addHeaders("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                .addHeaders("x-language", language)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.userSendedPin();
                    }

                    @Override
                    public void onError(ANError error) {
                        // As in updateUser, a missing body reports the unknow_error string. A JSON
                        // object body reports one message per string, object or
                        // first-array-element field, and any other body is reported as it is.
                        if (error.getErrorBody() == null) {
                            listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                            return;
                        }
                        try {
                            final JSONObject errorJSON = new JSONObject(error.getErrorBody());
                            final Iterator<?> keys = errorJSON.keys();

                            while (keys.hasNext()) {
                                final String key = (String)keys.next();

                                Log.e("typeof", errorJSON.get(key).getClass().getName());

                                if (errorJSON.get(key) instanceof JSONObject || errorJSON.get(key) instanceof String) {
                                    listener.sendUserError(errorJSON.get(key).toString());
                                }

                                if (errorJSON.get(key) instanceof JSONArray) {
                                    // An empty array throws here. The catch then reports the whole
                                    // body, after any messages already sent for earlier keys.
                                    listener.sendUserError(errorJSON.getJSONArray(key).get(0).toString());
                                }
                            }

                        } catch (JSONException e) {
                            listener.sendUserError(error.getErrorBody());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Creates a contact and reports contactSended as soon as the server accepts it, without
     * reloading USER_DATA; addContactProfile sends the same request but reloads the profile first.
     */
    @Override
    public void addContact(JsonObject incomingNewContact, final IPresenterInteractor listener) {
        // The Gson converter is needed because the call's response type is EmergencyContacts
        // rather than a raw body. Retrofit is rebuilt on every call.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        final Call<EmergencyContacts> registerContact = dorvoRaAPI.newContact(incomingNewContact, "application/json", "Token "+ PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        registerContact.enqueue(new Callback<EmergencyContacts>() {
            @Override
            public void onResponse(Call<EmergencyContacts> call, Response<EmergencyContacts> response) {
                if (response.isSuccessful()) {
                    listener.contactSended();
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.sendContactError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.sendContactError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EmergencyContacts> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendContactError(t.getMessage());
                } else {
                    listener.sendContactError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Sends the same request as addContact; the two differ only in what happens after success.
     */
    @Override
    public void addContactProfile(JsonObject incomingNewContact, final IPresenterInteractor listener) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        final Call<EmergencyContacts> registerContact = dorvoRaAPI.newContact(incomingNewContact, "application/json", "Token "+ PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        registerContact.enqueue(new Callback<EmergencyContacts>() {
            @Override
            public void onResponse(Call<EmergencyContacts> call, Response<EmergencyContacts> response) {
                if (response.isSuccessful()) {
                    // Success starts a second request that reloads the profile into USER_DATA, and
                    // contactSended comes only after that. If the reload fails, sendContactError
                    // is reported even though the contact was already created.
                    updateUserContactAdded(listener);
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.sendContactError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.sendContactError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EmergencyContacts> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendContactError(t.getMessage());
                } else {
                    listener.sendContactError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Changes the contact named by idContact and reports through contactUpdated,
     * contactUpdatedError or cleanApp.
     */
    @Override
    public void updateContact(String idContact, JsonObject incomingNewContact, final IPresenterInteractor listener) {
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        // The body, content type and token are passed in the same way as for newContact, with
        // idContact added in front.
        final Call<EmergencyContacts> updateContact = dorvoRaAPI.updateEmergencyContact(idContact, incomingNewContact, "application/json", "Token "+ PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        updateContact.enqueue(new Callback<EmergencyContacts>() {
            @Override
            public void onResponse(Call<EmergencyContacts> call, Response<EmergencyContacts> response) {
                if (response.isSuccessful()) {
                    // As in addContactProfile, success first reloads the profile. contactUpdated
                    // or contactUpdatedError is reported only after that second request, so an
                    // error can follow a change that did take effect.
                    updateUserContactUpdated(listener);
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.contactUpdatedError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.contactUpdatedError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<EmergencyContacts> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.contactUpdatedError(t.getMessage());
                } else {
                    listener.contactUpdatedError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Sends the same profile request as checkUserToken, but stores the result with no email check.
     * Success always goes to userSended, and every other outcome except a "token" error body goes
     * to sendUserError.
     */
    @Override
    public void getUserData( final IPresenterInteractor listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        final Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        final String user = response.body().string();
                        Log.e("getUserData", user.toString());
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, user);
                        listener.userSended();
                    } catch (IOException e ) {
                        // If reading the body fails, USER_DATA keeps its earlier value.
                        listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }

                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.sendUserError(errorBody);
                        }
                    } catch (IOException e) {
                        listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendUserError(t.getMessage());
                } else {
                    listener.sendUserError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Reloads the profile into USER_DATA after updateContact succeeds. Reports contactUpdated on
     * success; contactUpdatedError for a read failure, a non-token error body or a network
     * failure; and cleanApp for an error body that mentions "token".
     */
    public void updateUserContactUpdated( final IPresenterInteractor listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        final Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        final String user = response.body().string();
                        Log.e("getUserData", user.toString());
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, user);
                        listener.contactUpdated();
                    } catch (IOException e ) {
                        listener.contactUpdatedError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }

                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.contactUpdatedError(errorBody);
                        }
                    } catch (IOException e) {
                        listener.contactUpdatedError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.contactUpdatedError(t.getMessage());
                } else {
                    listener.contactUpdatedError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Does the same reload as updateUserContactUpdated, called after addContactProfile succeeds.
     * Results go to contactSended and sendContactError instead, and a "token" error body still
     * leads to cleanApp.
     */
    public void updateUserContactAdded( final IPresenterInteractor listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        final Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        final String user = response.body().string();
                        Log.e("getUserData", user.toString());
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, user);
                        listener.contactSended();
                    } catch (IOException e ) {
                        listener.sendContactError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }

                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            Log.e("getUserData ERROR", errorBody + "");
                            listener.sendContactError(errorBody);
                        }
                    } catch (IOException e) {
                        listener.sendContactError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendContactError(t.getMessage());
                } else {
                    listener.sendContactError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }
}
