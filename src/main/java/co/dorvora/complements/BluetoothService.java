package co.dorvora.complements;

import android.annotation.SuppressLint;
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
import android.util.Log;

import co.dorvora.domain.utils.C;
import co.dorvora.presentation.wehelpmodule.Service.AlertActiveService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the alert button saved by DeviceActivity connected over BLE and turns each of its presses
 * into an alert. C.BOTON_ONLINE in "DORVORA.co" is true while the button is connected, which
 * SettingsFragment shows.
 */
@SuppressLint("MissingPermission")
public class BluetoothService extends Service {
    /**
     * Client characteristic configuration descriptor, which switches a characteristic's
     * notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    BluetoothGatt mBluetoothGatt;
    // The GATT runs one operation at a time, so the descriptors are written one after another.
    List<BluetoothGattDescriptor> pendientes = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        // ReceiverBoot starts this service with startForegroundService from Android O on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            startForeground(NOTIFICATION_ID, new Notification());
            stopForeground(true);
        }
        settings = getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.dorvora.channel";
        String channelName = "BackgroundDorvora";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true).build();
        startForeground(2, notification);
        stopForeground(true);
    }

    /**
     * Connects once per run. C.bDevice is set by DeviceActivity when the button is picked; after a
     * reboot it is null and the address saved with the button is used instead.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mBluetoothGatt == null) {
            BluetoothDevice device = C.bDevice;
            if (device == null) {
                BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                String address = settings.getString("mDeviceAddress", "");
                if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                    device = adapter.getRemoteDevice(address);
                }
            }
            if (device == null) {
                setOnline(false);
                stopSelf();
                return START_NOT_STICKY;
            }
            // With autoConnect the system connects again whenever the button comes back in range.
            mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        setOnline(false);
    }

    private void setOnline(boolean online) {
        editor.putBoolean(C.BOTON_ONLINE, online);
        editor.apply();
    }

    private void writeNextDescriptor(BluetoothGatt gatt) {
        if (!pendientes.isEmpty()) {
            gatt.writeDescriptor(pendientes.remove(0));
        }
    }

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setOnline(true);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                setOnline(false);
            }
        }

        /**
         * The button's UUIDs are not known, so every characteristic that notifies is listened to.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            pendientes.clear();
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            pendientes.add(descriptor);
                        }
                    }
                }
            }
            writeNextDescriptor(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            writeNextDescriptor(gatt);
        }

        /**
         * A notification is a press. AlertActiveService then creates the alert saved as
         * C.ALERTA_BOTON.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e("BluetoothService", "Boton presionado");
            C.CREATE_FROM_BOTON = true;
            Intent intent = new Intent(BluetoothService.this, AlertActiveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    };
}
