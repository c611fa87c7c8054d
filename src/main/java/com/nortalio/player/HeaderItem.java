/*
 * An Item marked as a sticky header for the stickyheaders library; it adds no state.
 */
package com.nortalio.player;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

class HeaderItem extends Item implements StickyHeader {
    HeaderItem(String title, String message) {
        super(title, message);

    }

    HeaderItem() {

    }
}
