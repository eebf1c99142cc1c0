/*
 * Watches connectivity-change broadcasts and turns each one into a single callback: Wi-Fi
 * connected, mobile connected, or disconnected. initialize registers the receiver at once, and
 * destroy on the same instance unregisters it. On each broadcast, haveNetworkConnection rescans
 * every network and records the chosen type in the static TYPE. The receiver then switches on
 * TYPE.
 */
package mx.gartaza.connectionstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionState {
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private Context context;
    private IConnectionStateListener listener;
    private static String message = "";
    /**
     * Set only by haveNetworkConnection. Because it is static, every instance shares it.
     */
    public static int TYPE;

    /**
     * Building the instance also registers its receiver, so each call needs a matching destroy.
     */
    public static ConnectionState initialize(Context context,IConnectionStateListener listener){
        return new ConnectionState(context,listener);
    }

    private ConnectionState(Context context,IConnectionStateListener listener){
        this.context = context;
        this.listener = listener;
        startListener();
    }

    private void startListener(){
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TYPE is read only after this call, because the scan has just rewritten it.
                if(haveNetworkConnection()) {
                    switch (TYPE) {
                        case ConnectivityManager.TYPE_MOBILE:
                            listener.onNetworkMobileConnected();
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            listener.onNetworkWifiConnected();
                            break;
                        default:
                            break;
                    }
                } else {
                    listener.onNetworkDisconnected();
                }
            }
        };
        context.registerReceiver(receiver,filter);
    }

    public void destroy(){
        // Unregisters from the context that was passed to initialize.
        context.unregisterReceiver(receiver);
    }

    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        message = "Not Connected";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // Later entries override earlier ones. If the array lists a connected Wi-Fi entry and then
        // a connected mobile entry, TYPE ends as mobile and onNetworkMobileConnected fires.
        for (NetworkInfo ni : netInfo) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                    TYPE = ni.getType();
                }
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                    TYPE = ni.getType();
                }
        }
        // Only connected Wi-Fi or mobile entries make this true. Networks of any other type never
        // count.
        return haveConnectedWifi || haveConnectedMobile;
    }
}
