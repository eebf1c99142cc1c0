/*
 * Calls the billing and profile endpoints with the stored user token and turns each answer into
 * one listener callback. subscribeUser posts the card fields and hands back the payment token and
 * type. updateRenewal and cancelSubscription first change the subscription; then refreshUser
 * fetches the profile, stores it as USER_DATA and only after that reports success, with
 * refreshFailed choosing the matching error callback. One Retrofit client made in the constructor
 * serves every call.
 */
package co.dorvora.presentation.subscriptionmodule.interactor;

import android.app.Activity;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.User;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.subscriptionmodule.presenter.IPresenterInteractor;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The card goes to the billing side through POST api/subscribe/. A paid answer carries the payment
 * token, which the screen then sends with the SUBSCRIBE command; a refusal comes back as an error.
 * Renewal (PATCH api/me/) and cancel (POST api/subscribe/ {"cancel":true}) refresh USER_DATA
 * before they report success.
 */
public class SubscriptionInteractor implements ISubscriptionInteractor {

    private DorvoRaAPI dorvoRaAPI;

    public SubscriptionInteractor() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        dorvoRaAPI = retrofit.create(DorvoRaAPI.class);
    }

    /**
     * Authorization header value: "Token " plus the saved USER_TOKEN. It is read again on each
     * request, so a token saved later is the one used.
     */
    private String token() {
        return "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN);
    }

    @Override
    public void subscribeUser(Activity context, String cardNumber, String cardName, String expirationMonth,
                              String expirationYear, String cardCVV, boolean renewal, final String promoCode,
                              final IPresenterInteractor listener) {
        // All card fields go as strings and renewal as a JSON boolean. promoCode is also passed to
        // onSuccess unchanged.
        JsonObject postData = new JsonObject();
        postData.addProperty("card_number", cardNumber);
        postData.addProperty("card_name", cardName);
        postData.addProperty("expiration_month", expirationMonth);
        postData.addProperty("expiration_year", expirationYear);
        postData.addProperty("card_cvv", cardCVV);
        postData.addProperty("subscription_renewal", renewal);
        postData.addProperty("promo_code", promoCode);

        // The same subscription endpoint also receives the cancel request below; only the body
        // differs.
        dorvoRaAPI.subscription(postData, "application/json", token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The body is read as raw text and parsed with org.json. A missing "token"
                        // or "payment_type" key throws JSONException and becomes onError, just as
                        // an unreadable body does.
                        JSONObject payment = new JSONObject(response.body().string());
                        listener.onSuccess(payment.getString("token"), payment.getString("payment_type"), promoCode);
                    } catch (IOException | JSONException e) {
                        listener.onError(F.failureMessage(e));
                    }
                } else {
                    // The server's error body goes to F.errorMessage, whose result is the error
                    // text passed on.
                    listener.onError(F.errorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onError(F.failureMessage(t));
            }
        });
    }

    @Override
    public void updateRenewal(boolean renewal, final IPresenterInteractor listener) {
        JsonObject postData = new JsonObject();
        postData.addProperty("subscription_renewal", renewal);

        // Only the renewal flag is sent. The User in the answer is not read, because refreshUser
        // reloads the whole profile.
        dorvoRaAPI.saveProfile(postData, "application/json", token()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    // true makes refreshUser report onSuccessRenewal or onErrorRenewal.
                    refreshUser(true, listener);
                } else {
                    listener.onErrorRenewal(F.errorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                listener.onErrorRenewal(F.failureMessage(t));
            }
        });
    }

    @Override
    public void cancelSubscription(final IPresenterInteractor listener) {
        JsonObject postData = new JsonObject();
        postData.addProperty("cancel", true);

        dorvoRaAPI.subscription(postData, "application/json", token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // false makes refreshUser report subscriptionCanceled or
                    // subscriptionCanceledError.
                    refreshUser(false, listener);
                } else {
                    listener.subscriptionCanceledError(F.errorMessage(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.subscriptionCanceledError(F.failureMessage(t));
            }
        });
    }

    @Override
    public void tryAgain(IPresenterInteractor listener) {

    }

    /**
     * Stores the user as the server now has it, then reports the renewal change or the cancel.
     */
    private void refreshUser(final boolean renewal, final IPresenterInteractor listener) {
        dorvoRaAPI.getProfile(token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String error;
                if (response.isSuccessful()) {
                    try {
                        // The profile is stored as the raw response text, not parsed, so USER_DATA
                        // holds the server's JSON as sent.
                        PreferencesManager.getInstance().setValue(PK.USER_DATA, response.body().string());
                        if (renewal) {
                            listener.onSuccessRenewal();
                        } else {
                            listener.subscriptionCanceled();
                        }
                        // The return skips refreshFailed, so only the paths that set error reach
                        // it.
                        return;
                    } catch (IOException e) {
                        error = F.failureMessage(e);
                    }
                } else {
                    error = F.errorMessage(response.errorBody());
                }
                // error is assigned on both remaining paths: an unreadable body or an HTTP error.
                refreshFailed(renewal, listener, error);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                refreshFailed(renewal, listener, F.failureMessage(t));
            }
        });
    }

    /**
     * Maps a failed refresh to the error callback of the operation that started it, so a cancel
     * never ends in onErrorRenewal.
     */
    private void refreshFailed(boolean renewal, IPresenterInteractor listener, String error) {
        if (renewal) {
            listener.onErrorRenewal(error);
        } else {
            listener.subscriptionCanceledError(error);
        }
    }
}
