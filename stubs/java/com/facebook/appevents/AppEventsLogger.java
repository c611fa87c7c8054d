/*
 * Stand-in for the Facebook SDK's app events (stubs/, see README): events are recorded in memory
 * instead of being sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> loggedEvents = new ArrayList<>();
    private static boolean activated;

    public static void activateApp(Context context) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        if (!activated) {
            throw new IllegalStateException("activateApp must come first");
        }
        synchronized (loggedEvents) {
            loggedEvents.add(eventName + " " + parameters);
        }
    }

    /** The events logged so far, each as its name and parameters. */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
