/*
 * Stand-in for OneSignal's subscription state: whether this install is subscribed, and its id.
 */
package com.onesignal;

public class OSSubscriptionState {

    private final boolean subscribed;
    private final String userId;

    OSSubscriptionState(boolean subscribed, String userId) {
        this.subscribed = subscribed;
        this.userId = userId;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public String getUserId() {
        return userId;
    }
}
