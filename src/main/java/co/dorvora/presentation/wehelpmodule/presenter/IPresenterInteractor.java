package co.dorvora.presentation.wehelpmodule.presenter;

/**
 * Callbacks from the interactor to the presenter
 */
public interface IPresenterInteractor {
    /**
     * Each callback is invoked by the interactor, which receives this presenter as its listener.
     * The error variants carry a message string.
     */
    void cleanApp();

    void loadUserInfo();

    void fileAudioSended();

    void filePhotoSended();

    void fileVideoSended();

    void fileAvatarSended();

    /**
     * @param error
     */
    void sendAudioError( String error );

    /**
     * @param error
     */
    void sendPhotoError( String error );

    /**
     * @param error
     */
    void sendVideoError( String error );

    /**
     * @param error
     */
    void sendAvatarError( String error );

    void userDeleted();

    /**
     * @param error
     */
    void userDeletedError( String error );

    void keyWordSended();

    /**
     * @param error
     */
    void keyWordSendedError( String error );
}
