/*
 * Stand-in for OneSignal (stubs/, see README): a push notification as delivered to the app.
 */
package com.onesignal;

public class OSNotification {
    public final String title;
    public final String body;

    public OSNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
