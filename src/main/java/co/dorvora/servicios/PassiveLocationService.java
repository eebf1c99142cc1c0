/*
 * Runs a started service that, on a background handler thread, registers itself for
 * passive-provider fixes at most every 5000 ms and 150 m. For each fix it broadcasts the provider
 * and coordinates within this app and saves the coordinates as LAST_LAT_P and LAST_LON_P. onCreate
 * briefly enters the foreground and builds the thread, each onStartCommand posts a message whose
 * handling requests the updates, and onDestroy removes them and stops the thread's looper.
 */
package co.dorvora.servicios;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

/**
 * Listens to the passive provider, that is, to the locations other apps ask for, and broadcasts
 * each one as "com.dorvora.action.UPDATE_LOCATION_PASSIVE" with the same extras LocationService
 * sends.
 */
public class PassiveLocationService extends Service implements LocationListener
{

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    private LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The id is the current time modulo 10000, so it lies between 0 and 9999.
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        Log.e( "PassiveLocationService", "onCreate" );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            startMyOwnForeground();
        }
        else
        {
            // Below Android O a bare Notification is used, and stopForeground(true) leaves the
            // foreground state at once and removes that notification.
            startForeground( NOTIFICATION_ID, new Notification() );
            stopForeground( true );
        }

        locationListener = this;

        // The updates are requested from a background thread, as in LocationService.
        HandlerThread thread = new HandlerThread( "ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND );
        thread.start();

        mServiceLooper = thread.getLooper();
        // mServiceHandler has to exist before onStartCommand, which the system calls after
        // onCreate.
        mServiceHandler = new ServiceHandler( mServiceLooper );
    }

    @RequiresApi( api = Build.VERSION_CODES.O )
    private void startMyOwnForeground()
    {
        String NOTIFICATION_CHANNEL_ID = "com.dorvora.channel";
        String channelName = "BackgroundDorvora";
        // IMPORTANCE_NONE means notifications on this channel are not shown.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility( Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                                                       .build();
        // This path uses the fixed id 2 instead of the time-based one.
        startForeground( 2, notification );
        stopForeground( true );
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e( "PassiveLocationService", "onBind" );
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand( intent, flags, startId );
        Log.e( "PassiveLocationService", "onStartCommand" );

        // Each start, a sticky restart included, posts one message. The handler thread then
        // requests updates again, so the listener gets its callbacks on that thread's looper.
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

        // The updates are requested on the handler thread, which may not have run yet.
        if( locationManager != null )
        {
            locationManager.removeUpdates( locationListener );
        }
        // Quitting the looper after removeUpdates ends the handler thread, and any message still
        // queued is dropped.
        mServiceLooper.quit();

        Log.e( "PassiveLocationService", "onDestroy" );
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Intent intent = new Intent();
        // setPackage limits delivery to this app's receivers, and FLAG_INCLUDE_STOPPED_PACKAGES
        // lets the broadcast reach them even while the app is in the stopped state.
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", location.getProvider() );
        intent.putExtra( "latitud", location.getLatitude() );
        intent.putExtra( "longitud", location.getLongitude() );
        intent.setAction( "com.dorvora.action.UPDATE_LOCATION_PASSIVE" );
        intent.setPackage( getPackageName() );
        sendBroadcast( intent );
        // The coordinates are saved as strings, so a latitude of 4.6 is stored as "4.6".
        PreferencesManager.getInstance().setValue( "LAST_LAT_P", String.valueOf( location.getLatitude() ) );
        PreferencesManager.getInstance().setValue( "LAST_LON_P", String.valueOf( location.getLongitude() ) );
    }

    // The passive provider's state is not reported; LocationService reports the providers'.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    /**
     * Provider on and off changes are not reported either.
     */
    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends  Handler
    {
        public ServiceHandler(Looper looper)
        {
            super( looper );
        }

        /**
         * The lint check is suppressed. Without location permission, requestLocationUpdates throws
         * SecurityException on this thread.
         */
        @SuppressLint( "MissingPermission" )
        @Override
        public void handleMessage(Message msg)
        {
            // Acquire a reference to the system Location Manager
            locationManager = ( LocationManager ) PassiveLocationService.this.getSystemService(Context.LOCATION_SERVICE);

            // Each start asks again; the same listener replaces its earlier request.
            locationManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 5000L, 150.0F, locationListener);
        }
    }
}
