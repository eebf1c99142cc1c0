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
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.dorvora.data.local.PreferencesManager;

/**
 * Listens to the passive provider, so it gets the positions other apps ask for without asking
 * for any itself. Each one is kept in LAST_LAT_P / LAST_LON_P and broadcast as
 * UPDATE_LOCATION_PASSIVE.
 */
public class PassiveLocationService extends Service implements LocationListener
{

    private LocationManager locationManager;

    @Override
    public void onCreate()
    {
        super.onCreate();

        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        Log.e( "PassiveLocationService", "onCreate" );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            startMyOwnForeground();
        }
        else
        {
            startForeground( NOTIFICATION_ID, new Notification() );
            stopForeground( true );
        }
    }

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
        startForeground( 3, notification );
        stopForeground( true );
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    @SuppressLint( "MissingPermission" )
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand( intent, flags, startId );
        Log.e( "PassiveLocationService", "onStartCommand" );

        // Passive updates cost nothing, so they can be taken on the main thread.
        if( locationManager == null )
        {
            locationManager = ( LocationManager ) getSystemService( Context.LOCATION_SERVICE );
            locationManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 5000L, 150.0F, this );
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if( locationManager != null )
        {
            locationManager.removeUpdates( this );
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        PreferencesManager.getInstance().setValue( "LAST_LAT_P", String.valueOf( location.getLatitude() ) );
        PreferencesManager.getInstance().setValue( "LAST_LON_P", String.valueOf( location.getLongitude() ) );

        Intent intent = new Intent();
        intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra( "proveedor", location.getProvider() );
        intent.putExtra( "latitud", location.getLatitude() );
        intent.putExtra( "longitud", location.getLongitude() );
        intent.setAction( "com.dorvora.action.UPDATE_LOCATION_PASSIVE" );
        sendBroadcast( intent );
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
}
