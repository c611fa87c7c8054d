/*
 * Single-callback interface for a category press, with no arguments.
 */
package com.nortalio.player;

public interface ClickListenerFilterCategory {
    void onCategoryPressed();
}
