package co.dorvora.complements;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import co.dorvora.domain.utils.C;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;

import java.util.UUID;

/**
 * Keeps the saved alert button connected over BLE. While it is connected, C.BOTON_ONLINE is true
 * in the "DORVORA.co" preferences (settings shows it). A press starts AlertActiveService with
 * C.CREATE_FROM_BOTON set, and that service sends the alert saved under C.ALERTA_BOTON.
 */
public class BluetoothService extends Service {

    /**
     * Standard descriptor through which a characteristic's notifications are turned on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    SharedPreferences settings;
    BluetoothGatt mGatt;

    @Override
    public void onCreate() {
        super.onCreate();
        // ReceiverBoot starts this with startForegroundService, which requires startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        settings = getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.dorvora.channel";
        String channelName = "BackgroundDorvora";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setOngoing(true).build();
        startForeground(2, notification);
        stopForeground(true);
    }

    /**
     * Connects to the button chosen on this run (C.bDevice) or, after a reboot, to the saved
     * address. With no button there is nothing to keep, and the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mGatt == null) {
            BluetoothDevice device = C.bDevice;
            String address = settings.getString("mDeviceAddress", "");
            BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if (device == null && adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                device = adapter.getRemoteDevice(address);
            }
            if (device == null) {
                settings.edit().putBoolean(C.BOTON_ONLINE, false).apply();
                stopSelf();
                return START_NOT_STICKY;
            }
            // autoConnect: the system reconnects whenever the button comes back in range.
            mGatt = device.connectGatt(this, true, mGattCallback);
        }
        return START_STICKY;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean online = newState == BluetoothProfile.STATE_CONNECTED;
            settings.edit().putBoolean(C.BOTON_ONLINE, online).apply();
            if (online) {
                gatt.discoverServices();
            }
        }

        /**
         * The button's service is not known here, so every characteristic that can notify is
         * listened to, and any notification counts as a press.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            C.CREATE_FROM_BOTON = true;
            Intent intent = new Intent(BluetoothService.this, AlertActiveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        settings.edit().putBoolean(C.BOTON_ONLINE, false).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
