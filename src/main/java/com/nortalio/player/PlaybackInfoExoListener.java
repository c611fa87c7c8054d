/*
 * Adds no members to ExoPlayer's Player.EventListener and only gives that listener type a local
 * name.
 */
package com.nortalio.player;

import com.google.android.exoplayer2.Player;

public interface PlaybackInfoExoListener extends Player.EventListener {
}
