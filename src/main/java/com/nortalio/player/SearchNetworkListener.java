/*
 * Callbacks that report when an online search or full online search finishes.
 */
package com.nortalio.player;

public interface SearchNetworkListener {

    void onOnlineSearchCompleted();

    void onOnlineSearchFullCompleted();
}
