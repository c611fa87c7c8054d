/*
 * Sticky-header layout manager whose scrollToPosition places the target item at the top edge of
 * the list.
 */
package com.nortalio.player;

import android.content.Context;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public final class TopSnappedStickyLayoutManager extends StickyLayoutManager {

    TopSnappedStickyLayoutManager(Context context, StickyHeaderHandler stickyHeaderHandler) {
        super(context, stickyHeaderHandler);
    }

    @Override
    public void scrollToPosition(int position) {
        // An offset of 0 aligns the item's top with the list's top.
        scrollToPositionWithOffset(position, 0);
    }
}
