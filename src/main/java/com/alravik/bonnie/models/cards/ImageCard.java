/*
 * Single image card with a caption and a pixel size. It maps to the IMAGE type and returns null
 * for both its fragment and its intent. It takes its image url from the card's crops, which must
 * be set before getImageUrl is called.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;

public class ImageCard extends Card implements ImageUrlProvider {

    public String caption;
    public int width;
    public int height;

    public ImageCard() {
    }

    @Override
    public Fragment generateFragment(boolean isHolo) {
        return null;
    }

    @Override
    public Intent generateIntent(Context context, int index) {
        return null;
    }

    @Override
    public CardType getItemViewType() {
        return CardType.IMAGE;
    }

    @Override
    public String getImageUrl(CardPattern.ImageCropType type) {
        return crops.getImageForCropType(type);
    }
}
