/*
 * Lists the requests the activity makes of its presenter, covering subscription, deletion, the
 * alert lifecycle, chat and media, and profile data. DorvoraPresenter implements them, sending
 * most of them as JSON commands through its interactor.
 */
package co.dorvora.presentation.wehelpmodule.presenter;

import android.widget.EditText;

import java.io.File;

public interface IPresenterView {

    void subscribeUser( String token, String paymentType, String promoCode );
    void deleteUser(  );
    void tryAgain(  );
    void createAlert(  int alertType, double latitude, double longitude );
    void sendCoordinates(  double latitude, double longitude );
    void cancelAlert(  );
    void updatelAlert( int alertType );
    void archiveeAlert(  );

    void sendNewMessage( String message );
    /**
     * tipo travels with the path to the interactor untouched, so it must already be in the form
     * the interactor expects.
     */
    void sendAudio( String file, String tipo );
    void sendPhoto( String file, String tipo );
    void sendVideo( String file, String tipo );

    void sendNewAvatar( String encodedStringImage );
    void updateProfile( String[] fields );
    void updateAvatar( File avatar );
    void sendStars( float stars, long id );
    void sendKeyWord( EditText keyWord );
    void sendSenderId( String senderId );
}
