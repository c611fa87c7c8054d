/*
 * Adds an inflated download indicator to the library item of a bottom navigation bar and takes
 * such views off again, tracking in a static flag whether one is showing. Removal goes by
 * position, not by view, so it takes whichever views were added last to the item.
 */
package com.nortalio.player.helper;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.nortalio.player.R;

public class DownloadBadge {
    private static final String LOG_TAG = DownloadBadge.class.getSimpleName();
    private static boolean shown = false;//download

    public static void showDownload(Context context, BottomNavigationView menu, @IdRes int itemId) {

        BottomNavigationItemView libraryItem = menu.findViewById(R.id.navigation_library);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing false applies the menu's layout params but leaves attaching to addView below,
        // which appends the view as the item's last child.
        View downloadNotify = layoutInflater.inflate(R.layout.download_notify, menu, false);

        libraryItem.addView(downloadNotify);
        shown = true;
    }

    public static void removeDownload(BottomNavigationView menu, @IdRes int itemId,
                                      int count) {

        BottomNavigationItemView libraryItem = menu.findViewById(R.id.navigation_library);
        // Zero means the children have not been counted yet; recursive calls pass the reduced
        // count instead.
        if(count == 0)
        count = libraryItem.getChildCount();

        Log.i(LOG_TAG,"download now trying to remove download count :" + count);

        // Example: with five children index 4 goes, the call with 4 removes index 3, the call with
        // 3 removes index 2, leaving two; below three nothing is removed but the flag still
        // clears.
        if (count == 3) {
            libraryItem.removeViewAt(2);

        } else if (count > 3) {
            libraryItem.removeViewAt(count - 1);
            removeDownload(menu, R.id.navigation_library, count - 1);
        }
        shown = false;
    }

    public static boolean isShowing() {
        return shown;
    }
}
