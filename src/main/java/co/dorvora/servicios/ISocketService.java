/*
 * Operations a socket service offers: forward a JSON command, and open or close each of four
 * sockets alone or all at once.
 */
package co.dorvora.servicios;

import org.json.JSONObject;

public interface ISocketService
{
    void newCommand(JSONObject data);

    void connectWSCommand();

    void connectWSUser();

    void connectWSAppuser();

    void connectWSAlert();

    void closeWSCommand();

    void closeWSUser();

    void closeWSAppuser();

    void closeWSAlert();

    void closeSockets();
}
