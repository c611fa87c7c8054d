/*
 * Logs a NOTIFICATION_RECEIVED event with an empty parameter map each time OneSignal reports a
 * received notification, using the context given at construction.
 */
package com.nortalio.player;

import android.content.Context;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.util.HashMap;

class OneSignalNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    Context context;

    public OneSignalNotificationReceivedHandler(Context context) {
        this.context = context;

    }

    @Override
    public void notificationReceived(OSNotification notification) {
        EventHandler.logEvent(EventHandler.NOTIFICATION_RECEIVED, new HashMap<>(), context);
    }

}
