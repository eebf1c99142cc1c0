/*
 * Runs as a started service that requests GPS and network location updates and turns each fix and
 * each provider event into a broadcast intent. onCreate sets up the foreground state and starts a
 * background HandlerThread. Every onStartCommand posts one message to that thread's handler, which
 * obtains the LocationManager and registers the service itself as the listener. Because the
 * request is made on that thread, its looper delivers the listener callbacks. onDestroy removes
 * the listener before stopping the looper.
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

public class LocationService extends Service implements LocationListener
{

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * Written on the handler thread and read in onDestroy on the main thread, hence volatile; it
     * stays null until the first message is handled, which onDestroy checks for.
     */
    private volatile LocationManager locationManager;
    private LocationListener locationListener;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Millisecond clock modulo 10000 gives an id from 0 to 9999, e.g. 123456789 yields 6789;
        // only the branch below API 26 uses it.
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        Log.e( "LocationService", "onCreate" );

        // From API 26 the service stays in the foreground with a channel notification; below that
        // it enters and at once leaves the foreground, removing the notification, so it runs as an
        // ordinary started service.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            startMyOwnForeground();
        }
        else
        {
            startForeground( NOTIFICATION_ID, new Notification() );
            stopForeground( true );
        }

        locationListener = this;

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
     * Creates a channel of importance none with private lockscreen visibility and keeps the
     * service in the foreground with an ongoing notification under id 2; SocketService uses the
     * same channel id and notification id.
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
     * Binding is not offered: any bind attempt throws, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e( "LocationService", "onBind" );
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand( intent, flags, startId );
        Log.e( "LocationService", "onStartCommand" );

        // Each start posts one message carrying its startId; the intent is never read, so a null
        // intent on a sticky restart is not touched.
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

        if( locationManager != null )
        {
            // Removing updates before quitting the looper stops callbacks aimed at a thread that
            // is about to end.
            locationManager.removeUpdates( locationListener );
        }
        mServiceLooper.quit();

        Log.e( "LocationService", "onDestroy" );
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Broadcasts the provider name with latitude and longitude as doubles; SocketService reads
        // the latitud and longitud extras by these exact keys, and setPackage keeps this intent
        // inside the app.
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", location.getProvider() );
        intent.putExtra( "latitud", location.getLatitude() );
        intent.putExtra( "longitud", location.getLongitude() );
        intent.setAction( "com.dorvora.action.UPDATE_LOCATION" );
        intent.setPackage( getPackageName() );
        sendBroadcast( intent );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Log.e( "onStatusChanged", "proveedor: " + provider + " status: " + status );

        // Sends the provider name and status code; SocketService's receiver accepts
        // STATUS_PROVIDER but takes no action on it, as with the enabled and disabled broadcasts
        // below.
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", provider );
        intent.putExtra( "status", status );
        intent.setAction( "com.dorvora.action.STATUS_PROVIDER" );
        sendBroadcast( intent );
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", provider );
        intent.setAction( "com.dorvora.action.ENABLED_PROVIDER" );
        sendBroadcast( intent );
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", provider );
        intent.setAction( "com.dorvora.action.DISABLED_PROVIDER" );
        sendBroadcast( intent );
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends  Handler
    {
        public ServiceHandler(Looper looper)
        {
            super( looper );
        }

        /**
         * Runs on the HandlerThread; the lint warning for location permission is suppressed, and
         * the permission is not checked in this method.
         */
        @SuppressLint( "MissingPermission" )
        @Override
        public void handleMessage(Message msg)
        {
            // Acquire a reference to the system Location Manager
            locationManager = ( LocationManager ) LocationService.this.getSystemService(Context.LOCATION_SERVICE);

            // Of all providers the device lists, only GPS and network get a request, each with a
            // minimum interval of 5000 ms and a minimum distance of 150 metres; any other provider
            // is skipped, so a device without GPS registers only the network provider.
            for ( String provider : locationManager.getAllProviders() )
            {
                if( provider.equals( LocationManager.GPS_PROVIDER ) )
                {
                    locationManager.requestLocationUpdates( provider, 5000L, 150.0F, locationListener);
                }
                if( provider.equals( LocationManager.NETWORK_PROVIDER ) )
                {
                    locationManager.requestLocationUpdates( provider, 5000L, 150.0F, locationListener);
                }
            }
        }
    }
}
