/*
 * Stand-in for the stickyheaders library (stubs/, see README): a plain vertical list; header rows
 * scroll with the others instead of sticking to the top.
 */
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {
    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
    }
}
