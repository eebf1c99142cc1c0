/*
 * Receiver for socket events: incoming text messages and connection status changes.
 */
package co.dorvora.data.network;

public interface IDorvoRaSocket {

    void onNewMessage(String message);

    void onStatusChange(boolean connected);
}
