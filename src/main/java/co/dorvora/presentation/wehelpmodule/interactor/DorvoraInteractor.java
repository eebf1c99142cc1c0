/*
 * Sends the user's media, avatar, profile changes and push-device id to a REST backend, and keeps
 * a copy of the profile JSON in PreferencesManager under PK.USER_DATA. Most methods build a new
 * Retrofit client per call and send "Token " plus the stored token for authentication. They run
 * the request asynchronously and report the result through the IPresenterInteractor they are
 * given. A failed reply whose error body contains "token" in any letter case calls
 * listener.cleanApp instead of the specific error callback. After an avatar upload succeeds, an
 * update-profile command is broadcast through newCommand; after a keyword update succeeds, the
 * profile is fetched again before success is reported.
 */
package co.dorvora.presentation.wehelpmodule.interactor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.NewAvatar;
import co.dorvora.domain.entities.NewFile;
import co.dorvora.domain.entities.User;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.presenter.IPresenterInteractor;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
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
 * Retrofit on Android delivers enqueue callbacks on the main thread, so the listener calls made
 * from the Retrofit callbacks here run there.
 */
public class DorvoraInteractor implements IDorvoraInteractor {

    /**
     * Only newCommand uses this, to read the app's package name and to send the broadcast.
     */
    Context context;

    public DorvoraInteractor(Context context) {

        this.context = context;
    }

    @Override
    public void newCommand(JSONObject data, IPresenterInteractor listener) {
        // The JSON is carried as a string extra named "command". setPackage limits delivery to
        // receivers inside this app's own package. The listener argument is not used.
        Intent i = new Intent("com.dorvora.action.SEND_COMMAND");
        i.putExtra("command", data.toString());
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    @Override
    public void sendAudio(String pathFile,String type, IPresenterInteractor listener) {

        Log.e("SendAudio","sendAudio");
        // The path is not checked here; a missing or unreadable file only shows up when the
        // request body is written, which reaches onFailure.
        File file = new File(pathFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        // Four parts go out: the file under the form name "file" with its own file name, the type
        // as a plain form field, the alert id read as a long and sent as its decimal text, and the
        // Authorization header value.
        Call<NewFile> updateUser = dorvoRaAPI.sendArchive(
                MultipartBody.Part.createFormData("file",file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)),
                MultipartBody.Part.createFormData("type",type),
                String.valueOf(PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID)),
                "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN)
        );

        updateUser.enqueue(new Callback<NewFile>() {
            @Override
            public void onResponse(Call<NewFile> call, Response<NewFile> response) {
                if (response.isSuccessful()) {
                    listener.fileAudioSended();
                    Log.e("SendAudio","fileAudioSended");
                }else {
                    Log.e("SendAudio","fileAudioSendedError");

                    // errorBody().string() reads the body stream and may throw IOException, which
                    // falls to the fixed message below. The check is a plain substring match on
                    // the lowercased text, so a body such as {"detail":"Invalid token."} logs the
                    // user out rather than showing the error.
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.sendAudioError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.sendAudioError("Error al enviar el archivo");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewFile> call, Throwable t) {
                // onFailure covers network and I/O errors, where no HTTP reply arrived. A
                // Throwable without a message gets a fixed text so the listener never receives
                // null.
                if (t.getMessage() != null) {
                    listener.sendAudioError(t.getMessage());
                } else {
                    listener.sendAudioError("Error de origen desconocido");
                }
            }
        });
    }

    /**
     * Uses the same upload request as sendAudio, including the "type" field and the alert id; it
     * differs only in which listener callbacks report the result.
     */
    @Override
    public void sendPhoto(String pathFile,String type, IPresenterInteractor listener) {

        File file = new File(pathFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<NewFile> updateUser = dorvoRaAPI.sendArchive(
                MultipartBody.Part.createFormData("file",file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)),
                MultipartBody.Part.createFormData("type",type),
                String.valueOf(PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID)),
                "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN)
        );

        updateUser.enqueue(new Callback<NewFile>() {
            @Override
            public void onResponse(Call<NewFile> call, Response<NewFile> response) {
                if (response.isSuccessful()) {
                    listener.filePhotoSended();
                }else {
                    try {
                        String errorBody = response.errorBody().string();
                        // The same case-insensitive "token" check as in sendAudio, so an expired
                        // session clears the app instead of reporting a photo error.
                        if (errorBody.toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.sendPhotoError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.sendPhotoError("Error al enviar el archivo");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewFile> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendPhotoError(t.getMessage());
                } else {
                    listener.sendPhotoError("Error de origen desconocido");
                }
            }
        });
    }

    /**
     * Uses the same upload request again; success and errors go to the video callbacks.
     */
    @Override
    public void sendVideo(String pathFile,String type, IPresenterInteractor listener) {

        File file = new File(pathFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<NewFile> updateUser = dorvoRaAPI.sendArchive(
                MultipartBody.Part.createFormData("file",file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)),
                MultipartBody.Part.createFormData("type",type),
                String.valueOf(PreferencesManager.getInstance().getLongValue(PK.USER_ALERT_ID)),
                "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN)
        );

        updateUser.enqueue(new Callback<NewFile>() {
            @Override
            public void onResponse(Call<NewFile> call, Response<NewFile> response) {
                if (response.isSuccessful()) {
                    listener.fileVideoSended();
                }else {
                    try {
                        String errorBody = response.errorBody().string();
                        // Any non-success body mentioning "token" takes the cleanApp path, so
                        // sendVideoError only ever sees other server messages.
                        if (errorBody.toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.sendVideoError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.sendVideoError("Error al enviar el archivo");
                    }
                }
            }

            @Override
            public void onFailure(Call<NewFile> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendVideoError(t.getMessage());
                } else {
                    listener.sendVideoError("Error de origen desconocido");
                }
            }
        });
    }

    /**
     * The file goes under the form name "avatar". No type field and no alert id are sent, only the
     * Authorization header.
     */
    @Override
    public void sendNewAvatar(String pathFile, IPresenterInteractor listener) {

        File file = new File(pathFile);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<NewAvatar> newAvatar = dorvoRaAPI.updateAvatar(
                MultipartBody.Part.createFormData("avatar",file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)),
                "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN)
        );

        newAvatar.enqueue(new Callback<NewAvatar>() {
            @Override
            public void onResponse(Call<NewAvatar> call, Response<NewAvatar> response) {
                if (response.isSuccessful()) {

                    try {
                        // The broadcast payload is {"action": ..., "content": {"phone": ...}}. The
                        // phone is the stored country code joined directly to the stored number,
                        // so "57" and "3001112233" give "573001112233".
                        JSONObject data = new JSONObject();
                        JSONObject content = new JSONObject();

                        content.put("phone",PreferencesManager.getInstance().getStringValue(PK.USER_COUNTRY_CODE)+PreferencesManager.getInstance().getStringValue(PK.USER_PHONE));
                        data.put("action",C.Actions.SOCKET_ACTION_UPDATE_PROFILE_SEND.toString());
                        data.put("content",content);

                        // This broadcast goes out before the listener is told the upload
                        // succeeded, so receivers get the update command first.
                        newCommand(data,listener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This call sits after the catch, so the listener hears of success even if
                    // building the JSON threw and no command was broadcast.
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
                            e.printStackTrace();
                            // Unlike the other upload methods, an unreadable error body passes the
                            // IOException's own message on, which may be null.
                            listener.sendAvatarError(e.getMessage());
                        }
                    }
                }

            @Override
            public void onFailure(Call<NewAvatar> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.sendAvatarError(t.getMessage());
                } else {
                    listener.sendAvatarError("Error de origen desconocido");
                }
            }
        });
    }


    /**
     * Sends only the Authorization header; the profile to delete is identified by the token alone.
     */
    @Override
    public void userDeleted(IPresenterInteractor listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<User> updateUser = dorvoRaAPI.deleteProfile(
                "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN)
        );

        updateUser.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    // On success, nothing stored locally is changed here; any clean-up is left to
                    // the listener.
                    listener.userDeleted();
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.userDeletedError(errorBody);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.userDeletedError("Error al eliminar tu usuario");
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.userDeletedError(t.getMessage());
                } else {
                    listener.userDeletedError("Error de origen desconocido");
                }
            }
        });
    }


    /**
     * Sends the given JSON as a PATCH to the profile endpoint. The response body is not read. On
     * success, the profile is fetched again, so keyWordSended fires only after that second request
     * also succeeds.
     */
    @Override
    public void sendKeyWord(JsonObject data, IPresenterInteractor listener) {

        AndroidNetworking
                .patch("https://api.sample-host.example/api/me/")
                .addApplicationJsonBody(data)
                .addHeaders("Authorization","Token "+PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        updateUserContactUpdated(listener);
                    }

                    @Override
                    public void onError(ANError error) {

                        // The error body is expected to map field names to messages. An object
                        // value is passed on whole. For an array, only the first entry is passed
                        // on, so {"keyword":["Too long"]} yields "Too long". The listener may fire
                        // once per field. String or number values are ignored. A non-JSON body or
                        // an empty array throws JSONException, which stops the loop and reports
                        // the profile error. A connection error has no body and reports its message.
                        if (error.getErrorBody() == null) {
                            listener.keyWordSendedError(F.failureMessage(error));
                            return;
                        }
                        JSONObject errorJSON = null;
                        try {
                            errorJSON = new JSONObject(error.getErrorBody());

                            Iterator<?> keys = errorJSON.keys();
                            while( keys.hasNext() ){
                                String key = (String)keys.next();
                                // Logs the runtime class of each value, which is what the
                                // instanceof checks below branch on.
                                Log.e("typeof", errorJSON.get(key).getClass().getName());
                                if(errorJSON.get(key) instanceof JSONObject){
                                    listener.keyWordSendedError(errorJSON.get(key).toString());
                                }
                                if(errorJSON.get(key) instanceof JSONArray){
                                    listener.keyWordSendedError(errorJSON.getJSONArray(key).get(0).toString());
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The string resource is read through PreferencesManager's stored
                            // Context, not this class's context field.
                            listener.keyWordSendedError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        }
                    }
                });

    }


    /**
     * Reads the cached profile from USER_DATA and expects a "devices" array of strings. If userId
     * is already in it, no request is made. With ["abc","xyz"] and userId "xyz", the loop sets the
     * flag at i = 1 and the method returns.
     */
    @Override
    public void sendSenderId(final String userId) {

        try {
            // If the cached value is not valid JSON, or has no "devices" array, the JSONException
            // is caught at the end and nothing is sent.
            JSONObject userInfo = new JSONObject(PreferencesManager.getInstance().getStringValue(PK.USER_DATA));

            Log.e("Devices",userInfo.toString());
            JSONArray devices = userInfo.getJSONArray("devices");
            // Skip registration when this device id is already known to the profile
            boolean content = false;
            for(int i = 0;i < devices.length();i++){

                String device = devices.getString(i);

                if(device.equals(userId)){
                    content = true;
                    break;
                }
            }
            if(content){
                return;
            }
            // The request body is just {"uid": userId}.
            JsonObject data = new JsonObject();

            data.addProperty("uid",userId);
            Log.e("sendSenderId",userId);

            AndroidNetworking
                    .post("https://api.sample-host.example/api/me/register_onesignal/")
                    .addApplicationJsonBody(data)
                    .addHeaders("Authorization","Token "+PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("sendSenderId1",response.toString());

                            // Reloads the profile so the cached "devices" list reflects the
                            // server's current state the next time this method runs.
                            updateUserUID();
                        }
                        @Override
                        public void onError(ANError error) {
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tryAgain(IPresenterInteractor listener) {

    }

    /**
     * No converter factory is added because the call returns a raw ResponseBody, which Retrofit
     * handles without one.
     */
    public void updateUserContactUpdated(final IPresenterInteractor listener){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));

        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {

                        // string() reads the whole body and closes it, so it can only be read
                        // once. The raw JSON text replaces whatever USER_DATA held before.
                        String user = response.body().string().toString();

                        PreferencesManager.getInstance().setValue(PK.USER_DATA,user);

                        // Success for sendKeyWord is reported here, only after the refreshed
                        // profile has been stored.
                        listener.keyWordSended();

                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.keyWordSendedError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                    }
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        if (errorBody.toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.keyWordSendedError(errorBody);
                        }
                    } catch (IOException e) {
                        listener.keyWordSendedError(PreferencesManager.getInstance().mContext.getString(R.string.profile_error));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.keyWordSendedError(t.getMessage());
                } else {
                    // A failure without a message reports the unknown-error string resource
                    // instead of null.
                    listener.keyWordSendedError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Fetches the same profile as updateUserContactUpdated but takes no listener. A successful
     * reply only refreshes USER_DATA; nothing is reported either way.
     */
    public void updateUserUID(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));

        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {

                        String user = response.body().string().toString();

                        PreferencesManager.getInstance().setValue(PK.USER_DATA,user);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Refreshes USER_DATA from the server and then calls loadUserInfo. Outside the token case,
     * loadUserInfo is called on every path, including parse, HTTP and network errors, so the
     * listener is notified whether or not the cache was updated.
     */
    @Override
    public void getUserData(final IPresenterInteractor listener) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        Call<ResponseBody> getProfile = dorvoRaAPI.getProfile("Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));

        getProfile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {

                        String user = response.body().string().toString();
                        Log.e("getUserData",user.toString());

                        PreferencesManager.getInstance().setValue(PK.USER_DATA,user);

                        listener.loadUserInfo();

                    } catch (IOException e) {
                        listener.loadUserInfo();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // The error body is read only once, inline in this check. Only a body
                        // containing "token" takes the cleanApp path; every other error still
                        // reaches loadUserInfo.
                        if (response.errorBody().string().toLowerCase().contains("token")){
                            listener.cleanApp();
                        }else{
                            listener.loadUserInfo();
                        }
                    } catch (IOException e) {
                        listener.loadUserInfo();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Both branches make the same call; the message is not used.
                if (t.getMessage() != null) {
                    listener.loadUserInfo();
                } else {
                    listener.loadUserInfo();
                }
            }
        });
    }
}
