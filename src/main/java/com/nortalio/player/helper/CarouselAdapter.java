/*
 * Pager adapter whose page count lives in a mutable field and which pushes song data into one held
 * CarouselImageFragment instead of building a fragment per page.
 */
package com.nortalio.player.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortalio.player.CarouselImageFragment;
import com.nortalio.player.Song;

import java.util.List;

public class CarouselAdapter extends FragmentPagerAdapter {
    CarouselImageFragment carouselImageFragment;
    private final String LOG_TAG = CarouselAdapter.class.getSimpleName();
    private List<Song> songList;

    /**
     * Page count reported to the pager; five until addCarousel overwrites it.
     */
    private int count = 5;

    public CarouselAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below songList.size(), otherwise get throws
        // IndexOutOfBoundsException.
        if(songList != null)
            carouselImageFragment.setCurrentSong(songList.get(position));
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void addCarousel(Fragment fragment,int total){
        count = total;
    }

    public void updatePicture(Song song){
        if(carouselImageFragment != null){
            carouselImageFragment.updatePictureForSong(song);
        }
    }


}
