/*
 * Callbacks that ConnectionState calls, one for each connectivity broadcast.
 */
package mx.gartaza.connectionstate;

public interface IConnectionStateListener {
    void onNetworkWifiConnected();
    void onNetworkMobileConnected();
    void onNetworkDisconnected();
}
