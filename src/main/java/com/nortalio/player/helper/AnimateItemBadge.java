/*
 * Swaps a bottom navigation item's icon for an animated download drawable and starts it, and
 * separately strips one extra child view from an item; all of it is static.
 */
package com.nortalio.player.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.MenuItem;

import com.nortalio.player.R;

public class AnimateItemBadge {
    private static final String LOG_TAG = AnimateItemBadge.class.getSimpleName();
    /**
     * Holds the drawable last started by showDownload; each call replaces it.
     */
    private static AnimationDrawable animationDrawable;//download

    public static void showDownload(Context context, BottomNavigationView menu ,@IdRes int itemId) {
        MenuItem item = menu.getMenu().findItem(itemId);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_download_show);
        Drawable icon = item.setIcon(drawable).getIcon();
        // The cast throws ClassCastException unless the icon the item returns is an
        // AnimationDrawable, so the ic_download_show resource must be an animation.
        animationDrawable = (AnimationDrawable) icon;
        animationDrawable.start();

    }

    public static void removeDownload(BottomNavigationView menu, @IdRes int itemId) {

        BottomNavigationItemView itemView = menu.findViewById(itemId);
        int childCount = itemView.getChildCount();
        // A count of exactly three is taken as one extra view appended after the item's own
        // children, so index 2 is removed; any other count leaves the item untouched.
        if(childCount == 3) {
            itemView.removeViewAt(2);
            Log.i(LOG_TAG,"trying to removed");
        }
    }
}
