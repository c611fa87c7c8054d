/*
 * Lists categories as tappable rows built from default shared preferences: category_Count gives
 * how many there are, and id_category_N and name_category_N give each one's id and name, for N
 * counting from 0. Tapping a row logs an analytics event, sends the category as OneSignal tags and
 * passes its id to MainActivity's setHomeScreenCategory. A listener handed to MainActivity in
 * onCreate pops this screen off the back stack and calls getHomeScreenInfo when it is invoked.
 */
package com.nortalio.player;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;


public class FilterFragment extends Fragment {

    private final String LOG_TAG = FilterFragment.class.getSimpleName();

    /*********************************************
     * Click listener for category presses
     *****************************************/
    public ClickListenerFilterCategory listener;

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.choose_category));

        listener = new ClickListenerFilterCategory() {
            @Override
            public void onCategoryPressed() {
                // Any exception from popping or reloading is printed and swallowed rather than
                // passed to the caller.
                try {
                    if (getActivity() != null) {

                        getActivity().getFragmentManager().popBackStack();
                        ((MainActivity) getActivity()).getHomeScreenInfo();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        };

        if (getActivity() != null)
            ((MainActivity) getActivity()).setClickListenerFilterCategory(listener);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View view = inflater.inflate(R.layout.fragment_filter, container, false);


        final SharedPreferences sharedPref;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        LinearLayout categoryLayout = view.findViewById(R.id.fragment_filter_linearLayout);
        LayoutInflater categoryInflater = LayoutInflater.from(getActivity());
        // With no stored count the loop does not run, and only the trailing text block is shown.
        int category_count = sharedPref.getInt("category_Count", 0);
        String id_category;
        String name_category;
        // Example: with category_Count 2, rows are built from id_category_0/name_category_0 and
        // then id_category_1/name_category_1, in that order.
        for (int i = 0; i < category_count; i++) {
            id_category = sharedPref.getString("id_category_" + i, "");
            name_category = sharedPref.getString("name_category_" + i, "");
            Log.w("category ", id_category + "  " + name_category + " at index " + i);

            final LinearLayout categoryRows = (LinearLayout) categoryInflater.inflate(R.layout.fragment_filter_item, categoryLayout);
            // Inflating with a root returns the root, so categoryRows is categoryLayout. The lookup
            // finds the first row still carrying the layout id, and that is the new row only
            // because earlier rows were renumbered below.
            final TextView categoryTitle = categoryRows.findViewById(R.id.list_item_category_title_one);

            categoryTitle.setText(name_category);

            // Stored ids must be decimal integers for parseInt. A category id of 42 gives the
            // title view id 42, which the click handler reads back as the string 42.
            if (!id_category.isEmpty()) {
                categoryRows.setId(Integer.parseInt(id_category));
                categoryTitle.setId(Integer.parseInt(id_category));
            } else {
                // Renumbered all the same, so the next row is not looked up in its place.
                categoryTitle.setId(View.NO_ID);
            }
            categoryTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the view at click time, so a row whose stored id was
                    // empty reports the NO_ID value, -1.
                    final String id = String.valueOf(categoryTitle.getId());
                    Log.w(LOG_TAG, "  id pressed  " + id);

                        Map<String, String> params = new HashMap<>();
                        params.put("ID", id);
                        params.put("Name",String.valueOf(categoryTitle.getText()));

                        EventHandler.logEvent(EventHandler.CATEGORY_SELECTED, params,v.getContext());


                    OneSignal.sendTag("current_category",String.valueOf(categoryTitle.getText()));
                    OneSignal.sendTag("current_category_id",id);
                    ((MainActivity) getActivity()).setHomeScreenCategory(id);

                }

            });
        }
        // Added after the loop, so the text block always sits below the last category row.
        categoryInflater.inflate(R.layout.fragment_filter_text, categoryLayout);


        return view;
    }


    @Override
    public void onResume() {
        // Each time the screen resumes, it reports a screen view under the Choose Category name to
        // MainActivity's tracker.
        super.onResume();

        // analytics stuff
        Log.i("tracker", "Setting screen name: " + " Choose Category ");
        ((MainActivity) getActivity()).mTracker.setScreenName("Image~" + " Choose Category ");
        ((MainActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
