/*
 * Lets a caller fetch a Song and a Bitmap on demand.
 */
package com.nortalio.player;

import android.graphics.Bitmap;

public interface PlaylistClickListener {
    Song onSongPressed();
    Bitmap onSongPressedImage();
}
