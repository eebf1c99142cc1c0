/*
 * Process-wide static state and lookup tables: alert and button flags, preference key strings,
 * input-validation patterns, two maps that resolve an alert type by number or by code, and enums
 * for socket action codes and alert kinds. Every non-final static field is shared by the whole
 * process and can be reassigned by any caller, with no synchronization. The number-keyed and
 * code-keyed maps hold the same five entries, and the Alerts enum repeats their codes and numbers,
 * so all three must change together.
 */
package co.dorvora.domain.utils;

import android.bluetooth.BluetoothDevice;

import co.dorvora.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class C {

    /**
     * Static reference shared across the process; it stays null until some code assigns it.
     */
    public static BluetoothDevice bDevice;
    public static boolean ALERT_OPEN = false; //boolean encargado de verificar si hay alguna alerta en progreso
    /**
     * These key strings are public static but not final, so any code can reassign them and change
     * the key used everywhere.
     */
    public static String BOTON_ONLINE = "BOTON_ONLINE";
    public static String ALERTA_BOTON = "ALERTA_BOTON";
    public static String BOTON_ACTIVADO = "BOTON_ACTIVADO";
    public static String BOTON_INSTALADO = "BOTON_INSTALADO"; // para guardar bool true cuando se instala un boton
    public static boolean CREATE_FROM_BOTON = false;//para saber cuando un boton creo una alerta
    public static boolean CANCEL_FROM_BOTON = false; // para saber cuando un boton cancelo una alerta
    /**
     * Mutable static int that starts at 15; any caller can change it for the rest of the process.
     */
    public static int secondsToSend = 15;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Exactly four ASCII digits and nothing else: "0123" matches, while "123" and "12345" fail.
     */
    public static final Pattern VALID_PASSWORD = Pattern.compile("^\\d{4}$");
    /**
     * Double-brace initialization fills an anonymous HashMap subclass with numbers 1 to 5; a
     * number outside that range gives null from get. The number-5 entry passes the same drawable
     * in both image slots.
     */
    public static HashMap<Integer, AlertData> getAlertById = new HashMap<Integer, AlertData>() {
        {
            put(1, new AlertData(R.drawable.sos_rojo, R.drawable.sos_small, 1, "sos", R.string.sos));
            put(2, new AlertData(R.drawable.medical, R.drawable.medical_small, 2, "medical", R.string.medical));
            put(3, new AlertData(R.drawable.fire, R.drawable.fire_small, 3, "fire", R.string.fire));
            put(4, new AlertData(R.drawable.violence, R.drawable.violence_small, 4, "assault", R.string.assault));
            put(5, new AlertData(R.drawable.accident, R.drawable.accident, 5, "traffic", R.string.traffic));
        }
    };
    /**
     * Built with the same arguments as getAlertById, but as separate AlertData instances, so an
     * entry edited in one map is not changed in the other.
     */
    public static HashMap<String, AlertData> getAlertByCode = new HashMap<String, AlertData>() {
        {
            put("sos", new AlertData(R.drawable.sos_rojo, R.drawable.sos_small, 1, "sos", R.string.sos));
            put("medical", new AlertData(R.drawable.medical, R.drawable.medical_small, 2, "medical", R.string.medical));
            put("fire", new AlertData(R.drawable.fire, R.drawable.fire_small, 3, "fire", R.string.fire));
            put("assault", new AlertData(R.drawable.violence, R.drawable.violence_small, 4, "assault", R.string.assault));
            put("traffic", new AlertData(R.drawable.accident, R.drawable.accident, 5, "traffic", R.string.traffic));
        }
    };

    /**
     * Socket action codes: toString gives the description and getValue the numeric code. Codes are
     * not contiguous, since 11 and 30 to 33 are absent and 34 is declared before 29, so ordinal()
     * differs from getValue once past 10, for example ZONE_ENTER has ordinal 11 but value 12.
     */
    public enum Actions {

        SOCKET_ACTION_UNKNOWN("SOCKET_ACTION_UNKNOWN", 0),
        SOCKET_ACTION_NEW_ALERT_SEND("SOCKET_ACTION_NEW_ALERT_SEND", 1),
        SOCKET_ACTION_NEW_ALERT_RECV("SOCKET_ACTION_NEW_ALERT_RECV", 2),
        SOCKET_ACTION_UPDATE_ALERT_SEND("SOCKET_ACTION_UPDATE_ALERT_SEND", 3),
        SOCKET_ACTION_UPDATE_ALERT_RECV("SOCKET_ACTION_UPDATE_ALERT_RECV", 4),
        SOCKET_ACTION_UPDATE_COORDINATES_SEND("SOCKET_ACTION_UPDATE_COORDINATES_SEND", 5),
        SOCKET_ACTION_UPDATE_COORDINATES_RECV("SOCKET_ACTION_UPDATE_COORDINATES_RECV", 6),
        SOCKET_ACTION_UPDATE_PROFILE_SEND("SOCKET_ACTION_UPDATE_PROFILE_SEND", 7),
        SOCKET_ACTION_UPDATE_PROFILE_RECV("SOCKET_ACTION_UPDATE_PROFILE_RECV", 8),
        SOCKET_ACTION_CHAT_MESSAGE_SEND("SOCKET_ACTION_CHAT_MESSAGE_SEND", 9),
        SOCKET_ACTION_CHAT_MESSAGE_RECV("SOCKET_ACTION_CHAT_MESSAGE_RECV", 10),
        SOCKET_ACTION_ZONE_ENTER("SOCKET_ACTION_ZONE_ENTER", 12),
        SOCKET_ACTION_ZONE_LEAVE("SOCKET_ACTION_ZONE_LEAVE", 13),
        SOCKET_ACTION_MARK_ALERT_SPAM_SEND("SOCKET_ACTION_MARK_ALERT_SPAM_SEND", 14),
        SOCKET_ACTION_MARK_ALERT_SPAM_RECV("SOCKET_ACTION_MARK_ALERT_SPAM_RECV", 15),
        SOCKET_ACTION_ALERT_ASSIGNED("SOCKET_ACTION_ALERT_ASSIGNED", 16),
        SOCKET_ACTION_ALERT_CANCEL_SEND("SOCKET_ACTION_ALERT_CANCEL_SEND", 17),
        SOCKET_ACTION_ALERT_CANCEL_RECV("SOCKET_ACTION_ALERT_CANCEL_RECV", 18),
        SOCKET_ACTION_ALERT_ATTACHMENT_RECV("SOCKET_ACTION_ALERT_ATTACHMENT_RECV", 19),
        SOCKET_ACTION_USER_REGISTRATION("SOCKET_ACTION_USER_REGISTRATION", 20),
        SOCKET_ACTION_OPERATOR_PING("SOCKET_ACTION_OPERATOR_PING", 21),
        SOCKET_ACTION_ALERT_ARCHIVE_SEND("SOCKET_ACTION_ALERT_ARCHIVE_SEND", 22),
        SOCKET_ACTION_ALERT_ARCHIVE_RECV("SOCKET_ACTION_ALERT_ARCHIVE_RECV", 23),
        SOCKET_ACTION_ALERT_OPEN_SEND("SOCKET_ACTION_ALERT_OPEN_SEND", 24),
        SOCKET_ACTION_ALERT_OPEN_RECV("SOCKET_ACTION_ALERT_OPEN_RECV", 25),
        SOCKET_ACTION_USER_SUSPENDED_RECV("SOCKET_ACTION_USER_SUSPENDED_RECV", 26),
        SOCKET_ACTION_PAYMENT_ERROR_RECV("SOCKET_ACTION_PAYMENT_ERROR_RECV", 27),
        SOCKET_ACTION_SUBSCRIBE_SEND("SOCKET_ACTION_SUBSCRIBE_SEND", 28),
        SOCKET_ACTION_ALERT_NOCOVERAGE_RECV("SOCKET_ACTION_ALERT_NOCOVERAGE_RECV ", 34),
        SOCKET_ACTION_SUBSCRIBE_RECV("SOCKET_ACTION_SUBSCRIBE_RECV ", 29);

        private String description;
        private int value;

        Actions(String description, int value) {
            this.description = description;
            this.value = value;
        }

        /**
         * Returns the description rather than name(), so string concatenation and String.valueOf
         * yield it.
         */
        @Override
        public String toString() {
            return this.description;
        }

        /**
         * No reverse lookup exists; turning a received code back into a constant means scanning
         * values() and comparing getValue.
         */
        public int getValue() {
            return this.value;
        }

    }

    /**
     * Alert kinds whose descriptions and values match the keys of getAlertByCode and getAlertById,
     * for example ALERT_FIRE is "fire" and 3.
     */
    public enum Alerts {

        ALERT_SOS("sos", 1),
        ALERT_MEDICAL("medical", 2),
        ALERT_FIRE("fire", 3),
        ALERT_ASSAULT("assault", 4),
        ALERT_TRAFFIC("traffic", 5);

        private String description;
        private int value;

        Alerts(String description, int value) {
            this.description = description;
            this.value = value;
        }

        @Override
        public String toString() {
            // Yields the lowercase code, so toString() can be used directly as a getAlertByCode
            // key.
            return this.description;
        }

        public int getValue() {
            return this.value;
        }

    }

}
