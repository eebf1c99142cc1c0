/*
 * Defines the backend work the presenter layer can ask for: a local command broadcast, typed file
 * uploads, an avatar change, profile deletion, a keyword update, push-id registration and a
 * profile reload. Results come back asynchronously through the given IPresenterInteractor;
 * sendSenderId takes no listener.
 */
package co.dorvora.presentation.wehelpmodule.interactor;

import co.dorvora.presentation.wehelpmodule.presenter.IPresenterInteractor;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public interface IDorvoraInteractor {

    void newCommand(JSONObject data,IPresenterInteractor listener);

    void sendAudio(String pathFile,String type,IPresenterInteractor listener);
    void sendPhoto(String pathFile,String type,IPresenterInteractor listener);
    void sendVideo(String pathFile,String type,IPresenterInteractor listener);

    void sendNewAvatar(String pathFile,IPresenterInteractor listener);
    void userDeleted(IPresenterInteractor listener);
    void sendKeyWord(JsonObject data, IPresenterInteractor listener);
    void sendSenderId(String senderId);
    void tryAgain(IPresenterInteractor listener);

    void getUserData(IPresenterInteractor listener);
}
