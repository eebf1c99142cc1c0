/*
 * Callbacks the presenter uses to reach the activity. DorvoraPresenter forwards cleanApp,
 * loadUserInfo and the avatar, deletion and keyword results here, and only when it holds a
 * non-null view.
 */
package co.dorvora.presentation.wehelpmodule.view;

public interface IDorvoraActivity {

    void cleanApp();

    void loadUserInfo();

    void fileAvatarSended();

    void sendAvatarError( String error );

    void userDeleted();

    void userDeletedError( String error );

    void keyWordSended();

    void keyWordSendedError( String error );

    void socketCommandOpened();

    void socketCommandClosed();

    void socketUserOpened();

    void socketUserClosed();

    void socketAlertOpened();

    void socketAlertClosed();

    void closeAlert();

    void showProgress();

    void hideProgress();

    void enableSwipe();

    void disableSwipe();

    void showError(String error);
}
