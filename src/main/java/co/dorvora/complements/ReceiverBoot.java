/*
 * On any broadcast it receives, it makes sure SocketService is running. It also starts
 * BluetoothService when DeviceActivity has set C.BOTON_ACTIVADO in the shared "DORVORA.co"
 * preferences. Services start through startForegroundService on Android 8.0 (API 26) and later,
 * and through startService on earlier versions. isMyServiceRunning decides by matching class names
 * against the running-services list.
 */
package co.dorvora.complements;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import co.dorvora.domain.utils.C;
import co.dorvora.servicios.SocketService;

public class ReceiverBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences settings = context.getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
        if (!isMyServiceRunning(SocketService.class, context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SocketService.class));
            } else {
                context.startService(new Intent(context, SocketService.class));
            }
        }
        if (!isMyServiceRunning(BluetoothService.class, context)) {
            if (settings.getBoolean(C.BOTON_ACTIVADO, false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, BluetoothService.class));
                } else {
                    context.startService(new Intent(context, BluetoothService.class));
                }
            }
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean status = false;
        // Compares fully qualified class names and stops at the first match; an empty list yields
        // false, so the service is started.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                status = true;
                break;
            }
        }
        return status;
    }
}
