/*
 * Video card model that reuses a base card's data and adds a video URL, a length label and an ads
 * flag. It always reports the VIDEO view type, previews inline in a fragment, and opens a video
 * activity that carries the card itself.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.card_front.video.InlineVideoPreviewFragment;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;

public class VideoCard extends Card implements ImageUrlProvider {

    public String videoUrl;

    public String videoLength;

    /**
     * Neither constructor sets this, so it stays false unless something else assigns it.
     */
    public boolean adsEnabled;

    public VideoCard() {
    }

    public VideoCard(Card card, String videoUrl) {
        // Chains with an empty length string, so videoLength is never null on this path.
        this(card, videoUrl, "");
    }

    public VideoCard(Card card, String videoUrl, String videoLength) {
        super(card);
        this.videoUrl = videoUrl;
        this.videoLength = videoLength;
    }

    @Override
    public CardType getItemViewType() {
        return CardType.VIDEO;
    }

    @Override
    public Fragment generateFragment(boolean hasActionBar) {
        return InlineVideoPreviewFragment.builder().videoCard(this).build();
    }

    @Override
    public Intent generateIntent(Context context, int position) {
        // The position argument is not used; the whole card travels with the intent.
        return VideoActivity_.intentBuilderFromContext(context).withVideoCard(this).get();
    }

    @Override
    public String getImageUrl(CardPattern.ImageCropType imageCropType) {
        // A card with no crops yields null for every crop type.
        return (crops == null) ? null : crops.getImageForCropType(imageCropType);
    }
}
