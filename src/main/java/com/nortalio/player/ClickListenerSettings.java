/*
 * Adds settings navigation and a sign-out request with a flag for alerting the user.
 */
package com.nortalio.player;

public interface ClickListenerSettings extends ClickListener {
    void onGoToSettingsClicked(int position);

    void onGoToSignoutClicked(boolean alertUser);
}
