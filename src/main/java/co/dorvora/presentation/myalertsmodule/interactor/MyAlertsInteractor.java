/*
 * Fetches three kinds of alert lists for the presenter and reports each outcome through the same
 * IPresenterInteractor listener. The user's own alerts and the emergency alerts go through a
 * Retrofit API with Gson conversion. Helper alerts are read from the appuser.nearby_alerts array
 * in the profile response and built into MyAlert objects by hand. All three paths send the stored
 * token as "Token <value>". An error body that contains "token" (in any letter case) triggers
 * cleanApp; any other failure reaches onError with a message.
 */
package co.dorvora.presentation.myalertsmodule.interactor;

import android.util.Log;

import co.dorvora.R;
import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.DorvoRaAPI;
import co.dorvora.domain.entities.MyAlert;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.myalertsmodule.presenter.IPresenterInteractor;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyAlertsInteractor implements IMyAlertsInteractor {


    @Override
    public void getMyAlertsData(final IPresenterInteractor listener) {
        // A new Retrofit client is built on each call; the base URL must end with "/" for Retrofit
        // to resolve relative paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.assistmap.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);

        Call<List<MyAlert>> myAlerts = dorvoRaAPI.getAlerts("Token " +
                PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        myAlerts.enqueue(new Callback<List<MyAlert>>() {
            @Override
            public void onResponse(Call<List<MyAlert>> call, Response<List<MyAlert>> response) {

                // Success hands the parsed list straight to the presenter; the return keeps the
                // error handling below from running as well.
                if (response.isSuccessful()) {
                    // Stores the list size as a string, so three alerts are saved as "3" under
                    // TOTAL_ALERTS.
                    PreferencesManager.getInstance().setValue(PK.TOTAL_ALERTS, "" + response.body().size());
                    listener.alertsData(response.body());
                    return;
                }

                try {
                    String error = response.errorBody().string();
                    // A lowercase match means "Invalid Token" and "token expired" both end the
                    // session through cleanApp instead of showing an error.
                    if (error.toLowerCase().contains("token")) {
                        listener.cleanApp();
                    } else {
                        listener.onError(error);
                    }
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<MyAlert>> call, Throwable t) {
                // Connection-level failures land here; a null message falls back to the localized
                // unknown-error string.
                if (t.getMessage() != null) {
                    listener.onError(t.getMessage());
                } else {
                    listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });
    }

    /**
     * Same flow as getMyAlertsData but calls getEmergencyAlerts, and does not update the stored
     * alert count.
     */
    @Override
    public void getFriendsAlertsData(final IPresenterInteractor listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.assistmap.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DorvoRaAPI dorvoRaAPI = retrofit.create(DorvoRaAPI.class);

        Call<List<MyAlert>> myAlerts = dorvoRaAPI.getEmergencyAlerts("Token " +
                PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN));
        myAlerts.enqueue(new Callback<List<MyAlert>>() {
            @Override
            public void onResponse(Call<List<MyAlert>> call, Response<List<MyAlert>> response) {

                if (response.isSuccessful()) {
                    listener.alertsData(response.body());
                    return;
                }

                try {
                    String error = response.errorBody().string();
                    if (error.toLowerCase().contains("token")) {
                        listener.cleanApp();
                    } else {
                        listener.onError(error);
                    }
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<MyAlert>> call, Throwable t) {
                if (t.getMessage() != null) {
                    listener.onError(t.getMessage());
                } else {
                    listener.onError(PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                }
            }
        });

    }

    /**
     * Reads the profile endpoint in Spanish ("x-language": "es") and builds MyAlert objects from
     * its nearby_alerts array.
     */
    @Override
    public void getHelperAlertsData(final IPresenterInteractor listener) {
        Log.e("getHelperAlertsData", "getHelperAlertsData");

        AndroidNetworking.get("https://api.assistmap.example/api/me/")
                .addHeaders("Authorization", "Token " + PreferencesManager.getInstance().getStringValue(PK.USER_TOKEN))
                .addHeaders("x-language", "es")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject appUser = response.getJSONObject("appuser");
                            // Alerts come from appuser.nearby_alerts. If that path is missing,
                            // JSONException is caught and passed on as the error.
                            JSONArray nearbyAlerts = appUser.getJSONArray("nearby_alerts");

                            List<MyAlert> alertas = new ArrayList<>();

                            for (int i = 0; i < nearbyAlerts.length(); i++) {
                                JSONObject alertData = nearbyAlerts.getJSONObject(i);
                                MyAlert alert = new MyAlert();
                                // Each field is required: a missing pk, alert_type, date_added,
                                // uid or paths throws JSONException, and the single try around the
                                // loop means that one bad alert drops the whole list and reports
                                // onError.
                                alert.setPk(alertData.getInt("pk"));
                                alert.setAlertType(alertData.getInt("alert_type"));
                                alert.setDateAdded(alertData.getString("date_added"));
                                alert.setUid(alertData.getString("uid"));

                                // Path elements are converted to the Gson values the Retrofit tabs carry.
                                List<Object> paths = new ArrayList<>();
                                for (int j = 0; j < alertData.getJSONArray("paths").length(); j++)
                                    paths.add(new Gson().fromJson(alertData.getJSONArray("paths").get(j).toString(), Object.class));

                                alert.setPaths(paths);
                                alertas.add(alert);
                            }
                            listener.alertsData(alertas);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onError(e.getMessage());
                        }

                        // These logs run after both the success path and a caught JSONException.
                        Log.e("------->", "getHelperAlertsData");
                        Log.e("------->", response.toString());
                    }

                    // Errors are logged and passed on, as in the other tabs: a body that names
                    // the token ends the session.
                    @Override
                    public void onError(ANError error) {
                        Log.e("onError", String.valueOf(error.getErrorBody()));
                        if (error.getErrorBody() != null && error.getErrorBody().toLowerCase().contains("token")) {
                            listener.cleanApp();
                        } else {
                            listener.onError(error.getErrorBody() != null ? error.getErrorBody() : PreferencesManager.getInstance().mContext.getString(R.string.unknow_error));
                        }
                        // No response exists for connection errors
                        if (error.getResponse() != null)
                            Log.e("onError", error.getResponse().toString());
                    }
                });

    }

}
