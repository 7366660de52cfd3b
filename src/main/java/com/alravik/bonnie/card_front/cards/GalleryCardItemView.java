/*
 * Adds the gallery's photo count to the shared card binding, e.g. 12 slides puts the photos plural
 * string for 12 on photosButton.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.Button;

import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.dolly.Indy500.R;

public class GalleryCardItemView extends BaseCardItemView<GalleryCard> {

    Button photosButton;

    public GalleryCardItemView(Context context) {
        super(context);
    }

    @Override
    public void bindCard(GalleryCard card, int position) {
        // Base binding runs first; an exception here, such as from a null slides list, is caught
        // and logged by bindSafely.
        super.bindCard(card, position);

        int photosCount = card.slides.size();

        String photosCountText = getResources().getQuantityString(R.plurals.photos, photosCount, photosCount);

        photosButton.setText(photosCountText);
    }
}
