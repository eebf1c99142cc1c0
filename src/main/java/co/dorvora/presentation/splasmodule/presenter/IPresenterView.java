/*
 * Requests the splash screen makes of its presenter. SplashPresenter hands each one to the
 * interactor with itself as the callback, and validateCodeFAK shows the progress bar before doing
 * so.
 */
package co.dorvora.presentation.splasmodule.presenter;

import com.google.gson.JsonObject;

public interface IPresenterView {

    /**
     * verificar cuenta
     */
    void checkUserToken();

    void validateCodeFAK(String code);

    void sendNewAvatar(String url);

    void updateUser(final JsonObject data, final String value);

    void updateUserPin(final JsonObject data, final String value);

    void addContact(final JsonObject usuarioJson);

    void addContactProfile(final JsonObject usuarioJson);

    void updateContact(final String idContact,final JsonObject usuarioJson);

    void getUserData();

}
