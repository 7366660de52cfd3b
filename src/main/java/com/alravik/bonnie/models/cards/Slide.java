/*
 * One gallery slide with its crops, caption and size, shown as a tile fragment. Equality compares
 * only the id, so two Slide objects with the same id are equal whatever their other fields hold.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.card_front.photo.TileSlideFragment_;

import java.util.Date;

public class Slide extends SlideBase {
    public int id;
    public String type;
    public Crops crops;
    public String caption;
    public String byline;
    public Date published;
    public int width;
    public int height;

    @Override
    public SlideBaseFragment getSlideBaseFragment() {
        return TileSlideFragment_.createBuilder()
                .withSlide(this)
                .build();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;

        if (other == this) return true;

        if (other instanceof Slide) {
            Slide o = (Slide) other;
            return id == o.id;
        }

        return false;
    }
}
