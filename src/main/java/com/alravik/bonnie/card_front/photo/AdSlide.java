package com.alravik.bonnie.card_front.photo;

import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;
import com.alravik.bonnie.models.config.Dfp;

/**
 * Slide that stands for an ad at the given DFP position.
 */
public class AdSlide extends SlideBase {
    /**
     * Ad position read by AdSlideFragment.loadAd.
     */
    public Dfp.Position position;

    public AdSlide(Dfp.Position position) {
        this.position = position;
    }

    @Override
    public SlideBaseFragment getSlideBaseFragment() {
        // Builds a new ad fragment on every call, with this slide as its argument.
        return AdSlideFragment_.builder().withAdSlide(this).build();
    }
}
