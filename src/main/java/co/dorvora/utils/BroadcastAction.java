/*
 * Defines public string constants that all share one package-style prefix, so every place
 * referring to an action uses one identical spelling instead of repeating literals.
 */
package co.dorvora.utils;

/**
 * Contains strings describing possible Android intent actions.
 */
public class BroadcastAction
{
    /**
     * Values are matched by exact string equality, so editing one changes which uses still match
     * it.
     */
    public static final String SEND_COMMAND = "com.dorvora.action.SEND_COMMAND";
    public static final String UPDATE_LOCATION_PASSIVE = "com.dorvora.action.UPDATE_LOCATION_PASSIVE";
    public static final String UPDATE_LOCATION = "com.dorvora.action.UPDATE_LOCATION";
    public static final String STATUS_PROVIDER = "com.dorvora.action.STATUS_PROVIDER";
    public static final String ENABLED_PROVIDER = "com.dorvora.action.ENABLED_PROVIDER";
    public static final String DISABLED_PROVIDER = "com.dorvora.action.DISABLED_PROVIDER";
    /**
     * Distinct from MESSAGE_USER despite the similar name; the two strings never compare equal.
     */
    public static final String MESSAGE_APPUSER = "com.dorvora.action.MESSAGE_APPUSER";
    public static final String MESSAGE_USER = "com.dorvora.action.MESSAGE_USER";
    public static final String MESSAGE_ALERT = "com.dorvora.action.MESSAGE_ALERT";
    public static final String OPEN_ALERT_SOCKET = "com.dorvora.action.OPEN_ALERT_SOCKET";
}
