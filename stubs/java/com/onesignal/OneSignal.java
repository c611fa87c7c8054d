/*
 * Stand-in for OneSignal push notifications (stubs/, see README): the push service can't be had
 * here, so tags are kept in memory and the host side delivers notifications with deliver().
 */
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static final Map<String, String> tags = new HashMap<>();
    private static NotificationReceivedHandler receivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    /** Delivers a push notification to the app, as the service does when one arrives. */
    public static void deliver(OSNotification notification) {
        NotificationReceivedHandler handler;
        synchronized (OneSignal.class) {
            handler = receivedHandler;
        }
        if (handler != null) {
            handler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                receivedHandler = handler;
            }
        }
    }
}
