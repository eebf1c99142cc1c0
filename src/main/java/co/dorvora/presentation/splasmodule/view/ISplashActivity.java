/*
 * Operations the splash presenter drives on the screen: progress, errors and navigation after the
 * token check, plus result methods for avatar, user, PIN and contact requests. SplashActivity
 * implements it.
 */
package co.dorvora.presentation.splasmodule.view;

public interface ISplashActivity {
    void showError(String message);

    void showProgress();

    void hideProgress();

    void navigateToRegister();

    void navigateToHome();

    void navigateToSignUp();

    void cleanApp();

    void fileAvatarSended();

    void sendAvatarError(String message);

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
