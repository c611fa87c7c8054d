/*
 * Prepares a notification builder for a media session without finishing it. Title, subtitle,
 * description text and large icon come from the controller's current metadata. Tapping the
 * notification opens the session activity. Dismissing it sends a stop media-button intent. No
 * small icon, style or actions are set here, so the caller must add them before building.
 */
package com.nortalio.player;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Starts a media notification for the session, with its current metadata when it has some.
 */
public class MediaStyleHelper {

    public static NotificationCompat.Builder from(Context context, MediaSessionCompat mediaSession, String channelId) {
        MediaControllerCompat controller = mediaSession.getController();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        // With no metadata yet, the notification has no title, text or icon, but the intents and
        // visibility below are still set.
        if (mediaMetadata != null) {
            MediaDescriptionCompat description = mediaMetadata.getDescription();
            builder.setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setSubText(description.getDescription())
                    .setLargeIcon(description.getIconBitmap());
        }
        // The delete intent fires when the user swipes the notification away and delivers
        // ACTION_STOP through MediaButtonReceiver; VISIBILITY_PUBLIC shows the full content on the
        // lock screen.
        builder.setContentIntent(controller.getSessionActivity())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder;
    }
}
