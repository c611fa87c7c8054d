package com.nortalio.player;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass showing the picture of a song.
 * Use the {@link CarouselImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarouselImageFragment extends Fragment {
    private ImageView mImageView;
    private Song currentSong;
    private ViewGroup rootView;

    /**
     * The system recreates fragments through this no-argument constructor, so it must stay public.
     */
    public CarouselImageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @return A new instance of fragment CarouselImageFragment.
     */
    public static CarouselImageFragment newInstance(String param1, String param2) {
        CarouselImageFragment fragment = new CarouselImageFragment();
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_carousel_image, container, false);
        mImageView = rootView.findViewById(R.id.song_carousel_imageView);

        // A song set before the view existed is drawn here; without this step the image stays
        // blank until the next update.
        if (currentSong != null)
            try {
                // Scaled to 600 by 560; the placeholder shows while loading, and musicicon shows
                // if loading fails.
                Picasso.get().load(currentSong.getImageURL()).resize(600, 560).error(R.drawable.musicicon).placeholder(R.drawable.album_placeholder).into(mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return rootView;
    }

    public void updatePictureForSong(Song currentSong) {
        // The song is stored first so that onCreateView can draw it if the view does not exist
        // yet.
        this.currentSong = currentSong;

        if (this.currentSong != null)
            try {
                Picasso.get().load(this.currentSong.getImageURL()).resize(600, 560).error(R.drawable.musicicon).placeholder(R.drawable.album_placeholder).into(mImageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
