/*
 * Builds the profile JSON from the form strings and sends it with the stored user token. Only
 * after the save succeeds does it fetch the user again and write the raw body to preferences. Both
 * requests use Retrofit's enqueue, so the listener is called later on Retrofit's callback thread,
 * which on Android is the main thread, with either onSuccess or onError. Failures at either step,
 * whether a non-2xx reply or a network error, go to onError through F's message helpers.
 */
package co.dorvora.presentation.profilemodule.interactor;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.User;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.profilemodule.presenter.IPresenterInteractor;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Saves the profile with PATCH api/me/, then stores the user as the server now returns it
 * (GET api/me/) in USER_DATA before reporting success.
 */
public class ProfileInteractor implements IProfileInteractor {

    private DorvoRaAPI dorvoRaAPI;

    /**
     * Each instance builds its own Retrofit client for the API base URL. The Gson converter turns
     * the JsonObject body into JSON and the reply into User.
     */
    public ProfileInteractor() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
    }

    @Override
    public void updateUser(String name, String lastname, String email, String userHeight, String userWeight,
                           String userBlood, String userAllergies, String userChronicCiseases, String userGender,
                           String userKeyword, final IPresenterInteractor listener) {
        JsonObject postData = new JsonObject();
        JsonObject appuser = new JsonObject();
        // An empty name, last name or email is left out of the request, while every appuser field
        // is sent even when empty.
        if (name.length() > 0)
            postData.addProperty("first_name", name);
        if (lastname.length() > 0)
            postData.addProperty("last_name", lastname);
        if (email.length() > 0)
            postData.addProperty("email", email);
        // Same rule as the register screen: a height or weight that is not a whole number is sent
        // as "0".
        appuser.addProperty("height", F.isInt(userHeight) ? userHeight : "0");
        appuser.addProperty("weight", F.isInt(userWeight) ? userWeight : "0");
        appuser.addProperty("blood_type", userBlood);
        appuser.addProperty("alergies", userAllergies);
        appuser.addProperty("chronic_diseases", userChronicCiseases);
        appuser.addProperty("sex", userGender);
        appuser.addProperty("keyword", userKeyword);
        // Nests the profile fields under "appuser", the key under which User's JSON carries the
        // Appuser object.
        postData.add("appuser", appuser);

        // final so that both callbacks can reuse the same header for the follow-up GET.
        final String token = "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
        dorvoRaAPI.saveProfile(postData, "application/json", token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // The PATCH reply body is not read; the user is fetched again instead, so
                // USER_DATA holds the server's copy.
                if (response.isSuccessful()) {
                    refreshUser(token, listener);
                } else {
                    listener.onError(F.errorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                listener.onError(F.failureMessage(t));
            }
        });
    }

    private void refreshUser(String token, final IPresenterInteractor listener) {
        // Read as ResponseBody rather than User, so the JSON is stored exactly as received;
        // ProfileFragment later parses it with org.json.
        dorvoRaAPI.getProfile(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and may throw IOException, which is caught
                        // below. USER_DATA is written before onSuccess, so anything that onSuccess
                        // triggers already sees the new user.
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, response.body().string());
                        listener.onSuccess();
                    } catch (IOException e) {
                        listener.onError(F.failureMessage(e));
                    }
                } else {
                    listener.onError(F.errorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(F.failureMessage(t));
            }
        });
    }
}
