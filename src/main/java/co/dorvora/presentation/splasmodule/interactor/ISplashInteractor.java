/*
 * Declares asynchronous operations on the user's profile, PIN, emergency contacts and avatar, plus
 * a token check, a profile fetch and code validation. None returns a value; each reports its
 * outcome through the IPresenterInteractor listener passed in.
 */
package co.dorvora.presentation.splasmodule.interactor;

import co.dorvora.presentation.splasmodule.presenter.IPresenterInteractor;

import com.google.gson.JsonObject;

public interface ISplashInteractor {
    //User profile
    void addContact(JsonObject incomingNewContact, IPresenterInteractor listener);
    void addContactProfile(JsonObject incomingNewContact, IPresenterInteractor listener);
    /**
     * idContact names the contact to change.
     */
    void updateContact(String idContact , JsonObject incomingUpdateContact, IPresenterInteractor listener);
    void updateUser(JsonObject incomingNewData , String language , IPresenterInteractor listener);
    void updateUserPin(JsonObject incomingNewData , String language , IPresenterInteractor listener);

    //Avatar
    void sendNewAvatar(String pathFile , IPresenterInteractor listener);

    void checkUserToken(IPresenterInteractor listener);
    void getUserData( IPresenterInteractor listener);


    void validateCodeFAK(String code,  IPresenterInteractor listener);



}
