/*
 * Adds playlist row actions to the general click callbacks: download one or all, a more menu, and
 * position clicks. The overloads also pass the pressed button or image view.
 */
package com.nortalio.player;

import android.widget.Button;
import android.widget.ImageView;

public interface ClickListenerPlaylist extends ClickListener {
    void onDownloadAllClicked(int currentPosition);

    void onDownloadClicked(int currentPosition);

    void onDownloadClicked(int currentPosition, Button button);

    void onMoreClicked(int currentPosition, Button moreButton);

    void onPositionClicked(int position, ImageView imageView);

    void onPositionClicked(int position);
}
