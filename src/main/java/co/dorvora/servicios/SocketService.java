/*
 * Keeps up to four WebSocket connections (command, user, appuser, alert) built from stored
 * identifiers, and bridges them to the rest of the app through broadcasts. Each onStartCommand
 * posts a message to a background HandlerThread, whose handler opens the sockets whose identifiers
 * are found in preferences and then registers dorvoraReceiver once. The receiver turns location
 * and command broadcasts into JSON sent over the command socket, and can open the alert socket on
 * request. Answers arriving on the user, appuser and alert sockets go back out as app-scoped
 * broadcasts. onDestroy closes every socket, stops the thread and unregisters the receiver.
 */
package co.dorvora.servicios;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.data.network.Socket;
import co.dorvora.domain.utils.C;
import co.dorvora.domain.utils.PK;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service implements ISocketService
{
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;

    /**
     * Built in onCreate but used only when handleMessage registers the receiver, so its action
     * list decides which broadcasts reach dorvoraReceiver.
     */
    IntentFilter intentFilter;

    /**
     * Each socket stays null until its connectWS method builds it and is set back to null when
     * closed, so the next connect rebuilds it with whatever identifier or token the preferences
     * then hold.
     */
    private Socket socketCommand;
    private Socket socketUser;
    private Socket socketAppuser;
    private Socket socketAlert;
    /**
     * Set on the handler thread after the first registration, so later starts that find
     * identifiers do not register the receiver a second time.
     */
    private boolean receiverRegistered;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.e( "SocketService", "onCreate" );

        // Same id scheme as LocationService, e.g. a clock value of 123456789 ms gives 6789; the id
        // is only used below API 26.
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        Log.e( "LocationService", "onCreate" );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            startMyOwnForeground();
        }
        else
        {
            startForeground( NOTIFICATION_ID, new Notification() );
            stopForeground( true );
        }

        // UPDATE_LOCATION and the three provider actions match what LocationService broadcasts;
        // SEND_COMMAND and OPEN_ALERT_SOCKET let other components drive the sockets.
        intentFilter = new IntentFilter();
        intentFilter.addAction( "com.dorvora.action.SEND_COMMAND" );
        intentFilter.addAction( "com.dorvora.action.STATUS_PROVIDER" );
        intentFilter.addAction( "com.dorvora.action.DISABLED_PROVIDER" );
        intentFilter.addAction( "com.dorvora.action.ENABLED_PROVIDER" );
        intentFilter.addAction( "com.dorvora.action.UPDATE_LOCATION" );
        intentFilter.addAction( "com.dorvora.action.UPDATE_LOCATION_PASSIVE" );
        intentFilter.addAction( "com.dorvora.action.OPEN_ALERT_SOCKET" );

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.

        HandlerThread thread = new HandlerThread( "ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND );
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler( mServiceLooper );
    }

    /**
     * Same as LocationService's version: the same channel id and notification id 2, so both
     * services create and post to one channel.
     */
    @RequiresApi( api = Build.VERSION_CODES.O )
    private void startMyOwnForeground()
    {
        String NOTIFICATION_CHANNEL_ID = "com.dorvora.channel";
        String channelName = "BackgroundDorvora";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                                                       .build();
        startForeground( 2, notification );
    }

    /**
     * Only starting is supported; binding throws.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e( "SocketService", "onBind" );
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand( intent, flags, startId );
        Log.e( "SocketService", "onStartCommand" );

        // The handler thread decides which sockets to open; the startId rides in arg1 so that the
        // handler can stop exactly this start.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage( msg );

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Sockets are closed first, then the handler thread ends, then the receiver is removed;
        // unregistering is wrapped because it throws IllegalArgumentException when the handler
        // never registered it, as when no identifiers were stored.
        closeSockets();
        mServiceLooper.quit();

        try
        {
            unregisterReceiver( dorvoraReceiver );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.e( "SocketService", "onDestroy" );
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.e( "SocketService", "onUnbind" );

        return super.onUnbind( intent );
    }

    /**
     * Registered with a null scheduler, so onReceive runs on the main thread; it reaches the
     * sockets only through newCommand and connectWSAlert.
     */
    BroadcastReceiver dorvoraReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle data;

            // The filter admits only the seven listed actions, so no null action arrives through
            // it; requireNonNull would throw if one did.
            switch ( Objects.requireNonNull( intent.getAction() ) )
            {
                case "com.dorvora.action.SEND_COMMAND":
                    data = intent.getExtras();
                    try
                    {
                        // Expects the whole command as a JSON string in the command extra and
                        // forwards it unchanged; malformed JSON is only printed and dropped.
                        JSONObject jsonObject = new JSONObject( Objects.requireNonNull( data ).getString( "command" ) );
                        newCommand( jsonObject );
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Provider broadcasts are accepted but ignored.
                case "com.dorvora.action.DISABLED_PROVIDER":
                    break;
                case "com.dorvora.action.ENABLED_PROVIDER":
                    break;
                case "com.dorvora.action.STATUS_PROVIDER":
                    break;
                case "com.dorvora.action.UPDATE_LOCATION":
                    data = intent.getExtras();
                    try
                    {
                        // Wraps the fix as an action plus a content object, e.g. latitud 4.6 and
                        // longitud -74.1 become content {lon:-74.1, lat:4.6}; a missing extra
                        // reads as 0.0 from Bundle.getDouble, and a NaN or infinite value makes
                        // put throw JSONException, which is caught.
                        JSONObject dataCoords = new JSONObject();
                        JSONObject content = new JSONObject();
                        content.put( "lon", Objects.requireNonNull( data ).getDouble( "longitud" ) );
                        content.put( "lat", Objects.requireNonNull( data ).getDouble( "latitud" ) );
                        dataCoords.put( "action", C.Actions.SOCKET_ACTION_UPDATE_COORDINATES_SEND.toString() );
                        dataCoords.put( "content", content );
                        newCommand( dataCoords );
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case "com.dorvora.action.UPDATE_LOCATION_PASSIVE":
                    data = intent.getExtras();
                    try
                    {
                        // Same payload and action as the UPDATE_LOCATION case, so passive fixes
                        // reach the server in the same form.
                        JSONObject dataCoords = new JSONObject();
                        JSONObject content = new JSONObject();
                        content.put( "lon", Objects.requireNonNull( data ).getDouble( "longitud" ) );
                        content.put( "lat", Objects.requireNonNull( data ).getDouble( "latitud" ) );
                        dataCoords.put( "action", C.Actions.SOCKET_ACTION_UPDATE_COORDINATES_SEND.toString() );
                        dataCoords.put( "content", content );
                        newCommand( dataCoords );
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case "com.dorvora.action.OPEN_ALERT_SOCKET":
                    // Lets another component open the alert socket on demand; this call runs on
                    // the main thread while the handler thread may call the same method.
                    connectWSAlert();
                    break;
            }
        }
    };

    // Handler that receives messages from the thread
    private final class ServiceHandler extends  Handler
    {
        public ServiceHandler(Looper looper)
        {
            super( looper );
        }

        @Override
        public void handleMessage(Message msg)
        {
            Log.e( "SocketService", "handleMessage" );

            // Open every socket whose identifier is stored; stop the service if none is
            boolean finishThread = true;
            // The four checks are independent, e.g. with only a token stored, just the command
            // socket opens and finishThread ends false; an empty user id or an alert id of 0 or
            // less counts as absent.
            if( PreferencesManager.getInstance().getStringValue( PK.USER_ID ).length() > 0 )
            {
                connectWSUser();
                finishThread = false;
            }
            if( PreferencesManager.getInstance().getLongValue( PK.USER_ALERT_ID ) > 0 )
            {
                connectWSAlert();
                finishThread = false;
            }
            if( PreferencesManager.getInstance().getStringValue( PK.USER_APPUSER_ID ).length() > 0 )
            {
                connectWSAppuser();
                finishThread = false;
            }
            if( PreferencesManager.getInstance().getStringValue( PK.USER_TOKEN ).length() > 0 )
            {
                connectWSCommand();
                finishThread = false;
            }

            // stopSelf(startId) stops only if no newer start has arrived: with starts 1 and 2
            // queued, the message for 1 that finds nothing stored does not stop the service, but
            // the one for 2 does.
            if( finishThread )
                stopSelf( msg.arg1);
            else if( !receiverRegistered )
            {
                // Only the app's own components, which hold this permission, reach the command socket
                SocketService.this.registerReceiver( dorvoraReceiver, intentFilter, "co.dorvora.permission.BROADCAST", null );
                receiverRegistered = true;
            }
        }
    }

    /**
     * Sends only while the command socket exists and is OPEN; otherwise the payload is dropped,
     * not queued, so location updates sent before the connection opens are lost.
     */
    @Override
    public void newCommand(JSONObject data)
    {
        if( socketCommand != null && socketCommand.getState() == Socket.State.OPEN )
        {
            socketCommand.send( "", data.toString() );
        }
    }

    @Override
    public void connectWSCommand()
    {
        if( socketCommand == null )
        {
            // The token is read once, when the socket is built; a later token change takes effect
            // only after the socket is closed and rebuilt.
            String base = "wss://api.sockets.example/command/?token=" + PreferencesManager.getInstance().getStringValue( PK.USER_TOKEN );
            socketCommand = new Socket( base );
        }

        // Connecting and attaching listeners happen only from CLOSED, so a call in any other state
        // does nothing.
        if( socketCommand.getState() == Socket.State.CLOSED )
        {
            socketCommand.connect();

            socketCommand.onEvent( "open", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    try
                    {
                        JSONObject data = new JSONObject();
                        JSONObject content = new JSONObject();
                        // On each open the server gets a profile update whose phone is the country
                        // code and number joined without a separator, e.g. 57 and 3001234567 give
                        // 573001234567.
                        content.put( "phone", PreferencesManager.getInstance().getStringValue( PK.USER_COUNTRY_CODE ) +  PreferencesManager.getInstance().getStringValue( PK.USER_PHONE ) );

                        data.put( "action", C.Actions.SOCKET_ACTION_UPDATE_PROFILE_SEND.toString() );
                        data.put( "content", content );
                        socketCommand.send( "", data.toString() );

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            } );
            // Reconnecting and closed events get empty handlers on this socket.
            socketCommand.onEvent( "reconnecting", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                }
            } );
            socketCommand.onEvent( "closed", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                }
            } );
            // Answers on the command socket are only logged, not rebroadcast.
            socketCommand.onEventResponse( "answer", new Socket.OnEventResponseListener()
            {
                @Override
                public void onMessage(String event, String data)
                {
                    Log.e( "SockcomandMessage", data );
                }
            } );
        }
    }

    @Override
    public void connectWSUser()
    {
        if( socketUser == null )
        {
            // The user id is read once into the URL path when the socket is built.
            String base = "wss://api.sockets.example/user/" + PreferencesManager.getInstance().getStringValue( PK.USER_ID) + "/";
            socketUser = new Socket( base );
        }

        if( socketUser.getState() == Socket.State.CLOSED )
        {
            socketUser.connect();

            socketUser.onEvent( "open", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSUser", "EVENT_OPEN" );
                }
            } );

            socketUser.onEvent( "reconnecting", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSUser", "EVENT_RECONNECT_ATTEMPT" );
                }
            } );

            socketUser.onEvent( "closed", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSUser", "EVENT_CLOSED" );
                }
            } );

            // Each answer is rebroadcast as MESSAGE_USER with the raw text in the message extra,
            // restricted to this app's package.
            socketUser.onEventResponse( "answer", new Socket.OnEventResponseListener()
            {
                @Override
                public void onMessage(String event, String data)
                {
                    Intent i = new Intent( "com.dorvora.action.MESSAGE_USER" );
                    i.putExtra( "message", data );
                    i.setPackage( getPackageName() );
                    sendBroadcast( i );
                    Log.e( "connectWSUser", data );
                }
            } );
        }
    }

    @Override
    public void connectWSAppuser()
    {
        if( socketAppuser == null )
        {
            String base = "wss://api.sockets.example/appuser/" + PreferencesManager.getInstance().getStringValue( PK.USER_APPUSER_ID) + "/";
            socketAppuser = new Socket( base );
        }

        if( socketAppuser.getState() == Socket.State.CLOSED )
        {
            socketAppuser.connect();

            socketAppuser.onEvent( "open", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAppuser", "EVENT_OPEN" );
                }
            } );

            socketAppuser.onEvent( "reconnecting", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAppuser", "EVENT_RECONNECT_ATTEMPT" );
                }
            } );

            socketAppuser.onEvent( "closed", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAppuser", "EVENT_CLOSED" );
                }
            } );

            // Same relay as the user socket, under MESSAGE_APPUSER.
            socketAppuser.onEventResponse( "answer", new Socket.OnEventResponseListener()
            {
                @Override
                public void onMessage(String event, String data)
                {
                    Intent i = new Intent( "com.dorvora.action.MESSAGE_APPUSER" );
                    i.putExtra( "message", data );
                    i.setPackage( getPackageName() );
                    sendBroadcast( i );
                    Log.e( "connectWSAppuser", data );
                }
            } );
        }
    }

    /**
     * Synchronized because both the handler thread and dorvoraReceiver on the main thread call it,
     * so the two callers cannot both build or connect the alert socket at once.
     */
    @Override
    public synchronized void connectWSAlert()
    {
        if( socketAlert == null )
        {
            // The alert id is a long placed into the path, e.g. 42 gives the segment 42/ after
            // alert/.
            String base = "wss://api.sockets.example/alert/" + PreferencesManager.getInstance().getLongValue( PK.USER_ALERT_ID) + "/";
            socketAlert = new Socket( base );
        }

        if( socketAlert.getState() == Socket.State.CLOSED )
        {
            socketAlert.connect();

            socketAlert.onEvent( "open", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAlert", "EVENT_OPEN" );
                }
            } );

            socketAlert.onEvent( "reconnecting", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAlert", "EVENT_RECONNECT_ATTEMPT" );
                }
            } );

            socketAlert.onEvent( "closed", new Socket.OnEventListener()
            {
                @Override
                public void onMessage(String event)
                {
                    Log.e( "connectWSAlert", "EVENT_CLOSED" );
                }
            } );

            socketAlert.onEventResponse( "answer", new Socket.OnEventResponseListener()
            {
                @Override
                public void onMessage(String event, String data)
                {
                    // Relayed to the app as MESSAGE_ALERT, following the same pattern as the user
                    // socket.
                    Intent i = new Intent( "com.dorvora.action.MESSAGE_ALERT" );
                    i.putExtra( "message", data );
                    i.setPackage( getPackageName() );
                    sendBroadcast( i );
                    Log.e( "connectWSAlert", data );
                }
            } );
        }
    }

    /**
     * Closes every existing socket whatever its state, unlike the closeWS methods; each one is
     * closed, its listeners are cleared and the field is nulled, so the next connect starts fresh.
     */
    @Override
    public void closeSockets()
    {
        if( socketAlert != null)
        {
            socketAlert.close();
            socketAlert.clearListeners();
            socketAlert = null;
        }
        if( socketCommand != null )
        {
            socketCommand.close();
            socketCommand.clearListeners();
            socketCommand = null;
        }
        if( socketUser != null )
        {
            socketUser.close();
            socketUser.clearListeners();
            socketUser = null;
        }
        if( socketAppuser != null )
        {
            socketAppuser.close();
            socketAppuser.clearListeners();
            socketAppuser = null;
        }
    }

    /**
     * Acts only on an OPEN socket; a socket in any other state is kept, listeners included.
     */
    @Override
    public void closeWSCommand()
    {
        if( socketCommand != null && socketCommand.getState() == Socket.State.OPEN )
        {
            socketCommand.close();
            socketCommand.clearListeners();
            socketCommand = null;
        }
    }

    /**
     * Same OPEN-only rule as closeWSCommand.
     */
    @Override
    public void closeWSUser()
    {
        if( socketUser != null && socketUser.getState() == Socket.State.OPEN )
        {
            socketUser.close();
            socketUser.clearListeners();
            socketUser = null;
        }
    }

    /**
     * Same OPEN-only rule as closeWSCommand.
     */
    @Override
    public void closeWSAppuser()
    {
        if( socketAppuser != null && socketAppuser.getState() == Socket.State.OPEN )
        {
            socketAppuser.close();
            socketAppuser.clearListeners();
            socketAppuser = null;
        }
    }

    /**
     * Same OPEN-only rule as closeWSCommand.
     */
    @Override
    public void closeWSAlert()
    {
        if( socketAlert != null && socketAlert.getState() == Socket.State.OPEN)
        {
            socketAlert.close();
            socketAlert.clearListeners();
            socketAlert = null;
        }
    }
}
