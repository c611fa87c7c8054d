/*
 * Walks the app's screens in order under Robolectric. It launches the welcome activity, lets it
 * settle and records it, then launches whichever activity that screen asked to start next. Each
 * screen's visible text goes to standard output, and a drawing of it goes to a PNG named by its
 * step number and class. The walk ends when no activity is started, when the intent has no
 * component, or after ten screens.
 */
package com.nortalio.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app under Robolectric from its launcher activity as the system
 * would, with the backend on this machine, follows each activity the app starts, and prints what
 * each screen shows and saves a PNG of it in target/screens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            screens.mkdirs();
            Class<? extends Activity> type = WelcomeActivity.class;
            Intent intent = null;
            for (int screen = 1; type != null && screen <= 10; screen++) {
                Activity activity = AppHost.launch(type, intent);
                // A condition that is never true makes idleUntil run all 200 steps, about 10 s of
                // looper time, so delayed work and network replies land before the screen is
                // recorded.
                AppHost.idleUntil(() -> false);
                show(screen, activity);
                intent = host.nextStartedActivity();
                // A class that is not an Activity makes asSubclass throw a ClassCastException.
                type = intent == null || intent.getComponent() == null ? null
                        : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            }
        } finally {
            // Stops the backend even when a screen throws, so its port is freed.
            host.stop();
        }
    }

    private void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
        print(root);
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private static void print(View view) {
        // Hidden views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof BottomNavigationView) {
            StringBuilder tabs = new StringBuilder("   [bottom navigation]");
            for (int i = 0; i < ((BottomNavigationView) view).getMenu().size(); i++) {
                tabs.append(" | ").append(((BottomNavigationView) view).getMenu().getItem(i).getTitle());
            }
            System.out.println(tabs);
            // Returns so the tabs' own labels, already printed from the menu, are not printed
            // again.
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
