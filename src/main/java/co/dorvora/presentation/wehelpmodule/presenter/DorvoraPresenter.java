/*
 * Connects the activity to its interactor by turning view requests into interactor calls and
 * relaying interactor results back to the view. Most requests are wrapped in a JSON envelope,
 * {"action": ..., "content": {...}}, and handed to newCommand with this presenter as the callback
 * target. Media, avatar, deletion, retry, keyword and sender-id requests instead go to dedicated
 * interactor methods. Cancel, archive and chat requests take no alert id and read it from
 * PreferencesManager, so they act on whatever id is stored there. Results that come back are
 * forwarded to the view only while one is held.
 */
package co.dorvora.presentation.wehelpmodule.presenter;

import android.content.Context;
import android.widget.EditText;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;
import co.dorvora.presentation.wehelpmodule.interactor.IDorvoraInteractor;
import co.dorvora.presentation.wehelpmodule.interactor.DorvoraInteractor;
import co.dorvora.presentation.wehelpmodule.view.IDorvoraActivity;

import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter dorvora class,
 * it holds the interface for instance the interactor class and
 * send data that comes from the view layer or interactor layer
 */
public class DorvoraPresenter implements IPresenterView, IPresenterInteractor {

    /**
     * Created once in the constructor and never replaced, so every request from this presenter
     * reaches the same interactor instance.
     */
    private IDorvoraInteractor interactor;
    /**
     * Assigned only in the constructor; the callbacks below test it for null, so a null view turns
     * them into no-ops instead of crashes.
     */
    private IDorvoraActivity view;

    public DorvoraPresenter(IDorvoraActivity iDorvoraActivity, Context context ) {
        this.view = iDorvoraActivity;
        // The interactor is built here from the context rather than passed in.
        this.interactor = new DorvoraInteractor( context);
    }

    @Override
    public void subscribeUser( String token, String payment_type, String promoCode ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // Each optional field is added only when it is non-null and non-empty, so absent
            // values become missing keys rather than empty strings; e.g. token "tok", payment_type
            // null and promoCode "" give content {"payment_ext_id":"tok"}.
            if ( payment_type != null && payment_type.length() > 0 )
                content.put( "payment_type", payment_type );
            if ( token != null && token.length() > 0 )
                content.put( "payment_ext_id", token );
            if ( promoCode != null && promoCode.length() > 0 )
                content.put( "promo_code", promoCode );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_SUBSCRIBE_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteUser(  ) {
        interactor.userDeleted( this );
    }

    @Override
    public void tryAgain() {
        interactor.tryAgain( this );
    }

    @Override
    public void createAlert( int alertType, double latitude, double longitude ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // org.json rejects NaN or infinite doubles with JSONException, so a NaN latitude or
            // longitude sends no alert at all.
            content.put( "alert_type", alertType );
            content.put( "lon", longitude );
            content.put( "lat", latitude );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_NEW_ALERT_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendCoordinates( double latitude, double longitude ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            content.put( "lon", longitude );
            content.put( "lat", latitude );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_UPDATE_COORDINATES_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAlert() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // The id is whatever was last stored under USER_ALERT_ID, not a parameter, so
            // cancelling targets the stored alert.
            content.put( "id", PreferencesManager.getInstance().getLongValue( PK.USER_ALERT_ID ) );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_ALERT_CANCEL_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatelAlert( int alertType ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // Only the new type is sent; unlike cancel and archive, no alert id goes into content.
            content.put( "alert_type", alertType );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_UPDATE_ALERT_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void archiveeAlert() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            content.put( "id", PreferencesManager.getInstance().getLongValue( PK.USER_ALERT_ID ) );
            jsonObject.put( "action",
                C.Actions.SOCKET_ACTION_ALERT_ARCHIVE_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendNewMessage( String message ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // Messages are tied to the stored alert id; with Android's org.json a null message
            // removes the text key instead of sending null.
            content.put( "id", PreferencesManager.getInstance().getLongValue( PK.USER_ALERT_ID ) );
            content.put( "text", message );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_CHAT_MESSAGE_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendAudio( String file, String tipo ) {
        // Media requests skip the JSON envelope, and the path and tipo go to the interactor
        // unchanged.
        interactor.sendAudio( file, tipo, this );
    }

    @Override
    public void sendPhoto( String file, String tipo ) {
        interactor.sendPhoto( file, tipo, this );
    }

    @Override
    public void sendVideo( String file, String tipo ) {
        interactor.sendVideo( file, tipo, this );
    }

    @Override
    public void sendNewAvatar( String encodedStringImage ) {
        interactor.sendNewAvatar( encodedStringImage, this );
    }

    @Override
    public void updateProfile( String[] fields ) {
        interactor.getUserData( this );
    }

    @Override
    public void updateAvatar( File avatar ) {
    }

    @Override
    public void sendStars( float stars, long id ) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject content = new JSONObject();
            // put widens the float to double, so 4.5f is sent as 4.5; the rated alert's id is a
            // parameter here rather than the stored one.
            content.put( "stars", stars );
            content.put( "id", id );
            jsonObject.put( "action", C.Actions.SOCKET_ACTION_UPDATE_ALERT_SEND.toString() );
            jsonObject.put( "content", content );
            interactor.newCommand( jsonObject, this );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendKeyWord( EditText keyWord ) {
        // Gson's JsonObject is used instead of org.json, giving {"appuser":{"keyword":"..."}} with
        // no action field; nothing here throws JSONException, so no try block is needed.
        JsonObject jsonObject;
        jsonObject = new JsonObject();
        JsonObject appuser = new JsonObject();
        // The text is read at call time, and keyWord must not be null.
        appuser.addProperty( "keyword", keyWord.getText().toString() );
        jsonObject.add( "appuser", appuser );
        interactor.sendKeyWord( jsonObject, this );
    }

    @Override
    public void sendSenderId( String senderId ) {
        // No callback is passed, so this request never reports success or failure back to the
        // presenter.
        interactor.sendSenderId( senderId );
    }

    @Override
    public void cleanApp() {
        if ( view != null )
            view.cleanApp();
    }

    @Override
    public void loadUserInfo() {
        if ( view != null )
            view.loadUserInfo();
    }

    @Override
    public void fileAudioSended() {
        if ( view != null ) {}
    }

    @Override
    public void filePhotoSended() {
    }

    @Override
    public void fileVideoSended() {
    }

    @Override
    public void fileAvatarSended() {
        if ( view != null )
            view.fileAvatarSended();
    }

    @Override
    public void sendAudioError( String error ) {
    }

    @Override
    public void sendPhotoError( String error ) {
    }

    @Override
    public void sendVideoError( String error ) {
    }

    @Override
    public void sendAvatarError( String error ) {
        if ( view != null )
            view.sendAvatarError( error );
    }

    @Override
    public void userDeleted() {
        if ( view != null )
            view.userDeleted();
    }

    @Override
    public void userDeletedError( String error ) {
        if ( view != null )
            view.userDeletedError( error );
    }

    @Override
    public void keyWordSended() {
        if ( view != null )
            view.keyWordSended();
    }

    @Override
    public void keyWordSendedError( String error ) {
        if ( view != null )
            view.keyWordSendedError( error );
    }
}
