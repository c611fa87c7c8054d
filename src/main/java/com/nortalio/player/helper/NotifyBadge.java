/*
 * Shows a single text badge on a bottom navigation item and keeps its TextView in a static field
 * so the number can be changed later. The isShown flag stops a second badge being added and stops
 * text writes when no badge is up, so showBadge must run before setTextValue has any effect, and
 * removeBadge resets both.
 */
package com.nortalio.player.helper;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nortalio.player.R;

public class NotifyBadge {

    private static final String LOG_TAG = NotifyBadge.class.getSimpleName();
    private static boolean isShown = false;
    static TextView text;

    public static void showBadge(Context context, BottomNavigationView menu,
                                          @IdRes int itemId) {
        // Without this check every call would add another badge view to the item.
        if(!isShown) {
            isShown = true;
            BottomNavigationItemView item = menu.findViewById(itemId);
            LayoutInflater inflater = LayoutInflater.from(context);
            View badge = inflater.inflate(R.layout.notify_text, menu, false);
            text = badge.findViewById(R.id.badge_text);

            item.addView(badge);
        }

    }

    public static void removeBadge(BottomNavigationView menu, @IdRes int itemId,
                                    int count) {
        // Must run before isShown is cleared, because setTextValue only writes while the flag is
        // set.
        setTextValue("0");
        isShown = false;
        // The badge's view, and with it its activity, is not held past its removal.
        text = null;

        BottomNavigationItemView item = menu.findViewById(R.id.navigation_library);
        if(count == 0)
            count = item.getChildCount();

        // Same positional removal as the download indicator: counts above three are trimmed from
        // the end, one per recursive call, until index 2 is removed.
        if (count == 3) {
            item.removeViewAt(2);

        } else if (count > 3) {
            item.removeViewAt(count - 1);
            removeBadge(menu, R.id.navigation_library, count - 1);
        }

    }

    /**
     * Ignored without error when no badge is shown.
     */
    public static void setTextValue(String num) {
        if (text != null && isShown) {
            text.setText(num);
        }
    }

    public static boolean isShown() {
        return isShown;
    }
}
