/*
 * Shows an animated loading indicator while MainActivity's bottom navigation is disabled, and
 * removes itself after ten seconds if it is still the fragment in the frame layout. The removal is
 * a Runnable posted to a Handler in onCreateView and cancelled in onDestroyView; bottom navigation
 * is turned back on in onDetach.
 */
package com.nortalio.player;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LoadingFragmentFragment extends Fragment {
    Handler mHandler;
    private Runnable runnable;

    private final String LOG_TAG = LoadingFragmentFragment.class.getSimpleName();
    public LoadingFragmentFragment() {
        // Required empty public constructor
    }

    public static LoadingFragmentFragment newInstance(String param1, String param2) {
        LoadingFragmentFragment fragment = new LoadingFragmentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View loadingView = inflater.inflate(R.layout.fragment_loading, container, false);

        ImageView image = loadingView.findViewById(R.id.barsImage);
        image.setBackgroundResource(R.drawable.bars_animation);
        // The cast holds because bars_animation was set as this view's background on the line
        // above; the animation starts at once.
        AnimationDrawable barsAnimation = (AnimationDrawable) image.getBackground();
        barsAnimation.start();
       ((MainActivity)getActivity()).disableBottomNav();
        // Created in onCreateView on the main thread, so the posted Runnable also runs on the main
        // thread.
        mHandler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                // A null fragment manager means the fragment has been detached, so there is
                // nothing to remove.
                if(getFragmentManager() == null)
                    return;
                Fragment removeMe = getActivity().getFragmentManager().findFragmentById(R.id.frame_layout);
                // Pops only while this loading fragment is still the one in the frame layout, so a
                // screen that has replaced it is never popped.
                if (removeMe instanceof LoadingFragmentFragment) {
                    try {
                        if (getActivity() != null && isVisible())
                            getActivity().getFragmentManager().popBackStack();
                    } catch (IllegalStateException e) {
                        Log.i(LOG_TAG, e.getMessage());
                    }

                }

            }
        };

        // 10000 ms is the ten-second limit on how long the indicator can stay.
        mHandler.postDelayed(runnable, 10000);

        return loadingView;

    }

    @Override
    public void onDestroyView() {
        // A view that goes before the ten seconds takes its pending removal with it.
        mHandler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        ((MainActivity)getActivity()).enableBottomNav();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "loading on resume called");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
