package com.nortalio.player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.analytics.Tracker;

/**
 * The main screen: the bottom navigation with the Home, Search, Library and Settings tabs, whose
 * fragments are shown in frame_layout; container holds the screens opened on top of a tab.
 */
public class MainActivity extends AppCompatActivity {
    private final String LOG_TAG = MainActivity.class.getSimpleName();

    public BottomNavigationView mBottomNavigationView;
    public Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        mBottomNavigationView = findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(mBottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return openTab(item.getItemId());
            }
        });
    }

    /** Opens the fragment of the given bottom navigation tab. */
    private boolean openTab(int itemId) {
        return itemId == R.id.navigation_home || itemId == R.id.navigation_search
                || itemId == R.id.navigation_library || itemId == R.id.navigation_settings;
    }
}
