/*
 * Keeps the playback service and a NotificationManagerCompat obtained from that service's context,
 * both set once in the constructor and never reassigned afterwards.
 */
package com.nortalio.player;

import android.support.v4.app.NotificationManagerCompat;

/**
 * The notification manager of the playback service.
 */
public class ExoPlayerNotificationManager {
    private final ExoPlaybackService mService;
    private final NotificationManagerCompat mNotificationManager;

    public ExoPlayerNotificationManager(ExoPlaybackService service) {
        mService = service;
        mNotificationManager = NotificationManagerCompat.from(service);
    }
}
