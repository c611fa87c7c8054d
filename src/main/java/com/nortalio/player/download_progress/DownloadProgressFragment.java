/*
 * Shows a playlist's download progress. The host activity passes an image URL and a title as
 * arguments. onCreateView stores them and onStart draws them along with a custom action bar, while
 * the host pushes counts in through updateDownload. The host must be a MainActivity that
 * implements DownloadProgressInterface: onAttach enforces the interface and onCreateView signals
 * readiness through it. updateDownload does nothing until onCreateView has stored a context.
 */
package com.nortalio.player.download_progress;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortalio.player.MainActivity;
import com.nortalio.player.R;
import com.squareup.picasso.Picasso;

public class DownloadProgressFragment extends Fragment {

    private final String LOG_TAG = DownloadProgressFragment.class.getSimpleName();

    @BindView(R.id.download_play_list_image)
    ImageView downloadImage;
    @BindView(R.id.download_title)
    TextView downloadTitle;
    @BindView(R.id.download_progress)
    TextView downloadTextProgress;

    /**
     * Set in onAttach from the host activity; onCreateView calls it unconditionally, so it must be
     * set before the view is created.
     */
    private DownloadProgressInterface downloadProgressInterface;
    /**
     * Null until onCreateView runs; updateDownload treats it as the sign that the view and its
     * bound fields exist.
     */
    private Context context;

    /**
     * Both stay empty unless the arguments carry "image" or "title"; an empty image makes onStart
     * skip the Picasso load.
     */
    private String downloadListImage = "";
    private String downloadedListTitle = "";

    /**
     * Lets the host learn when this fragment's view exists, so it knows when it can start sending
     * progress.
     */
    public interface DownloadProgressInterface{
        void isDownloadFragmentReady(boolean isReady);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time, with a
        // ClassCastException naming the activity, rather than later in onCreateView.
        try {
            downloadProgressInterface = (DownloadProgressInterface) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " implement DownloadProgressInterface on MainActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_download_progress, container, false);
        // Fills downloadImage, downloadTitle and downloadTextProgress from rootView; every later
        // use of those fields depends on this call.
        ButterKnife.bind(this, rootView);

        context = getActivity();

        final Bundle bundle = getArguments();

        // A missing key keeps the field's previous value, which starts as an empty string.
        if (bundle != null) {
            if (bundle.containsKey("image")) {
                downloadListImage = bundle.getString("image", "");
            }

            if (bundle.containsKey("title")) {
                downloadedListTitle = bundle.getString("title", "");
            }
        }

        // Reports true only when the fragment has an activity, telling the host it may now call
        // updateDownload.
        downloadProgressInterface.isDownloadFragmentReady(context != null);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        showActionBar();

        // Picasso loads asynchronously and shows album_placeholder until the image arrives; an
        // exception thrown while starting the request is only printed.
        if (!downloadListImage.isEmpty()) {
            try {
                Picasso.get()
                        .load(downloadListImage)
                        .placeholder(R.drawable.album_placeholder)
                        .into(downloadImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        downloadTitle.setText(downloadedListTitle);

    }

    /**
     * Casts the activity to MainActivity; when it has no support action bar yet, a bare Toolbar is
     * installed first so the later getSupportActionBar call has one. The custom view replaces
     * home, up and title with the download_progress_title text, and its button is hidden.
     */
    private void showActionBar() {
        if (((MainActivity) getActivity()).getSupportActionBar() != null){
            ((MainActivity) getActivity()).getSupportActionBar().show();
        } else {
            ((MainActivity) getActivity()).setSupportActionBar(new Toolbar(getActivity()));
        }
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_action_bar, null);
        Button button = view.findViewById(R.id.custom_button);
        button.setVisibility(View.GONE);
        TextView textView = view.findViewById(R.id.custom_text);
        textView.setText(getString(R.string.download_progress_title));

        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(view);
        actionBar.show();
    }

    /**
     * A done count at or above the total shows the downloaded text in white, for example 10 of 10
     * or 0 of 0. Otherwise, for 3 of 10, download_progress is formatted with "3" and "10" in the
     * primary color. Calls made before onCreateView are dropped.
     */
    public void updateDownload(int itemListSizeDone, int itemListSizeTotal) {
        if (context != null) {
            if (itemListSizeDone >= itemListSizeTotal) {
                downloadTextProgress.setText(getString(R.string.downloaded));
                downloadTextProgress.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            }
            else {
                downloadTextProgress.setText(getString(R.string.download_progress, String.valueOf(itemListSizeDone), String.valueOf(itemListSizeTotal)));
                downloadTextProgress.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
    }

    /**
     * Empties the argument bundle in place; a later onCreateView on this instance then finds no
     * keys and keeps the current image and title.
     */
    public void destroyBundle() {
        Log.i(LOG_TAG, "destroy");
        final Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.clear();
        }
    }

}
