/*
 * Callbacks through which fragments reach their hosting activity. They load and track fragments by
 * a class-name string, toggle progress, swipe and error display, and relay user actions such as
 * alerts, chat, media, subscription and deletion.
 */
package co.dorvora.presentation.wehelpmodule.view;

import android.support.v4.app.Fragment;

import co.dorvora.domain.entities.MyAlert;
import co.dorvora.presentation.alertactivemodule.view.IActivityToAlertFragment;

/**
 * Interface for manage activities and fragment interaction
 */
public interface OnFragmentInteractionListener {

    void loadFragmentSubs();
    /**
     * Fragments identify themselves by the klass string, which pairs each
     * onAttachFragmentContainer with its onDetachFragmentContainer.
     */
    void onAttachFragmentContainer( String klass, int id);
    void onDetachFragmentContainer( String klass );
    void onAttachFragment( String klass, Fragment fragment );
    void loadCurrentFragment( String klass );
    void showProgress(  );
    void hideProgress(  );
    void showError( String string );
    void cleanApp(  );
    boolean checkUserData(  );
    void deleteUser(  );
    void tryAgain(  );

    /**
     * sendAlert and updateAlert take a list position, while the presenter's createAlert and
     * updatelAlert take an alert type and, for creation, coordinates.
     */
    void sendAlert( int position );
    void cancelAlert(  );
    void updateAlert( int position );
    void sendMessage( String message );
    /**
     * These take only a path, whereas the presenter's media methods also need a tipo value.
     */
    void sendAudio( String audioDirectory );
    void sendPhoto( String photoDirectory );
    void sendVideo( String videoDirectory );
    void sendNewAvatar( String encodedStringImage );
    void archiveeAlert(  );
    void loadUserInfo(  );
    void closeAlert(  );
    void checkTutorial(  );
    void disableSwipe(  );
    void enableSwipe(  );
    void loadSubAlertsFragment( String klass );
    void loadSosFragment( String klass );
    void loadAlertActiveFragment( String klass );
    void showDetailAlert( MyAlert alert );
    void loadProfileFragment( String klass );
    void loadMyAlertsFragment( String klass );
    void loadSettingsFragment( String klass );
    void loadSubscription( String klass );

    void subscribeUser( String token, String payment_type, String promoCode );

    void setAlertActiveListener( IActivityToAlertFragment iActivityToAlertFragment );

    void alertActiveFragmentLoaded(  );

    void subAlertsFragmentLoaded(  );

    void sosFragmentLoaded(  );

    void deleteAllRealm(  );
}
