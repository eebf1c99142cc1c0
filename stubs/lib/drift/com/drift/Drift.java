/*
 * Stand-in for the Drift support-chat SDK, which is not served. It keeps the application context
 * and the registered user, and its conversation screen only says which user is registered.
 */
package drift.com.drift;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class Drift {

    private static Context sContext;
    static String sUserId;
    static String sEmail;

    public static void setupDrift(Application application, String embedId) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void registerUser(String userId, String email) {
        sUserId = userId;
        sEmail = email;
    }

    public static void logout() {
        sUserId = null;
        sEmail = null;
    }

    public static void showConversationActivity() {
        sContext.startActivity(new Intent(sContext, ConversationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
