/*
 * Callbacks that SplashFragment's host must implement; the fragment casts its attached Context to
 * this type and calls checkUserToken once onboarding is finished or already shown.
 */
package co.dorvora.presentation.splasmodule.view.fragment;

import com.google.gson.JsonObject;

public interface ISplashFragmenView {

    void checkUserToken();

    void showProgress();

    void hideProgress();

    void getUserData();

    void goNext(int type);

    void updateUser(JsonObject jsonObject);

    void sendNewAvatar(String path);

    void totalContacts(int total);

    void addContact(JsonObject contactJson);

    void contactSended();

    void userSended();

    void navigateToFAK(String phoneString, String codeString, String countryCodeISO);

}
