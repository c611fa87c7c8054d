/*
 * Callbacks for past searches: reuse one by text, erase one by position.
 */
package com.nortalio.player;

public interface ClickListenerOldSearch {
    void onOldSearchClicked(String text);

    void onOldSearchEraseClicked(int position);
}
