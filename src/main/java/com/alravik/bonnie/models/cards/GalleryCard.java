/*
 * Photo gallery card holding an ordered list of slides. It renders as a GALLERY item and pages as
 * a gallery fragment. It opens the photo pager at the slide given by index. Its thumbnail comes
 * from the card's own crops, or else from the first slide's.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.card_front.photo.PhotoGalleryFragmentBinder;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;

import java.util.ArrayList;

public class GalleryCard extends Card implements ImageUrlProvider {
    public ArrayList<Slide> slides = new ArrayList<>();

    @Override
    public CardType getItemViewType() {
        return CardType.GALLERY;
    }

    @Override
    public Fragment generateFragment(boolean isHolo) {
        return PhotoGalleryFragmentBinder.builder()
                .withGalleryCard(this)
                .build();
    }

    @Override
    public Intent generateIntent(Context context, int index) {
        // index must be a valid slide position; ArrayList.get throws IndexOutOfBoundsException
        // otherwise.
        Slide slide = slides.get(index);
        return PhotoGalleryPagerActivity_.createBuilder(context).withGalleryCard(this)
                .withSlide(slide)
                .get();
    }

    @Override
    public String getImageUrl(CardPattern.ImageCropType type) {
        if (crops != null) {
            return crops.getImageForCropType(type);
        } else if (slides == null || slides.size() == 0) {
            return null;
        } else {
            // Falls back to the first slide, whose crops must be non-null.
            Crops crops = slides.get(0).crops;
            return crops.getImageForCropType(type);
        }
    }

}
