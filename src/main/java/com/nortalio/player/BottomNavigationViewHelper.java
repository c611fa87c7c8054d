/*
 * Turns off a bottom navigation view's shifting layout by writing false into its menu view's
 * private "mShiftingMode" field through reflection, then clears shifting on each item and
 * reapplies its checked state. A missing field or denied access is printed and ignored before
 * anything is changed.
 */
package com.nortalio.player;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

/**
 * Utility class to disable the shift mode of {@link BottomNavigationView}
 */
class BottomNavigationViewHelper {

    static void removeShiftMode(BottomNavigationView view) {

        // The menu view is assumed to be the navigation view's first child; the cast throws if it
        // is not.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated

                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
