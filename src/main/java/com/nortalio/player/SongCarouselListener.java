/*
 * Single-method callback; implementers supply updateFavorite(), which takes no arguments.
 */
package com.nortalio.player;

public interface SongCarouselListener {
    void updateFavorite();
}
