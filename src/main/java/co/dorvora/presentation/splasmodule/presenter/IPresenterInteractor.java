/*
 * Callbacks through which the splash interactor reports each request's outcome. SplashPresenter
 * implements them and passes itself into every interactor call, turning each success or error into
 * a call on the screen.
 */
package co.dorvora.presentation.splasmodule.presenter;

public interface IPresenterInteractor {



    void userTokenExist();

    void userTokenDontExist();

    void onError(String message);

    void onSuccess();

    void cleanApp();

    void onSuccessRegister();


    /*PERSONAL INFO*/
    void fileAvatarSended();

    void sendAvatarError(String message);


    /*CONTACTS*/
    void contactSended();

    void sendContactError(String message);


    void userSended();

    void userSendedPin();

    void sendUserError(String message);

    void userDataSuccess();

    void userDataError(String message);

    void contactUpdated();

    void contactUpdatedError(String message);
}
