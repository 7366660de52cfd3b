package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;

import java.util.List;

/**
 * Adapter for the slides of a gallery.
 */
public class SlidePagerAdapter extends FragmentStatePagerAdapter {

    private List<SlideBase> slides;

    public SlidePagerAdapter(FragmentManager fm, List<SlideBase> slides) {
        super(fm);
        // The list is stored as given, not copied, so removeSlide also changes the caller's list.
        this.slides = slides;
    }

    @Override
    public Fragment getItem(int position) {
        return getSlideFragment(position);
    }

    /**
     * Gets the fragment to be shown at the current position.
     */
    public SlideBaseFragment getSlideFragment(int position) {
        // An index outside the list throws IndexOutOfBoundsException. Each call asks the slide for
        // its fragment again.
        return slides.get(position).getSlideBaseFragment();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return slides == null ? 0 : slides.size();
    }

    /**
     * Gets the position of the provided slide.
     */
    @Override
    public int getItemPosition(Object object) {
        // An ad fragment built only from an AdCard returns null here, so its lookup is
        // indexOf(null).
        SlideBase slide = ((SlideBaseFragment) object).getSlideBase();
        int position = slides.indexOf(slide);

        // A slide that is no longer in the list is reported as gone
        if (position == -1) {
            return POSITION_NONE;
        }
        return position;
    }

    /**
     * Removes the given slide from the list of slides.
     */
    public void removeSlide(SlideBase slide) {
        // Removes the first equal slide. An absent slide leaves the list unchanged.
        slides.remove(slide);
    }
}
