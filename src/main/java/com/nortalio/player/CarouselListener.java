/*
 * Single callback for reacting when the carousel is closed.
 */
package com.nortalio.player;

public interface CarouselListener {
    void onCarouselClosed();
}
