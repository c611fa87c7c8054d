/*
 * Shows a screen whose title and two subtitles depend on whether the network is up, plus a button
 * that opens the downloads screen. ButterKnife fills the three text views in onCreateView, while
 * the button is looked up by id there. On every resume the fragment rebuilds the action bar, then
 * picks the offline or the online strings. When online, it calls getNewHomeData on the host
 * activity. The host must implement OfflineInterface, which onAttach checks, and must be a
 * MainActivity, since onResume and showActionBarWithIcon cast to it.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class OfflineFragment extends Fragment {

    /**
     * Looked up with findViewById in onCreateView rather than bound by ButterKnife; a click on it
     * opens the downloads screen.
     */
    Button downloadButton;
    /**
     * ButterKnife.bind in onCreateView fills these three views, and they stay null until then,
     * which is why onResume checks them before writing.
     */
    @BindView(R.id.textView5)
    TextView titleText;
    @BindView(R.id.list_item_info2)
    TextView subTitle1;
    @BindView(R.id.list_item_info)
    TextView subTitle2;

    //creates an instance with an empty argument bundle; the parameters are not used
    public static OfflineFragment newInstance(String param1, String param2) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //Call Interface for a newHomeData call
    private OfflineInterface offlineInterface;


    public OfflineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    ActionBar actionBar;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_offline, container, false);
        // Must run after inflation and before onResume uses the text fields.
        ButterKnife.bind(this,rootView);

        downloadButton = rootView.findViewById(R.id.downloads_button);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadsFragment();
            }
        });

        return rootView;
    }

    public void openDownloadsFragment() {
        Fragment fragment;
        fragment = new LibraryDownloadsFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // Swaps whatever frame_layout shows for a new LibraryDownloadsFragment and records the
        // swap on the back stack, so Back returns to this screen.
        fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for any activity that does not implement OfflineInterface, and the
            // rethrown exception names that activity.
            offlineInterface = (OfflineInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " implement OfflineInterface on MainActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the downloads screen restores this screen's
        // action bar.
        showActionBarWithIcon();

        if ( getActivity() != null && titleText != null && subTitle1 != null && subTitle2 != null) {
            // The cast requires the host to be MainActivity; offline shows the _1 and _2 strings,
            // online shows the _11 and _22 strings.
            if (!((MainActivity) getActivity()).isNetworkAvailable()) {
                titleText.setText(getString(R.string.title_1));
                subTitle1.setText(getString(R.string.offline_1));
                subTitle2.setText(getString(R.string.offline_2));
            } else {
                titleText.setText(getString(R.string.title_11));
                subTitle1.setText(getString(R.string.offline_11));
                subTitle2.setText(getString(R.string.offline_22));
                // Reached only on the online branch, so no home data is requested while offline.
                offlineInterface.getNewHomeData();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OfflineInterface {
        void getNewHomeData();
    }

    private void showActionBarWithIcon() {

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getSupportActionBar().show();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setCustomView below attaches it to the action bar.
        View view = inflater.inflate(R.layout.custom_action_bar, null);

        Button customButton = view.findViewById(R.id.custom_button);
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView textView = view.findViewById(R.id.custom_text);
        textView.setText(R.string.title_home);

        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Up arrow, home icon and title are turned off so that only the custom view shows.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(view);

    }
}
