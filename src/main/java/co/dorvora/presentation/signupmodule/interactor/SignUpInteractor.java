/*
 * Sends the dialing code and number as one string to the signup endpoint. On a successful answer
 * it saves the returned ids and the number parts in PreferencesManager, then calls the listener's
 * onSuccess with the inputs unchanged. An HTTP error or a transport failure ends in onError,
 * carrying the server's error body, the exception message or a localized fallback text.
 */
package co.dorvora.presentation.signupmodule.interactor;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.User;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.signupmodule.presenter.IPresenterInteractor;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers the phone number and stores the ids the rest of the app reads: USER_ID for the code
 * validation and the user socket, USER_APPUSER_ID for the appuser socket. The country code is
 * stored without its plus sign, since it is joined with USER_PHONE to send the full number.
 */
public class SignUpInteractor implements ISignUpInteractor {

    @Override
    public void doSignup(final String phoneNumber, final String countryCode, final String countryNameCode, final IPresenterInteractor listener) {
        // A new Retrofit client is built on each call, and Gson reads JSON bodies into User.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
        // The number is sent as countryCode followed by phoneNumber, so "+1" and "5550100" give
        // "+15550100".
        final Call<User> signup = dorvoRaAPI.signup("android", countryCode + phoneNumber);
        signup.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    User user = response.body();
                    PreferencesManager.getInstance().setValue(PK.USER_ID, String.valueOf(user.getId()));
                    PreferencesManager.getInstance().setValue(PK.USER_PHONE, phoneNumber);
                    // Only the plus sign is dropped, so "+1" is stored as "1".
                    PreferencesManager.getInstance().setValue(PK.USER_COUNTRY_CODE, countryCode.replace("+", ""));
                    PreferencesManager.getInstance().setValue(PK.USER_COUNTRY_CODE_ISO, countryNameCode);
                    // The appuser id is written only when the answer carries an appuser; otherwise
                    // any earlier USER_APPUSER_ID stays as it was.
                    if (user.getAppuser() != null) {
                        PreferencesManager.getInstance().setValue(PK.USER_APPUSER_ID, String.valueOf(user.getAppuser().getId()));
                    }
                    listener.onSuccess(phoneNumber, countryCode, countryNameCode);
                } else {
                    try {
                        // Reading the error body can throw IOException, which falls back to the
                        // fixed error text.
                        listener.onError(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A Throwable without a message gets the same fallback text as an unreadable error
                // body.
                if (t.getMessage() != null) {
                    listener.onError(t.getMessage());
                } else {
                    listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }
}
